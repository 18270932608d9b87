package cn.com.galvevio.sports_sony.db;

/**
 * A table of the local database. Each subclass names its table and lists its columns as
 * "name TYPE, " pieces; getCreateSql joins them into the CREATE TABLE statement.
 */
public abstract class AbsTable {

	public abstract String getTableName();

	public abstract String getFieldInfo();

	/**
	 * The pieces of getFieldInfo all end in ", ", so the last separator is cut off here.
	 */
	public String getCreateSql() {
		String fields = getFieldInfo().trim();
		if (fields.endsWith(",")) {
			fields = fields.substring(0, fields.length() - 1);
		}
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (" + fields + ")";
	}

	public String getDropSql() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}
}
