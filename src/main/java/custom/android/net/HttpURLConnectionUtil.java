/*
 * Sends an HTTP GET or POST built from a key-value map and returns an Object pair of a state code
 * and the response, as text from getResponse or as bytes from getWebFile. encode checks the scheme
 * and stores the query string, POST body and optional file in instance fields, so it must run
 * before sendBody, which reads them. The request then goes through the optional Cookie header and
 * sendBody to a receive method that connects, checks the content type and status, and reads the
 * body. NowState is checked between steps so a CANCEL value stops the sequence, and a WML reply
 * sets RETRY, which repeats the request once. Cookies from Set-cookie headers of a 200 text reply
 * are kept for getCookies.
 */
package custom.android.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 基于HttpURLConnection的编码，参数为HashMap的实现
 * 此实现只支持get或post方式的Key-Value,
 */
public class HttpURLConnectionUtil {

    private static final String VERSION_ZERO_HEADER = "Set-cookie";
    private static final String VERSION_ONE_HEADER = "Set-cookie2";
    /**
     * Current step of the request, one of the constants below; it is checked between steps and
     * returned as element [0] of the result arrays.
     */
    private int NowState;

    /**
     * States a request passes through in order OPEN, SEND, RECEIVE, then ends in OK, ERROR or
     * RETRY.
     */
    public static final int OPEN = 1;
    public static final int SEND = 2;
    public static final int RECEIVE = 3;
    public static final int OK = 4;
    public static final int ERROR = 5;
    public static final int CANCEL = 6;
    public static final int FAIL = 7;
    public static final int RETRY = 8;

    private static final String tag = "HttpURLConnectionUtil";
    private String content;								//post方式的参数
    /**
     * The last byte[] argument and its key; when set, a POST sends them as a multipart file part
     * instead of the form body.
     */
    private byte[] imgByte;
    private String imgKey;
    /**
     * Cookies from the last 200 text response, rebuilt by parseCookie each time.
     */
    private List<Cookie> cookies;
    private boolean isPostRequest;						//是否为post请求
    private boolean retried;							//WML应答后已重发一次

    public HttpURLConnectionUtil() {
        super();
    }

    /**
     * isPost makes encode keep parameters out of the URL and makes sendBody write them as the
     * body; the default is GET.
     */
    public HttpURLConnectionUtil(boolean isPost) {
        super();
        this.isPostRequest = isPost;
    }

    public Object[] getResponse(String url, Map<String,Object> arguments){
        return getResponse(url, arguments, null, null);
    }
    public Object[] getResponse(String url, Map<String,Object> arguments, List<Cookie> cookies){
        return getResponse(url, arguments, cookies, null);
    }

    /**
     * 调用这个函数发送请求参数和解析响应报文
     * @param url 请求的url字符串
     * @param arguments key-value参数
     * @return [0] : int 返回状态, [1] : String 返回的报文
     */
    public Object[] getResponse(String url, Map<String,Object> arguments, List<Cookie> cookies, Proxy mProxy){
        url = encode(url,arguments);
        if(url==null)
            return new Object[]{ERROR, null};
        URL new_url = null;
        try {
            new_url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new Object[]{ERROR, null};
        }
        return getResponse(new_url,mProxy,cookies);
    }

