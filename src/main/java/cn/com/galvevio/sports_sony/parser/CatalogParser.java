/*
 * Flattens a catalog response into MatchsItem rows and replaces the stored match table with them.
 * Each data element becomes a parent item, followed in the list by its team top entries, team more
 * entries and match entries, each tagged with the parent's id and type and its index within its
 * own array. mCurrParentItem carries the current parent into the child loops, so those loops must
 * run after it is set. saveToDB runs once after every element has been added.
 */
package cn.com.galvevio.sports_sony.parser;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.MatchsItem;
import cn.com.galvevio.sports_sony.db.MatchsTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogParser extends BasicParser {

	private List<MatchsItem> list = null;
	private MatchsItem mCurrParentItem;

	@Override
	public void parse(String result) {
		super.parse(result);
		if (getCode() == Success) {
			// On success getObj() is the result object, so data is read from it directly.
			setList(getObj().optJSONArray("data"));
		}
	}

	private void setList(JSONArray array) {
		if (array != null) {
			list = new ArrayList<MatchsItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Parents get "0" and "parent" where children pass the parent's id and their own
				// kind.
				MatchsItem item = new MatchsItem(object, "0", "parent", "", i);
				mCurrParentItem = item;
				list.add(item);
				setTeamList(object.optJSONObject("team"));
				setMatchList(object.optJSONArray("match"));
			}
			saveToDB();
		}
	}

	private void setTeamList(JSONObject object) {
		if (object != null) {
			setTopList(object.optJSONArray("top"));
			setMoreList(object.optJSONArray("more"));
		}
	}

	private void setTopList(JSONArray array) {
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				MatchsItem item = new MatchsItem(object, mCurrParentItem.getId(), "top", mCurrParentItem.getType(), i);
				list.add(item);
			}
		}
	}

	private void setMoreList(JSONArray array) {
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				MatchsItem item = new MatchsItem(object, mCurrParentItem.getId(), "more", mCurrParentItem.getType(), i);
				list.add(item);
			}
		}
	}

	private void setMatchList(JSONArray array) {
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				MatchsItem item = new MatchsItem(object, mCurrParentItem.getId(), "match", mCurrParentItem.getType(), i);
				list.add(item);
			}
		}
	}

	/**
	 * Deletes and reinserts within one transaction; any exception skips setTransactionSuccessful,
	 * so endTransaction rolls back and the old rows remain. Items whose ContentValues are null are
	 * left out.
	 */
	private void saveToDB() {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		database.beginTransaction();
		try {
			MatchsTable.detele();
			for (MatchsItem item : list) {
				ContentValues values = item.getContentValues();
				if (values != null) {
					MatchsTable.insert(database, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {

		}
		database.endTransaction();
	}

	/**
	 * Replaces the list with a new empty one.
	 */
	public void paserListFromDB() {
		list = new ArrayList<MatchsItem>();
	}

	public List<MatchsItem> getList() {
		return list;
	}

	public void setList(List<MatchsItem> list) {
		this.list = list;
	}

}
