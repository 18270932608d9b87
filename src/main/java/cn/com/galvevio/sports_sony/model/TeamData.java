/*
 * Fetches a team's data tables over HTTP and adds them, one by one, as views in a panel.
 * setArguments must be called first: it stores the panel and the query values that every request
 * builder reads. LoadData picks a set of parsers by sport: two for NBA basketball, one for other
 * basketball, three for football. An AsyncTask then runs each request in order on a background
 * thread and fills the parser's tables from the JSON. It publishes each parser so addViews can
 * build title bars, tables or jersey images on the UI thread. When the run ends, the listener
 * learns whether the panel gained any child.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.inter.OnDataChangeListener;
import cn.com.galvevio.sports_sony.model.table.BasketballTeamOrder;
import cn.com.galvevio.sports_sony.model.table.BasketballTeamPlayers;
import cn.com.galvevio.sports_sony.model.table.FootballTeamInfo;
import cn.com.galvevio.sports_sony.model.table.FootballTeamOrder;
import cn.com.galvevio.sports_sony.model.table.FootballTeamPlayers;
import cn.com.galvevio.sports_sony.model.table.Table;
import cn.com.galvevio.sports_sony.model.table.TableUtil;
import cn.com.galvevio.sports_sony.parser.BasicTableParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;

import custom.android.net.Callback;
import custom.android.net.HttpClientManager;
import custom.android.net.ImageRunnable;
import custom.android.util.Config;
import custom.android.util.MD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * 球队数据
 * 
 */
public class TeamData {

	/**
	 * Every title, table and jersey view is appended here, and onDataChange decides its result by
	 * counting this panel's children.
	 */
	private ViewGroup mPanel;
	private Context mContext;
	private HttpClient mHttpClient;
	private LoadDataTask mTask;
	/**
	 * Written only by setCancel and read only by isCancel(); the background loop checks the task's
	 * own cancelled flag, not this field.
	 */
	private boolean isCancel = false;

	private String id;
	/**
	 * type and sport_s go into every request as _sport_t_ and _sport_s_, and sport_s also chooses
	 * NBA or not; parentId is sent as "type" in the football standings and players requests.
	 */
	private String type, sport_s, parentId;

	/**
	 * Shared by both title helpers, so each title spans the full width and wraps its text height.
	 */
	LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private OnDataChangeListener mOnDataChangeListener;

	public TeamData() {
		// One client from HttpClientManager serves every request the task makes.
		mHttpClient = HttpClientManager.getHttpClient();
	}

	/**
	 * The panel's context is kept for creating every view later, so a null panel fails here.
	 */
	public void setArguments(ViewGroup panel, String id, String sport_t, String parent_id, String sport_s) {
		this.mPanel = panel;
		mContext = panel.getContext();
		this.id = id;
		this.type = sport_t;
		this.parentId = parent_id;
		this.sport_s = sport_s;
	}

