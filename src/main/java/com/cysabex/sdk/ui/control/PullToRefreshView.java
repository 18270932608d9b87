/*
 * A vertical layout that adds pull-down refresh and pull-up load-more around one list or scroll
 * child. The constructor inflates a header at index 0 with a top margin of minus its height, which
 * hides it above the content; a footer is appended after XML inflation. onInterceptTouchEvent
 * takes over a drag only when the child is at its top or bottom. onTouchEvent then moves the
 * header's top margin by 30% of finger travel, which shifts header, content and footer together.
 * On release the layout either snaps back or enters a refreshing state and calls the listener, and
 * the owner restores it through onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.cysabex.sdk.ui.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysabex.sdk.ui.main.ResourceUtil;

import java.util.Date;

/**
 * 此类描述的是下拉刷新、上拉加载视图
 * 
 * @Package com.cysabex.sdk.ui.control
 * @ClassName: PullToRefreshView
 */
public class PullToRefreshView extends LinearLayout {
	/************************  参数    *****************************/
    private static final int PULL_TO_REFRESH = 2;
    /**
     * States shared by headerState and footerState. Both fields start at 0, which matches none of
     * these until a drag sets them.
     */
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    private static final String TAG = "PullToRefreshView";
    
    /** 上下文 */
    private Context context;
    
    /** headerView */
    private View headerView;
    /** footerView */
    private View footerView;
    /** adapterView */
    private AdapterView<?> adapterView;
    /** scrollView */
    private ScrollView scrollView;
    /** headerArrow */
    private ImageView headerArrow;
    /** headerProgress */
    private ProgressBar headerProgress;
    /** footerArrow */
    private ImageView footerArrow;
    /** footerProgress */
    private ProgressBar footerProgress;
    /** headerText */
    private TextView headerText;
    /** footerText */
    private TextView footerText;
    /** headerUpdateTime */
    private TextView headerUpdateTime;
    
    /** flipAnimation */
    private RotateAnimation flipAnimation;
    /** reverseAnimation */
    private RotateAnimation reverseAnimation;
    /** inflater */
    private LayoutInflater inflater;
    
    /** headerState */
    private int headerState;
    /** footerState */
    private int footerState;
    /** lastY */
    private int lastY;
    
    /** headerHeight */
    private int headerHeight;
    /** footerHeight */
    private int footerHeight;
    
    /** locked */
    private boolean locked;
    
    /** headerListener */
    private OnHeaderRefreshListener headerListener;
    /** footerListener */
    private OnFooterRefreshListener footerListener;
    
    /************************  参数    *****************************/
    /** 定义下拉方向  1表示向下拉   0表示向上拉 */
    private int pullDirection;
    /************************  方法    *****************************/
    
