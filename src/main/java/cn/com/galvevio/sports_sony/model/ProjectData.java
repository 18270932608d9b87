/*
 * Builds the standings and leaderboard requests for one sport and runs them one after another in a
 * background AsyncTask. Each parsed result is appended to a caller-supplied panel as titled
 * tables. setArguments must run before LoadData, because the request builders read type, name and
 * id and the views are built with the panel's context. Each BasicTableParser carries its HTTP
 * request together with the Table objects that describe its columns. Tables appear in list order
 * while later requests are still loading, and when the task ends the listener learns whether the
 * panel received anything.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.inter.OnDataChangeListener;
import cn.com.galvevio.sports_sony.model.table.CbaTeamOrder;
import cn.com.galvevio.sports_sony.model.table.FootballPlayerOrder;
import cn.com.galvevio.sports_sony.model.table.FootballTeamOrder;
import cn.com.galvevio.sports_sony.model.table.NbaPlayerOrder;
import cn.com.galvevio.sports_sony.model.table.NbaTeamOrderEastern;
import cn.com.galvevio.sports_sony.model.table.NbaTeamOrderWestern;
import cn.com.galvevio.sports_sony.model.table.Table;
import cn.com.galvevio.sports_sony.model.table.TableUtil;
import cn.com.galvevio.sports_sony.model.table.TennisPlayerOrder;
import cn.com.galvevio.sports_sony.parser.BasicTableParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;

import custom.android.net.HttpClientManager;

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

public class ProjectData {
	private static final String HTTP_APP_KEY = "YOUR_APP_KEY";
	private static final String HTTP_API = "http://platform.sports.example/sports_all/client_api?";

	private HttpClient mHttpClient = HttpClientManager.getHttpClient();
	/**
	 * type and name are sent as _sport_t_ and _sport_s_ on every request, and id is sent as the
	 * football type parameter.
	 */
	private String type, name,id;
	private ViewGroup mPanel;
	private Context mContext;
	private OnDataChangeListener mOnDataChangeListener;
	private LoadDataTask mTask;

	public void setArguments(ViewGroup panel, String id,String type, String name) {
		mPanel = panel;
		mContext = mPanel.getContext();
		this.id = id;
		this.type = type;
		this.name = name;
	}

	/**
	 * For basketball, name is compared to "nba" ignoring case, and any other name gets the CBA
	 * list. Billiards and unmatched sports leave parsers null, which the task treats as nothing to
	 * load. The listener is still called, and it receives -2 if the panel is empty.
	 */
	public void LoadData(MatchItem.Type sportType) {
		BasicTableParser[] parsers = null;
		switch (sportType) {
		case BASKETBALL:
			if (name.equalsIgnoreCase("nba")) {
				parsers = getNbaParsers();
			} else {
				parsers = getCbaParsers();
			}
			break;
		case FOOTBALL:
			parsers = getFootballParsers();
			break;
		case TENNIS:
			parsers = getTennisParsers();
			break;
		case BILLIARD:
			parsers = getBilliardParsers();
			break;
		default:
			break;
		}
		// Each call creates a new task, and mTask keeps only the latest one, so setCancel reaches
		// only that one.
		mTask = new LoadDataTask();
		mTask.execute(parsers);
	}
	private boolean isCancel = false;
	public boolean isCancel() {
		return isCancel;
	}
	/**
	 * The flag is only stored; cancellation itself goes through AsyncTask.cancel(true), which may
	 * interrupt the running request.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if(isCancel && mTask != null){
			mTask.cancel(true);
		}
	}
	
	public void setOnDataChangeListener(OnDataChangeListener l) {
		mOnDataChangeListener = l;
	}

	/**
	 * Reports 0 when the panel holds at least one view, including views from earlier loads, and -2
	 * when it is empty.
	 */
	private void onDataChange() {
		if (mOnDataChangeListener != null) {
			if (mPanel.getChildCount() > 0) {
				mOnDataChangeListener
						.onDataChanged(0);
			} else {
				mOnDataChangeListener
						.onDataChanged(-2);
			}
		}
	}

	private void addViews(BasicTableParser parser) {
		// A parser with a non-zero code adds nothing, not even its table titles.
		if (parser.getCode() == 0) {
			for (final Table data : parser.getTables()) {
				addTableName(data.getTitle());
				// CbaTeamOrder tables go into the scrollable two-table layout, with the header and
				// every row passed to TableUtil.addRow for both tables. Every other table type
				// gets one plain TableLayout.
				if (data instanceof CbaTeamOrder) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.widget_scroll_table, null);
					final TableLayout table1 = (TableLayout) view
							.findViewById(R.id.table1);
					final TableLayout table2 = (TableLayout) view
							.findViewById(R.id.table2);
					TableUtil.addRow(table1, table2, true, 1, data.getHeader());
					for (String[] row : data.getRows()) {
						TableUtil.addRow(table1, table2, true, 1, row);
					}
					mPanel.addView(view);
				} else {
					final TableLayout table = TableUtil
							.onCreateTable(mContext);
					TableUtil.addRow(table, true, data.getHeader());
					for (String[] row : data.getRows()) {
						// A single-cell row is drawn as a grey sub-heading inside the table
						// instead of as a data row.
						if (row.length == 1) {
							addSubTableName(table, row[0]);
						} else {
							TableUtil.addRow(table, true, row);
						}
					}
					mPanel.addView(table);
				}
			}
		}
	}

	/**
	 * Shared by the table titles and the sub-headings: full width, with height fitted to the text.
	 */
	LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private void addTableName(CharSequence name) {
		TextView title = new TextView(mContext);
		title.setBackgroundResource(R.drawable.bg_match_item_date);
		title.setGravity(Gravity.CENTER);
		title.setText(name);
		title.setTextColor(Color.WHITE);
		title.setPadding(0, 10, 0, 10);
		mPanel.addView(title, titleParams);
	}

	private void addSubTableName(TableLayout table, CharSequence name) {
		TextView title = new TextView(mContext);
		title.setGravity(Gravity.CENTER);
		title.setText(name);
		title.setBackgroundColor(Color.GRAY);
		title.setTextColor(Color.BLACK);
		title.setPadding(0, 10, 0, 10);
		table.addView(title, titleParams);
	}

	private BasicTableParser[] getNbaParsers() {
		// Ten parsers: one team standings request plus one player request for each of the nine
		// categories below.
		final int size = 10;
		BasicTableParser[] parsers = new BasicTableParser[size];
		int index = 0;
		{
			BasicTableParser p = new BasicTableParser();
			HttpUriRequest r = getNbaTeamOrder();
			p.setHttpUriRequest(r);
			Table data = new NbaTeamOrderWestern();
			p.addTable(data);
			data = new NbaTeamOrderEastern();
			p.addTable(data);
			parsers[index++] = p;
		} {
			// The three arrays are read at the same index and must stay the same length. Entry i
			// sends category i+1 and labels its table with title[i] and column colName[i].
			int[] category = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
			String[] title = { "得分榜", "篮板榜", "助攻榜", "抢断榜", "盖帽榜", "失误榜",
					"神投榜", "三分榜", "罚球榜" };
			String[] colName = { "场均得分", "场均篮板", "场均助攻", "场均抢断", "场均盖帽",
					"场均失误", "神投", "三分", "罚球" };
			for (int i = 0; i < category.length; i++) {
				BasicTableParser p = new BasicTableParser();
				HttpUriRequest r = getNbaPlayerOrder(String
						.valueOf(category[i]));
				p.setHttpUriRequest(r);
				Table data = new NbaPlayerOrder(title[i], colName[i]);
				p.addTable(data);
				parsers[index++] = p;
			}
		}
		return parsers;
	}

	private BasicTableParser[] getCbaParsers() {
		final int size = 1;
		BasicTableParser[] parsers = new BasicTableParser[size];
		int index = 0;
		{
			BasicTableParser p = new BasicTableParser();
			// The CBA list reuses the team order request; only the Table type differs.
			HttpUriRequest r = getNbaTeamOrder();
			p.setHttpUriRequest(r);
			Table data = new CbaTeamOrder();
			p.addTable(data);
			parsers[index++] = p;
		}
		return parsers;
	}

	private HttpUriRequest getNbaTeamOrder() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("app_key",
				HTTP_APP_KEY));
		pairs.add(new BasicNameValuePair("_sport_t_", type));
		pairs.add(new BasicNameValuePair("_sport_s_", name));
		pairs.add(new BasicNameValuePair("_sport_a_", "teamorder"));
		pairs.add(new BasicNameValuePair("type", "seed"));
		String url = HttpClientManager.format(HTTP_API, pairs);
		return new HttpGet(url);
	}

	private HttpUriRequest getNbaPlayerOrder(String category) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("app_key",
				HTTP_APP_KEY));
		pairs.add(new BasicNameValuePair("_sport_t_", type));
		pairs.add(new BasicNameValuePair("_sport_s_", name));
		pairs.add(new BasicNameValuePair("_sport_a_", "playerorder"));
		pairs.add(new BasicNameValuePair("start", "0"));
		pairs.add(new BasicNameValuePair("end", "5"));
		pairs.add(new BasicNameValuePair("type", "place"));
		pairs.add(new BasicNameValuePair("category", category));
		String url = HttpClientManager.format(HTTP_API, pairs);
		return new HttpGet(url);
	}
	
	private BasicTableParser[] getFootballParsers() {
		// Eleven parsers: the group standings plus the ten player items below.
		final int size = 11;
		BasicTableParser[] parsers = new BasicTableParser[size];
		int index = 0;
		{
			BasicTableParser p = new BasicTableParser();
			HttpUriRequest r = getFootballTeamOrder();
			p.setHttpUriRequest(r);
			Table data = new FootballTeamOrder(null);
			p.addTable(data);
			parsers[index++] = p;
		} {
			// Item numbers are sent as the item parameter and are not in order. Item 11, titled
			// 红黄榜, is the only one that passes true as the last FootballPlayerOrder argument.
			int[] category = { 13, 2, 11, 12, 4, 7, 10, 8, 9, 6};
			String[] title = { "射手榜", "助攻榜", "红黄榜", "出场时间", "传威胁球",
					"抢断", "解围", "犯规", "被侵犯", "扑救"};
			String[] colName = { "进球", "助攻", "红黄牌", "分钟", "次数", "次数",
					"次数", "次数", "次数", "次数"};
			for (int i = 0; i < category.length; i++) {
				BasicTableParser p = new BasicTableParser();
				HttpUriRequest r = getFootballPlayerOrder(category[i]);
				p.setHttpUriRequest(r);
				Table data = new FootballPlayerOrder(title[i], colName[i], category[i] == 11);
				p.addTable(data);
				parsers[index++] = p;
			}
		}
		return parsers;
	}
	
	private HttpUriRequest getFootballTeamOrder() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("app_key",
				HTTP_APP_KEY));
		pairs.add(new BasicNameValuePair("_sport_t_", type));
		pairs.add(new BasicNameValuePair("_sport_s_", name));
		pairs.add(new BasicNameValuePair("_sport_a_", "teamOrder"));
		pairs.add(new BasicNameValuePair("use_type", "group"));
		// Football requests send the id from setArguments as type, while the basketball requests
		// use fixed type values.
		pairs.add(new BasicNameValuePair("type", id));
		String url = HttpClientManager.format(HTTP_API, pairs);
		return new HttpGet(url);
	}
	
	private HttpUriRequest getFootballPlayerOrder(int category) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("app_key",
				HTTP_APP_KEY));
		pairs.add(new BasicNameValuePair("_sport_t_", type));
		pairs.add(new BasicNameValuePair("_sport_s_", name));
		pairs.add(new BasicNameValuePair("_sport_a_", "playerorder"));
		pairs.add(new BasicNameValuePair("type", id));
		pairs.add(new BasicNameValuePair("item", String.valueOf(category)));
		// Item 13, the scorers list, asks for 20 rows, and every other item asks for 10.
		if(category == 13)
		{
			pairs.add(new BasicNameValuePair("limit", "20"));
		}else{
			pairs.add(new BasicNameValuePair("limit", "10"));
		}
		
		String url = HttpClientManager.format(HTTP_API, pairs);
		return new HttpGet(url);
	}
	
	private BasicTableParser[] getTennisParsers(){
		final int size = 3;
		BasicTableParser[] parsers = new BasicTableParser[size];
		int index = 0;
		{
			String[] title = { "ATP", "WTA", "金花军团"};
			// WTA is requested twice: the third entry sends the country 中国, while the first two
			// send an empty country.
			String[] category = { "atps", "wtas", "wtas"};
			String[] country = { "", "", "中国"};
			for (int i = 0; i < category.length; i++) {
				BasicTableParser p = new BasicTableParser();
				HttpUriRequest r = getTennisPlayerOrder(category[i], country[i]);
				p.setHttpUriRequest(r);
				Table data = new TennisPlayerOrder(title[i]);
				p.addTable(data);
				parsers[index++] = p;
			}
		}
		return parsers;
	}
	
	private HttpUriRequest getTennisPlayerOrder(String category, String country) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("app_key",
				HTTP_APP_KEY));
		pairs.add(new BasicNameValuePair("_sport_t_", type));
		pairs.add(new BasicNameValuePair("_sport_s_", name));
		pairs.add(new BasicNameValuePair("_sport_a_", "playerorder"));
		pairs.add(new BasicNameValuePair("start", "0"));
		pairs.add(new BasicNameValuePair("end", "10"));
		pairs.add(new BasicNameValuePair("category", category));
		pairs.add(new BasicNameValuePair("country", country));
		String url = HttpClientManager.format(HTTP_API, pairs);
		return new HttpGet(url);
	}
	
	private BasicTableParser[] getBilliardParsers(){
		// Returns null, so billiards loads nothing and only triggers the empty-panel callback.
		return null;
	}

	private class LoadDataTask extends
			AsyncTask<BasicTableParser, BasicTableParser, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(BasicTableParser... parsers) {
			// Requests run one after another, in array order, on the background thread.
			if (parsers != null) {
				for (BasicTableParser parser : parsers) {
					try {
						HttpResponse httpResponse = mHttpClient.execute(parser
								.getHttpUriRequest());
						String json = HttpClientManager
								.getStringContent(httpResponse);
						parser.parse(json);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Each parser is published as soon as it is done, so onProgressUpdate adds its
					// tables on the UI thread while later requests are still pending.
					publishProgress(parser);
					// Cancellation is checked only after each request finishes. A cancelled task
					// gets onCancelled instead of onPostExecute, so the listener is not notified.
					if(isCancelled()){
						return true;
					}
				}
				return false;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(BasicTableParser... parsers) {
			super.onProgressUpdate(parsers);
			// Each publishProgress call passes exactly one parser, so only the first element is
			// read.
			addViews(parsers[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The Boolean result is ignored; the callback depends only on whether the panel has
			// children.
			onDataChange();
		}

	}
}
