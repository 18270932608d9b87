/*
 * Shows the frame scores of one round as two player rows: GameSet counts in extra.snooker locate
 * the round's frames in the snooker_num array, whose entries are sorted and then transposed into
 * columns. A missing extra object, or a round beyond Round, leaves the table empty.
 */
package cn.com.galvevio.sports_sony.model.table;

import custom.android.util.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BilliardMatchStats extends Table {
	private String mTitle;
	private String[] mHeader;
	private boolean isHalf;

	private final int mRound;

	public BilliardMatchStats(int round) {
		mRound = round;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public String[] getHeader() {
		return mHeader;
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "GameSet", "Score1", "Score2" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		if (!data.has("extra")) {
			setEmpty(true);
			return;
		}

		JSONObject extra = data.optJSONObject("extra");
		
		JSONObject snooker = extra.optJSONObject("snooker");
		JSONArray snooker_num = extra.optJSONArray("snooker_num");

		int index = 0;
		int round = snooker.optInt("Round");
		setEmpty(mRound > round);
		if (isEmpty())
			return;

		String[] GameSet = snooker.optString("GameSet").split(",");
		
		mTitle = "比赛统计-第"+mRound+"轮";
		// GameSet lists frames per round, so with "5,7" and mRound 2, cols starts at 7 and index,
		// the frames before this round, becomes 5.
		int cols = Integer.valueOf(GameSet[mRound - 1]);
		
		for (int i = 1; i < mRound; i++) {
			index += Integer.valueOf(GameSet[i - 1]);
		}
		
		// With 10 entries, cols is capped at 10-5=5.
		cols = Math.min(cols, snooker_num.length() - index);

		// Round 0 or 1 shows every frame under the plain title.
		if (round == 0 || 1 == round) {
			mTitle = "比赛统计";
			cols = snooker_num.length();
		} else if (2 == round) {
			if (1 == mRound) {
				mTitle = "比赛统计-上半场";
			} else {
				mTitle = "比赛统计-下半场";
			}
		}
		
		cols ++; //加球员列
		// Adds the player column and keeps at least three columns.
		cols = Math.max(3, cols);
		
		mHeader = new String[cols];

		mHeader[0] = "球员";
		for (int i = 1; i < cols; i++) {
			mHeader[i] = "第" + (index + i) + "局";
		}

		String[] row1 = new String[cols];
		String[] row2 = new String[cols];

		row1[0] = data.optString("Team1");
		row2[0] = data.optString("Team2");

		setRows(snooker_num);

		// Rows are ordered by the number in GameSet before being picked by position.
		Collections.sort(list, new Comparator<String[]>() {
			@Override
			public int compare(String[] lhs, String[] rhs) {
				return Integer.valueOf(lhs[0]) - Integer.valueOf(rhs[0]);
			}
		});

		for (int i = 1; i < cols; i++) {
			Config.i(index + i);
			// Missing frames get blank scores.
			String[] temp = index + i - 1 < list.size() ? list.get(index + i - 1)
					: new String[] { "", "", "" };

			row1[i] = temp[1];
			row2[i] = temp[2];

		}

		list = new ArrayList<String[]>();
		list.add(row1);
		list.add(row2);
	}

}
