/*
 * A bottom bar for the betting page that holds nothing until bindView or bindCfmView runs. Either
 * method inflates the bar layout found by name through ResourceUtil, stores its four text views in
 * the public fields so callers can attach handlers, and appends the bar at full width. Until then
 * the view fields stay null.
 */
package com.cysabex.sdk.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.ui.main.ResourceUtil;

/**
 * 此类描述的是投注页底部布局
 * 
 * @Package com.cysabex.sdk.ui.control
 * @ClassName: BetBottomControl
 */
public class BetBottomControl extends LinearLayout {
    /** 上下文 */
    private Context context;
    /** 彩种Id */
    public String lotteryId;
    /** 主View */
    public View view;

    /** 清空 */
    public TextView clearTxt;
    public TextView betTxt;
    public TextView waifaTxt;
    public TextView hmTxt;

    /**
     * Construct for BetBottomControl
     * 
     * @param context
     */
    public BetBottomControl(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Construct for BetBottomControl
     * 
     * @param context
     * @param attrs
     */
    public BetBottomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * bindView(绑定View、初始化)
     */
    public void bindView() {
        // The layout is inflated with no parent and attached by addView below. Each call therefore
        // appends one more bar and points the fields at the newest one.
        view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_bet_bottom"), null);

        clearTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "clearTxt"));
        betTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "betTxt"));
        hmTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "hmTxt"));
        waifaTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "waifaTxt"));

        // MATCH_PARENT width with WRAP_CONTENT height lets the bar span the control while taking
        // only its own height.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * bindCfmView(投注确认底部布局)
     */
    public void bindCfmView() {
        // Inflates the same layout and binds the same ids as bindView. The only difference is that
        // two of the entries are hidden afterwards.
        view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_bet_bottom"), null);

        clearTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "clearTxt"));
        betTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "betTxt"));
        hmTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "hmTxt"));
        waifaTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "waifaTxt"));
        
        // INVISIBLE rather than GONE, so the two hidden entries still take up their space in the
        // layout.
        hmTxt.setVisibility(INVISIBLE);
        waifaTxt.setVisibility(INVISIBLE);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
