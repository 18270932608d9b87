/*
 * Shows the video list for one collection or match. Arguments give a url, a rotate flag and a
 * match id, and a url is built from the match id when none is given. A short link is expanded off
 * the main thread before requestData builds the request on a worker thread. Each parsed NewsItem
 * fills the adapter and is copied into a VideoInfo list at the same position, and a tap passes
 * that list and the position to the next screen. The url field is shared state: requestUrl may
 * rewrite it before requestData reads it.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.NewsListAdapter;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.parser.NewsItem;
import cn.com.galvevio.sports_sony.parser.VideoHighLightPaser;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import com.sina.player_sdk.VideoInfo;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class VideoCollectFragment extends Fragment{

	private View mView;
	private NewsListAdapter mAdapter;
	private ListView mListView;
	private String url = "";
	private String if_rotate_video = "";
	private String match_id = "";

	/**
	 * Matches the adapter's items by position. It is replaced only when a load returns code 0 with
	 * a non-empty list, and stays empty before that.
	 */
	private List<VideoInfo> mList = new ArrayList<VideoInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mArgs = getArguments();
		if(mArgs!=null){
			// Array holds url, rotate flag and match id in that order
			String[] ids = mArgs.getStringArray("key_url");
			// Arrays shorter than three entries are accepted: a missing slot keeps its
			// empty-string default, and entries past the third are ignored.
			for (int i =0; i<ids.length;i++){
				switch (i) {
				case 0:
					url = ids[0];
					break;
				case 1:
					if_rotate_video = ids[1];
					break;
				case 2:
					match_id = ids[2];
					break;
				default:
					break;
				}
			}
		}
		// A url given in the arguments wins. The match-id url is built only when the url is empty
		// and a match id exists.
		if(TextUtils.isEmpty(url)&&!TextUtils.isEmpty(match_id)){
			url = "http://client.sports.galvevio.com.cn/"+match_id;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.basic_listview, null);
		mListView = (ListView)mView.findViewById(R.id.basic_list);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemClickListener(mClickListener);
		mAdapter = new NewsListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Expansion runs first, and its onPostExecute calls requestData on the UI thread, so the
		// request is built from the final url.
		new requestUrl().execute(url);
	}

	private class requestUrl extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// This checks the field rather than params[0]; both hold the same value when the task
			// starts. The expanded link overwrites the field so that requestData reads it; a link
			// that can't be expanded is kept as it is.
			if (url.startsWith(SinaUrl.URL_SHORT_HOST)) {
				String expanded = UrlChangeAsynTask.getExpandUrl(params[0]);
				if (!TextUtils.isEmpty(expanded)) {
					url = expanded;
				}
			} 
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			requestData();
		}
		
	}

	private Thread mThread;

	private void requestData() {
		// Interrupts a worker that is still running before a new one replaces it in mThread.
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
		}
		HttpUriRequest httpRequest = null;
		// An ad-list url is fetched as it is with a plain GET. Any other url goes through
		// SinaUrl.getVideoCollect with the rotate flag and match id.
		if(url.startsWith("http://platform.galvevio.com.cn/sports_client/ad_list?")){
			httpRequest = new HttpGet(url);
		}else{
			httpRequest = SinaUrl.getVideoCollect(url,if_rotate_video,match_id);
		}
		mThread = new Thread(new ProtocolRunnable(httpRequest,new ProtocolParser() {
			
			@Override
			public void receive(String json) {
				// A response that arrives after the fragment is detached is dropped without
				// parsing.
				if(!isDetached()){
					initData(new VideoHighLightPaser(json));
				}
			}
		}));
		mThread.start();
	}
	
	private void initData(VideoHighLightPaser paser) {
        // The list only changes on code 0 with a non-empty list. handlePageLoading is called with
        // the parser's code and message in every case.
        if(paser.getCode() == 0){
            List<NewsItem> list = paser.getList();
            if(!list.isEmpty()){
				mAdapter.setList(list);
				mList = new ArrayList<VideoInfo>();
				VideoInfo vp ;
				for(NewsItem videoItem:list){
					vp = new VideoInfo();
					vp.isAd = false;
					vp.title = videoItem.getTitle();
					vp.videoId = videoItem.getIpad_vid();
					// A vid that is empty or "0" gets an empty playUrl. For example, vid "0" keeps
					// videoId "0" but playUrl "".
					if (!TextUtils.isEmpty(videoItem.getIpad_vid())&&!videoItem.getIpad_vid().equals("0")) {
						vp.playUrl = SinaUrl.getDemand(videoItem.getIpad_vid());
					} else {
						vp.playUrl = "";
					}
					vp.isLive = false;
					vp.ads_flag = videoItem.getAds_flag();
					mList.add(vp);
				}
			}
        }
		SportsUtil.handlePageLoading(mView, paser.getCode(),R.drawable.ic_alert,paser.getMsg());
	}
	
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NewsItem item = mAdapter.getItem(position);
			// The item is marked read and the rows redrawn even when its url is empty, though only
			// a non-empty url opens a screen.
			SportsApp.addReaded(item.getUrl());
			mAdapter.notifyDataSetChanged();
			if(!TextUtils.isEmpty(item.getUrl())){
				// Passes the whole VideoInfo list with the tapped position, which depends on mList
				// matching the adapter order.
				Intent intent = SportsUtil.getNewsTextIntent(getActivity(),2,item.getUrl(),item.getIpad_vid(),mList,position);
				intent.putExtra("key_title", "视频");
				startActivity(intent);
			}
		}
	};
}
