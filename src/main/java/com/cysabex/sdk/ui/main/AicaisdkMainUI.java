/*
 * Builds the SDK's home screen. On first creation it fills the shared Config.Lottery_List with
 * five lottery games and their play types, and fills Config.CaizhongCenter with the screen classes
 * for each game and play code. It then wires the title bar, the bottom shortcuts and the lottery
 * list through a MainUIHelper, which fetches the promo text and the current lottery code that the
 * bet button later uses. An optional "pageId" intent extra makes the screen open a deeper page on
 * top of itself right away.
 */
package com.cysabex.sdk.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.cysabex.sdk.data.CPMatchObject;
import com.cysabex.sdk.data.LotteryBean;
import com.cysabex.sdk.data.LotteryTypeBean;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.bet.AicaisdkJjcCenterUI;
import com.cysabex.sdk.ui.bet.bjdc.AicaisdkBdBfUI;
import com.cysabex.sdk.ui.bet.bjdc.AicaisdkBdSpfUI;
import com.cysabex.sdk.ui.bet.bjdc.AicaisdkBdSxdsUI;
import com.cysabex.sdk.ui.bet.bjdc.AicaisdkBdZjqUI;
import com.cysabex.sdk.ui.bet.jclq.AicaisdkJclqUI;
import com.cysabex.sdk.ui.bet.jczq.AicaisdkJczqBfUI;
import com.cysabex.sdk.ui.bet.jczq.AicaisdkJczqHtUI;
import com.cysabex.sdk.ui.bet.jczq.AicaisdkJczqSpfUI;
import com.cysabex.sdk.ui.bet.jczq.AicaisdkJczqZjqUI;
import com.cysabex.sdk.ui.bet.sfc.AicaisdkSfcUI;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.hm.AicaisdkHmListUI;
import com.cysabex.sdk.ui.user.AicaisdkUserCenterUI;
import com.cysabex.sdk.ui.user.AicaisdkWebviewUI;
import com.velteren.util.GameCodes;

public class AicaisdkMainUI extends BaseUI {
   /**
    * Owns the server calls and the list adapter, and keeps a back reference to this activity so it
    * can reach its views and inflater.
    */
   public MainUIHelper helper;

   public TitleControl titleControl;
   public View kjView;
   public View hmView;
   public View meView;
   public TextView betTxt;
   public TextView betInfoTxt;
   public ListView mListView;

   /**
    * Inner adapter of the helper; it reads Config.Lottery_List on every call, so it shows whatever
    * the seeding below added.
    */
   public MainUIHelper.LotteryListAdapter adapter;
   /**
    * Used by the adapter to inflate list rows, so it must be set before the adapter is attached.
    */
   public LayoutInflater inflater;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requestWindowFeature has to run before setContentView or Android throws; the layout
      // supplies its own TitleControl instead of the system title.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_main"));
      initBase();

