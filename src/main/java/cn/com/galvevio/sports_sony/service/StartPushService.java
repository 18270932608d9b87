/*
 * Sets up the Sina push client when the service is created. It builds a user-agent string into
 * ConstantData.CLIENT_UA, initializes PushSystemMethod with the app id from Config.properties, and
 * turns push on or off by the user's remind switch. On each start it copies the push gdid into
 * ConstantData.CLIENT_ID if none is set yet and syncs the remind settings on a new thread. On
 * destroy it turns push off.
 */
package cn.com.galvevio.sports_sony.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.model.MsgRemindModel;
import cn.com.galvevio.utils.ConstantData;

import com.sina.push.PushSystemMethod;

import custom.android.util.CommonUtil;

public class StartPushService extends Service {
    private PushSystemMethod mMethod;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // For example, manufacturer "Maker", model "M1", version "2.0" and OS "4.4" give "Maker
        // M1__SinaSports__2.0__4.4". The value is set before initialize, which receives it.
        ConstantData.CLIENT_UA = String.format("%s__%s__%s__%s", Build.MANUFACTURER + " " + Build.MODEL, "SinaSports",
                SportsApp.getVersionName(), SportsApp.getOSVer());
        mMethod = PushSystemMethod.getInstance(getApplicationContext());
        mMethod.initialize(CommonUtil.getProperties(this, "Config.properties", "PUSH_APP_ID"), "cn.com.galvevio.sports", ConstantData.CLIENT_UA, "sina.push.action.service.1021",
                "sina.push.action.msgreceive.1021", "sina_sports", "");
        // 设置可接收push标志
        mMethod.setCanPushFlag(1);

        startMpsPush();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // CLIENT_ID is filled only when it is null or blank and the client already has a gdid.
        // Once it is set, later starts skip the sync.
        if ((ConstantData.CLIENT_ID == null || ConstantData.CLIENT_ID.trim()
                .length() == 0) && mMethod.getGdid() != null) {
            ConstantData.CLIENT_ID = mMethod.getGdid();
            noticeRemindToServer();
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        quitMpsPush();
        super.onDestroy();
    }

    public void startMpsPush() {
        Boolean checkedRemind = MsgRemindModel.getInstance()
                .getRemindSwitcher(getApplicationContext());
        // With the remind switch off, push is disabled through quitMpsPush instead of started.
        if (checkedRemind) {
            // 开启push服务
            mMethod.setPushServiceEnabled(true);
            // 设置app启动
            mMethod.appStart();
        }
        else {
            quitMpsPush();
        }
    }

    public void quitMpsPush() {
        if (mMethod != null) {
            // 关闭push服务
            mMethod.setPushServiceEnabled(false);
        }
    }

    private void noticeRemindToServer() {
        // The sync runs on a new thread, so onStart returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MsgRemindModel model = MsgRemindModel.getInstance();
                model.SyncToServer(getApplicationContext());
            }
        }).start();
    }

}
