package stubs.server;

/**
 * Stand-in for the sports API's catalog, the left menu's projects (parser.CatalogParser,
 * fragment.CatalogFragment): GET api.sportsapp.example/sports_client/catalog answers, in the
 * app's envelope, the projects of stubs/data/catalog/catalog.json in their order, each with its
 * type, its teams (top, more) and its leagues (match). The ids are those of the other data: a
 * project and its leagues are the LeagueType of their matches in stubs/data/matches (the ids that
 * assets/Config.properties' CATALOG lists; basketball's are "nba" and "cba", as the team page's
 * data tab turns its parent id into a source), the teams their Team1Id/Team2Id.
 */
public class CatalogModule implements StubServer.Module {

	@Override
	public void register() {
		StubServer.route("api.sportsapp.example", "/sports_client/catalog",
				r -> Reply.envelope(Reply.readData("catalog/catalog.json")));
	}
}
