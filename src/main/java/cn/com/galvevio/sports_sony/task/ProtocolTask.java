/*
 * Runs one BasicParser's HTTP request on the shared client in the background, passes the response
 * body to the parser's parse method, and hands the same parser to an optional listener on the UI
 * thread. Only the first argument is used.
 */
package cn.com.galvevio.sports_sony.task;

import android.os.AsyncTask;

import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.parser.BasicParser;

import custom.android.net.HttpClientManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class ProtocolTask extends AsyncTask<BasicParser, BasicParser, BasicParser> {
    private HttpClient mHttpClient = HttpClientManager.getHttpClient();
    OnProtocolTaskListener protocolListener;

    public ProtocolTask() {
        super();
    }

    public void setOnProtocolTaskListener(OnProtocolTaskListener listener) {
        protocolListener = listener;
    }

    @Override
    protected BasicParser doInBackground(BasicParser... params) {
        BasicParser parser = params[0];
        try {
            HttpResponse response = mHttpClient.execute(parser.getHttpUriRequest());
            String json = HttpClientManager.getStringContent(response);
            // Network errors are only printed and the parser is still returned, so the listener
            // has to judge success from the parser's own state.
            parser.parse(json);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(BasicParser result) {
        super.onPostExecute(result);
        if (protocolListener != null) {
            protocolListener.onPostExecute(result);
        }
    }
}