    /**
     * Runs one request over an already built URL; the result is [state, body string], and the body
     * is null unless the state is OK.
     */
    public Object[] getResponse(URL url,Proxy mProxy, List<Cookie> cookies){
        Log.d("HttpURLConnectionUtil","getResponse()");
        String strRespose = null;
        // A CANCEL left in NowState is returned at once without opening a connection.
        if(NowState==CANCEL){
            return new Object[]{NowState, null};
        }
        HttpURLConnection conn;
        try{
            NowState = OPEN;
            if(mProxy==null){
                conn = (HttpURLConnection) url.openConnection();
            }else{
                conn = (HttpURLConnection) url.openConnection(mProxy);
            }
            if (cookies != null && cookies.size()>0) {
                addCookies(conn, cookies);
            }
            // Only the connect timeout is set, at 15 seconds; reads use the connection's default.
            conn.setConnectTimeout(15 * 1000);
            if(NowState==CANCEL){
                return new Object[]{NowState, null};
            }
            NowState = SEND;
            // sendBody writes nothing for GET; for POST it writes the body before
            // ReceiveBodyAsString calls connect.
            sendBody(conn);
            if(NowState==CANCEL){
                return new Object[]{NowState, null};
            }
            NowState = RECEIVE;
            strRespose = ReceiveBodyAsString(conn);
            if(NowState==CANCEL){
                return new Object[]{NowState, null};
            }
            // A WML answer sets RETRY. The whole request is then repeated once with the same URL,
            // proxy and cookies; a second WML answer comes back as [RETRY, null].
            if(NowState == RETRY && !retried){
                retried = true;
                try {
                    return getResponse(url,mProxy,cookies);
                } finally {
                    // Cleared after the nested call so a later request on this instance may retry
                    // again.
                    retried = false;
                }
            }
        }catch(Exception e){
            // On an exception the state reached so far (OPEN, SEND or RECEIVE) is returned with a
            // null body, which shows the step that failed.
            if(NowState == ERROR)
                return new Object[]{NowState, null};
            Log.e(tag,"NowState == ERROR");
            e.printStackTrace();
        }
        return new Object[]{NowState,strRespose};
    }


    /**
     * Same flow as getResponse but reads the body as bytes; it calls neither sendBody nor
     * addCookies, and with isPostRequest set encode leaves the parameters out of the URL.
     */
    public Object[] getWebFile(String url, Map<String,Object> arguments){
        Log.d("HttpURLConnectionUtil","getResponse()");
        byte[] strRespose = null;
        if(NowState==CANCEL){
            return new Object[]{NowState, null};
        }
        try{
            String full_url = encode(url,arguments);
            // A URL that encode rejects makes this line throw inside the try, so the array carries
            // whatever state was left from earlier.
            URL new_url = new URL(full_url);
            NowState = OPEN;
            HttpURLConnection conn = (HttpURLConnection) new_url.openConnection();
            conn.setConnectTimeout(15 * 1000);
            if(NowState==CANCEL){
                return new Object[]{NowState, null};
            }
            // No body is written here; the state moves straight from SEND to RECEIVE.
            NowState = SEND;
            if(NowState==CANCEL){
                return new Object[]{NowState, null};
            }
            NowState = RECEIVE;
            strRespose = ReceiveBodyAsByte(conn);
            if(NowState==CANCEL){
                return new Object[]{NowState, null};
            }
            if(NowState == RETRY && !retried){
                retried = true;
                try {
                    // The retry re-encodes the original url and arguments, so the nested call
                    // starts from the same inputs.
                    return getWebFile(url,arguments);
                } finally {
                    retried = false;
                }
            }
        }catch(Exception e){
            if(NowState == ERROR)
                return new Object[]{NowState, null};
            Log.e(tag,"NowState == ERROR");
            e.printStackTrace();
        }
        return new Object[]{NowState,strRespose};
    }


