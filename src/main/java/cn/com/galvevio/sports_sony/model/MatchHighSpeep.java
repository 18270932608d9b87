/*
 * Fetches a match's latest status for one MatchItem and pushes the result to a Handler. loadData
 * builds a single GET request from the item's discipline, data source and live id and runs it in
 * an AsyncTask. After the request, the progress callback on the main thread first copies the
 * returned fields into the item and then posts the parser in a message. Each call starts a new
 * task and replaces the stored one.
 */
package cn.com.galvevio.sports_sony.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.com.galvevio.sports_sony.parser.BasicTableParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;

import custom.android.net.HttpClientManager;
import custom.android.util.Config;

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
import org.json.JSONObject;

public class MatchHighSpeep {
	private final Handler mHandler;
	private final MatchItem mInfo;
	private HttpClient mHttpClient = HttpClientManager.getHttpClient();
	private LoadDataTask mTask;
	
	public MatchHighSpeep(MatchItem data, Handler handler){
		mInfo = data;
		mHandler = handler;
	}
	
	public void loadData(){
		if(mInfo != null){
			BasicTableParser parser = getParser();
			if(parser != null){
				mTask = new LoadDataTask();
				mTask.execute(parser);
			}
		}
	}
	
	
	private class LoadDataTask extends AsyncTask<BasicTableParser, BasicTableParser, Boolean>{

		@Override
		protected Boolean doInBackground(BasicTableParser... params) {
    		// Works through each parser in turn. A network error is only printed, and the parser
    		// is still published, so the handler gets a message for every request.
    		HttpResponse response = null;   		
    		for(BasicTableParser parser : params){
        		try {
        			response = mHttpClient.execute(parser.getHttpUriRequest());
        			String result = HttpClientManager.getStringContent(response);
            		parser.parse(result);
        		} catch (ClientProtocolException e) { 
        			e.printStackTrace();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        		publishProgress(parser);
        		// Cancellation is checked only after a parser is published, so a request already
        		// in flight still completes and is reported.
        		if(isCancelled()){
        			return true;
        		}
    		}
			return false;
		}

		@Override
		protected void onProgressUpdate(BasicTableParser... values) {
			super.onProgressUpdate(values);
			// The order is needed: the item is updated first, so the handler sees the new values
			// when it reads mInfo.
			parseMatchItem(values[0]);
			sendHandleMessage(values[0]);
		}
		
	}
	
	private void parseMatchItem(BasicTableParser parser){
		// The item is touched only when the parser reports code 0; any other code leaves it as it
		// was.
		if(parser.getCode() == 0 && mInfo != null){
			JSONObject object = parser.getObj().optJSONObject("data");
			mInfo.setStatus(object.optInt("status"));
			mInfo.setScore1(object.optString("Score1"));
			mInfo.setScore2(object.optString("Score2"));
			mInfo.setDate(object.optString("date"));
			mInfo.setTime(object.optString("time"));
			mInfo.setStatus_cn(object.optString("status_cn"));
			// An empty period_cn keeps the previous period text instead of clearing it.
			if(!"".equals(object.optString("period_cn"))){
				mInfo.setPeriod_cn(object.optString("period_cn"));
			}
		}
	}
	
	private void sendHandleMessage(BasicTableParser parser){
		if(mHandler != null){
			// The message carries what 1, the parser's code in arg1 and the parser itself in obj.
			Message msg = mHandler.obtainMessage();
			msg.obj = parser;
			msg.arg1 = parser.getCode();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}
	
	private BasicTableParser getParser(){
		BasicTableParser parser = new BasicTableParser();
		parser.setHttpUriRequest(getHighSpeedRequest(mInfo.getDiscipline(), mInfo.getData_from(), mInfo.getLivecast_id()));
		return parser;
	}
	
	private HttpUriRequest getHighSpeedRequest(String discpline, String data_from, String matchId){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		nameValuePairs.add(new BasicNameValuePair("_sport_t_", discpline));
		nameValuePairs.add(new BasicNameValuePair("_sport_s_", data_from));
		nameValuePairs.add(new BasicNameValuePair("_sport_a_", "getMatchHighSpeed"));
		nameValuePairs.add(new BasicNameValuePair("id", matchId));
		// The parameters are appended to the fixed endpoint as a query string with action
		// getMatchHighSpeed and the match id.
		String url = HttpClientManager.format("http://platform.galvevio.com.cn/sports_all/client_api?", nameValuePairs);
		Config.i(url);
		return new HttpGet(url);
	}
}