	/**
	 * For a type other than basketball or football, parsers stays null; the task then does no work
	 * in the background but still reports through onDataChange. mTask refers only to the newest
	 * task, so setCancel reaches only that one.
	 */
	public void LoadData(MatchItem.Type type) {

		BasicTableParser[] parsers = null;
		switch (type) {
		case BASKETBALL:
			// Only "nba", in any letter case, picks the two-table NBA set.
			parsers = getBasketballParsers("nba".equalsIgnoreCase(sport_s));
			break;
		case FOOTBALL:
			parsers = getFootballParsers();
			break;
		default:

			break;
		}

		mTask = new LoadDataTask();
		mTask.execute(parsers);
	}

	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * Passing false only clears the flag; it neither restarts nor resumes loading.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if (isCancel) {
			if (mTask != null) {
				mTask.cancel(true);
			}
		}
	}

	public void setOnDataChangeListener(OnDataChangeListener l) {
		this.mOnDataChangeListener = l;
	}

	/**
	 * Reports 0 when at least one view was added and -2 when the panel is still empty, for example
	 * when no parser returned code 0.
	 */
	private void onDataChange() {
		if (mOnDataChangeListener != null) {
			if (mPanel.getChildCount() > 0) {
				mOnDataChangeListener.onDataChanged(0);
			} else {
				mOnDataChangeListener.onDataChanged(-2);
			}
		}
	}

	/**
	 * Input and progress are both parsers; the Boolean result is true only when the loop stopped
	 * because the task was cancelled.
	 */
	private class LoadDataTask extends AsyncTask<BasicTableParser, BasicTableParser, Boolean> {

		@Override
		protected Boolean doInBackground(BasicTableParser... params) {
			if (params != null) {
				for (BasicTableParser parser : params) {
					try {
						// A failing request is only printed, and the parser is still published
						// below; addViews draws it only if its getCode() is 0.
						HttpResponse response = mHttpClient.execute(parser.getHttpUriRequest());
						String json = HttpClientManager.getStringContent(response);
						parser.parse(json);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Publishing after each parser makes the tables appear one at a time in
					// request order, e.g. standings before players for NBA.
					publishProgress(parser);
					// The check comes after publishing, so the parser just finished is still
					// shown. Under AsyncTask, a cancelled task gets onCancelled instead of
					// onPostExecute, so onDataChange is not called.
					if (isCancelled()) {
						return true;
					}
				}
				return false;
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(BasicTableParser... values) {
			super.onProgressUpdate(values);
			// Each publishProgress call passes exactly one parser.
			addViews(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread after all progress updates, so the child count reflects every
			// table added.
			onDataChange();
		}

	}

	/**
	 * 添加表格到mPanel
	 * 
	 * @param parser
	 */
	private void addViews(BasicTableParser parser) {
		// For each table other than FootballTeamInfo, the method adds a title bar, then a
		// TableLayout with a header row and the data rows. A FootballTeamInfo table's first row
		// instead holds two image URLs for the jersey view.
		if (parser.getCode() == 0) {
			for (Table data : parser.getTables()) {
				if (!(data instanceof FootballTeamInfo)) {
					addTableName(data.getTitle());
					TableLayout table = TableUtil.onCreateTable(mContext);
					TableUtil.addRow(table, true, data.getHeader());
					for (String[] row : data.getRows()) {
						// A one-element row, such as a group label, becomes a gray label across
						// the table instead of a normal row.
						if (row.length == 1) {
							addSubTableName(table, row[0]);
						} else {
							TableUtil.addRow(table, true, row);
						}
					}
					mPanel.addView(table);
				} else {
					// The first row must have at least two entries. If both are empty, the return
					// leaves the whole method, so any later table of this parser is skipped too.
					String[] urls = data.getRows().get(0);
					if (TextUtils.isEmpty(urls[0]) && TextUtils.isEmpty(urls[1])) {
						return;
					}
					// Inflated with no parent and added right after its title bar.
					View jerseyview = LayoutInflater.from(mContext).inflate(R.layout.widget_team_uniforms, null);
					addTableName(data.getTitle());
					mPanel.addView(jerseyview);
					// Each image is set on its own, so an empty URL leaves that view as the layout
					// defines it.
					if (!TextUtils.isEmpty(urls[0])) {
						ImageView mImageView = (ImageView) jerseyview.findViewById(R.id.tv_row1);
						setNetImage(mImageView, urls[0]);
					}
					if (!TextUtils.isEmpty(urls[1])) {
						ImageView mImageView = (ImageView) jerseyview.findViewById(R.id.tv_row2);
						setNetImage(mImageView, urls[1]);
					}
				}
			}
		}

	}

	private void addTableName(CharSequence text) {
		TextView title = new TextView(mContext);
		title.setBackgroundResource(R.drawable.bg_match_item_date);
		title.setGravity(Gravity.CENTER);
		title.setText(text);
		title.setTextColor(Color.WHITE);
		mPanel.addView(title, titleParams);
	}

	/**
	 * 添加合并单元格样式的子表格列表名
	 * 
	 * @param table
	 * @param text
	 */
	private void addSubTableName(TableLayout table, CharSequence text) {
		// Added into the table itself with the shared title params, so it sits between table rows.
		TextView title = new TextView(mContext);
		title.setGravity(Gravity.CENTER);
		title.setText(text);
		title.setBackgroundColor(Color.GRAY);
		title.setTextColor(Color.BLACK);
		table.addView(title, titleParams);
	}

	private void setNetImage(final ImageView imgView, String url) {
		// The cache file is named by the MD5 of the URL, so the same URL always maps to the same
		// file.
		File file = FileManager.getImageFile(MD5.EncoderByMD5(url));
		ImageRunnable request = new ImageRunnable(url, file, new Callback() {
			@Override
			public void handleMessage(Object response) {
				// A null response leaves the image view unchanged.
				if (response != null) {
					imgView.setImageBitmap((Bitmap) response);
				}
			}
		});
		// Runs on the executor returned by ExecutorUtil.getSingle(), not on the caller's thread.
		ExecutorUtil.getSingle().execute(request);
	}

	private BasicTableParser[] getBasketballParsers(boolean isNBA) {
		return isNBA ? getNbaParsers() : getCbaParsers();
	}

	/**
	 * Array order fixes the display order: standings first, then the player list built with true.
	 */
	private BasicTableParser[] getNbaParsers() {
		BasicTableParser[] parsers = new BasicTableParser[2];

		BasicTableParser parser = new BasicTableParser();
		parser.setHttpUriRequest(getBasketballTeamOrder());
		Table table = new BasketballTeamOrder(id);
		parser.addTable(table);
		parsers[0] = parser;

		parser = new BasicTableParser();
		parser.setHttpUriRequest(getBasketballTeamPlayers());
		table = new BasketballTeamPlayers(true);
		parser.addTable(table);
		parsers[1] = parser;

		return parsers;
	}

	/**
	 * Only a player list built with false; no standings request is made.
	 */
	private BasicTableParser[] getCbaParsers() {
		BasicTableParser[] parsers = new BasicTableParser[1];

		BasicTableParser parser = new BasicTableParser();
		parser.setHttpUriRequest(getBasketballTeamPlayers());
		Table table = new BasketballTeamPlayers(false);
		parser.addTable(table);
		parsers[0] = parser;

		return parsers;
	}

	private HttpUriRequest getBasketballTeamOrder() {
		// Builds a GET query for the teamOrder action with type fixed to "team". The URL is logged
		// through Config.i before the request is returned.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", type));
		parameters.add(new BasicNameValuePair("_sport_s_", sport_s));
		parameters.add(new BasicNameValuePair("_sport_a_", "teamOrder"));
		parameters.add(new BasicNameValuePair("type", "team"));
		parameters.add(new BasicNameValuePair("id", id));
		String url = HttpClientManager.format("http://platform.example/sports_all/client_api?", parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	private HttpUriRequest getBasketballTeamPlayers() {
		// Unlike the football players request, this one sends no "type" parameter.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", type));
		parameters.add(new BasicNameValuePair("_sport_s_", sport_s));
		parameters.add(new BasicNameValuePair("_sport_a_", "getteamplayers"));
		parameters.add(new BasicNameValuePair("id", id));
		String url = HttpClientManager.format("http://platform.example/sports_all/client_api?", parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * <b>获取足球的三个表格,{@link FootballTeamOrder}、{@link FootballTeamPlayers}和{@link FootballTeamInfo},分别对应球队战绩、主力队员和球衣</b>
	 */
	private BasicTableParser[] getFootballParsers() {
		// The jersey parser comes last, so the jersey images appear below the standings and player
		// tables.
		BasicTableParser[] parsers = new BasicTableParser[3];

		BasicTableParser parser = new BasicTableParser();
		parser.setHttpUriRequest(getFootballTeamOrder());
		Table table = new FootballTeamOrder(id);
		parser.addTable(table);
		parsers[0] = parser;

		parser = new BasicTableParser();
		parser.setHttpUriRequest(getFootballTeamPlayers());
		table = new FootballTeamPlayers();
		parser.addTable(table);
		parsers[1] = parser;

		parser = new BasicTableParser();
		parser.setHttpUriRequest(getFootballTeamJersey());
		table = new FootballTeamInfo();
		parser.addTable(table);
		parsers[2] = parser;

		return parsers;
	}

	private HttpUriRequest getFootballTeamOrder() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", type));
		parameters.add(new BasicNameValuePair("_sport_s_", sport_s));
		parameters.add(new BasicNameValuePair("_sport_a_", "teamOrder"));
		// h5下：use_type：种类（league/team）；
		// 板式所需参数：type:队列规则
		parameters.add(new BasicNameValuePair("use_type", "team"));
		// In this request, "type" carries parentId, while the fixed "team" value goes in use_type.
		parameters.add(new BasicNameValuePair("type", parentId));
		parameters.add(new BasicNameValuePair("id", id));
		String url = HttpClientManager.format("http://platform.example/sports_all/client_api?", parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	private HttpUriRequest getFootballTeamPlayers() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", type));
		parameters.add(new BasicNameValuePair("_sport_s_", sport_s));
		parameters.add(new BasicNameValuePair("_sport_a_", "getteamplayers"));
		parameters.add(new BasicNameValuePair("type", parentId));
		parameters.add(new BasicNameValuePair("id", id));
		String url = HttpClientManager.format("http://platform.example/sports_all/client_api?", parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * <b>获取球衣</b>
	 * 
	 * @return
	 */
	private HttpUriRequest getFootballTeamJersey() {
		// Uses the getteam action with only the team id and sport values, and no type parameter.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", type));
		parameters.add(new BasicNameValuePair("_sport_s_", sport_s));
		parameters.add(new BasicNameValuePair("_sport_a_", "getteam"));
		parameters.add(new BasicNameValuePair("id", id));
		String url = HttpClientManager.format("http://platform.example/sports_all/client_api?", parameters);
		Config.i(url);
		return new HttpGet(url);
	}
}
