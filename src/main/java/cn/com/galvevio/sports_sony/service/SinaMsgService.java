/*
 * Receives Sina push events. A data packet is parsed into MpsRecData and passed to an AsyncTask
 * that builds the jump Intent in the background and shows a notification on the main thread. A
 * gdid event stores the device id and then syncs the remind settings to the server on a new
 * thread. Binding is refused, because onBind returns null.
 */
package cn.com.galvevio.sports_sony.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import cn.com.galvevio.sports_sony.model.JumpModel;
import cn.com.galvevio.sports_sony.model.MsgRemindModel;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.utils.ConstantData;

import com.sina.push.IEvent;
import com.sina.push.PushMsgRecvService;
import com.sina.push.response.GdidEvent;
import com.sina.push.response.PacketEvent;
import com.sina.push.response.PushDataPacket;

import custom.android.util.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaMsgService extends PushMsgRecvService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPush(IEvent<?> event) {
        if (event instanceof PacketEvent) {
            PushDataPacket packet = (PushDataPacket) event.getPayload();
            MpsRecData mpsRecData = null;
            try {
                // The raw JSON is logged before parsing. A malformed payload only prints a stack
                // trace, and no notification follows.
                Config.e(packet.getSrcJson());
                mpsRecData = new MpsRecData(new JSONObject(packet.getSrcJson()));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if (mpsRecData != null) {
                new handlePush().execute(mpsRecData);
            }
        }
        else if (event instanceof GdidEvent) {
            String gdid = (String) event.getPayload();
            Log.e("GdidEvent", gdid);
            // The gdid is saved before the sync thread starts.
            ConstantData.SetGdid(getApplicationContext(), gdid);
            noticeRemindToServer();
            Log.e("MSG_ConstantData.CLIENT_ID", ConstantData.CLIENT_ID);
        }
    }

    private void noticeRemindToServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MsgRemindModel model = MsgRemindModel.getInstance();
                model.SyncToServer(getApplicationContext());
            }
        }).start();
    }

    /**
     * mData is set in doInBackground and read in onPostExecute. AsyncTask runs these in that order
     * on one instance, and each push gets its own instance.
     */
    private class handlePush extends AsyncTask<MpsRecData, Integer, Intent> {
        private MpsRecData mData;

        @Override
        protected Intent doInBackground(MpsRecData... params) {
            mData = params[0];
            int type;
            try {
                // A missing or non-numeric type, such as the empty string optString returns, drops
                // the push without a notification.
                type = Integer.valueOf(mData.getType());
            }
            catch (NumberFormatException e) {
                return null;
            }
            String hash = mData.getHash();
            // For type 1 the match id replaces the hash as the jump key. For example, type "1"
            // with match_id "123" gives getIntent(ctx, 1, "123") and extra[0] = "123".
            if (1 == type) {
                hash = mData.getMatch_id();
            }
            Intent intent = JumpModel.getIntent(getApplicationContext(), type,
                    hash);
            // extra[0]:hash
            // extra[1]:type
            // extra[2]:t
            String[] extra = {
                    hash, type + "", mData.getT()
            };
            // When JumpModel gives no intent, null is returned and onPostExecute shows nothing.
            if (intent != null) {
                intent.putExtra("key_extra_log_push", extra);
            }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            // The notification id falls back to 0 when the push id is missing or not numeric.
            int id = 0;
            try {
                id = Integer.valueOf(mData.getId());
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String content = mData.getMsg();
            SportsUtil.showNotification(getApplicationContext(), id, content,
                    result);
        }

    }

}
