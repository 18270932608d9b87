/*
 * Overrides parse with an empty body, so a call reads nothing from the response.
 */
package cn.com.galvevio.sports_sony.parser;

public class ProjectNbaParser extends BasicTableParser {
	
	@Override
	public void parse(String res) {
	}
}
