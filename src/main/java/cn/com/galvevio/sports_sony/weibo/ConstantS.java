/*
 * Constants for Weibo sign-in and API calls. They cover the OAuth request parameter names, the
 * redirect target and the requested scopes, the REST endpoint URLs, the app key and the mobile
 * registration page. Every field in an interface is implicitly public static final, so the
 * explicit modifiers on the later fields change nothing.
 */
package cn.com.galvevio.sports_sony.weibo;

public interface ConstantS {
    /**
     * CLIENT_ID, RESPONSE_TYPE, USER_REDIRECT_URL, DISPLAY and USER_SCOPE hold parameter names.
     * REDIRECT_URL and SCOPE hold the values sent under two of those names.
     */
    String CLIENT_ID = "client_id";
    String RESPONSE_TYPE = "response_type";
    String USER_REDIRECT_URL = "redirect_uri";
    String REDIRECT_URL = "http://sports.example";
    String DISPLAY = "display";
    String USER_SCOPE = "scope";
            /** 应用申请的高级权限 */
    String SCOPE = "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
            /**
             * Each endpoint below is API_HOST plus a relative path, so the trailing slash here
             * must stay. USERS_SHOW ends in "?" so a query string can be appended to it directly.
             */
            public static final String API_HOST = "https://api.weibo.com/2/";
            // 读取用户基本信息，（名称、头像、性别等）：
            public static final String USERS_SHOW = API_HOST + "users/show.json?";
            // 分享一条新微博 ：
            public static final String STATUSES_UPDATE = API_HOST + "statuses/update.json";
            // 上传图片并发布一条新微博 ：
            public static final String STATUSES_UPLOAD = API_HOST + "statuses/upload.json";
            // 上传图片并发布一条新微博 ：
            public static final String STATUSES_UPLOAD_URL_TEXT = API_HOST + "statuses/upload_url_text.json";
            // 转发一条微博 ：
            public static final String STATUSES_REPOST = API_HOST + "statuses/repost.json";
            // 评论 ：
            public static final String COMMENTS_CREATE = API_HOST + "comments/create.json";
            // 解析url ：
            public static final String SHORT_URL_EXPAND = API_HOST + "short_url/expand.json";
            /** 应用的APP_KEY */
            public static final String APP_KEY = "YOUR_APP_KEY";

            /**
             * KEY_HASH and PACKAGE_NAME are parameter names, like the block at the top.
             */
            public static final String KEY_HASH = "key_hash";
            // 包名
            public static final String PACKAGE_NAME = "packagename";

            // 微博用户注册

            public static final String API_REG = "http://weibo.cn/dpool/ttt/h5/reg.php";

}
