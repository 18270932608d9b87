/*
 * Builds the match-detail panel for one match: it picks a set of HTTP requests by sport and match
 * status, runs them on a background task, and turns the parsed tables into views appended to a
 * caller-supplied ViewGroup. `setArguments` must run before `LoadData`, because it supplies the
 * panel, the context and the match item that the parser builders and view builders read. Each
 * `BasicTableParser` pairs one GET request with the `Table` objects that its response fills.
 * `addViews` then dispatches on each table's class to a matching builder. When the task ends, the
 * listener gets 0 if the panel has any child and -2 if it is empty.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.inter.OnDataChangeListener;
import cn.com.galvevio.sports_sony.model.table.BasketballHighSpeed;
import cn.com.galvevio.sports_sony.model.table.BasketballMatchStats;
import cn.com.galvevio.sports_sony.model.table.BasketballPlayerStats;
import cn.com.galvevio.sports_sony.model.table.BilliardMatchStats;
import cn.com.galvevio.sports_sony.model.table.FootballLineUp;
import cn.com.galvevio.sports_sony.model.table.FootballMatchStats;
import cn.com.galvevio.sports_sony.model.table.FootballOddsAO;
import cn.com.galvevio.sports_sony.model.table.FootballOddsOU;
import cn.com.galvevio.sports_sony.model.table.FootballTimeLine;
import cn.com.galvevio.sports_sony.model.table.MatchDataLottery;
import cn.com.galvevio.sports_sony.model.table.MatchDataTeamPre;
import cn.com.galvevio.sports_sony.model.table.MatchDataTeamScore;
import cn.com.galvevio.sports_sony.model.table.MatchDataTeamVsHistory;
import cn.com.galvevio.sports_sony.model.table.Table;
import cn.com.galvevio.sports_sony.model.table.TableUtil;
import cn.com.galvevio.sports_sony.model.table.TennisMatchStats;
import cn.com.galvevio.sports_sony.parser.BasicTableParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.net.HttpClientManager;
import custom.android.util.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class MatchData {
	/**
	 * The match whose type picks the parser set in `LoadData` and whose status, ids, team names
	 * and date feed every request and table built here.
	 */
	private MatchItem mInfo;

	/**
	 * Obtained once in the constructor and used only from the background task's `doInBackground`,
	 * one request at a time.
	 */
	private HttpClient mHttpClient;
	/**
	 * The task started most recently; `setCancel(true)` cancels only this one.
	 */
	private LoadDataTask mTask;

	private OnDataChangeListener mOnDataChangeListener;
	private OnChildClickListener mOnChildClickListener;

	/**
	 * Container that every builder appends to, in the order the tables arrive. `onDataChange`
	 * counts its children, and `refreshScrollTable` reads its second child.
	 */
	private ViewGroup mPanel;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * One params object shared by every section title, so titles span the panel width and wrap
	 * their text height.
	 */
	LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	public MatchData() {
		mHttpClient = HttpClientManager.getHttpClient();
	}

	/**
	 * Must be called before `LoadData`: it takes the context and inflater from the panel, and the
	 * view builders and parser builders all dereference these fields.
	 */
	public void setArguments(ViewGroup view, MatchItem info) {
		mPanel = view;
		mContext = mPanel.getContext();
		mInflater = LayoutInflater.from(mContext);
		mInfo = info;
	}

	public void setOnDataChangeListener(OnDataChangeListener l) {
		mOnDataChangeListener = l;
	}

	public void setOnChildClickListener(OnChildClickListener l) {
		mOnChildClickListener = l;
	}

	/**
	 * Runs from the task's `onPostExecute`, so the child count it reads already includes every
	 * view added for this load.
	 */
	private void onDataChange() {
		if (mOnDataChangeListener != null) {
			if (mPanel.getChildCount() > 0) {
				mOnDataChangeListener.onDataChanged(0);
			} else {// 显示暂无数据
				mOnDataChangeListener.onDataChanged(-2);
			}
		}
	}

	/**
	 * With no match item set this does nothing and no listener is notified. Each call starts a new
	 * task over a freshly built parser array. `isRefresh` decides whether views appear one parser
	 * at a time or all at once after the last request.
	 */
	public void LoadData(boolean isRefresh) {
		if (mInfo != null) {
			BasicTableParser[] parsers = null;
			switch (mInfo.getType()) {
			case BASKETBALL:
				parsers = getBasketballParsers();
				break;
			case TENNIS:
				parsers = getTennisParsers();
				break;
			case FOOTBALL:
				parsers = getFootballParsers();
				break;
			case BILLIARD:
				parsers = getBilliardParsers();
				break;
			}
			mTask = new LoadDataTask(isRefresh);
			mTask.execute(parsers);
		}
	}

	/**
	 * Stored flag only; the running task is stopped through `mTask.cancel`, and the background
	 * loop checks for that between requests.
	 */
	private boolean isCancel = false;

	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * `cancel(true)` may interrupt the request in flight. Once cancelled, `onPostExecute` is not
	 * run, so the data-change listener is not told.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if (isCancel && mTask != null) {
			mTask.cancel(true);
		}
	}

	/**
	 * 更新视图,使用于数据更新,但模块不需重新创建的情形
	 */
	public void refreshViews(BasicTableParser parser) {
		// Only a parser whose code is 0 is used; empty tables are skipped. Only
		// `BasketballHighSpeed` tables are redrawn, in place, so the panel's other sections keep
		// their views.
		if (parser.getCode() == 0) {
			List<Table> list = parser.getTables();
			for (Table data : list) {
				if (data.isEmpty())
					continue;

				if (data instanceof BasketballHighSpeed) {
					refreshScrollTable(data);
				}
			}
		}
	}

	private void refreshScrollTable(Table data) {

		// Assumes the scroll table is the panel's second child (index 1) and does nothing when the
		// panel has fewer than two children. Both inner tables are cleared and refilled with the
		// same `addRow` arguments that `addScrollTable` uses, so the layout matches the first
		// build.
		if (2 <= mPanel.getChildCount()) {
			View layout = mPanel.getChildAt(1);
			TableLayout table1 = (TableLayout) layout.findViewById(R.id.table1);
			TableLayout table2 = (TableLayout) layout.findViewById(R.id.table2);
			table1.removeAllViews();
			table2.removeAllViews();
			TableUtil.addRow(table1, table2, true, 1, data.getHeader());
			for (String[] row : data.getRows()) {
				TableUtil.addRow(table1, table2, true, 1, row);
			}
		}
	}

	private void addViews(BasicTableParser parser) {
		// Parsers with a nonzero code add nothing, and empty tables are skipped, so a failed or
		// empty section leaves no title behind. Tables are handled in the order the parser holds
		// them, which is the order their views appear.
		if (parser.getCode() == 0) {
			List<Table> list = parser.getTables();
			for (Table data : list) {
				if (data.isEmpty())
					continue;
				if (data instanceof FootballTimeLine) {
					// 时间轴
					addTableName(data.getTitle());
					addFootballNewTimeLineTable(data);
				} else if (data instanceof FootballMatchStats) {
					// 统计
					addTableName(data.getTitle());
					addFootballStats(data);
				} else if (data instanceof FootballLineUp) {
					// 阵容
					addTableName(data.getTitle());
					addFootballLineUp(data);
				} else if (data instanceof FootballOddsAO) {
					// 亚赔
					addFootballOddsAO(data);
				} else if (data instanceof FootballOddsOU) {
					// 欧赔
					addFootballOddsOU(data);
				} else if (data instanceof MatchDataLottery) {
					addMatchDataLottery(data);
				} else if (data instanceof BasketballMatchStats
						|| data instanceof BasketballPlayerStats
						|| data instanceof BilliardMatchStats) {
					addTableName(data.getTitle());
					addScrollTable(data);
				} else {
					addTableName(data.getTitle());
					// Fallback for the tables the info parser carries besides the lottery one, and
					// for any other table class: an optional header row, then each data row.
					TableLayout table = TableUtil.onCreateTable(mContext);
					boolean hasHeader = data.getHeader() != null;
					if (hasHeader) {
						TableUtil.addRow(table, true, data.getHeader());
					}
					for (String[] row : data.getRows()) {
						// A row with exactly one cell is drawn as a full-width sub-heading inside
						// the table rather than as a data row. For example, a row of one string
						// becomes a title bar, while a row of three strings becomes a normal row.
						if (row.length == 1) {
							addSubTableName(table, row[0]);
						} else {
							TableUtil.addRow(table, hasHeader, row);
						}
					}
					mPanel.addView(table);
				}
			}
		}
	}

	/**
	 * Every section title gets the same background, centred white text and 10px vertical padding,
	 * and is placed before the section's view.
	 */
	private void addTableName(CharSequence text) {
		TextView title = new TextView(mContext);
		title.setBackgroundResource(R.drawable.bg_match_item_date);

		title.setGravity(Gravity.CENTER);
		title.setText(text);
		title.setTextColor(Color.WHITE);
		title.setPadding(0, 10, 0, 10);
		mPanel.addView(title, titleParams);
	}

	/**
	 * Uses background index 0 with the flag set to true, the same arguments the odds header rows
	 * use.
	 */
	private void addSubTableName(TableLayout table, CharSequence text) {
		TextView tv = (TextView) mInflater.inflate(
				R.layout.widget_table_textview, null);
		tv.setText(text);
		TableUtil.setBackgroundColor(tv, 0, true);
		table.addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	// Part1:时间轴
	private void addFootballNewTimeLineTable(Table data) {

		// Each row needs at least four cells. Cell 3 names an icon asset, and cells 0 and 2 are
		// the two side texts. Cell 1 is always shown in the middle column.
		View v = TableUtil.getViewFromXML(mContext, R.layout.time_line_layout);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.time_line_layout);
		AssetManager am = mContext.getAssets();

		for (String[] row : data.getRows()) {


			View viewItem = TableUtil.getViewFromXML(mContext,
					R.layout.time_line_item_layout);
			TextView tv1 = (TextView)viewItem.findViewById(R.id.row1);
			TextView tv2 = (TextView)viewItem.findViewById(R.id.row2);
			TextView tv3 = (TextView)viewItem.findViewById(R.id.row3);

			BitmapDrawable bmd = null;
			InputStream is = null;
			// Loads `football/<row[3]>.png` from assets. If the open fails, `bmd` stays null and
			// the row is shown without an icon. The stream is closed in `finally` on both paths.
			try {
				is = am.open("football/"+row[3]+".png");
				bmd = new BitmapDrawable(mContext.getResources(),
						BitmapFactory.decodeStream(is,  
								null,  
								new BitmapFactory.Options()));  
				// `setCompoundDrawables` draws with the drawable's own bounds, so without this
				// line the icon would have zero size and not appear.
				bmd.setBounds(0, 0, bmd.getIntrinsicWidth(), bmd.getIntrinsicHeight());  

			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}

			// A non-null first cell puts the event in the left text with the icon on its right and
			// hides the third text. Otherwise the third cell is shown with the icon on its left
			// and the first text is hidden.
			if(row[0] != null){
				tv1.setText(row[0]);
				tv1.setCompoundDrawables(null, null,bmd,null);
				tv1.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.GONE);
			}else{
				tv3.setText(row[2]);
				tv3.setCompoundDrawables(bmd, null, null, null);
				tv3.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.GONE);
			}
			tv2.setText(row[1]);

			layout.addView(viewItem);
		}
		mPanel.addView(v);
	}
	/**
	 * Each row needs at least three cells, one per text view in the inflated row layout.
	 */
	private void addFootballStats(Table data) {
		TableLayout table = TableUtil.onCreateTable(mContext);
		for (String[] row : data.getRows()) {
			View rowView = TableUtil.getViewFromXML(mContext,
					R.layout.widget_tablerow_football_stats);
			TextView[] tvs = TableUtil.getChildViewFormXML(rowView,
					TableUtil.getViewIDS(R.id.tv_row1, 3));

			tvs[0].setText(row[0]);
			tvs[1].setText(row[1]);
			tvs[2].setText(row[2]);
			// `table.getChildCount()` is read before this row is added, so it equals the row's
			// index. The first row gets index 0, the next 1, and so on, which alternates the row
			// backgrounds.
			TableUtil.setBackgroundColor(tvs[0], table.getChildCount(), false);
			TableUtil.setBackgroundColor(tvs[1], table.getChildCount(), false);
			TableUtil.setBackgroundColor(tvs[2], table.getChildCount(), false);
			table.addView(rowView);
		}

		mPanel.addView(table);

	}

	/**
	 * The header and every row must each have at least six cells, one per text view in the lineup
	 * row layout.
	 */
	private void addFootballLineUp(Table data) {
		TableLayout table = TableUtil.onCreateTable(mContext);

		// 先添加头部
		View rowView = TableUtil.getViewFromXML(mContext,
				R.layout.widget_tablerow_lineup);
		TextView[] tvs = TableUtil.getChildViewFormXML(rowView,
				TableUtil.getViewIDS(R.id.tv_row1, 6));
		String[] header = data.getHeader();
		// The header is added first at index 0, so data rows start at index 1 and keep alternating
		// backgrounds after it.
		for (int i = 0; i < 6; i++) {
			tvs[i].setText(header[i]);
			TableUtil.setBackgroundColor(tvs[i], table.getChildCount(), false);
		}
		table.addView(rowView);

		for (String[] row : data.getRows()) {
			rowView = TableUtil
					.getViewFromXML(mContext, R.layout.widget_tablerow_lineup);
			tvs = TableUtil.getChildViewFormXML(rowView,
					TableUtil.getViewIDS(R.id.tv_row1, 6));

			for (int i = 0; i < 6; i++) {
				tvs[i].setText(row[i]);
				TableUtil.setBackgroundColor(tvs[i], table.getChildCount(),
						false);
			}
			table.addView(rowView);
		}

		mPanel.addView(table);
	}

	/**
	 * Holds the table from the most recent `FootballOddsAO` until the `FootballOddsOU` section is
	 * built. Both parser sets put the AO parser before the OU parser, so it is set first.
	 */
	private Table OddsAO;

	/**
	 * Adds no view; the table is only kept so that `addFootballOddsOU` can draw both odds kinds
	 * under one title.
	 */
	private void addFootballOddsAO(Table data) {
		OddsAO = data;
	}

	/**
	 * Draws one "赔率" section holding the cached AO table's two rows, if one exists, followed by
	 * this table's two rows. If no AO table arrived, only the OU rows appear.
	 */
	private void addFootballOddsOU(Table data) {
		addTableName("赔率");
		TableLayout tableLayout = TableUtil.onCreateTable(mContext);
		if (OddsAO != null) {
			addFootballOdds(tableLayout, OddsAO);
		}
		addFootballOdds(tableLayout, data);

		mPanel.addView(tableLayout);
	}

	/**
	 * Adds exactly two rows per table: the four-cell header with background index 0, then the
	 * first data row with index 1. The header and the first row each need at least four entries.
	 */
	private void addFootballOdds(TableLayout tableLayout, Table data) {
		TableRow rowView = (TableRow) TableUtil.getViewFromXML(mContext,
				R.layout.widget_tablerow_odds);
		TextView[] tvs = TableUtil.getChildViewFormXML(rowView,
				TableUtil.getViewIDS(R.id.tv_row1, 4));
		TableUtil.setBackgroundColor(tvs, 0, true);
		String[] title = data.getHeader();
		Config.e(title.toString());
		for (int i = 0; i < 4; i++) {
			tvs[i].setText(title[i]);
		}
		tableLayout.addView(rowView);

		TableRow rowView1 = (TableRow) TableUtil.getViewFromXML(mContext,
				R.layout.widget_tablerow_odds);
		tvs = TableUtil.getChildViewFormXML(rowView1,
				TableUtil.getViewIDS(R.id.tv_row1, 4));
		TableUtil.setBackgroundColor(tvs, 1, true);
		// Only the first data row is shown. The caller skips empty tables, so this row exists.
		String[] content = data.getRows().get(0);
		for (int i = 0; i < 4; i++) {
			tvs[i].setText(content[i]);
		}
		tableLayout.addView(rowView1);
	}

	/**
	 * The first row holds two link strings. The section is skipped entirely when both are empty,
	 * and each button's block is hidden when its own string is empty.
	 */
	private void addMatchDataLottery(Table data) {
		final String[] row = data.getRows().get(0);
		if (!TextUtils.isEmpty(row[0]) || !TextUtils.isEmpty(row[1])) {
			addTableName(data.getTitle());
			View layout = mInflater.inflate(R.layout.lotterylayout, null);
			View layout1 = layout.findViewById(R.id.lottery_1);
			View layout2 = layout.findViewById(R.id.lottery_2);
			TextView text1 = (TextView) layout.findViewById(R.id.lottery_text_1);
			TextView text2 = (TextView) layout.findViewById(R.id.lottery_text_2);
			if (TextUtils.isEmpty(row[0])) {
				layout1.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(row[1])) {
				layout2.setVisibility(View.GONE);
			}
			// The date and time are joined with one space before the check. Its result picks
			// between the two label pairs below, so both buttons always switch together.
			boolean bettingOpen = SinaUtils.isTenMinutesBefore(mInfo.getDate() + " "
					+ mInfo.getTime());

			text1.setText(bettingOpen ? "我要竞猜" : "查看竞猜");
			text2.setText(bettingOpen ? "购彩下注" : "查看购彩历史");
			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// `mOnChildClickListener` is expected to be set before the user can tap. The
					// tapped view and the matching row string are passed on.
					mOnChildClickListener.onClick(v, row[0]);
				}
			});
			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnChildClickListener.onClick(v, row[1]);
				}
			});
			mPanel.addView(layout);
		}
	}

	/**
	 * Inflates a layout holding two tables that `TableUtil.addRow` fills together. The header row
	 * is added first and then every data row.
	 */
	private void addScrollTable(Table data) {
		View layout = mInflater
				.inflate(R.layout.widget_scroll_table, null);
		TableLayout table1 = (TableLayout) layout.findViewById(R.id.table1);
		TableLayout table2 = (TableLayout) layout.findViewById(R.id.table2);

		TableUtil.addRow(table1, table2, true, 1, data.getHeader());
		for (String[] row : data.getRows()) {
			TableUtil.addRow(table1, table2, true, 1, row);
		}
		mPanel.addView(layout);
	}

	/**
	 * Lets the host react to a lottery button tap; `url` is the row string behind that button.
	 */
	public interface OnChildClickListener {
		void onClick(View v, String url);
	}

	/**
	 * Takes parsers as its arguments and also reports parsers as progress. Requests run in array
	 * order on the background thread, and views are built only in `onProgressUpdate` on the UI
	 * thread.
	 */
	private class LoadDataTask extends
			AsyncTask<BasicTableParser, BasicTableParser, Boolean> {

		/**
		 * When false, each parser is published as soon as it is parsed and the panel grows step by
		 * step. When true, the current views stay until all requests finish, then are replaced in
		 * one pass.
		 */
		private boolean isRefresh = true;

		private LoadDataTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * A network or protocol error is only logged; the parser is still published, and
		 * `addViews` renders it only if its code is 0. The returned Boolean is not read by
		 * `onPostExecute`.
		 */
		@Override
		protected Boolean doInBackground(BasicTableParser... params) {
			if (params != null) {
				for (BasicTableParser parser : params) {
					try {
						HttpResponse response = mHttpClient.execute(parser
								.getHttpUriRequest());
						String json = HttpClientManager
								.getStringContent(response);
						parser.parse(json);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// With incremental loading, each parser is published alone, so
					// `onProgressUpdate` receives a one-element array.
					if (!isRefresh) {
						publishProgress(parser);
					}

					// Checked after each request, so a cancel lets the current request finish
					// first. In refresh mode, a cancel before the end means nothing is published
					// and the old views stay.
					if (isCancelled()) {
						return true;
					}
				}

				// Publishes the whole array once. `onProgressUpdate` then clears the panel and
				// rebuilds it in the same parser order, which keeps the AO table cached before the
				// OU table is drawn.
				if (isRefresh) {
					publishProgress(params);
				}
			} else {
				// Reached when `LoadData` produced no parser array, for a match type none of its
				// cases covers. Nothing is drawn, but `onPostExecute` still notifies the listener.
				return false;
			}
			return false;
		}

		/**
		 * In refresh mode, clearing the panel before re-adding keeps sections from doubling on
		 * reload. In incremental mode, only `values[0]` is used, matching the single-parser
		 * publish above.
		 */
		@Override
		protected void onProgressUpdate(BasicTableParser... values) {
			super.onProgressUpdate(values);
			if (isRefresh) {
				mPanel.removeAllViews();
				for (BasicTableParser parser : values) {
					addViews(parser);
				}
			} else {
				addViews(values[0]);
			}
		}

		/**
		 * Runs only if the task was not cancelled, after every progress update has been handled.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			onDataChange();
		}
	}

	/*********** 请求地址 ***********/

	/**
	 * 足球时间轴 仅有进行中、完场才有
	 * 
	 * @param livecast_id
	 */
	private HttpUriRequest getFootballTimeLine(String livecast_id) {
		// Timeline request for the match's live id. It has no sport-source parameter, unlike the
		// statistics, lineup and player requests.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", "livecast"));
		parameters.add(new BasicNameValuePair("_sport_a_", "matchEvent"));
		parameters.add(new BasicNameValuePair("id", livecast_id));

		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * 足球统计 仅完场才有
	 * 
	 * @param livecast_id
	 */
	private HttpUriRequest getFootballStatics(String discipline,
			String data_from, String livecast_id) {
		// Same shape as the lineup and statistics requests; only the action value differs.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", discipline));
		parameters.add(new BasicNameValuePair("_sport_s_", data_from));
		parameters.add(new BasicNameValuePair("_sport_a_", "matchteamstatics"));
		parameters.add(new BasicNameValuePair("id", livecast_id));

		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * 比赛统计(篮球、网球、台球) 仅有进行中、完场才有
	 * 
	 * @param livecast_id
	 */
	private HttpUriRequest getBasketballStatics(String discipline,
			String data_from, String livecast_id) {
		// Shared by basketball, tennis and billiard: the discipline and source arguments come from
		// the match item, so one action value serves all three sports.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", discipline));
		parameters.add(new BasicNameValuePair("_sport_s_", data_from));
		parameters.add(new BasicNameValuePair("_sport_a_", "getmatch"));
		parameters.add(new BasicNameValuePair("id", livecast_id));

		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * 篮球球员统计 仅有进行中、完场才有
	 * 
	 * @param livecast_id
	 */
	private HttpUriRequest getBasketballPlayerStatics(String discipline,
													  String data_from, String livecast_id) {
		// Feeds one parser that fills two player tables from a single response.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", discipline));
		parameters.add(new BasicNameValuePair("_sport_s_", data_from));
		parameters.add(new BasicNameValuePair("_sport_a_",
				"matchplayerstatics"));
		parameters.add(new BasicNameValuePair("id", livecast_id));

		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * 足球阵容 仅有进行中、完场才有
	 * 
	 * @param livecast_id
	 */
	private HttpUriRequest getFootballLineUp(String discipline,
			String data_from, String livecast_id) {
		// Used for ongoing and finished football matches alike; the team ids passed to the table
		// separate the two sides.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", discipline));
		parameters.add(new BasicNameValuePair("_sport_s_", data_from));
		parameters.add(new BasicNameValuePair("_sport_a_", "matchlineup"));
		parameters.add(new BasicNameValuePair("id", livecast_id));
		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * 足球赔率 欧赔
	 * 
	 * @param Odds_id
	 */
	private HttpUriRequest getFootballOdds_OU(String Odds_id) {
		// Keyed by the match's odds id rather than its live id, as is the AO request.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", "livecast"));
		parameters.add(new BasicNameValuePair("_sport_a_", "getEuroAvgo"));
		parameters.add(new BasicNameValuePair("id", Odds_id));
		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * 足球赔率 亚赔
	 * 
	 * @param Odds_id
	 */
	private HttpUriRequest getFootballOdds_AO(String Odds_id) {
		// Its response fills the table that is cached in `OddsAO` rather than drawn on its own.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", "livecast"));
		parameters.add(new BasicNameValuePair("_sport_a_", "getMacau"));
		parameters.add(new BasicNameValuePair("id", Odds_id));
		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * The only request that also sends the app version from `SportsApp` and an OS value. Every
	 * sport's info parser uses it as its last request.
	 */
	private HttpUriRequest getMatchInfo(String livecast_id) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("_sport_t_", "livecast"));
		parameters.add(new BasicNameValuePair("_sport_a_", "singleMatchInfos"));
		parameters.add(new BasicNameValuePair("id", livecast_id));
		parameters.add(new BasicNameValuePair("__version__",
				SportsApp.getVersionName()));
		parameters.add(new BasicNameValuePair("__os__", "android"));

		String url = HttpClientManager.format("http://sports-api.example/sports_all/client_api?",
				parameters);
		Config.i(url);
		return new HttpGet(url);
	}

	/**
	 * 获取足球数据
	 */
	private BasicTableParser[] getFootballParsers() {
		// `index` counts the filled slots. Each array is sized to the status's own parsers plus
		// one, so the info parser added after the switch fills the last slot.
		BasicTableParser[] parsers = null;
		int index = 0;
		switch (mInfo.getStatus()) {
		case FUTURE: {
			// Two odds parsers plus the info parser make three slots.
			parsers = new BasicTableParser[3];

			// 亚赔
			BasicTableParser football_AO = new BasicTableParser();
			football_AO.setHttpUriRequest(getFootballOdds_AO(mInfo
					.getOdds_id()));
			Table footballOddsAO = new FootballOddsAO();
			football_AO.addTable(footballOddsAO);
			parsers[index++] = football_AO;

			// 欧赔
			BasicTableParser football_OU = new BasicTableParser();
			football_OU.setHttpUriRequest(getFootballOdds_OU(mInfo
					.getOdds_id()));
			Table footballOddsOU = new FootballOddsOU();
			football_OU.addTable(footballOddsOU);
			parsers[index++] = football_OU;
			break;
		}
		case ONGOING: {
			// Timeline, lineup, AO and OU, plus info, make five slots.
			parsers = new BasicTableParser[5];

			BasicTableParser timeLine = new BasicTableParser();
			timeLine.setHttpUriRequest(getFootballTimeLine(mInfo
					.getLivecast_id()));
			Table timeLineData = new FootballTimeLine(mInfo.getTeam1Id(),
					mInfo.getTeam2Id());
			timeLine.addTable(timeLineData);
			parsers[index++] = timeLine;

			BasicTableParser lineUp = new BasicTableParser();
			lineUp.setHttpUriRequest(getFootballLineUp(mInfo.getDiscipline(),
					mInfo.getData_from(), mInfo.getLivecast_id()));
			Table lineUpData = new FootballLineUp(mInfo.getTeam1Id(),
					mInfo.getTeam2Id());
			lineUp.addTable(lineUpData);
			parsers[index++] = lineUp;

			// 亚赔
			BasicTableParser football_AO = new BasicTableParser();
			football_AO.setHttpUriRequest(getFootballOdds_AO(mInfo
					.getOdds_id()));
			Table footballOddsAO = new FootballOddsAO();
			football_AO.addTable(footballOddsAO);
			parsers[index++] = football_AO;

			// 欧赔
			BasicTableParser football_OU = new BasicTableParser();
			football_OU.setHttpUriRequest(getFootballOdds_OU(mInfo
					.getOdds_id()));
			Table footballOddsOU = new FootballOddsOU();
			football_OU.addTable(footballOddsOU);
			parsers[index++] = football_OU;

			break;
		}
		case FINISH:
			// Timeline, statistics, lineup, AO and OU, plus info, make six slots. Only finished
			// matches request the team statistics.
			parsers = new BasicTableParser[6];

			BasicTableParser timeLine2 = new BasicTableParser();
			timeLine2.setHttpUriRequest(getFootballTimeLine(mInfo
					.getLivecast_id()));
			Table timeLineData2 = new FootballTimeLine(mInfo.getTeam1Id(),
					mInfo.getTeam2Id());
			timeLine2.addTable(timeLineData2);
			parsers[index++] = timeLine2;

			BasicTableParser stats = new BasicTableParser();
			stats.setHttpUriRequest(getFootballStatics(mInfo.getDiscipline(),
					mInfo.getData_from(), mInfo.getLivecast_id()));
			Table statsData = new FootballMatchStats(mInfo.getTeam1Id(),
					mInfo.getTeam2Id());
			stats.addTable(statsData);
			parsers[index++] = stats;

			BasicTableParser lineUp2 = new BasicTableParser();
			lineUp2.setHttpUriRequest(getFootballLineUp(mInfo.getDiscipline(),
					mInfo.getData_from(), mInfo.getLivecast_id()));
			Table lineUpData2 = new FootballLineUp(mInfo.getTeam1Id(),
					mInfo.getTeam2Id());
			lineUp2.addTable(lineUpData2);
			parsers[index++] = lineUp2;

			// 亚赔
			BasicTableParser football_AO2 = new BasicTableParser();
			football_AO2.setHttpUriRequest(getFootballOdds_AO(mInfo
					.getOdds_id()));
			Table footballOddsAO2 = new FootballOddsAO();
			football_AO2.addTable(footballOddsAO2);
			parsers[index++] = football_AO2;

			// 欧赔
			BasicTableParser football_OU2 = new BasicTableParser();
			football_OU2.setHttpUriRequest(getFootballOdds_OU(mInfo
					.getOdds_id()));
			Table footballOddsOU2 = new FootballOddsOU();
			football_OU2.addTable(footballOddsOU2);
			parsers[index++] = football_OU2;
			break;
		}

		// One request fills four tables in this order: lottery, head-to-head history, score and
		// pre-match. The boolean passed to three of them is true only for football, which is
		// always the case in this method.
		BasicTableParser info = new BasicTableParser();
		info.setHttpUriRequest(getMatchInfo(mInfo.getLivecast_id()));
		Table lottery = new MatchDataLottery();
		info.addTable(lottery);
		Table history = new MatchDataTeamVsHistory(
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(history);
		Table score = new MatchDataTeamScore(mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(score);
		Table pre = new MatchDataTeamPre(mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(pre);
		parsers[index++] = info;

		return parsers;
	}

	/**
	 * 获取篮球数据
	 */
	private BasicTableParser[] getBasketballParsers() {

		// A future match gets only the info parser, in a one-slot array. Ongoing and finished
		// matches add match statistics and player statistics before it.
		BasicTableParser[] parsers = null;
		int index = 0;
		switch (mInfo.getStatus()) {
		case FUTURE:
			parsers = new BasicTableParser[1];
			break;
		case ONGOING:
		case FINISH:
			parsers = new BasicTableParser[3];

			BasicTableParser statis = new BasicTableParser();
			statis.setHttpUriRequest(getBasketballStatics(
					mInfo.getDiscipline(), mInfo.getData_from(),
					mInfo.getLivecast_id()));
			Table basketballMatchStats = new BasketballMatchStats();
			statis.addTable(basketballMatchStats);
			parsers[index++] = statis;

			BasicTableParser playerStats = new BasicTableParser();
			playerStats.setHttpUriRequest(getBasketballPlayerStatics(
					mInfo.getDiscipline(), mInfo.getData_from(),
					mInfo.getLivecast_id()));
			// Both player tables are filled from one response. The table built with `false` is
			// added first, so its section is drawn above the one built with `true`.
			Table basketballHighSpeedAway = new BasketballPlayerStats(false);
			playerStats.addTable(basketballHighSpeedAway);
			Table basketballHighSpeedHome = new BasketballPlayerStats(true);
			playerStats.addTable(basketballHighSpeedHome);
			parsers[index++] = playerStats;

			break;
		}

		BasicTableParser info = new BasicTableParser();

		info.setHttpUriRequest(getMatchInfo(mInfo.getLivecast_id()));
		Table lottery = new MatchDataLottery();
		info.addTable(lottery);
		Table history = new MatchDataTeamVsHistory(
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(history);
		Table score = new MatchDataTeamScore(mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(score);
		Table pre = new MatchDataTeamPre( mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(pre);
		parsers[index++] = info;

		return parsers;
	}

	/**
	 * 获取网球数据
	 */
	private BasicTableParser[] getTennisParsers() {

		BasicTableParser[] parsers = null;
		int index = 0;
		switch (mInfo.getStatus()) {
		case FUTURE:
			parsers = new BasicTableParser[1];
			break;
		case ONGOING:
		case FINISH:
			// Ongoing and finished matches get a statistics parser that fills a single
			// `TennisMatchStats` table, plus info: two slots.
			parsers = new BasicTableParser[2];

			BasicTableParser statis = new BasicTableParser();
			statis.setHttpUriRequest(getBasketballStatics(
					mInfo.getDiscipline(), mInfo.getData_from(),
					mInfo.getLivecast_id()));
			Table basketballMatchStats = new TennisMatchStats();
			statis.addTable(basketballMatchStats);
			parsers[index++] = statis;

			break;
		}

		BasicTableParser info = new BasicTableParser();

		info.setHttpUriRequest(getMatchInfo(mInfo.getLivecast_id()));
		Table lottery = new MatchDataLottery();
		info.addTable(lottery);
		Table history = new MatchDataTeamVsHistory(
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(history);
		Table score = new MatchDataTeamScore(mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(score);
		Table pre = new MatchDataTeamPre(mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(pre);
		parsers[index++] = info;

		return parsers;
	}

	/**
	 * 获取台球数据
	 */
	private BasicTableParser[] getBilliardParsers() {

		BasicTableParser[] parsers = null;
		int index = 0;
		switch (mInfo.getStatus()) {
		case FUTURE:
			parsers = new BasicTableParser[1];
			break;
		case ONGOING:
		case FINISH:
			// Ongoing and finished matches also get two slots: one statistics parser and the info
			// parser.
			parsers = new BasicTableParser[2];

			BasicTableParser statis = new BasicTableParser();
			statis.setHttpUriRequest(getBasketballStatics(
					mInfo.getDiscipline(), mInfo.getData_from(),
					mInfo.getLivecast_id()));
			Table basketballMatchStats;
			// One response fills four `BilliardMatchStats` tables, built with 1 to 4 in order.
			// Each non-empty one becomes its own titled scroll table.
			for (int i = 1; i <= 4; i++) {
				basketballMatchStats = new BilliardMatchStats(i);
				statis.addTable(basketballMatchStats);
			}
			parsers[index++] = statis;

			break;
		}

		BasicTableParser info = new BasicTableParser();

		info.setHttpUriRequest(getMatchInfo(mInfo.getLivecast_id()));
		Table lottery = new MatchDataLottery();
		info.addTable(lottery);
		Table history = new MatchDataTeamVsHistory(
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(history);
		Table score = new MatchDataTeamScore(mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(score);
		Table pre = new MatchDataTeamPre(mInfo.getTeam1Id(),
				mInfo.getTeam2Id(), mInfo.getTeam1(), mInfo.getTeam2(),
				MatchItem.Type.FOOTBALL == mInfo.getType());
		info.addTable(pre);
		parsers[index++] = info;

		return parsers;
	}
}
