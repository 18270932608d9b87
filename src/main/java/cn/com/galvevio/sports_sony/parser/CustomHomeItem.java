/*
 * Holds one configurable home entry read from JSON, where only the checked flag can change
 * afterwards. A null object leaves position 0, strings null and checked false; missing keys give
 * 0, empty strings and false.
 */
package cn.com.galvevio.sports_sony.parser;

import org.json.JSONObject;

public class CustomHomeItem {
    private int position;
    private String id; 
    private String title; 
    private String description; 
    private boolean checked;

    public CustomHomeItem(JSONObject object) {
        if (object != null) {
            position = object.optInt("position");
            id = object.optString("id");
            title = object.optString("title");
            description = object.optString("description");
            checked = object.optBoolean("checked");
        }
    }

    public int getPosition() {
        return position;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
