/*
 * Bottom bar of the order-confirmation page. A bind method inflates the layout, picks out the
 * fields it needs, shows the total for the given bet count and unit amount, and installs text
 * watchers on the multiple field (and on the issue-count field when one is set). Each edit updates
 * bei or zhui and recalculates the total as unit × bei × zhui, capping input at maxBei or maxZhui
 * with a toast. bei and zhui are static, so all instances share them.
 */
package com.cysabex.sdk.ui.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.util.GameCodes;

import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * 此类描述的是投注  订单确认页面   底部布局
 * 
 * @Package com.cysabex.sdk.ui.control
 * @ClassName: BetCfmBottomControl
 */
public class BetCfmBottomControl extends LinearLayout {
    /** 上下文 */
    public Context context;
    /** 彩种Id */
    public String lotteryId;
    /** 主View */
    public View view;
    
    /** 总共投注金额 */
    public TextView betMoneyTxt;
    /** 用户余额 */
    public TextView userMoneyTxt;
    /** 投注注数  */
    public TextView zhuTxt;
    /** 过关 */
    public TextView guoguanTxt;
    /** 最高可中 */
    public TextView maxJiangTxt;
    /** 追号Btn */
    public TextView zhuiBtn;

    /** 倍数 */
    public EditText beiEdit;
    /** 追号 */
    public EditText zhuiEdit;

    /**
     * 初始化倍数、期号default
     */
    public void initCtl() {
        // Must follow a bind method, because setBetMoney writes to betMoneyTxt and only the bind
        // methods assign it. Resets the shared multiple and issue count to 1 and shows one bet at
        // unit 1, i.e. ¥1.
        initCtlValue();
        setBetMoney(new int[] { 1, 1 });
    }

    /** 投注注数 */
    public int betZhushu;
    /** 投注单注价格 */
    public int betMoney;
    /** 显示 总额 */
    public int betMoneyShow;
    /** 人民币 前面有一个 符号 */
    public String yuan = "¥";

    /** 倍数 */
    public static int bei = 1;
    /** 追号 期数 */
    public static int zhui = 1;
    
    /**
     * 默认
     */
    public static void initCtlValue(){
        // Static, so this reset also changes the values every other instance reads.
        bei = 1;
        zhui = 1;
    }
    
    /** 最大追号 */
    public int maxZhui = 100;
    /** 最大倍数 */
    public int maxBei = 99;
    /** 最高奖金 */
    public double maxBonus = 0.00;

