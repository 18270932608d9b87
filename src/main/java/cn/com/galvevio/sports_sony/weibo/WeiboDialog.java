/*
 * A dialog at the bottom of the screen offering Weibo sign-in or registration. Register opens
 * SecondActivity's web-view fragment on ConstantS.API_REG. Login starts single sign-on through
 * WeiboModel with mWeiboAuthListener as the callback, and the close image only dismisses. When
 * sign-in completes, the bundle goes to WeiboModel, and the optional LoginRefresh callback runs
 * only if the session then checks as valid.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class WeiboDialog extends Dialog {
    /**
     * Lets the caller refresh its screen after a successful sign-in. Set it through
     * setLoginRefresh before show().
     */
    public interface LoginRefresh {
        public void onComplete();
    }
    /**
     * Kept as an Activity because loginWithSSO takes one; both constructors accept only an
     * Activity.
     */
    private Activity mActivity;
    LoginRefresh mLoginRefresh;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.dialog_button_register:
                Intent intent = SportsUtil.getSecondActivityIntent(getContext(), Constant.FRAGMENT_BASIC_WEBVIEW);
                intent.putExtra("key_style_title", -1);
                Bundle bundle = new Bundle();
                // The web-view fragment reads the page address from "key_url".
                bundle.putString("key_url", ConstantS.API_REG);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                break;
            case R.id.dialog_button_login:
                WeiboModel.getInstance().loginWithSSO(mActivity, mWeiboAuthListener);
                break;

            default:
                break;
            }
            // Every click closes the dialog, whichever button it came from. The default branch
            // covers the close image.
            dismiss();
        }
    };

    /**
     * 微博登录授权的回调。
     */
    private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {
        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getContext(),
                    "登录异常 : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(WeiboDialogError e) {
            Toast.makeText(getContext(), "登录失败: " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onComplete(Bundle values) {
            // WeiboModel receives the bundle first, and the session is then checked again rather
            // than trusting the callback. LoginRefresh fires only on a valid session.
            WeiboModel.getInstance().onComplete(getContext(), values);
            if (WeiboModel.getInstance().isSessionValid(getContext())) {
                if (mLoginRefresh != null) {
                    mLoginRefresh.onComplete();
                }
            } else {
                Toast.makeText(getContext(), "登录失败!", Toast.LENGTH_LONG)
                        .show();
            }
        }

        // A cancelled sign-in shows nothing.
        @Override
        public void onCancel() {
        }
    };

    public WeiboDialog(Activity context) {
        // Uses the dialog style defined for this login and register dialog.
        this(context, R.style.LoginRegisterWeiboDialog);
    }

    public WeiboDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loginregister_weibo);
        findViewById(R.id.dialog_close_image).setOnClickListener(mOnClickListener);
        findViewById(R.id.dialog_button_login).setOnClickListener(mOnClickListener);
        findViewById(R.id.dialog_button_register).setOnClickListener(mOnClickListener);
        // Anchors the window at the bottom, stretched to full width.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
    }

    /**
     * Returns this so it can be chained, as in new WeiboDialog(a).setLoginRefresh(r).show().
     */
    public WeiboDialog setLoginRefresh(LoginRefresh loginRefresh) {
        mLoginRefresh = loginRefresh;
        return this;
    }
}
