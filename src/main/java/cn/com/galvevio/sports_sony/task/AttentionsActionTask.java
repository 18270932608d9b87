/*
 * Follows or unfollows one item for this device while a progress dialog is shown. Construction may
 * log a favorite event, onPreExecute shows the dialog and the background step posts the order and
 * parses the reply. onPostExecute then dismisses the dialog, shows a result toast and announces
 * the change to the app. The flag selects the action, 1 to follow and 0 to unfollow, and type 1
 * announces a Team change while any other type announces a Match change. Both must be non-null
 * because equals is called on them.
 */
package cn.com.galvevio.sports_sony.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.AttentionsParser;
import cn.com.galvevio.sports_sony.client.ClientManager;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.model.MsgRemindModel;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.Variable;

public class AttentionsActionTask extends AsyncTask<Void, Integer, Integer> {

    ProgressDialog dialog;
    AttentionsParser parser;
    private String type;
    private Activity activity;
    private String flag;
    private String id;
    private String league_type;

    public AttentionsActionTask(Activity activity, String type, String flag, String id,
            String league_type) {
        super();
        this.activity = activity;
        this.type = type;
        this.flag = flag;
        this.id = id;
        this.league_type = league_type;
        // Only a follow (flag 1) of type 2 is logged, and at construction time, so the event is
        // recorded even if the task never runs or fails.
        if ("2".equals(type)) {
            if ("1".equals(flag)) {
                LogModel.getInstance(activity).addEvent("HomeFavorite");
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        SinaHttpResponse response = ClientManager.getInstace().postOrder(type,
                SportsApp.getIMEI(), flag, id, id, league_type);
        int result = response.getStatusCode();
        // Success of the request alone is not enough: when the parser reports anything but
        // Success, its code replaces the result, so onPostExecute sees either the response status
        // or the parser's code.
        if (result == SinaHttpResponse.Success) {
            parser = new AttentionsParser(flag);
            parser.parserUpdata(response.getJson());
            if (parser.getCode() != SinaHttpResponse.Success) {
                result = parser.getCode();
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDialog();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The dialog is cancelable, so the user may already have closed it; the check covers that
        // case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (result == SinaHttpResponse.Success) {// 关注成功或者取消关注成功
            if (flag.equals("1")) {
                showToast("关注成功！");
            } else if (flag.equals("0")) {
                showToast("取消关注成功！");
            }
        } else {
            // Every failure kind shows the same text for a given flag, and a flag other than 0 or
            // 1 shows no toast at all.
            if (result == SinaHttpResponse.NetError) {// 网络请求错误
                if (flag.equals("1")) {
                    showToast("收藏失败，请检查网络连接");
                } else if (flag.equals("0")) {
                    showToast("操作失败，请检查网络连接");
                }
            } else if (result == SinaHttpResponse.NoNetWork) {
                if (flag.equals("1")) {
                    showToast("收藏失败，请检查网络连接");
                } else if (flag.equals("0")) {
                    showToast("操作失败，请检查网络连接");
                }
            } else {
                if (flag.equals("1")) {
                    showToast("收藏失败，请检查网络连接");
                } else if (flag.equals("0")) {
                    showToast("操作失败，请检查网络连接");
                }
            }
        }
        // The change is announced whether or not the request succeeded, so listeners are told in
        // both cases.
        if (type.equals("1")) {
            SportsApp.getInstance().AttentionChange(OnAttentionChangeListener.Type.Team, id);// 关注发生变化
        } else {
            SportsApp.getInstance().AttentionChange(OnAttentionChangeListener.Type.Match, id);// 关注发生变化
        }

    }

    private void showDialog() {
        // Unfollowing shows a plain message; following may instead show a one-time hint about push
        // reminders and a one-time pop animation.
        String msg;
        if (flag.equals("0")) {
            msg = "正在取消关注...";
        } else {
            msg = "正在关注...";

            Boolean checkedRemind = MsgRemindModel.getInstance().getRemindSwitcher(activity);
            // When reminders are off and firstClickAttention is still false, the dialog text
            // becomes the hint to enable push; setting the flag stops the hint from showing again.
            if (!checkedRemind) {
                Boolean firstClick = Variable.getInstance().firstClickAttention;
                if (!firstClick) {
                    Variable.getInstance().firstClickAttention = true;
                    msg = "请在设置中开启消息推送，比赛开始前将会给你发提醒。";
                }
            }

            // The launch flag is cleared whether or not the pop was shown, so the animation is
            // offered at most once, and only with reminders on and a focused activity.
            if ("2".equals(type) && Variable.getInstance().firstLaunchAttention) {
                if (checkedRemind && null != activity && activity.hasWindowFocus())
                    AnimationUtil.startPop(activity, AnimationUtil.SendPop.send_ok, "收藏后，你将收到\n开赛提醒和战报信息");
                Variable.getInstance().firstLaunchAttention = false;
            }
        }
        // Indeterminate and cancelable, with no title.
        dialog = ProgressDialog.show(activity, null, msg, true, true);
    }

    private void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
