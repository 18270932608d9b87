/*
 * Parses a {"result":{"data":{...}}} reply describing one news item. Text fields come from data,
 * optional video details from data.video_info, and the ad array supplies src, link and monitor
 * from the first content entry of each ad. A missing level or a missing required key sets Error
 * and stops the walk at that point. initData is the exception: it keeps going and only flags
 * problems. code is never raised to Sucess here, so success depends on the value set before parse
 * runs.
 */
package com.sydevo.sports.ad_sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdParser extends ADParser {

    private String id;
    private String title;
    private String short_title;
    private String image;
    private String partner;
    private String pos;
    private String time_length;
    private String play_times;

    /**
     * Starts as an empty list and is only ever replaced by a non-null list, so getSrc never
     * returns null. link and monitor stay null until an ad provides them.
     */
    private List<String> src = new ArrayList<String>();
    private String link;
    private List<String> monitor;

    private JSONObject obj;

    @Override
    protected void parse(String json) {
        if (TextUtils.isEmpty(json)) {
            setCode(Error);
            return;
        }
        try {
            // obj is exposed through getObj and ends at the deepest level reached: data, result,
            // or the root. Malformed JSON is logged and sets Error.
            obj = new JSONObject(json);
            if (obj.has("result")) {
                // If "result" is not an object, obj becomes null here and getObj returns null.
                obj = obj.optJSONObject("result");
                if (obj != null && obj.has("data")) {
                    obj = obj.optJSONObject("data");
                    parseData(obj);
                } else {
                    setCode(Error);
                }
            } else {
                setCode(Error);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            setCode(Error);
        }
    }


    private void parseData(JSONObject obj) {
        if (obj == null) {
            setCode(Error);
            return;
        }
        if (!obj.has("id")) {
            setCode(Error);
            return;
        }
        // optString gives "" for absent keys, so once id exists these six fields are non-null,
        // though they may be empty.
        id = obj.optString("id");
        title = obj.optString("title");
        short_title = obj.optString("short_title");
        image = obj.optString("image");
        partner = obj.optString("partner");
        pos = obj.optString("pos");
        // Only an object value is read; otherwise time_length and play_times stay null.
        if (obj.optJSONObject("video_info") != null) {
            parseVideo(obj.optJSONObject("video_info"));
        }
        if (!obj.has("ad")) {
            setCode(Error);
        } else {
            JSONArray JsonArray_adlist = obj.optJSONArray("ad");
            // parseAd also submits each ad's pv URLs before initData copies the content fields.
            parseAd(JsonArray_adlist);
            initData();
        }
    }

    private void initData() {
        if (adlist == null || adlist.size() == 0) {
            setCode(Error);
            return;
        }

        List<ADItem.ContentItem> contentList;
        for (ADItem adItem : adlist) {
            contentList = adItem.getContentList();
            if (contentList == null || contentList.size() == 0) {
                setCode(Error);
                continue;
            }
            // Needs at least two src entries. With one entry, Error is set and src keeps its
            // earlier list. Example: ads with src [a,b] and then [c] leave src [a,b] and code
            // Error.
            if (contentList.get(0).getSrc() != null
                    && contentList.get(0).getSrc().size() > 1) {
                src = contentList.get(0).getSrc();
            } else {
                setCode(Error);
            }
            // Unlike FocusADParser, a missing link sets Error here.
            if (null != contentList.get(0).getLink()
                    && contentList.get(0).getLink().size() != 0) {
                link = contentList.get(0).getLink().get(0);
            } else {
                setCode(Error);
            }
            if (contentList.get(0).getMonitor() != null) {
                monitor = contentList.get(0).getMonitor();
            }
        }
    }

    private void parseVideo(JSONObject video) {
        time_length = video.optString("time_length");
        // play_times is read from the "video" key of video_info.
        play_times = video.optString("video");
    }

    public List<String> getMonitor() {
        return monitor;
    }

    public JSONObject getObj() {
        return obj;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_title() {
        return short_title;
    }


    public String getImage() {
        return image;
    }

    public String getPartner() {
        return partner;
    }

    public String getPos() {
        return pos;
    }

    public String getTime_length() {
        return time_length;
    }

    public String getPlay_times() {
        return play_times;
    }


    public List<String> getSrc() {
        return src;
    }

    public String getLink() {
        return link;
    }

}
