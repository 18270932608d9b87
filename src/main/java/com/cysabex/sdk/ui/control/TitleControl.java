/*
 * Builds a title bar inside this LinearLayout by inflating one of three layouts, each looked up by
 * name through ResourceUtil. It keeps references to the children it finds so callers can change
 * text, icons or listeners later. Each bind method adds another full-width row, so calling bind
 * methods more than once stacks rows. The public fields are filled only by the bind method that
 * was called, and setTitleTxt and changeJiaImg depend on that.
 */
package com.cysabex.sdk.ui.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.util.GameCodes;

/**
 * 标题栏控件
 */
public class TitleControl extends LinearLayout {

    public TextView titleTxt;
    public View btnBack;
    public View btnRight;
    /**
     * Kept for the resource lookups and inflation done in the bind methods.
     */
    private Context appContext;
    public View waifaView;
    public TextView jianTxt;
    public TextView filterTxt;

    public TitleControl(Context context) {
        super(context);
        this.appContext = context;
    }

    public TitleControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context;
    }

    /**
     * 设置标题
     */
    public void setTitleTxt(String txt) {
        // titleTxt is assigned only by bindBetTitleView and bindSfcTitleView; bindBackView keeps
        // its title view local, so this call needs one of those two first.
        this.titleTxt.setText(txt);
    }

    /**
     * 返回button
     */
    public void bindBackView(String title, final Activity activity) {
        View v = LayoutInflater.from(appContext).inflate(ResourceUtil.getResourceId(appContext, "layout", "aicaisdk_ctl_title"), null);
        // 设置标题内容
        TextView txtTitle = (TextView) v.findViewById(ResourceUtil.getResourceId(appContext, "id", "titleTxt"));
        txtTitle.setText(title);
        // 返回按钮
        btnBack = v.findViewById(ResourceUtil.getResourceId(appContext, "id", "backTxt"));
        // 右侧菜单按钮
        btnRight = v.findViewById(ResourceUtil.getResourceId(appContext, "id", "rightTxt"));
        // The row is inflated without a parent and added here, so its width fills this bar and its
        // height wraps its content.
        addView(v, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // 给返回按钮绑定监听器
        btnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // The back button closes the activity passed in; btnRight is only looked up, and
                // no listener is set on it here.
                activity.finish();
            }
        });
    }

    /**
     * 投注页面标题栏
     */
    public void bindBetTitleView(String gameCode, String title) {
        View v = LayoutInflater.from(appContext).inflate(ResourceUtil.getResourceId(appContext, "layout", "aicaisdk_ctl_title_bet"), null);
        waifaView = v.findViewById(ResourceUtil.getResourceId(appContext, "id", "waifaView"));
        titleTxt = (TextView) v.findViewById(ResourceUtil.getResourceId(appContext, "id", "titleTxt"));
        titleTxt.setText(title);
        jianTxt = (TextView) v.findViewById(ResourceUtil.getResourceId(appContext, "id", "jianTxt"));
        btnBack = v.findViewById(ResourceUtil.getResourceId(appContext, "id", "backTxt"));
        filterTxt = (TextView) v.findViewById(ResourceUtil.getResourceId(appContext, "id", "filterTxt"));
        // For the basketball game code the filter label becomes INVISIBLE rather than GONE, so it
        // still keeps its space in the row.
        if(GameCodes.GAME_BASKETBALL.equals(gameCode)){
            filterTxt.setVisibility(View.INVISIBLE);
        }
        addView(v, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 带当前/下一项文字的标题栏
     */
    public TextView curTxt, nextTxt;

    /**
     * Unlike bindBackView, no click listener is set on btnBack here.
     */
    public void bindSfcTitleView(String title) {
        View v = LayoutInflater.from(appContext).inflate(ResourceUtil.getResourceId(appContext, "layout", "aicaisdk_ctl_title_sfc"), null);
        titleTxt = (TextView) v.findViewById(ResourceUtil.getResourceId(appContext, "id", "titleTxt"));
        titleTxt.setText(title);
        btnBack = v.findViewById(ResourceUtil.getResourceId(appContext, "id", "backTxt"));
        curTxt = (TextView) v.findViewById(ResourceUtil.getResourceId(appContext, "id", "curTxt"));
        nextTxt = (TextView) v.findViewById(ResourceUtil.getResourceId(appContext, "id", "nextTxt"));
        addView(v, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 改变投注页面标题栏上的箭头图标
     */
    public void changeJiaImg(boolean flag) {
        // Does nothing unless bindBetTitleView has set jianTxt; true picks the aicaisdk_jian_xia
        // drawable, false picks aicaisdk_jian_shang.
        if (this.jianTxt != null) {
            if (flag) {
                this.jianTxt.setBackgroundResource(ResourceUtil.getResourceId(appContext, "drawable", "aicaisdk_jian_xia"));
            } else {
                this.jianTxt.setBackgroundResource(ResourceUtil.getResourceId(appContext, "drawable", "aicaisdk_jian_shang"));
            }
        }
    }
}
