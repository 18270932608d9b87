/*
 * Builds the Bundles and Intents that open the app's screens, storing values under Constant keys;
 * many screens go through SecondActivity, with a fragment code choosing its content, while news
 * opens NewsTextActivity. It also handles small chores: a one-time shortcut prompt, update checks,
 * loading-state views, notifications, asset and Config.properties reads, dp-to-pixel conversion
 * and a cached status bar height. Time display chains three static formatters: getWeiboTime parses
 * with simpleWeibo, reformats with SDF_CommentList, and getLastTime parses that text back to
 * measure elapsed time. The formatters and state_bar_height are static fields shared by every
 * caller.
 */
package cn.com.galvevio.sports_sony.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.AlbumImage2Activity;
import cn.com.galvevio.sports_sony.app.CommentListActivity;
import cn.com.galvevio.sports_sony.app.ImageTouchActivity;
import cn.com.galvevio.sports_sony.app.LoadingActivity;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.fragment.ShareFragment;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.parser.NewsHotItem;
import cn.com.galvevio.update.UpdateAsyncTask;

import com.sina.player_sdk.VideoInfo;

import custom.android.util.CommonUtil;
import custom.android.util.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class SportsUtil
{
    /**
     * Uses Locale.US so English day and month names and the numeric zone offset parse the same
     * whatever the device language is.
     */
    public static SimpleDateFormat simpleWeibo = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    /**
     * Month-day and hour:minute with no year; used as the fallback parser in getCalendar and as
     * the output for times in the future or a day or more old.
     */
    public static SimpleDateFormat simpleDateFormat_NewsText = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Full date and time to the second; getWeiboTime uses it as the intermediate text that
     * getLastTime parses back.
     */
    public static SimpleDateFormat SDF_CommentList = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 赛程列表
     */
    public static Bundle getProjectArgs(String id, String name, String type, int tab)
    {
        Bundle args = new Bundle();
        args.putString(Constant.EXTRA_ID, id);
        args.putString(Constant.EXTRA_NAME, name);
        args.putString(Constant.EXTRA_TYPE, type);
        // The tab is stored as an int while the other three values are strings, so readers must
        // use getInt for EXTRA_TAB.
        args.putInt(Constant.EXTRA_TAB, tab);

        return args;
    }

    /**
     * 球队赛程
     */
    public static Bundle getTeamArgs(String id, String name, String type, String logo, String parentId, int tab)
    {
        Bundle args = new Bundle();
        args.putString(Constant.EXTRA_ID, id);
        args.putString(Constant.EXTRA_NAME, name);
        args.putString(Constant.EXTRA_TYPE, type);
        args.putString(Constant.EXTRA_LOGO, logo);
        args.putString(Constant.EXTRA_PARENTID, parentId);

        args.putInt(Constant.EXTRA_TAB, tab);

        return args;
    }

    /**
     * 比赛详情
     */
    public static Bundle getMatchDetailArgs(String id)
    {
        Bundle args = new Bundle();
        args.putString(Constant.EXTRA_ID, id);

        return args;
    }

    /**
     * 视频高光
     */
    public static Bundle getVideoHighlight(String...url)
    {
        Bundle args = new Bundle();
        // The varargs become a String array under EXTRA_URL, while the web and news intents store
        // a single String under the same key, so readers of these args must use getStringArray.
        args.putStringArray(Constant.EXTRA_URL, url);

        return args;
    }

    /**
     * 微博发送界面
     */
    public static Bundle getSendToWeiboArgs(String id, String type, String itemJson)
    {
        Bundle args = new Bundle();
        args.putString(Constant.EXTRA_ID, id);
        args.putString(Constant.EXTRA_TYPE, type);
        args.putString(Constant.EXTRA_ITEM_JSON, itemJson);

        return args;
    }

    public static void startMainActivity(Context context, boolean isLiveFrom)
    {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP clears the activities above an existing MainActivity in the task instead of
        // stacking a new copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tab 0 when coming from live content, otherwise tab 1.
        intent.putExtra(Constant.EXTRA_TAB, isLiveFrom ? 0 : 1);
        context.startActivity(intent);
    }

    public static void startSettingActivity(Context ctx)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, SecondActivity.class);
        intent.putExtra(Constant.EXTRA_TITLE, ctx.getString(R.string.settings));
        intent.putExtra(Constant.EXTRA_FRAGMENT_TYPE, Constant.FRAGMENT_SETTING);
        ctx.startActivity(intent);
    }
    
    public static void startStatisticsActivity(Context ctx)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, SecondActivity.class);
        intent.putExtra(Constant.EXTRA_TITLE, ctx.getString(R.string.statistics_title));
        intent.putExtra(Constant.EXTRA_FRAGMENT_TYPE, Constant.FRAGMENT_STATISTICS);
        ctx.startActivity(intent);
    }
    
    public static void startCustomHomeActivity(Context ctx)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, SecondActivity.class);
        intent.putExtra(Constant.EXTRA_TITLE, ctx.getString(R.string.title_custom_home));
        intent.putExtra(Constant.EXTRA_FRAGMENT_TYPE, Constant.FRAGMENT_CUSTOM_HOME);
        // The LeftToCustom event is recorded before the screen is started.
        LogModel.getInstance(ctx).addEvent("LeftToCustom");
        ctx.startActivity(intent);
    }

    public static Intent getBasicWebIntent(Context ctx, String title, String url)
    {
        // Default web page: title style 0 with the web-control style switched on.
        return getBasicWebIntent(ctx, title, url, 0, true);
    }
    
    private static Intent getBasicWebIntent(Context ctx, String title, String url, int titleStyle, boolean isOpenControl)
    {
        Intent intent = getSecondActivityIntent(ctx, Constant.FRAGMENT_BASIC_WEBVIEW);
        intent.putExtra(Constant.EXTRA_TITLE, title);
        intent.putExtra(Constant.EXTRA_STYLE_TITLE, titleStyle);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_URL, url);
        // EXTRA_STYLE_WEB is present only when isOpenControl is true; when false the key is absent
        // rather than set to 0, so a reader falls back to its own default.
        if(isOpenControl)
        {
            bundle.putInt(Constant.EXTRA_STYLE_WEB, 1);
        }
        intent.putExtras(bundle);
        return intent;
    }
    
    public static Intent getNewsToWebIntent(Context ctx, String title, String url)
    {
        // Same as the default web intent but with title style 1.
        return getBasicWebIntent(ctx, title, url, 1, true);
    }
    
    public static Intent getSettingToWebIntent(Context ctx, String title, String url)
    {
        // Title style 0 and no EXTRA_STYLE_WEB extra.
        return getBasicWebIntent(ctx, title, url, 0, false);
    }
    
    public static Intent getGuessingWebIntent(Context ctx, String title, String url, int titleStyle, boolean isOpenControl)
    {
        // Builds the same extras as getBasicWebIntent, but selects FRAGMENT_GUESSING and lets the
        // caller choose both styles.
        Intent intent = getSecondActivityIntent(ctx, Constant.FRAGMENT_GUESSING);
        intent.putExtra(Constant.EXTRA_TITLE, title);
        intent.putExtra(Constant.EXTRA_STYLE_TITLE, titleStyle);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_URL, url);
        if(isOpenControl)
        {
            bundle.putInt(Constant.EXTRA_STYLE_WEB, 1);
        }
        intent.putExtras(bundle);
        return intent;
    }
    
    public static Intent getSubjectIntent(Context ctx, String title, String url)
    {
        // Only the title and URL are added; neither style extra is set.
        Intent intent = getSecondActivityIntent(ctx, Constant.FRAGMENT_SUBJECT);
        intent.putExtra(Constant.EXTRA_TITLE, title);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_URL, url);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Base for SecondActivity intents: only the fragment code is set, and callers add the other
     * extras.
     */
    public static Intent getSecondActivityIntent(Context context, int fragmentType)
    {
        Intent intent = new Intent();
        intent.setClass(context, SecondActivity.class);
        intent.putExtra(Constant.EXTRA_FRAGMENT_TYPE, fragmentType);
        return intent;
    }

    public static Intent getNewsTextAcitivityIntent(Context context, int fragmentType)
    {
        Intent intent = new Intent();
        intent.setClass(context, NewsTextActivity.class);
        // Every NewsTextActivity intent built here carries title style 1.
        intent.putExtra(Constant.EXTRA_STYLE_TITLE, 1);
        intent.putExtra(Constant.EXTRA_FRAGMENT_TYPE, fragmentType);
        return intent;
    }

    public static Intent getNewsTextIntent(Context ctx, int type, String url, String id)
    {
        Intent intent = getNewsTextAcitivityIntent(ctx, Constant.FRAGMENT_NEWS);
        Bundle args = new Bundle();
        args.putInt(Constant.EXTRA_TYPE, type);
        args.putString(Constant.EXTRA_URL, url);
        args.putString(Constant.EXTRA_ID, id);
        intent.putExtras(args);
        return intent;
    }

    public static Intent getNewsTextIntent(Context ctx, int type, String url, String id, NewsHotItem item)
    {
        Intent intent = getNewsTextAcitivityIntent(ctx, Constant.FRAGMENT_NEWS);
        Bundle args = new Bundle();
        args.putInt(Constant.EXTRA_TYPE, type);
        args.putString(Constant.EXTRA_URL, url);
        args.putString(Constant.EXTRA_ID, id);
        // The item travels as its toString() text under EXTRA_ITEM_JSON, so item must be non-null
        // and the receiver gets a String, not a NewsHotItem.
        args.putSerializable(Constant.EXTRA_ITEM_JSON, item.toString());
        intent.putExtras(args);
        return intent;
    }

    public static Intent getNewsTextIntent(Context ctx, int type, String url, String id, List<VideoInfo> mList, int currentCount)
    {
        Intent intent = getNewsTextAcitivityIntent(ctx, Constant.FRAGMENT_NEWS);
        Bundle args = new Bundle();
        args.putInt(Constant.EXTRA_TYPE, type);
        args.putString(Constant.EXTRA_URL, url);
        args.putString(Constant.EXTRA_ID, id);
        // The cast needs the list's runtime class to be Serializable, otherwise it throws
        // ClassCastException; currentCount is stored beside the list as an int.
        args.putSerializable(Constant.EXTRA_LIST, (Serializable) mList);
        args.putInt(Constant.EXTRA_CURRENT_COUNT, currentCount);
        intent.putExtras(args);
        return intent;
    }

    public static Intent getAblumActivityIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, AlbumImage2Activity.class);
        return intent;
    }

    public static Intent getAblumActivityIntent(Context context, String url, String comment_count)
    {
        Config.e(url);
        Intent intent = new Intent();
        intent.setClass(context, AlbumImage2Activity.class);
        intent.putExtra(Constant.EXTRA_URL, url);
        // comment_count is passed as a String, so the receiver must read it with getStringExtra.
        intent.putExtra(Constant.EXTRA_COMMENT_COUNT, comment_count);
        return intent;
    }

    public static Intent getCommentActivityIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, CommentListActivity.class);
        return intent;
    }

    public static Intent getImageTouchActivityIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, ImageTouchActivity.class);
        return intent;
    }

    public static void createShortCut(final Context context)
    {
        boolean hascut = SharedPreferenceData.getBooleanSp(context, R.string.sports_short_cut, false);
        if(!hascut)
        {
            // The flag is written before the dialog is shown, so the prompt appears at most once,
            // even if the user cancels or dismisses it.
            SharedPreferenceData.writeBooleanSp(context, R.string.sports_short_cut, true);
            CreateShortCutDialog(context);
        }
    }

    /**
     * shortCut的dialog
     */

    private static void CreateShortCutDialog(final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.add_short_cut_message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The shortcut is created only from the positive button, using the application
                // context, and points at LoadingActivity by its class name.
                CommonUtil.addShorCut(context.getApplicationContext(), LoadingActivity.class.getName());
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(Activity actvt, boolean isAuto)
    {
        // A new task is created for each call, because one AsyncTask instance can be executed only
        // once.
        UpdateAsyncTask task = new UpdateAsyncTask(actvt, isAuto);
        task.execute();
    }

    public static void startAPNActivity(Activity activity, int requestCode)
    {
        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void handlePageLoading(View parentView, int type, int imgId, String text)
    {
        ProgressBar mProgressBar = (ProgressBar) parentView.findViewById(R.id.progressbar);
        // parentView must contain views with the ids progressbar, icon and message, since each is
        // cast and used without a null check; the progress bar is hidden on every call.
        if(mProgressBar.getVisibility() != View.GONE)
        {
            mProgressBar.setVisibility(View.GONE);
        }

        ImageView mIcon = (ImageView) parentView.findViewById(R.id.icon);
        TextView mMessage = (TextView) parentView.findViewById(R.id.message);

        mIcon.setImageResource(imgId);
        mMessage.setText(text);

        // Type 0 hides the icon and message after they have been set; any other value shows both.
        switch(type)
        {
            case 0:
            {
                mMessage.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);
            }
            break;

            default:
            {
                mMessage.setVisibility(View.VISIBLE);
                mIcon.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    public static void showNotification(Activity activity, int id, String contentText)
    {
        if(contentText != null && contentText.length() > 0 && activity != null)
        {
            NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // The notification id also serves as the PendingIntent request code, and
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent
            // instead of creating a second one.
            PendingIntent contentIntent = PendingIntent.getActivity(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification();
            notification.icon = R.drawable.ic_block_luncher;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = contentText;
            notification.setLatestEventInfo(activity, "ExampleApp", contentText, contentIntent);

            mNotificationManager.notify(id, notification);// 发通知
            // cancel with the same id runs straight after notify, so the posted entry is removed
            // again at once.
            mNotificationManager.cancel(id);
        }
    }

    public static void showNotification(Context context, int id, String contentText, Intent intent)
    {
        // Returns without posting when context is null or the text is null or empty.
        if(context != null && !TextUtils.isEmpty(contentText))
        {
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification();
            notification.icon = R.drawable.ic_block_luncher;
            notification.tickerText = contentText;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // DEFAULT_ALL turns on the default sound, vibration and lights; unlike the Activity
            // overload, this entry is not cancelled and opens the caller's own intent.
            notification.defaults = Notification.DEFAULT_ALL;
            notification.setLatestEventInfo(context, "ExampleApp", contentText, contentIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(id, notification);// 发通知
        }
    }

    /**
     * 读取assets文件夹下的文件并转换成字符串.
     * 
     * @param context
     *            Activity.
     * @param filename
     *            the file.
     * 
     * @return the result string.
     */
    public static String getFromAsset(Activity context, String filename)
    {
        String result = "";
        InputStream in = null;
        try
        {
            AssetManager assets = context.getResources().getAssets();
            in = assets.open(filename);
            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8; on IOException the result stays an empty string.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed in every case, and a failure to close is only logged.
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static String getCatalog(Context context)
    {
        // Each of these getters reads one key from Config.properties through CommonUtil.
        return CommonUtil.getProperties(context, "Config.properties", "CATALOG");
    }

    public static String getFrom(Context context)
    {
        return CommonUtil.getProperties(context, "Config.properties", "FROM");
    }

    public static String getCHWM(Context context)
    {
        // Combines the stored value with the one in Config.properties. Stored A with config A
        // returns A. Stored A with config B returns A,B and keeps A stored. Nothing stored with
        // config B saves B and returns B. Stored A with no config value returns A, and both empty
        // returns an empty string.
        String fromFirst = SharedPreferenceData.getStringSp(context, R.string.key_apk_wm_value);
        String fromLast = CommonUtil.getProperties(context, "Config.properties", "CHWM");
        String wm = "";
        
        if(fromFirst!=null && fromFirst.length()>0)
        {
            wm = fromFirst;

            if(fromFirst.equals(fromLast))
            {
                return fromFirst;
            }
        }
        if(fromLast !=null && fromLast.length()>0)
        {
            if(wm!= null && wm.length()>0)
            {
                wm += ",";
            }
            else
            {
                // Only the first non-empty config value is saved, because once a stored value
                // exists later calls take the branch above.
                SharedPreferenceData.writeStringSp(context, R.string.key_apk_wm_value, fromLast);
            }
            wm += fromLast;
        }

        return wm;
    }

    public static String getWM(Context context)
    {
        return CommonUtil.getProperties(context, "Config.properties", "WM");
    }

    /**
     * 获取原始微博时间
     */
    public static String getWeiboTime(String t)
    {
        if(t != null)
        {
            Config.e(t);
            // Parsing with a ParsePosition returns null instead of throwing, so a malformed string
            // falls through to the empty result.
            java.util.Date d = simpleWeibo.parse(t, new ParsePosition(0));
            if(d != null)
            {
                // The date is turned into SDF_CommentList text so getLastTime can parse it back; d
                // is still passed for its fallback formatting.
                String day = SDF_CommentList.format(d);
                day = getLastTime(SDF_CommentList, day, d);
                return day;
            }
        }

        return "";
    }

    private static Calendar getCalendar(SimpleDateFormat format, String time)
    {
        if(format == null)
        {
            format = simpleDateFormat_NewsText;
        }
        // Returns the calendar from format.getCalendar(); it is moved to the parsed time only when
        // time is non-null and parses, and is otherwise returned unchanged.
        Calendar cd = format.getCalendar();

        if(time == null)
        {

        }
        else
        {
            java.util.Date d = format.parse(time, new ParsePosition(0));

            if(d == null)
            {

            }
            else
            {
                cd.setTime(d);
            }
        }

        return cd;
    }

    /**
     * 获取已过去时间文字
     */
    public static String getLastTime(SimpleDateFormat format, String time, Date date)
    {
        if(time != null)
        {
            Calendar now = Calendar.getInstance();
            Calendar last = getCalendar(format, time);

            // Elapsed time is measured from the time string, while the date argument is used only
            // for the formatted output.
            long to = now.getTimeInMillis();
            long lt = last.getTimeInMillis();

            long timeto = to - lt;
            // A time that is now or in the future gets the formatted date instead of a relative
            // phrase.
            if(timeto <= 0)
            {
                return simpleDateFormat_NewsText.format(date);
            }
            else
            {
                long secend = timeto / 1000;

                Config.e(secend);

                // Less than a minute returns an empty string.
                if(secend < 60)
                {
                    return "";
                }

                // Each unit is divided from the full millisecond difference and truncated:
                // 5,400,000 ms is 5400 s and 90 min, so it falls through to the hour check and
                // gives 1小时前.
                long min = timeto / (1000 * 60);
                if(min < 60)
                {
                    return "" + min + "分钟前";
                }

                long hour = timeto / (1000 * 60 * 60);

                // At 24 hours or more the formatted date is returned instead.
                if(hour < 24)
                {
                    return "" + hour + "小时前";
                }
                else
                {
                    return simpleDateFormat_NewsText.format(date);
                }

            }
        }
        return "";
    }

    /**
     * 初始化发布微博字数，增加链接文本长度
     */
    public static Integer getRestCharNum(String content)
    {
        // The pattern needs a space after the link, so a URL at the very end of the text with no
        // trailing space is not matched.
        String regex = "http://[^\\s]+ ";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        if(m.find())
        {
            m.toMatchResult();

            // Only the first link is replaced, with a fixed 20-character text, so it counts as
            // that length: a 60-character link plus its space counts as 20. The result is
            // MaxWeiboContentTextNum minus the adjusted length and can be negative.
            content = m.replaceFirst("http://t.cn/zTMN6Hc ");
        }
        return ShareFragment.MaxWeiboContentTextNum -content.length();
    }

    public static int changeDpiToPx(Context mContext, int dp)
    {
        // Converts the dp value: densityDpi / 160 × dp, rounded by adding 0.5 before
        // truncating. At densityDpi 480, 25 gives 75.5, so 75.
        final float dpi = mContext.getResources().getDisplayMetrics().densityDpi;
        return (int) (0.5 + dpi / 160 * dp);
    }
    
    /**
     * Cached status bar height in pixels; 0 means it has not been measured yet.
     */
    public static int state_bar_height = 0;
    
    public static int getStatuBarHeight(Context ctt)
    {
        int result;
        // Once a non-zero height is cached, later calls return it without using reflection.
        if (SportsUtil.state_bar_height != 0)
        {
            result = SportsUtil.state_bar_height;
        }else
        {
            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int x = 0, sbar = 25;
            try
            {
                // Reads the status_bar_height resource id from the platform's internal dimen class
                // by reflection, then asks the context's resources for its size in pixels.
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                SportsUtil.state_bar_height = ctt.getResources().getDimensionPixelSize(x);
            }
            catch (Exception e1)
            {
                SportsUtil.state_bar_height  = SportsUtil.changeDpiToPx(ctt, sbar);//获取顶部栏高度失败,将顶部栏高度设置为sbar(25)dp
                e1.printStackTrace();
            }
            result = SportsUtil.state_bar_height;
        }
        return result;
    }

}
