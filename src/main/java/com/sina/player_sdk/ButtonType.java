/*
 * Pairs one of four custom video-player button kinds with the click listener to run for it; both
 * fields are public and can be set directly or through the two-argument constructor.
 */
package com.sina.player_sdk;

import android.view.View;

/**
 * 视频播放器定制按钮类型
 */
public  class ButtonType {
    public static enum Type {
        btn_share,
        btn_download,
        btn_Relative,
        btn_Favourite
    };
    public View.OnClickListener onClickListener;

    public Type type;

    public ButtonType() {

    }

    public ButtonType(Type type,View.OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
        this.type=type;
    }
}
