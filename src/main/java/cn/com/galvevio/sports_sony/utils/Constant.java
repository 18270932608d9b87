/*
 * Holds the shared string keys for Intent and Bundle extras, the integer codes that choose which
 * fragment a host screen shows, and a few preference keys and values. SportsUtil writes extras
 * under these keys when it builds intents and argument bundles, so a receiver must read each value
 * with the same constant and the same value type.
 */
package cn.com.galvevio.sports_sony.utils;

public class Constant
{
    public final static String ACTION_WEIBO_LOGIN = "COM.ACP.SDK.ACTION.LOGIN";

    /**
     * A compile-time constant, so any branch that tests it is fixed when the code is compiled.
     */
    public final static boolean isDebug = true;

    /**
     * Extra keys must stay distinct: two constants with the same string would make the second put
     * overwrite the first in one Bundle.
     */
    public static final String EXTRA_ID = "key_id";
    public static final String EXTRA_TITLE = "key_title";
    
    public static final String EXTRA_NAME = "key_name";

    public static final String EXTRA_TYPE = "key_type";

    public static final String EXTRA_TAB = "key_tab";

    /**
     * Read back as an int; SportsUtil stores one of the FRAGMENT_ codes below under this key.
     */
    public static final String EXTRA_FRAGMENT_TYPE = "key_fragment_type";

    public static final String EXTRA_STYLE_WEB = "key_style_web";

    public static final String EXTRA_STYLE_TITLE = "key_style_title";

    public static final String EXTRA_LOGO = "key_logo";

    public static final String EXTRA_LOG_PUSH = "key_extra_log_push";

    /**
     * 父id
     */
    public static final String EXTRA_PARENTID = "key_parentId";

    /**
     * 新闻详情bundle相关参数定义
     */

    public static final String EXTRA_URL = "key_url";

    public static final String EXTRA_COMMENT_COUNT = "key_comment_count";

    public static final String EXTRA_ITEM_JSON = "key_item_json";

    public static final String EXTRA_LIST = "key_list";

    /**
     * 当前视频栏目浏览位置
     */
    public static final String EXTRA_CURRENT_COUNT = "key_current_count";

    /**
     * fragment type
     */
    public static final int FRAGMENT_SETTING = 0;

    /**
     * The codes are not contiguous (there is no 1, 6 or 9) and are compared as plain ints, so a
     * new code must not reuse an existing number.
     */
    public static final int FRAGMENT_GUESSING = 2;

    public static final int FRAGMENT_MATCH_DETAILS = 3;

    public static final int FRAGMENT_NEWS = 4;

    /**
     * 视频高光
     */
    public static final int FRAGMENT_VIDEO_HIGH_LIGHT = 5;

    public static final int FRAGMENT_VIDEO_LIVE = 8;

    public static final int FRAGMENT_WORD_LIVE = 7;

    public static final int FRAGMENT_COMMENT_PUBLISH = 10;

    public static final int FRAGMENT_REMIND = 13;

    public static final int FRAGMENT_ALBUM_IMAGE = 14;

    public static final int FRAGMENT_SHAREWEIBO = 15;

    public static final int FRAGMENT_MY_MATCH = 18;
    
    public static final int FRAGMENT_TEAM_FRAGMENT = 19;

    public static final int FRAGMENT_UNICOM_WEBVIEW = 22;

    public static final int FRAGMENT_SHOW_WEIBO = 23;

    public static final int FRAGMENT_BASIC_WEBVIEW = 24;
    
    public static final int FRAGMENT_CUSTOM_HOME = 25;
    
    public static final int FRAGMENT_SUBJECT = 26;
    
    public static final int FRAGMENT_ABOUT = 27;
    
    public static final int FRAGMENT_NEWS_SUBJECT = 28;
    
    public static final int FRAGMENT_STATISTICS = 29;
    
    public static final String KEY_AUTO_ENTER_CATALOG = "first_enter_catalogy";
    
    public static final String KEY_CUSTOM_HOME = "custom_home";
    
    /**
     * A comma-separated list of six numbers, stored as one string.
     */
    public static final String KEY_CUSTOM_HOME_VALUE = "1,2,3,4,5,6";
    
    public static final String KEY_CUSTOM_GUIDE = "custom_guide";
    
    public static final String KEY_CUSTOM_HOME_TIPS = "custom_tips";
}
