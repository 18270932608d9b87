/*
 * Declares the "usersinfo" table of stored account data: uid, login name, password, token with its
 * expiry, a numeric account type, key, nickname, avatar URL and image, and description. It only
 * supplies the table name and column list, with no read or write helpers.
 */
package cn.com.galvevio.sports_sony.db;

public class UsersInfoTable extends AbsTable {
	
	public static final String TABLE_NAME = "usersinfo";
	
	public static final String UID = "uid";
	public static final String NAME = "name";
	public static final String PASSWORD = "password";
	public static final String TOKEN = "token";
	public static final String EXPIRES_IN = "expires_in";
	public static final String TYPE = "type";
	public static final String KEY = "key";
	public static final String NICK = "nick";
	public static final String HEADURL = "headurl";
	public static final String HEADIMG = "headimg";
	public static final String DESCRIPTION = "description";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getFieldInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(UID).append(" TEXT, ");
		builder.append(NAME).append(" TEXT, ");
		builder.append(PASSWORD).append(" TEXT, ");
		builder.append(TOKEN).append(" TEXT, ");
		builder.append(EXPIRES_IN).append(" TEXT, ");
		builder.append(TYPE).append(" INTEGER, ");
		builder.append(KEY).append(" TEXT, ");
		builder.append(NICK).append(" TEXT, ");
		builder.append(HEADURL).append(" TEXT, ");
		builder.append(HEADIMG).append(" TEXT, ");
		return builder.toString();
	}

	
}
