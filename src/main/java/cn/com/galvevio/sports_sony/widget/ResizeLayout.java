/*
 * Vertical layout that calls an onBackKeyListener once when a back key arrives before the input
 * method handles it, or when a height growth looks like the soft keyboard closing.
 * backKeyDispatched is only ever incremented, so the listener fires at most once per instance.
 */
package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import custom.android.util.Config;

public class ResizeLayout extends LinearLayout {
    private static final String TAG = "ResizeLayout";
    private static final int SOFTKEYPAD_MIN_HEIGHT = 100;

    private int old = 0;
    private int reHeight = 0;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The check runs later on the handler's thread. old holds the last positive growth, and
        // reHeight holds this change; for example, growth 600 then 500 sets old to 600 and
        // reHeight to 500, which fires. A shrink such as -600 leaves old unchanged on the next
        // call.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reHeight > 0) {
                    old = reHeight;
                }
                reHeight = h - oldh;
                Config.e("old" + old);
                Config.e("reHeight" + reHeight);
                // Fires only if the growth is smaller than the previous positive growth and the
                // ResizeHandle does not report a key-caused resize.
                if ((reHeight > 0 && reHeight < old)
                        && !mResizeHandle.IsKeyReSize()
                        && null != onBack && backKeyDispatched == 0) {
                    backKeyDispatched++;
                    onBack.backKeyEvent();
                }
            }
        });

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface onBackKeyListener {
        public void backKeyEvent();
    }

    public interface ResizeHandle {
        public boolean IsKeyReSize();
    }

    public void setResizeHandle(ResizeHandle handler) {
        this.mResizeHandle = handler;
    }

    private ResizeHandle mResizeHandle;
    private Handler uiHandler = new Handler();

    /**
     * Runs before the input method sees the key, so a back press with the keyboard open still
     * reaches the listener. Only the first such press is consumed; later ones go to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && null != onBack
                && backKeyDispatched == 0) {
            backKeyDispatched++;
            onBack.backKeyEvent();
            return true;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    private onBackKeyListener onBack = null;
    private int backKeyDispatched = 0;

    public void SetOnBackKeyListener(onBackKeyListener back) {
        onBack = back;
    }

}