      // Lottery_List and CaizhongCenter are static tables on Config, and seeding only while the
      // list is empty means a re-created activity keeps the existing entries instead of adding
      // duplicates.
      if (Config.Lottery_List.isEmpty()) {
         Activity activity = this.context;
         // These play-type labels are reused by the football and Beijing single-match games, so
         // both show the same text for matching plays.
         String 让球胜平负 = "让球胜平负";
         String 胜平负 = "胜平负";
         String 全场比分 = "全场比分";
         String 总进球 = "总进球";
         String 上下单双 = "上下单双";
         String 混合投注 = "混合投注";
         // Each row is {play code, display label}; the loop below turns the rows into
         // LotteryTypeBeans in this order.
         String[][] aryJczq = new String[][] { { GameCodes.JCZQ_HANDICAP_RESULT, 让球胜平负 }, { GameCodes.JCZQ_RESULT, 胜平负 }, { GameCodes.JCZQ_FULL_SCORE, 全场比分 }, { GameCodes.JCZQ_TOTAL_GOALS, 总进球 }, { GameCodes.JCZQ_MIXED, 混合投注 } };

         LotteryBean bJczq = new LotteryBean(GameCodes.GAME_JCZQ_FOOTBALL, "竞彩足球", ResourceUtil.getResourceId(activity, "drawable", "aicaisdk_lot_jczq"), 2);
         for (int i = 0; i < aryJczq.length; i++) {
            LotteryTypeBean t = new LotteryTypeBean(aryJczq[i][0], aryJczq[i][1]);
            bJczq.playTypeList.add(t);
         }
         // The first play type becomes the default selection, here the handicap result; get(0)
         // relies on the array above being non-empty.
         bJczq.curTypeBean = bJczq.playTypeList.get(0);
         Config.Lottery_List.add(bJczq);

         String[][] aryJclq = new String[][] { { GameCodes.BASKETBALL_RESULT, "胜负" }, { GameCodes.BASKETBALL_HANDICAP_RESULT, "让分胜负" }, { GameCodes.BASKETBALL_TOTAL_POINTS, "大小分" } };

         LotteryBean bJclq = new LotteryBean(GameCodes.GAME_BASKETBALL, "竞彩篮球", ResourceUtil.getResourceId(activity, "drawable", "aicaisdk_lot_jclq"), 2);
         for (int i = 0; i < aryJclq.length; i++) {
            LotteryTypeBean t = new LotteryTypeBean(aryJclq[i][0], aryJclq[i][1]);
            bJclq.playTypeList.add(t);
         }
         bJclq.curTypeBean = bJclq.playTypeList.get(0);
         Config.Lottery_List.add(bJclq);

         // The 14-match and pick-9 games get no play-type list and no curTypeBean; their screens
         // come only from CaizhongCenter below.
         LotteryBean bSfc = new LotteryBean(GameCodes.GAME_SFC14, "胜负彩", ResourceUtil.getResourceId(activity, "drawable", "aicaisdk_lot_sfc"), 2);
         Config.Lottery_List.add(bSfc);

         LotteryBean bRj = new LotteryBean(GameCodes.GAME_RX9, "任9", ResourceUtil.getResourceId(activity, "drawable", "aicaisdk_lot_r9"), 2);
         Config.Lottery_List.add(bRj);

         String[][] aryBjdc = new String[][] { { GameCodes.BJDC_HANDICAP_RESULT, 让球胜平负 }, { GameCodes.BJDC_FULL_SCORE, 全场比分 }, { GameCodes.BJDC_TOTAL_GOALS, 总进球 }, { GameCodes.BJDC_UP_DOWN_ODD_EVEN, 上下单双 } };

         LotteryBean bBjdc = new LotteryBean(GameCodes.GAME_BJDC, "北京单场", ResourceUtil.getResourceId(activity, "drawable", "aicaisdk_lot_bjdc"), 2);
         for (int i = 0; i < aryBjdc.length; i++) {
            LotteryTypeBean t = new LotteryTypeBean(aryBjdc[i][0], aryBjdc[i][1]);
            bBjdc.playTypeList.add(t);
         }
         bBjdc.curTypeBean = bBjdc.playTypeList.get(0);
         // After this add the list holds football, basketball, 14-match, pick-9 and Beijing
         // single-match, in that order, which is the row order of the home list.
         Config.Lottery_List.add(bBjdc);
         
         // Each value is a two-element Class array with the shared AicaisdkJjcCenterUI first;
         // game-level codes have null as the second element, while each play-type code names its
         // concrete betting screen there.
         Config.CaizhongCenter.put(GameCodes.GAME_JCZQ_FOOTBALL, new Class[]{AicaisdkJjcCenterUI.class, null});
         Config.CaizhongCenter.put(GameCodes.JCZQ_HANDICAP_RESULT, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJczqSpfUI.class});
         Config.CaizhongCenter.put(GameCodes.JCZQ_RESULT, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJczqSpfUI.class});
         Config.CaizhongCenter.put(GameCodes.JCZQ_FULL_SCORE, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJczqBfUI.class});
         Config.CaizhongCenter.put(GameCodes.JCZQ_TOTAL_GOALS, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJczqZjqUI.class});
         Config.CaizhongCenter.put(GameCodes.JCZQ_MIXED, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJczqHtUI.class});
         
         Config.CaizhongCenter.put(GameCodes.GAME_BASKETBALL, new Class[]{AicaisdkJjcCenterUI.class, null});
         // All three basketball play types map to the same AicaisdkJclqUI screen.
         Config.CaizhongCenter.put(GameCodes.BASKETBALL_RESULT, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJclqUI.class});
         Config.CaizhongCenter.put(GameCodes.BASKETBALL_HANDICAP_RESULT, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJclqUI.class});
         Config.CaizhongCenter.put(GameCodes.BASKETBALL_TOTAL_POINTS, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkJclqUI.class});
         
         Config.CaizhongCenter.put(GameCodes.GAME_BJDC, new Class[]{AicaisdkJjcCenterUI.class, null});
         Config.CaizhongCenter.put(GameCodes.BJDC_HANDICAP_RESULT, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkBdSpfUI.class});
         Config.CaizhongCenter.put(GameCodes.BJDC_FULL_SCORE, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkBdBfUI.class});
         Config.CaizhongCenter.put(GameCodes.BJDC_TOTAL_GOALS, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkBdZjqUI.class});
         Config.CaizhongCenter.put(GameCodes.BJDC_UP_DOWN_ODD_EVEN, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkBdSxdsUI.class});
         
         // Both pool games share AicaisdkSfcUI.
         Config.CaizhongCenter.put(GameCodes.GAME_SFC14, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkSfcUI.class});
         Config.CaizhongCenter.put(GameCodes.GAME_RX9, new Class[]{AicaisdkJjcCenterUI.class,AicaisdkSfcUI.class});
      }

      helper = new MainUIHelper(this);
      doUser(getIntent());
      inflater = LayoutInflater.from(context);
      titleControl = (TitleControl) this.findViewById(ResourceUtil.getResourceId(context, "id", "titleCtl"));
      titleControl.bindBackView("示例平台", context);
      kjView = this.findViewById(ResourceUtil.getResourceId(context, "id", "kjView"));
      hmView = this.findViewById(ResourceUtil.getResourceId(context, "id", "hmView"));
      meView = this.findViewById(ResourceUtil.getResourceId(context, "id", "meView"));
      betInfoTxt = (TextView) this.findViewById(ResourceUtil.getResourceId(context, "id", "betInfoTxt"));
      betTxt = (TextView) this.findViewById(ResourceUtil.getResourceId(context, "id", "betTxt"));
      mListView = (ListView) this.findViewById(ResourceUtil.getResourceId(context, "id", "listView"));

      // The helper.new syntax is required because LotteryListAdapter is a non-static inner class
      // of MainUIHelper; it reaches the inflater through helper.mainUI, which is why inflater is
      // set above first.
      adapter = helper.new LotteryListAdapter();
      mListView.setAdapter(adapter);

      hmView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ActivityToolkit.openActivity(context, AicaisdkHmListUI.class);
         }
      });

      kjView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Opens the same user page, 5, as pageId 3 below.
            ActivityToolkit.openUserPage(context, 5);
         }
      });
      meView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Login state is checked at click time, not at creation, so a login completed after
            // the screen opened is picked up.
            if (ActivityToolkit.isLoggedIn()) {
               ActivityToolkit.openActivity(context, AicaisdkUserCenterUI.class);
            } else {
               toThirdLoginUI();
            }
         }
      });
      betTxt.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Reads the static currentLotteryCode when clicked, so it follows the code stored from
            // the server reply, or the football default if none arrived.
            ActivityToolkit.openLottery(context, MainUIHelper.currentLotteryCode);
         }
      });

      // Sends the server requests, or if they already completed in this process, just shows the
      // cached promo text.
      helper.loadServerInfo();
      // pageId 0, and any value with no case below, such as 1, leave the user on this screen; the
      // other values open their target on top of it, so backing out returns to the home list.
      int nCurPage = getIntent().getIntExtra("pageId", 0);
      // May be null when the extra is absent; it is passed on only for the football and basketball
      // cases.
      CPMatchObject cPMatchObject = (CPMatchObject) getIntent().getSerializableExtra("cPMatchObject");
      // A game code is appended per case, e.g. case 4 ends this URL with the football game code.
      String sUrl = Config.serverURL + Config.kaijiang + "?gameId=";
      switch (nCurPage) {
      case 0: // MAIN
         break;
      case 2: // 合买单
         ActivityToolkit.openActivity(context, AicaisdkHmListUI.class);
         break;
      case 3:
         ActivityToolkit.openUserPage(context, 5);
         break;
      case 4: // 足球开奖
         ActivityToolkit.openActivityWithTwoExtras(context, "开奖列表", "title", sUrl + GameCodes.GAME_JCZQ_FOOTBALL, "url", AicaisdkWebviewUI.class);
         break;
      case 5: // 篮球开奖
         ActivityToolkit.openActivityWithTwoExtras(context, "开奖列表", "title", sUrl + GameCodes.GAME_BASKETBALL, "url", AicaisdkWebviewUI.class);
         break;
      case 6: // 竞彩足球
         ActivityToolkit.openLotteryWithBean(context, GameCodes.GAME_JCZQ_FOOTBALL, cPMatchObject);
         break;
      case 7: // 竞彩篮球
         ActivityToolkit.openLotteryWithBean(context, GameCodes.GAME_BASKETBALL, cPMatchObject);
         break;
      case 8: // 北京单场
         ActivityToolkit.openLottery(context, GameCodes.GAME_BJDC);
         break;
      case 9: // 任9
         ActivityToolkit.openLottery(context, GameCodes.GAME_RX9);
         break;
      case 10: // 胜负彩
         ActivityToolkit.openLottery(context, GameCodes.GAME_SFC14);
         break;
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean ret;
      // The assignment sits inside the condition: for Back, ret is true, so the event is consumed
      // after this screen is closed and BaseUI resources are released; any other key gets the
      // default handling and its result.
      if (ret = (keyCode == KeyEvent.KEYCODE_BACK)) {
         finish();
         releaseBase();
      } else {
         ret = super.onKeyDown(keyCode, event);
      }
      return ret;
   }

}