    /**
     * 重写构造方法 
     * 
     * @param context
     * @param attrs
     */
    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    /**
     * 重写构造方法 
     * 
     * @param context
     */
    public PullToRefreshView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    /**
     * 此方法描述的是：初始化布局
     * @Method:  initViews
     */
    private void initViews() {
        // Both arrows use flipAnimation, a 250 ms linear turn from 0° to -180° about the arrow's
        // centre. fillAfter keeps the arrow turned once the animation ends.
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);
        inflater = LayoutInflater.from(getContext());
        // header
        headerView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_refresh_header"), this, false);
        headerArrow = (ImageView) headerView.findViewById(ResourceUtil.getResourceId(context, "id", "refresh_image"));
        headerText = (TextView) headerView.findViewById(ResourceUtil.getResourceId(context, "id", "refresh_text"));
        headerUpdateTime = (TextView) headerView.findViewById(ResourceUtil.getResourceId(context, "id", "refresh_updated"));
        // The last refresh time comes from private preferences written by onHeaderRefreshComplete.
        // Before any refresh it falls back to the aicaisdk_lastUpdate string.
        SharedPreferences preTime = context.getSharedPreferences("ZX_UpdateTime", Context.MODE_PRIVATE);
        String date = preTime.getString("preUpdate", context.getString(ResourceUtil.getResourceId(context, "string", "aicaisdk_lastUpdate")));
        headerUpdateTime.setText(date);
        headerProgress = (ProgressBar) headerView.findViewById(ResourceUtil.getResourceId(context, "id", "refresh_progress"));
        // The header is measured before layout so its natural height is known. That height is
        // needed to hide it and to set both refresh thresholds.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        // A top margin of -headerHeight puts the header fully above the visible area. Every later
        // movement adjusts only this one margin.
        layoutParams.topMargin = -headerHeight;
        addView(headerView, layoutParams);
    }
    
    /**
     * 
     * 重写此方法描述的是：添加footer并检查子视图
     * @see android.view.ViewGroup#onFinishInflate() 
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // footer
        footerView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_refresh_footer"), this, false);
        footerArrow = (ImageView) footerView.findViewById(ResourceUtil.getResourceId(context, "id", "load_image"));
        footerText = (TextView) footerView.findViewById(ResourceUtil.getResourceId(context, "id", "load_text"));
        footerProgress = (ProgressBar) footerView.findViewById(ResourceUtil.getResourceId(context, "id", "load_progress"));
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footerHeight);

        addView(footerView, layoutParams);
        
        checkChildViews();
    }
    
    /**
     * 此方法描述的是：获取子视图
     * @Method:  checkChildViews
     */
    private void checkChildViews() {
        // The expected order is header, XML content, footer. Fewer than three children means the
        // content is missing.
        final int childCount = getChildCount();
        if(childCount<3){
        	throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        
        // The last child, the footer, is skipped. If several children match, the last AdapterView
        // and the last ScrollView found are the ones kept.
        for (int i = 0; i < childCount-1; i++) {
            View childView = getChildAt(i);
            if (childView instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) childView;
            }
            if(childView instanceof ScrollView){
            	scrollView = (ScrollView) childView;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }
    
    /**
     * 此方法描述的是：执行测绘
     * @Method: measureView
     * @param child
     */
    private static void measureView(View child) {
        // When the view has no layout params, a MATCH_PARENT width and WRAP_CONTENT height are
        // assumed.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly. MATCH_PARENT or WRAP_CONTENT is measured
        // unconstrained, so the result is the content's own height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    /**
     * 
     * 重写此方法描述的是：拦截触摸事件
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent) 
     * @Method: onInterceptTouchEvent
     * @param ev
     * @return
     */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		// Screen-relative Y; onTouchEvent uses the same, so lastY stays comparable between the two
		// methods.
		int y = (int) ev.getRawY();
		int inty;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// lastY is not updated on MOVE here, so inty is the total travel since ACTION_DOWN. A
			// positive value means the finger moved down.
			inty = y - lastY;
			// No new pull starts while either side is refreshing.
			if ((headerState != REFRESHING) && (footerState != REFRESHING)) {
				// An AdapterView child or a ScrollView child can start a pull here.
				if ((adapterView != null )) {
						if(inty > 0) {
							View child = adapterView.getChildAt(0);
							if (child != null) {
								// Pull-down is taken only when the first item is shown and its top
								// touches the list edge. The else branch also allows the top to
								// sit within 8 px of the list's top padding.
								if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
									intercepted = true;
									pullDirection = 1;
								} else {
								    // 是否等于父控件的paddingTop
								    final int top = child.getTop();
								    final int padding = adapterView.getPaddingTop();
								    if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
								    	intercepted = true;
								    	pullDirection = 1;
								    } 
								}
							} 
						}else if (inty < 0) {
							View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
							if (lastChild != null) {
								// Pull-up is taken when the last adapter item is visible and its
								// bottom is within this layout's height.
								if (lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == (adapterView.getCount() - 1)) {
									intercepted = true;
									pullDirection = 0;
								}
							}
						}
				} else if (scrollView != null) {
					View child = scrollView.getChildAt(0);
					if (child != null) {
						// For a ScrollView, scrollY 0 means it is at the top. Child height no
						// greater than visible height plus scrollY means it is at the bottom, e.g.
						// content 1200, view 800, scrollY 400.
						if (inty > 0 && scrollView.getScrollY() == 0) {
							intercepted = true;
							pullDirection = 1;
						} else if (inty < 0 && child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY()) {
							intercepted = true;
							pullDirection = 0;
						}
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			intercepted = false;
			break;
		}
		}
		// Returning true sends the rest of the gesture to onTouchEvent, with pullDirection
		// recording which way it started.
		return intercepted;
	}
    
    /**
     * 
     * 重写此方法描述的是：处理下拉、上拉触摸
     * @see android.view.ViewGroup#onTouchEvent(android.view.MotionEvent) 
     * @Method: onTouchEvent
     * @param event
     * @return
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// While locked, every event is consumed and nothing moves.
		if (locked) {
			handled = true;
		} else {
			int y = (int) event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
			    
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
				// The header margin encodes both directions: from -headerHeight up to 0 and beyond
				// for pull-down, and below -headerHeight for pull-up.
				int topMargin = params.topMargin;
				if(pullDirection==1){
					// With headerHeight 60, a downward drag of roughly 200 px moves the margin by
					// about 0.3 × 200 = 60, to 0. Releasing then starts a header refresh and pins
					// the header at 0.
					if (topMargin >= 0) {
						headerState = REFRESHING;
						setHeaderMargin(0);
						headerArrow.setVisibility(View.GONE);
						headerArrow.clearAnimation();
						headerArrow.setImageDrawable(null);
						headerProgress.setVisibility(View.VISIBLE);
						headerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_refreshing"));
						if (headerListener != null) {
							headerListener.onHeaderRefresh();
						}
					} else {
						// Releasing short of the threshold hides the header again.
						setHeaderMargin(-headerHeight);
					}
				}else if(pullDirection==0){
					// The pull-up threshold is headerHeight + footerHeight below zero. With header
					// 60 and footer 50 the margin must reach -110, about 167 px of upward drag
					// from rest.
					if(Math.abs(topMargin)>=(headerHeight+footerHeight)){
						footerState = REFRESHING;
						// Pinning at -(headerHeight + footerHeight) shifts the content up by the
						// footer's height so the footer stays in view while loading.
						setHeaderMargin(-(headerHeight+footerHeight));
						footerArrow.setVisibility(View.GONE);
						footerArrow.clearAnimation();
						footerArrow.setImageDrawable(null);
						footerProgress.setVisibility(View.VISIBLE);
						footerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_refreshing_footer"));
						if(footerListener!=null){
							footerListener.onFooterRefresh();
						}
					}else{
						setHeaderMargin(-headerHeight);
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Here lastY advances on every move, so inty is the step since the previous event,
				// not the total.
				int inty = y - lastY;
				if (pullDirection == 1) {
					int newTopMargin = moveHeader(inty);
					// The release hint and arrow flip are applied once on reaching 0, guarded by
					// headerState. Each move with the margin strictly between -headerHeight and 0
					// restarts the flip and shows the pull hint.
					if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
						headerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_release_to_refresh"));
						headerUpdateTime.setVisibility(View.VISIBLE);
						headerArrow.clearAnimation();
						headerArrow.startAnimation(flipAnimation);
						headerState = RELEASE_TO_REFRESH;
					} else if (newTopMargin < 0 && newTopMargin > -headerHeight) {
						headerArrow.clearAnimation();
						headerArrow.startAnimation(flipAnimation);
						headerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_pull_to_refresh"));
						headerState = PULL_TO_REFRESH;
					}
				}else if(pullDirection == 0){
				    Log.i(TAG, "pull up!parent trendLeftView move!");
				    int newTopMargin = moveHeader(inty);
				    int topMargin = Math.abs(newTopMargin);
				    // Mirrors the header logic, comparing the margin's magnitude against
				    // headerHeight + footerHeight.
				    if(topMargin>=(headerHeight+footerHeight) && footerState!=RELEASE_TO_REFRESH){
					    footerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_release_to_refresh_footer"));
					    footerArrow.clearAnimation();
					    footerArrow.startAnimation(flipAnimation);
					    footerState = RELEASE_TO_REFRESH;
				    }else if(topMargin<(headerHeight+footerHeight)){
					    footerArrow.clearAnimation();
					    footerArrow.startAnimation(flipAnimation);
					    footerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_pull_to_refresh_footer"));
					    footerState = PULL_TO_REFRESH;
				    }
				}
				
				lastY = y;
				break;
			}
			}
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	private int moveHeader(int inty) {
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		// Finger travel is damped to 30%, so a 10 px step moves the margin by about 3 px.
		float newTopMargin = 0.3f * inty+params.topMargin;
		// 这里对上拉刷新进行幅度限制
		// 下拉时headerView的位置：（-headerHeight，0）
		if(inty>0 && pullDirection == 0 && Math.abs(params.topMargin)<=headerHeight){
			newTopMargin = params.topMargin;
		}else if(inty<0 && pullDirection == 1 && Math.abs(params.topMargin)>=headerHeight){
			//向上拉的时候，
			newTopMargin = params.topMargin;
		}else{
			params.topMargin = (int)newTopMargin;
			headerView.setLayoutParams(params);
			invalidate();
			newTopMargin = params.topMargin;
		}
		return (int)newTopMargin;
	}
    
    /**
     * 此方法描述的是：设置顶部的边距
     * @Method: setHeaderMargin
     * @param margin
     */
    private void setHeaderMargin(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        // Every position change goes through the header's top margin. The content and footer
        // follow because they are laid out below the header.
        params.topMargin = margin;
        headerView.setLayoutParams(params);
        invalidate();
    }
    
    /**
     * 此方法描述的是：下拉  复位
     * @Method: onHeaderRefreshComplete
     */
    public void onHeaderRefreshComplete() {
        // Restores the hidden margin and resets arrow, text and progress. The current time is then
        // shown and saved under the preference key read at construction.
        setHeaderMargin(-headerHeight);
        headerArrow.setVisibility(View.VISIBLE);
        headerArrow.setImageResource(ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_refresh_arrow"));
        headerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_pull_to_refresh"));
        headerProgress.setVisibility(View.GONE);
        Date date = new Date();
        String formatDate = date.toLocaleString();
        headerUpdateTime.setText("最近更新:" + formatDate);
        SharedPreferences preTime= context.getSharedPreferences("ZX_UpdateTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preTime.edit();
        editor.putString("preUpdate", formatDate);
        editor.commit();
        // Leaving REFRESHING lets onInterceptTouchEvent accept new pulls again.
        headerState = PULL_TO_REFRESH;
    }
    
    /**
     * 此方法描述的是：设置更新时间后下拉复位
     * @Method: onHeaderRefreshComplete
     * @param lastUpdated
     */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        // With null the time row is hidden. The delegated call still sets and saves the current
        // time, which stays hidden until a later drag shows the row.
        if (lastUpdated != null) {
            headerUpdateTime.setVisibility(View.VISIBLE);
            headerUpdateTime.setText(lastUpdated);
        } else {
            headerUpdateTime.setVisibility(View.GONE);
        }
        onHeaderRefreshComplete();
    }
    
    /**
     * 此方法描述的是：上拉  复位
     * @Method: onFooterRefreshComplete
     */
    public void onFooterRefreshComplete() {
        // Returns to the same resting margin the header uses, which hides the footer. footerState
        // leaves REFRESHING so new pulls are intercepted again.
        setHeaderMargin(-headerHeight);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_load_arrow"));
        footerText.setText(ResourceUtil.getResourceId(context, "string", "aicaisdk_pull_to_refresh_footer"));
        footerProgress.setVisibility(View.GONE);
        footerState = PULL_TO_REFRESH;
    }
    
    /**
     * 此方法描述的是：设置下拉刷新监听
     * @Method: setOnHeaderRefreshListener
     * @param headerRefreshListener
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        // Called from onTouchEvent when a pull-down is released past the threshold. The owner ends
        // the refresh with onHeaderRefreshComplete.
        headerListener = headerRefreshListener;
    }
    
    /**
     * 此方法描述的是：设置上拉刷新监听
     * @Method: setOnFooterRefreshListener
     * @param footerRefreshListener
     */
    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        // Called from onTouchEvent when a pull-up is released past the threshold. The owner ends
        // it with onFooterRefreshComplete.
        footerListener = footerRefreshListener;
    }
    
    /************************  接口    *****************************/
    
    /**
     * 此类描述的是：下拉刷新监听
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh();
    }
    
    /**
     * 此类描述的是：上拉刷新监听
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh();
    }
    
}
