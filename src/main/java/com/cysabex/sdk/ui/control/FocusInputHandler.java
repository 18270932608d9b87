/*
 * Hides the soft keyboard for one view. Focus loss hides it at once, and focus gain hides it on a
 * worker thread after hideDelay milliseconds. Every press on the touched view also hides it. Each
 * hide uses the window token of the view given to the constructor, whichever view the callback
 * reports.
 */
package com.cysabex.sdk.ui.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 焦点事件处理服务
 * 
 * 用于EditText等文字输入控件
 * 
 * 用于隐藏虚拟键盘：编辑框获取焦点时延时隐藏键盘，编辑框失去焦点或被按下时立即隐藏键盘
 *
 */
public final class FocusInputHandler implements View.OnFocusChangeListener, View.OnTouchListener {
    
    /**
     * 编辑框
     */
    private View focusedView;
    
    /**
     * 输入管理器
     */
    private final InputMethodManager inputManager;
    
    /**
     * 自动隐藏
     */
    private boolean autoHide = true;
    
    /**
     * 隐藏延迟
     */
    private long hideDelay;

    /**
     * 构造
     * @param context 上下文
     * @param v 编辑框
     * @param autoHide 未使用
     */
    public FocusInputHandler(Context context, View v, boolean autoHide) {
        this.focusedView = v;
        // The manager is fetched once here and shared by both listeners and the delay thread.
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 焦点触发事件
     * @param v 触发控件
     * @param hasFocus 是否得到焦点
     */
    public final void onFocusChange(View v, boolean hasFocus) {
    	if (!hasFocus && autoHide) {
    		//隐藏键盘
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        if (hasFocus && autoHide) {
        	//延时隐藏键盘
            new DelayedHideThread().start();
        }
        
    }

    /**
     * 延时隐藏键盘
     *
     */
    final class DelayedHideThread extends Thread {
        /**
         * 运行延时
         */
        public final void run() {
            try {
                // Sleeps hideDelay ms, then hides; an interrupt during the sleep skips the hide
                // and only prints the stack trace.
                sleep(hideDelay);
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 触摸事件
     * @param v 触摸控件
     * @param event 触摸事件
     */
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Only a press starts the hide; move and up events fall through, and false lets the
            // view still handle the touch itself.
            case MotionEvent.ACTION_DOWN:
            	//隐藏键盘
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                break;
        }
        //不消费触摸事件
        return false;
    }
}
