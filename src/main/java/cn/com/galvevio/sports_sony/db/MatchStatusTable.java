/*
 * Declares the "match_status" table: its name and the column list for livecast_id, status, Chinese
 * status text, both scores and the period fields, with no query helpers of its own.
 */
package cn.com.galvevio.sports_sony.db;

public class MatchStatusTable extends AbsTable {

	public static final String TABLE_NAME = "match_status";
	
	public static final String LIVECAST_ID = "livecast_id";
	public static final String STATUS = "status";
	public static final String STATUS_CN = "status_cn";
	public static final String SCORE1 = "Score1";
	public static final String SCORE2 = "Score2";
	public static final String PERIOD = "period";
	public static final String PERIOD_CN = "period_cn";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * livecast_id and period_cn are INTEGER and status is TEXT here, unlike the same-named columns
	 * in MainHotTable.
	 */
	@Override
	public String getFieldInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(LIVECAST_ID).append(" INTEGER, ");
		builder.append(STATUS).append(" TEXT, ");
		builder.append(STATUS_CN).append(" TEXT, ");
		builder.append(SCORE1).append(" TEXT, ");
		builder.append(SCORE2).append(" TEXT, ");
		builder.append(PERIOD).append(" TEXT, ");
		builder.append(PERIOD_CN).append(" INTEGER, ");
		return builder.toString();
	}
}