    /**
     * Construct for BetCfmBottomControl
     * 
     * @param context
     */
    public BetCfmBottomControl(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Construct for BetCfmBottomControl
     * 
     * @param context
     * @param attrs
     */
    public BetCfmBottomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置注数与单注金额并更新显示
     * 
     * @param zhushu  [注数, 金额]
     */
    public void setBetMoney(int[] zhushu) {
    	// A null array leaves the fields and the display unchanged. Otherwise index 0 is the bet
    	// count and index 1 the unit amount, so at least two elements are required.
    	if(zhushu!=null){
    	betZhushu = zhushu[0];
        betMoney = zhushu[1];
        // For example unit 2, bei 3 and zhui 5 give 2×3×5 = 30, shown as ¥30; this is int
        // arithmetic with no decimals.
        betMoneyShow = betMoney*bei*zhui;
        betMoneyTxt.setText(yuan + betMoneyShow);
        setZhuTxt(String.valueOf(betZhushu));
        
    	}
    }
    /**
     * 刷新用户余额
     */
    public void flashUserMoney(){
		// 获取余额
        if(ActivityToolkit.isLoggedIn()){
        	// The cached balance is trimmed before display; a blank value shows only the currency
        	// sign.
        	String amountStr = SdkHolder.cacheStore.getUserMoney();
        	if(ActivityToolkit.isNotBlank(amountStr)){
        		amountStr = amountStr.trim();
        	}else{
        		amountStr = "";
        	}
        	userMoneyTxt.setText(yuan + amountStr);
        }else{
        	// When logged out the balance always reads ¥0, and the cache is not consulted.
        	userMoneyTxt.setText(yuan+"0");
        }
    }
    
    /**
     * 投注额计算  普通  、  追号 显示   更新
     */
    public void calMoney() {
        // Same formula as setBetMoney but reuses the stored unit amount. Both text watchers call
        // it after bei or zhui changes.
        betMoneyShow = betMoney*bei*zhui;
        betMoneyTxt.setText(yuan + betMoneyShow);
    }

    /**
     * 绑定事件 bindJjcView      bindSfcView
     */
    private void setupListeners() {
        // 点击主View时隐藏软键盘
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // maxBei starts at 99. These four lottery ids raise it to 1000 and the three in the next
        // branch raise it to 9999, before the watcher that enforces it is attached.
        if (GameCodes.GAME_FC3D.equals(lotteryId) || GameCodes.GAME_11X5_JACKPOT.equals(lotteryId) || GameCodes.GAME_GD11X5.equals(lotteryId) || GameCodes.GAME_SSC.equals(lotteryId)) {
            maxBei = 1000;  // 最大允许的倍数
        }else if(GameCodes.GAME_JCZQ_FOOTBALL.equals(lotteryId) || GameCodes.GAME_BASKETBALL.equals(lotteryId) || GameCodes.GAME_BJDC.equals(lotteryId)){
        	maxBei = 9999;
        }
        // 设置初始值   并选中
        beiEdit.requestFocus();
        // The text is set before the watcher is added, so filling in the current bei triggers no
        // recalculation or toast.
        beiEdit.setText(String.valueOf(bei));
        // Selection runs after the text is set; any exception is ignored here.
        try {
            beiEdit.setSelection(0, 1);
        } catch (Exception npe) {
        }

        beiEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    String str = beiEdit.getText().toString().trim();
                    // A cleared field counts as 0, so the total becomes 0. Non-numeric input
                    // throws; the catch keeps the previous bei. Values above maxBei are capped.
                    if(!ActivityToolkit.isNotBlank(str)){
                    	str = "0";
                    }
                    // Comparing as BigInteger keeps parseInt from overflowing on long input.
                    // "99999999999" exceeds maxBei, so it becomes maxBei + 1 and is capped just
                    // below; "12" parses directly to 12.
                    bei = new BigInteger(str).compareTo(BigInteger.valueOf(maxBei)) > 0 ? maxBei + 1 : Integer.parseInt(str);
                    if (bei > maxBei){
                        bei = maxBei;
                        // Setting the capped text re-enters afterTextChanged. The value then
                        // equals maxBei, so the cap and toast do not repeat; with maxBei 99, an
                        // input of 150 leaves the field at 99.
                        beiEdit.setText(new StringBuilder().append(maxBei).toString());
                        ActivityToolkit.showToast(context, new StringBuilder().append(context.getString(ResourceUtil.getResourceId(context, "string", "aicaisdk_maxbei"))).append(maxBei)
                                .append(context.getString(ResourceUtil.getResourceId(context, "string", "aicaisdk_bei"))).toString());
                    }
                    calMoney();
                    // maxJiangTxt is bound only by bindJjcView, so in the sfc layout the bonus
                    // line is not refreshed.
                    if(maxJiangTxt!=null){
                    	setMaxJiangTxt(maxBonus);
                    }
                } catch (Exception npe) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 追号 
        if (zhuiEdit != null) {
            // Runs only when zhuiEdit is non-null; neither bind method in this class assigns it.
            try {
                zhuiEdit.requestFocus();
                zhuiEdit.setSelection(0, 1);
            } catch (Exception npe) {
            }
            // Set before the watcher is attached, so the initial value causes no recalculation.
            zhuiEdit.setText(String.valueOf(zhui));

            zhuiEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    try {
                        String str = zhuiEdit.getText().toString().trim();
                        if(!ActivityToolkit.isNotBlank(str)){
                        	str = "0";
                        }
                        // Unlike the multiple, input too long for an int makes parseInt throw, and
                        // the catch keeps the previous zhui. A cleared field sets zhui to 0, which
                        // makes the total 0.
                        zhui = Integer.parseInt(str);
                        // The cap works like the multiple's: 250 becomes 100, and the re-entered
                        // watcher sees 100 and stops there.
                        if (zhui > maxZhui) {
                            zhui = maxZhui;
                            zhuiEdit.setText(new StringBuilder().append(maxZhui).toString());
                            ActivityToolkit.showToast(context, new StringBuilder().append(context.getString(ResourceUtil.getResourceId(context, "string", "aicaisdk_maxzhui"))).append(maxZhui)
                                    .append(context.getString(ResourceUtil.getResourceId(context, "string", "aicaisdk_qi"))).toString());
                        }
                        calMoney();
                    } catch (Exception npe) {
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        ActivityToolkit.requestViewFocus(this);
    }

    /**
     * 绑定竞技彩View(投注   确认页面底部  和追号底部)
     * 
     * @param lotteryId
     * @param zhushu
     */
    public void bindJjcView(String lotteryId, int[] zhushu) {
        // Stored first because setupListeners chooses maxBei from it.
        this.lotteryId = lotteryId;//赋值lotteryId
        // 绑定View
        view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_cfm_jjc_bottom"), null);
        // 控件初始化
        betMoneyTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "betMoney"));
        // zhuTxt is not bound here, so setZhuTxt does nothing in this mode.
        userMoneyTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "userMoney"));
        beiEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(context, "id", "beiEdit"));
        guoguanTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "guoguanTxt"));
        maxJiangTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "maxJiangTxt"));

        // addView
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setBetMoney(zhushu);//计算金额

        setupListeners();
    }
    
    /**
     * 绑定  胜负彩 、任选9场    单复式的底部
     * @param lotteryId
     * @param zhushu
     */
    public void bindSfcView(String lotteryId, int[] zhushu) {
        this.lotteryId = lotteryId;//赋值lotteryId
        // 绑定View
        view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_cfm_jjc_bottom"), null);
        // 控件初始化
        betMoneyTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "betMoney"));
        userMoneyTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "userMoney"));
        beiEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(context, "id", "beiEdit"));
        // Uses the same layout as bindJjcView but hides the pass-type and top-bonus rows and shows
        // the bet-count row. guoguanTxt and maxJiangTxt are not bound by this method.
        View guoGuanView = view.findViewById(ResourceUtil.getResourceId(context, "id", "guoguanView"));
        guoGuanView.setVisibility(View.GONE);
        View maxJiangView = view.findViewById(ResourceUtil.getResourceId(context, "id", "maxJiangView"));
        maxJiangView.setVisibility(View.GONE);
        View zhuView = view.findViewById(ResourceUtil.getResourceId(context, "id", "zhuView"));
        zhuView.setVisibility(View.VISIBLE);
        zhuTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "betZhu"));
        
        // addView
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBetMoney(zhushu);//计算金额

        setupListeners();
    }

    /**
     * 更新注数
     * 
     * @param txt
     */
    public void setZhuTxt(String txt) {
        // Null when only bindJjcView has run, so the count is skipped in that layout.
        if (zhuTxt != null) {
            zhuTxt.setText(txt);
        }
    }

    public void setGuoguanTxt(String txt) {
        guoguanTxt.setText(txt);
    }

    /**
     * 清空过关、最高奖金显示
     */
    public void clearGuoguanTxt() {
        // guoguanTxt is non-null only after bindJjcView, which binds maxJiangTxt at the same time.
        // The second setText relies on the two having been bound together.
        if (guoguanTxt != null) {
            guoguanTxt.setText("");
            maxJiangTxt.setText("");
        }
    }

    /**
     * 更新最高奖金
     * 
     * @param bonus  单倍最高奖金
     */
    public void setMaxJiangTxt(double bonus) {
        // Stores the single-multiple bonus so the bei watcher can show it again. The shown value
        // is bonus × bei with two decimals, e.g. 12.5 × 3 gives ¥37.50.
        maxBonus = bonus;

        DecimalFormat df = new DecimalFormat("0.00");
        maxJiangTxt.setText(new StringBuilder().append(yuan).append(df.format(maxBonus * bei)).toString());
    }

}
