/*
 * Holds the fields of a Weibo error reply: request, error_code and error, plus error_CN, which is
 * filled only by its setter. The constants name particular error codes that callers can compare
 * with getError_code.
 */
package cn.com.galvevio.sports_sony.weibo;

import cn.com.galvevio.http.SinaHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboErrorInfo {

    private String request = null;
    /**
     * Stays -1 only when the input is null or not valid JSON.
     */
    private int error_code = -1 ;
    private String error = null;
    private String error_CN = null;
    
    public static final int UserID_Password_Error = 21325;
    public static final int Token_Overdue = 21327;
    public static final int User_Not_Exists = 20003;
    public static final int Repeat_Content = 20019;
    public static final int Already_Followed = 20506;
    public static final int Already_Favorite = 20704;

    
    public WeiboErrorInfo(String result){
        super();
        // A null input leaves every field at its default.
        if(result != null){
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(result);
                if(jsonObj!=null){
                    // optString and optInt return defaults for missing keys. For example,
                    // {"error":"x"} gives error "x", request "" and error_code 0, not -1. Unlike
                    // the setters, this path stores values without URL-decoding.
                    this.error = jsonObj.optString("error");
                    this.error_code = jsonObj.optInt("error_code");
                    this.request = jsonObj.optString("request");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = SinaHttpUtils.decodeURL(request);
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = SinaHttpUtils.decodeURL(error);
    }

    public String getError_CN() {
        return error_CN;
    }

    public void setError_CN(String error_CN) {
        this.error_CN = SinaHttpUtils.decodeURL(error_CN);
    }
    
}
