package stubs.server;

/**
 * Stand-in for the sports API's catalog, the left menu's projects (parser.CatalogParser,
 * fragment.CatalogFragment): GET api.sportsapp.example/sports_client/catalog answers, in the
 * app's envelope, the projects of stubs/data/catalog/catalog.json in their order, each with its
 * type, its teams (top, more) and its leagues (match). The ids are those of the other data: a
 * project is the "project" of stubs/data/matches (the custom home's ids, assets/customhome.json),
 * its leagues the LeagueType of those matches, the teams their Team1Id/Team2Id.
 */
public class CatalogModule implements StubServer.Module {

	@Override
	public void register() {
		StubServer.route("api.sportsapp.example", "/sports_client/catalog",
				r -> Reply.envelope(Reply.readData("catalog/catalog.json")));
	}
}
