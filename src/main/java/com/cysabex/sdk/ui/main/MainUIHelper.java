/*
 * Supports the home screen with server start-up calls and the lottery list adapter. loadServerInfo
 * records screen metrics in Config, then sends a service request whose reply (tag 2) carries the
 * promoted lottery code and promo text, and a client-info request with device data (tag 1); this
 * helper's handler receives both replies. The static fields outlive each activity, so once client
 * info is acknowledged, later home screens skip both requests and reuse the cached text.
 */
package com.cysabex.sdk.ui.main;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysabex.sdk.data.LotteryBean;
import com.cysabex.sdk.data.DeviceInfo;
import com.cysabex.sdk.data.account.AccountInfo;
import com.cysabex.sdk.parse.user.UserInfoResponseHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.bet.AicaisdkJjcCenterUI;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.util.DebugLog;
import com.velteren.util.GameCodes;

public final class MainUIHelper {
   /**
    * Set only by the client-info reply; while it is false, every loadServerInfo call sends both
    * requests again.
    */
   public static boolean loaded = false;
   public static String promoText = "竞彩足球，中奖率高达69%";
   /**
    * Read by the home screen's bet button and replaced only when the server sends a non-blank
    * code.
    */
   public static String currentLotteryCode = GameCodes.GAME_JCZQ_FOOTBALL;

   public AicaisdkMainUI mainUI;

   public MainUIHelper(AicaisdkMainUI mainUI) {
      this.mainUI = mainUI;
   }

   /**
    * Created with no Looper argument during the activity's onCreate, so it runs on the main thread
    * and can touch views directly.
    */
   public Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
         case 2: // serviceDemand.do response
            AccountInfo acc = (AccountInfo) msg.obj;
            // Code and promo text are replaced together, and only when the code is non-blank;
            // otherwise both keep their earlier values.
            if (acc != null && ActivityToolkit.isNotBlank(acc.lotteryCode)) {
               currentLotteryCode = acc.lotteryCode;
               promoText = acc.promoText;
               if (mainUI != null && mainUI.betInfoTxt != null) {
                  mainUI.betInfoTxt.setText(promoText);
               }
            }
            break;
         case 1: // clientinfo.do response
            // Only the arrival of this reply matters; its content is not read.
            loaded = true;
            break;
         }
      }
   };

   // 载入初始化
   public void loadServerInfo() {
      DebugLog.setEnabled(Config.debugFlag);
      DisplayMetrics dm = new DisplayMetrics();
      // Screen width, height and density are read from the default display and stored in Config.
      mainUI.getWindowManager().getDefaultDisplay().getMetrics(dm);
      Config.scrWidth = dm.widthPixels;
      Config.scrHeight = dm.heightPixels;
      Config.scrDensity = dm.densityDpi;
      LoadRequest request;
      if (loaded) {
         if (mainUI != null && mainUI.betInfoTxt != null) {
            mainUI.betInfoTxt.setText(promoText);
         }
      } else {
         String url = Config.serverURL + "/support/serviceDemand.do?&customType=20&operationType=1";
         // The service query is passed through buildSignedUrl before it is loaded.
         url = ActivityToolkit.buildSignedUrl(url);
         request = new LoadRequest(mainUI, url, new UserInfoResponseHandler(), handler, 2);
         mainUI.netConnect.load(request);
      }
      // This uses the same condition as the branch above, so on a first load both requests go out
      // together.
      if (!loaded) {
         // The device details are sent as the request body of the client-info call.
         String reqData = (new DeviceInfo(mainUI)).getDeviceInfo();
         request = new LoadRequest(mainUI, Config.serverURL + "/support/clientinfo.do?", reqData, new ResponseXmlHandler(), handler, 1);
         mainUI.netConnect.load(request);
      }

   }

   public final class ListItemHolder {
      public TextView icon, nameText;

   };

   // ListView Adapter
   public final class LotteryListAdapter extends BaseAdapter {

      @Override
      public int getCount() {
         // The count follows the shared list directly, so the rows match whatever onCreate seeded.
         return Config.Lottery_List.size();
      }

      @Override
      public Object getItem(int position) {
         // Returns the position rather than the LotteryBean; the click handler reads the bean from
         // Config.Lottery_List instead.
         return position;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         ListItemHolder holder = null;
         // View-holder pattern: a new row inflates the layout and caches its two views in the tag,
         // and a recycled row reuses them.
         if (convertView == null) {
            holder = new ListItemHolder();
            convertView = mainUI.inflater.inflate(ResourceUtil.getResourceId(mainUI, "layout", "aicaisdk_main_listitem"), null);
            holder.icon = (TextView) convertView.findViewById(ResourceUtil.getResourceId(mainUI, "id", "itemIcon"));
            holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(mainUI, "id", "itemName"));

            convertView.setTag(holder);
         } else {
            holder = (ListItemHolder) convertView.getTag();
         }

         LotteryBean lb = Config.Lottery_List.get(position);
         holder.icon.setBackgroundResource(lb.icon);
         holder.nameText.setText(lb.name);

         // The listener is reset on every bind, so a recycled row opens the game at its current
         // position rather than the one it first showed.
         convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               ActivityToolkit.openActivityWithBean(mainUI, Config.Lottery_List.get(position), AicaisdkJjcCenterUI.class);
            }
         });
         // Hides the divider on the last row only: with five games, position 4 hides it and
         // positions 0 to 3 show it.
         convertView.findViewById(ResourceUtil.getResourceId(mainUI, "id", "itemLine")).setVisibility(position == this.getCount() - 1 ? View.GONE : View.VISIBLE);
         return convertView;
      }

   }

}
