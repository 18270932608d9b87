/*
 * Shows a subject's news list under a title header, reusing the parent's list, footer, refresh and
 * click handling. The title and English title come from a positional "key_url" array, and the
 * English title picks the subject feed, falling back to "sochi2014" when empty. requestData is
 * replaced so that it pages by number instead of publish time and makes no ad request, while
 * results still go through the parent's initData.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.NewsParser;
import cn.com.galvevio.sports_sony.task.ProtocolTask;
import cn.com.galvevio.sports_sony.utils.SinaUrl;

import org.apache.http.client.methods.HttpUriRequest;

public class NewsSubjectListFragment extends NewsListFragment {
	private View mHeaderView;
	private TextView mTitleView;
	private String mTitle;
	private String mTitle_en;
	/**
	 * Page number sent with each request; a refresh resets it to 1 and each load-more adds one, so
	 * two load-mores after a refresh request page 3.
	 */
	private int iPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A local bundle; the parent's onCreate then reads its own keys from the arguments or the
		// saved state.
		Bundle mArgs = getArguments();
		if (null != savedInstanceState) {
			mArgs = savedInstanceState;
			isDataSetChanged = true;
		}
		if (null != mArgs) {
			String[] ids = mArgs.getStringArray("key_url");
			for (int i = 0; null != ids && i < ids.length; i++) {
				switch (i) {
				case 0:
					mTitle = ids[0];
					break;
				case 1:
					mTitle_en = ids[1];
					break;
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHeaderView = inflater.inflate(R.layout.layout_news_subject_title, null);
		mTitleView = (TextView) mHeaderView.findViewById(R.id.title);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Added after the parent has set the adapter and started the first request; the parent's
		// click handler subtracts this header from positions.
		mListView.addHeaderView(mHeaderView);
		mTitleView.setText(mTitle);
	}

	@Override
	protected void requestData(final boolean isLoadMore) {
		if (LOADEND == LOADTYPE && isLoadMore) {
			return;
		}
		// 下拉刷新先取消正在执行(LOADING )的任务
		if (null != mProtocolTask && AsyncTask.Status.RUNNING == mProtocolTask.getStatus()) {
			mProtocolTask.cancel(true);
		}
		if (isLoadMore) {
			iPage += 1;
		} else {
			iPage = 1;
		}
		// The page number goes up even if the previous request failed, since it changes before the
		// request is sent.
		HttpUriRequest request = SinaUrl.getNewsSubject(TextUtils.isEmpty(mTitle_en) ? "sochi2014" : mTitle_en, iPage);
		if (mAdapter.getCount() >= iPageCount) {
			setLoadMoreView(LOADING);
		}
		NewsParser parser = new NewsParser();
		parser.setHttpUriRequest(request);
		mProtocolTask = new ProtocolTask();
		mProtocolTask.setOnProtocolTaskListener(new OnProtocolTaskListener() {
			@Override
			public void onPostExecute(BasicParser parser) {
				initData(isLoadMore, (NewsParser) parser);
			}
		});
		mProtocolTask.execute(parser);
	}
}
