/*
 * Routes messages from ad web views to their handlers and sends messages back into the page. A URI
 * that canExecute accepts is passed to execute, which parses its query, maps it to a route key and
 * calls the action registered for that key with the parameters. Replies and lifecycle events go
 * the other way, as calls to DX_ReceiveMessage loaded into the web view.
 */
package cn.dx.mobileads.news.action;

import android.net.Uri;
import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.util.AdUtil;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ExecuteAction {
    /**
     * Maps each route key to its handler. It is filled once and made read-only, and every call
     * shares the same action instances, so actions must keep no per-call state.
     */
    public static final Map<String, IAction> AdViewActionMap;

    static {
    	HashMap<String, IAction> hashmap = new HashMap<String, IAction>();
    	hashmap.put("/open", new OpenAction()); 				        //handle open GMSG message
    	hashmap.put("/canOpenURLs", new CanOpenUrlsAction()); 			//find whether the click URL can be opened
    	hashmap.put("/close", new CloseAction()); 						//handle close GMSG message
    	hashmap.put("/evalInOpener", new EvalInOpenerAction()); 		//eval javascript in the opening webview
    	hashmap.put("/log", new LogAction());							//receive log message from webview
    	hashmap.put("/click", new ClickAction());						//ping the click url
    	hashmap.put("/clickad", new ClickAdAction());					//report clicked ad
    	hashmap.put("/httpTrack", new HttpTrackAction());				//ping the tracking url
    	hashmap.put("/reloadRequest", new ReloadRequestAction());		//switch to another ad
    	hashmap.put("/settings", new SetApplicationTimeoutAction());
    	hashmap.put("/touch", new TouchAction());						//ignored
    	hashmap.put("/video", new VideoAction());
        hashmap.put("/weibo", new WeiboAction());                       //execute weibo action
        AdViewActionMap = Collections.unmodifiableMap(hashmap);
    }

    private ExecuteAction() {}

    /**
     * The routing table comes in as a parameter rather than from the static field. The parsed
     * parameters are a mutable map handed to the chosen action.
     */
    public static void execute(AbstractAdManager adManager, Map<String, IAction> AdViewActionMap, Uri uri, WebView webview) {
        HashMap<String, String> params = AdUtil.getParameters(uri);
        String action = null;
        if (params == null) {
            LogUtils.warning("An error occurred while parsing the message parameters.");
            return;
        }

        // For dxad URIs the host is the command. For example, "launch?url=X" is rewritten to the
        // open route with a=intent and u=X, so OpenAction launches X. Any unknown host leaves
        // action null.
        if (isSinaAd(uri)) {
            String host = uri.getHost();
            if (host == null) {
                LogUtils.warning("An error occurred while parsing the AMSG parameters.");
            } else if ("launch".equals(host)) {
                params.put("a", "intent");
                params.put("u", params.get("url"));
                params.remove("url");
                action = "/open";
            } else if ("closecanvas".equals(host)) {
                action = "/close";
            } else if ("log".equals(host)) {
                action = "/log";
            } else {
                LogUtils.warning("An error occurred while parsing the AMSG: " + uri.toString());
            }
        }
        else if (isSinaMSG(uri)) {
            // For dxmsg URIs the path itself is the route key, for example "/click" selects
            // ClickAction.
            action = uri.getPath();
        }
        else {
            LogUtils.warning("Message was neither onShow GMSG nor an AMSG.");
        }

        if (action == null) {
        	LogUtils.warning("An error occurred while parsing the message.");
        }
        else {
        	IAction aresponse = AdViewActionMap.get(action);
        	if (aresponse == null) {
        		LogUtils.warning("No AdResponse found, <message: " + uri + ">");
        	}
        	else {
        		aresponse.execute(adManager, params, webview);
        	}
        }
    }

    /**
     * Gate for execute: true only for a non-null hierarchical URI with scheme dxmsg and the fixed
     * authority, or with scheme dxad and any authority.
     */
    public static boolean canExecute(Uri uri) {
        return uri != null && uri.isHierarchical() && (isSinaMSG(uri) || isSinaAd(uri));
    }

    private static boolean isSinaMSG(Uri uri) {
        boolean result = false;
		String scheme = uri.getScheme();
		if (scheme != null && scheme.equals("dxmsg")) {
			String authority = uri.getAuthority();
			if (authority != null && authority.equals("mobileads.dx.cn")) {
				result = true;
			}
		}
        return result;
    }

    private static boolean isSinaAd(Uri uri) {
        String scheme = uri.getScheme();
        return scheme != null && scheme.equals("dxad");
    }

    /**
     * Builds a call such as DX_ReceiveMessage('onhide'); the message goes inside single quotes as
     * it is, and argsJson is inserted as a raw JavaScript expression.
     */
    public static void receiveMessage(WebView webview, String message, String argsJson) {
        String jsFunction = "DX_ReceiveMessage";
        if (argsJson != null) {
        	evalJavascript(webview, jsFunction + "('" + message + "', " + argsJson + ");");
        } else {
        	evalJavascript(webview, jsFunction + "('" + message + "');");
        }
    }

    public static void evalJavascript(WebView webview, String s) {
        webview.loadUrl("javascript:" + s);
    }

    @SuppressWarnings("rawtypes")
	public static void openableURLs(WebView webview, Map map) {
    	 // For example, {"tel:1":"true"} becomes the second argument of DX_ReceiveMessage.
    	 String s = (new JSONObject(map)).toString();
         receiveMessage(webview, "openableURLs", s);
    }

    public static void onShow(WebView webview) {
    	LogUtils.verbose("Calling onshow.");
        receiveMessage(webview, "onshow", "{'version': 'dx-sdk-onShow-v" + "2.02'}");
    }

    public static void onHide(WebView webview) {
    	LogUtils.verbose("Calling onhide.");
        receiveMessage(webview, "onhide", null);
    }
}