    /**
     * 编码url和post参数
     * @param url 请求的url字符串
     * @param arguments key-value参数
     * @return 如果url正确，返回完整的url，否则返回null
     */
    private String encode(String url, Map<String,Object> arguments) {
        StringBuffer url_buffer = new StringBuffer();			//记录最终的URL
        //检测url是否规范
        if(!(url.startsWith("http://") || url.startsWith("https://"))){
            Log.e(tag, "url error："+url);
            return null;
        }
        url_buffer.append(url);
        // Cleared on each call so a body or file from an earlier request is not sent again.
        this.content = null;
        this.imgByte = null;
        this.imgKey = null;
        // With no arguments content stays null, so sendBody writes no POST body and no '?' is
        // added.
        if(arguments == null || arguments.isEmpty()){
            Log.d(tag,"url:"+url_buffer.toString());
            Log.d(tag,"content:"+content);
            return url_buffer.toString();
        }

        StringBuffer parameters = new StringBuffer();
        Iterator<Entry<String,Object>> it = arguments.entrySet().iterator();
        while(it.hasNext()){
            Entry<String,Object> entry = it.next();
//			如果是String
            Object obj = entry.getValue();
            // Only String and byte[] values are used; other value types are skipped. Keys and
            // values are UTF-8 URL-encoded, e.g. {"q":"a b"} gives q=a+b.
            if(obj instanceof String){
                try {
                    String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                    String value = URLEncoder.encode((String)obj, "UTF-8");
                    parameters.append(key).append("=").append(value).append("&");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
//			如果是byte[]
            else if(obj instanceof byte[]){
                // Only one file is kept: with several byte[] values the last one iterated wins,
                // and its key is used without URL encoding.
                imgByte = (byte[]) obj;
                imgKey = entry.getKey();
            }
        }
        // Drops the trailing '&', e.g. "a=1&b=2&" becomes "a=1&b=2".
        if(parameters.length()>=1){
            parameters.deleteCharAt(parameters.length()-1);
        }
        this.content = parameters.toString();


        if(!isPostRequest){
            url_buffer.append("?");						//get方式的参数连接
            url_buffer.append(content);
        }
        Log.d(tag,"url:"+url_buffer.toString());
        Log.d(tag,"content:"+content);
        return url_buffer.toString();					//客户端请求的URL
    }


    /**
     * 添加文件
     * @param con HtpConnection
     * @param strPart 表单字段名
     * @param mBuffer Bitmap的字节数组
     * @throws IOException
     */
    private void addFile(HttpURLConnection con, String strPart, byte[] mBuffer) throws IOException
    {
        // The body is a single part named strPart with the fixed filename temp.jpg, closed by the
        // --boundary-- line.
        String BOUNDARY = "------------et567z";				//分割line，随便好像
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
        // Content-Type is set before the output stream is opened, because opening it commits the
        // request headers.
        DataOutputStream ds = new DataOutputStream(con.getOutputStream());
        StringBuilder split = new StringBuilder();
        split.append("--").append(BOUNDARY).append("\r\n");
        split.append("Content-Disposition: form-data;name=\""+ strPart +"\";filename=\"temp.jpg\"\r\n");
        split.append("Content-Type: image/jpg\r\n\r\n");
        ds.write(split.toString().getBytes());
        ds.write(mBuffer);
        ds.write("\r\n".getBytes());
        byte[] end_data =("--" + BOUNDARY + "--\r\n").getBytes();
        ds.write(end_data);
        ds.flush();
        ds.close();
    }


    /**
     * Joins each cookie's toString with ';' into one Cookie header; deleteCharAt removes the
     * trailing separator and needs a non-empty list, which getResponse checks first.
     */
    private void addCookies(HttpURLConnection conn, List<Cookie> cookies) {
        StringBuffer sb = new StringBuffer();
        for(Cookie cookie:cookies){
            sb.append(cookie.toString()).append(";");
        }
        sb.deleteCharAt(sb.length()-1);
        conn.setRequestProperty("Cookie", sb.toString());
        Log.d("HttpURLConnectionUtil", "addCookies:"+cookies.size());
    }

    /**
     * Only POST writes anything. The multipart path needs content to be non-null, that is,
     * arguments were given, and then only the file is sent, not the string pairs.
     */
    private void sendBody(HttpURLConnection conn) throws Exception{
        if(this.isPostRequest){
            conn.setDoInput(true);
            conn.setUseCaches (true);
            conn.setDoOutput(true);
            // A ProtocolException is only logged and not rethrown.
            try {
                conn.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            if(content != null){
                if(imgByte != null){
                    addFile(conn,imgKey,imgByte);
                }else{
                    OutputStream os = conn.getOutputStream();
                    // The pairs are already URL-encoded ASCII, so the platform default charset of
                    // getBytes does not alter them.
                    os.write(content.getBytes());
                    os.flush();
                    os.close();
                }
            }
        }
    }

    /**
     * Connects and, unless the reply is WML, reads a 200 body line by line into one string; it
     * leaves NowState at RETRY, OK or ERROR.
     */
    private String ReceiveBodyAsString(HttpURLConnection conn) throws IOException {
        Log.d("HttpURLConnectionUtil","ReceiveBodyAsString");
        String strRespnose = null;
        conn.connect();
        Log.d("HttpURLConnectionUtil","conn.connect()");
        String contentType = conn.getContentType();
        Log.d("HttpURLConnectionUtil","conn.getContentType() "+contentType);
        // A WML content type is handled before the status code is read and returns null with
        // RETRY.
        if(isWMLPage(contentType)){
            NowState = RETRY;
        }else{
            int responsCode = conn.getResponseCode();
            Log.d("HttpURLConnectionUtil","getResponseCode:"+responsCode);
            if(responsCode == 200){
                // This header is only logged; parseCookie takes cookies from all header fields.
                String setCookie = conn.getHeaderField("Set-Cookie");
                if(setCookie!=null){
                    Log.i("HttpURLConnectionUtil", "receiveCookie");
                }
                Map<String,List<String>> key_values = conn.getHeaderFields();
                parseCookie(key_values);
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                Log.e("HttpURLConnectionUtil", "Response Content ---------start");
                String text = "";
                // readLine drops line breaks, so lines join with no separator, e.g. "a\nb" returns
                // "ab". A CANCEL set during reading stops the loop, and the partial text is still
                // returned with OK.
                while ((text=reader.readLine())!=null && NowState != CANCEL) {
                    sb.append(text);
                    Log.i("HttpURLConnectionUtil", text);
                }
                reader.close();
                conn.disconnect();
                Log.e("HttpURLConnectionUtil", "Response Content ---------end");
                NowState = OK;
                return sb.toString();
            }
            else{
                // Any status other than 200, including other 2xx codes, ends with ERROR and a null
                // body, and the caller does not get the status code.
                NowState = ERROR;
            }
        }
        return strRespnose;
    }

    /**
     * Byte counterpart of ReceiveBodyAsString with the same WML and status checks; it copies raw
     * chunks of up to 1024 bytes and does not parse cookies.
     */
    private byte[] ReceiveBodyAsByte(HttpURLConnection conn) throws IOException {
        Log.d("HttpURLConnectionUtil","ReceiveBodyAsString");
        byte[] strRespnose = null;
        conn.connect();
        Log.d("HttpURLConnectionUtil","conn.connect()");
        String contentType = conn.getContentType();
        Log.d("HttpURLConnectionUtil","conn.getContentType() "+contentType);
        if(isWMLPage(contentType)){
            NowState = RETRY;
        }else{
            int responsCode = conn.getResponseCode();
            Log.d("HttpURLConnectionUtil","getResponseCode:"+responsCode);
            if(responsCode == 200){
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                Log.e("HttpURLConnectionUtil", "Response Content ---------start");
                // The CANCEL check stops the copy between chunks, and the bytes read so far are
                // still returned with OK.
                while ((len = is.read(buffer)) != -1&& NowState != CANCEL) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                is.close();
                Log.e("HttpURLConnectionUtil", "Response Content ---------end");
                NowState = OK;
                return outStream.toByteArray();
            }
            else{
                NowState = ERROR;
            }
        }
        return strRespnose;
    }

    /**
     * Case-insensitive prefix test, so a type with parameters such as "; charset=utf-8" still
     * matches; a null content type is not WML.
     */
    private boolean isWMLPage(String contenType){
        if(contenType==null)
            return false;
        return contenType.toLowerCase().startsWith("text/vnd.wap.wml");
    }

    /**
     * Rebuilds the list from headers named Set-cookie or Set-cookie2 in any letter case; each
     * header value may yield several cookies, and a value Cookie.parse rejects with
     * IllegalArgumentException is skipped without affecting the others.
     */
    private void parseCookie(Map<String,List<String>> responseHeaders){
        cookies = new ArrayList();
        for (Map.Entry<String,List<String>> entry : responseHeaders.entrySet()) {
            // HttpURLConnection lists the status line under a null key, hence the null check.
            String headerName = entry.getKey();
            if (headerName != null &&
                    (headerName.equalsIgnoreCase(VERSION_ZERO_HEADER)
                            || headerName.equalsIgnoreCase(VERSION_ONE_HEADER))) {
                for (String headerValue : entry.getValue()) {
                    try {
                        for (Cookie cookie : Cookie.parse(headerValue)) {
                            cookies.add(cookie);
                        }
                    } catch (IllegalArgumentException e) {
                        // Ignore bad cookie
                    }
                }
            }
        }
    }

    /**
     * Returns null until a 200 text response has been read; the field itself is returned, not a
     * copy.
     */
    public List<Cookie> getCookies(){
        return this.cookies;
    }


}
