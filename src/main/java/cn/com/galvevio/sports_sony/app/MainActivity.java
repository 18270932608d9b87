/*
 * Home screen with a left catalog menu, a right personal menu and a content frame holding four tab
 * fragments: match list, hot news, a project page and a team page. A tab switch hides the previous
 * fragment and then shows or adds the next one in a single transaction, so each fragment is
 * created once and reused. The project and team tabs are retagged for each chosen league or team
 * and reload from new arguments. The selected tag and the title go into saved state, and
 * onPostCreate uses them to find the old fragments and reselect one.
 */
package cn.com.galvevio.sports_sony.app;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.client.AttentionsItem;
import cn.com.galvevio.sports_sony.client.MatchsItem;
import cn.com.galvevio.sports_sony.fragment.BasicFragment;
import cn.com.galvevio.sports_sony.fragment.CatalogFragment;
import cn.com.galvevio.sports_sony.fragment.MatchListFragment;
import cn.com.galvevio.sports_sony.fragment.NewsHotFragment;
import cn.com.galvevio.sports_sony.fragment.PersonalFragment;
import cn.com.galvevio.sports_sony.fragment.ProjectFragment;
import cn.com.galvevio.sports_sony.fragment.TeamFragment;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.model.UnicomFlowPack;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.sports_sony.widget.SlidingMenu;

import custom.android.util.Config;

import java.util.Locale;

public class MainActivity extends SlidingFragmentActivity {

	private static final String TAG_MATCH = "match";
	private static final String TAG_NEWS = "news";
	private static final String TAG_PROJECT = "project";
	private static final String TAG_TEAM = "team";
	
    public static final String FRAGMENT_TYPE = "fragment_type";
	
	private TextView mTitleView;
	private TextView mTitleAdView;
	private RadioGroup mTitleTabs;
	private RadioButton mTitleTab1;
	private RadioButton mTitleTab2;

	/**
	 * The tab currently shown. onTabSelect hides it before switching, and the menu listeners
	 * compare its tag to skip reopening the same page.
	 */
	private TabInfo mLastTabInfo = null;

	private TabInfo mInfo_Match;
	private TabInfo mInfo_News;
	private TabInfo mInfo_Project;
	private TabInfo mInfo_Team;

	private View mTitleLayout;
	private String strTitle;
	/**
	 * Index of the last checked title radio tab (0 match, 1 news). The left menu's hots entry
	 * re-checks the tab at this index, and the project and team argument bundles carry it.
	 */
	public int iHotSelected = 0;

	private FragmentManager mFragmentManager;
	private CatalogFragment mLeftMenu;
	private PersonalFragment mRightMenu;
	
	private int iTabSelection;
	private boolean isHomeChanged = false;  //当用户切换tab后，设置为ture

	private SlidingMenu mSlidingMenu;

	private SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			// Scales the menu behind from 97% when closed to 100% when fully open, about the
			// canvas centre; e.g. percentOpen 0.5 gives 0.985.
			float scale = (float) (percentOpen * 0.03 + 0.97);
			canvas.scale(scale, scale, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
		}
	};

	private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {
		@Override
		public void onClosed() {
			mLeftMenu.onClosed();
			Config.e("onClosed");
		}
	};

	private SlidingMenu.OnOpenedListener onOpenedListener = new SlidingMenu.OnOpenedListener() {

		@Override
		public void onOpened() {
			// Both menus share this listener, so it tells the right (secondary) menu from the left
			// one here; only the right menu reloads its data on opening.
			if (mSlidingMenu.isSecondaryMenuShowing()) {
				mRightMenu.refreshMatchAndTeam();
				LogModel.getInstance(getApplicationContext())
						.addEvent("RightView");
				LogModel.getInstance(getApplicationContext())
						.addEvent("HomeToRightButton");
			} else {
				LogModel.getInstance(getApplicationContext()).addEvent(
						"LeftView");
				LogModel.getInstance(getApplicationContext()).addEvent(
						"HomeToLeftButton");
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved before a tab is first selected. onPostCreate reads the title back only
		// for a project or team tag.
		if (mLastTabInfo != null) {
			outState.putString("tabtag", mLastTabInfo.tag);
			outState.putString("title", strTitle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSlidingMenu = getSlidingMenu();
		mFragmentManager = getSupportFragmentManager();

		setContentView(R.layout.main_content_frame);
		setBehindContentView(R.layout.main_menu_frame);
		mSlidingMenu.setSecondaryMenu(R.layout.main_menu_frame_two);
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.menu_shadow);
		mSlidingMenu.setSecondaryShadowDrawable(R.drawable.menu_shadowright);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setBehindCanvasTransformer(mTransformer);

	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Requested start tab from the launching intent, 0 (match) when absent; it matters only
		// when no tab tag was saved.
		iTabSelection = getIntent().getIntExtra("key_tab", 0);

		mSlidingMenu.setOnOpenedListener(onOpenedListener);
		mSlidingMenu.setOnClosedListener(onClosedListener);

		mTitleLayout = findViewById(R.id.layout_title);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mTitleAdView = (TextView) findViewById(R.id.tv_ad);
		mTitleTabs = (RadioGroup) findViewById(R.id.tabs);
		mTitleTab1 = (RadioButton) findViewById(R.id.tab1);
		mTitleTab2 = (RadioButton) findViewById(R.id.tab2);		

		mSlidingMenu.setBackgroundColor(Color.BLACK);

		mInfo_Match = new TabInfo(this, TAG_MATCH, MatchListFragment.class,
				null);
		mInfo_News = new TabInfo(this, TAG_NEWS, NewsHotFragment.class, null);
		mInfo_Project = new TabInfo(this, TAG_PROJECT, ProjectFragment.class,
				null);
		mInfo_Team = new TabInfo(this, TAG_TEAM, TeamFragment.class, null);

		mLeftMenu = new CatalogFragment();
		mRightMenu = new PersonalFragment();

		FragmentTransaction mTransaction = mFragmentManager
				.beginTransaction();
		// The menu fragments replace whatever the frames hold, so a recreated activity does not
		// stack a second copy into each menu frame.
		mTransaction.replace(R.id.menu_frame, mLeftMenu);

		mTransaction.replace(R.id.menu_frame_two, mRightMenu);
		
		mTransaction.commitAllowingStateLoss();
		
        // Restoring must run after the TabInfo objects exist, because it looks up their fragments
        // by the tags those objects start with.
        String savedTag = restoreTabs(savedInstanceState);
        // A saved "project:" or "team:" tag restores that page with its saved title, but only if
        // its fragment was found; otherwise it falls through and ends on the match tab. Any other
        // saved tag except "news", or no saved tag with key_tab 0, selects the match tab; e.g. no
        // saved state and key_tab 1 selects news.
        if (savedTag != null && savedTag.startsWith(TAG_PROJECT + ":")
        		&& mInfo_Project.fragment != null) {
        	mInfo_Project.tag = savedTag;
        	changeTitle(savedInstanceState.getString("title"), true, "");
        	onTabSelect(mInfo_Project);
        } else if (savedTag != null && savedTag.startsWith(TAG_TEAM + ":")
        		&& mInfo_Team.fragment != null) {
        	mInfo_Team.tag = savedTag;
        	changeTitle(savedInstanceState.getString("title"), true, "");
        	onTabSelect(mInfo_Team);
        } else if (savedTag != null ? !TAG_NEWS.equals(savedTag) : iTabSelection == 0) {
        	// The check listeners are attached only later in initListener, so this toggle just
        	// marks the radio button and onTabSelect has to be called directly.
        	mTitleTab1.toggle();
        	onTabSelect(mInfo_Match);
        }else{
        	mTitleTab2.toggle();
        	onTabSelect(mInfo_News);
        }

		initListener();
		SportsUtil.createShortCut(this);
		
		SportsUtil.checkUpdate(this, true);

		UnicomFlowPack.getInstance(this).start();
		LogModel.getInstance(this);
		
		Config.e(WeiboModel.isInstall(this));
		if (WeiboModel.isInstall(this))
			LogModel.getInstance(this).addEvent("WeiboClient");
	}

	private String restoreTabs(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return null;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (TabInfo tab : new TabInfo[] { mInfo_Match, mInfo_News, mInfo_Project, mInfo_Team }) {
			// Fragments kept by the FragmentManager are found by the tags they were added under.
			// Project and team fragments are added under the bare "project" and "team" tags, which
			// match the tags their TabInfo objects start with here. All are hidden so that only
			// the reselected tab shows.
			tab.fragment = (BasicFragment) mFragmentManager.findFragmentByTag(tab.tag);
			onTabUnselected(tab, ft);
		}
		ft.commitAllowingStateLoss();
		return savedInstanceState.getString("tabtag");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		LogModel.getInstance(this).onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogModel.getInstance(this).onStop(this);
	}

	private void onTabSelect(TabInfo tab) {
		FragmentTransaction mTransaction = mFragmentManager
				.beginTransaction();

		// Hiding the old tab and showing the new one share one transaction; reselecting the same
		// tab hides and then shows it, so it ends up shown.
		onTabUnselected(mLastTabInfo, mTransaction);
		mLastTabInfo = tab;

		/*
		 * if user changes tab ,the home tab selected will become default tab.
		 * 
		 * if user in Tab_match or Tab_team changes the tab , we choose hots
		 * tab .
		 */
		if (tab == mInfo_Project || tab == mInfo_Team)
			isHomeChanged = true;

		if (tab.fragment == null) {
			// A fragment is created only on first use and is added under a fixed tag. Later tags
			// such as "project:7" change only the TabInfo, not the fragment's tag.
			tab.fragment = (BasicFragment) Fragment.instantiate(
					tab.activity, tab.clss.getName(), tab.args);
			mTransaction.add(R.id.content_frame, tab.fragment,
					tab == mInfo_Project ? TAG_PROJECT : tab == mInfo_Team ? TAG_TEAM : tab.tag);
		} else {
			// A reused fragment receives the new league or team arguments through a direct
			// onCreate call and is then told its data changed; without args it is simply shown as
			// it was.
			if (tab.args != null) {
				tab.fragment.onCreate(tab.args);
				tab.fragment.notifyDataSetChanged();
				String id = tab.args.getString("key_id");
				String name = tab.args.getString("key_name");
				String type = tab.args.getString("key_type");
				Config.i("type:" + type + " name:" + name + " id:" + id);
			}
			mTransaction.show(tab.fragment);
		}
		// commitAllowingStateLoss lets a switch go through even after state was saved; a switch
		// made then can be lost if the activity is recreated.
		mTransaction.commitAllowingStateLoss();
	}

	private void onTabUnselected(TabInfo tab, FragmentTransaction ft) {
		if (tab != null && tab.fragment != null) {
			ft.hide(tab.fragment);
		}
	}

	public void changeTitle(String title, boolean bHiddenTab, String strAdTitle) {
		// Exactly one of the radio tabs and the plain title layout is visible: the tabs for match
		// and news, the title layout for project and team pages.
		mTitleTabs.setVisibility(bHiddenTab ? View.GONE : View.VISIBLE);
		mTitleLayout.setVisibility(!bHiddenTab ? View.GONE : View.VISIBLE);
		strTitle = title;
		// Uppercasing with Locale.ENGLISH keeps the result independent of the device language.
		mTitleView.setText(title.toUpperCase(Locale.ENGLISH));
		mTitleAdView.setText(strAdTitle);
		if (bHiddenTab) {
			// Unchecking both tabs makes a later toggle of either one a real change, so
			// onCheckedChanged fires again.
			mTitleTabs.clearCheck();
		}
	}

	// ---------------------------- click listener
	// ------------------------------------//

	/**
	 * main title buttons: left menu, right menu and settings
	 * 
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			mSlidingMenu.showMenu();
			break;
		case R.id.iv_title_right:
			mSlidingMenu.showSecondaryMenu(); // 显示右边菜单
			break;
		case R.id.iv_title_setting:
			SportsUtil.startSettingActivity(this);
			break;
		}
	}

	private void initListener() {

		mTitleView.setOnClickListener(mOnClickListener);
		mTitleTab1.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTitleTab2.setOnCheckedChangeListener(mOnCheckedChangeListener);

		mLeftMenu.setMenuGroupClickListener(mMenuGroupClickListener);
		mLeftMenu.setMenuChildClickListener(mMenuChildClickListener);

		mRightMenu.setMenuRightGroupClickListener(mMenuRightGroupClickListener);
		mRightMenu.setMenuChildClickListener(mMenuRightChildClickListener);
	}

	MainListener mListener = null;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Title taps do nothing until a MainListener is registered, and only the most recently
			// set one receives them.
			if (mListener != null) {
				mListener.onClickTitle(mTitleView);
			}
		}
	};

	public void setMainListener(MainListener listener) {
		mListener = listener;
	}

	public interface MainListener {
		public void onClickTitle(View v);
	}

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking one radio button unchecks the other, so each switch calls this listener
			// twice; acting only on the checked call makes the switch run once.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.tab1:
					iHotSelected = 0;
					changeTitle(getString(R.string.hot_matchs), false, "");
					onTabSelect(mInfo_Match);
					LogModel.getInstance(getApplicationContext()).addEvent(
							"HomeView");
					break;
				case R.id.tab2:
					iHotSelected = 1;
					changeTitle(getString(R.string.hot_news), false, "");
					onTabSelect(mInfo_News);
					LogModel.getInstance(getApplicationContext()).addEvent(
							"Home_News");
					break;
				default:
					break;
				}
			}
		}
	};

	CatalogFragment.MenuGroupClickListener mMenuGroupClickListener = new CatalogFragment.MenuGroupClickListener() {
		@Override
		public boolean onGroupClick(MatchsItem matchItem) {
			Bundle bundle;
			String tag;

			// The hots entry returns to the home radio tabs. changeTitle unchecked them when a
			// project or team page opened, so toggling the tab at iHotSelected checks it, and its
			// listener restores the title and content. If that tab is still checked, toggle leaves
			// it as it is.
			if ("hots".equals(matchItem.getType())) {
				// click hot children

				// refresh home , when user changes tab at Tab_match or Tab_team
				// ,choose Tab_hot.
				if (isHomeChanged) {
					isHomeChanged = false;
					iHotSelected = 0;
				}

				((RadioButton) mTitleTabs.getChildAt(iHotSelected)).toggle();

				LogModel.getInstance(getApplicationContext()).addEvent(
						"LeftToHome");
			} else {
				tag = TAG_PROJECT + ":" + matchItem.getId();
				// Choosing the league already shown does nothing except close the menu.
				if (!tag.equals(mLastTabInfo.tag)) {
					bundle = SportsUtil.getProjectArgs(matchItem.getId(),
							matchItem.getName(), matchItem.getType(), iHotSelected);

					mInfo_Project.tag = tag;
					mInfo_Project.args = bundle;

					changeTitle(matchItem.getName(), true,
							matchItem.getAdtitle());
					onTabSelect(mInfo_Project);
					LogModel.getInstance(getApplicationContext()).addEvent(
							"LeftToSport");
					LogModel.getInstance(getApplicationContext()).addEvent(
							matchItem.getId(), "LeftToSport");
				}
			}
			// Every group click closes the menu and returns true.
			mSlidingMenu.showContent();
			return true;
		}
	};

	CatalogFragment.MenuChildClickListener mMenuChildClickListener = new CatalogFragment.MenuChildClickListener() {
			@Override
			public boolean onChildClick(MatchsItem matchItem) {
				Bundle bundle;
				String tag;

				// Children of category "match" open a league as a project page. Others open a team
				// page tagged by parent and id, e.g. "team:5_12".
				if (matchItem.getCategory().equals("match")) {
					// click leagure
					tag = TAG_PROJECT + ":" + matchItem.getId();
					// The same league or team as the current page skips the reload, though the
					// title is still reset below.
					if (!tag.equals(mLastTabInfo.tag)) {
						bundle = SportsUtil.getProjectArgs(matchItem.getId(),
								matchItem.getName(), matchItem.getType(), iHotSelected);

						mInfo_Project.tag = tag;
						mInfo_Project.args = bundle;

						onTabSelect(mInfo_Project);
						LogModel.getInstance(getApplicationContext()).addEvent(
								"LeftToSport");
						LogModel.getInstance(getApplicationContext()).addEvent(
								matchItem.getParentId(), "LeftToSport");
					}
				} else {
					tag = TAG_TEAM + ":" + matchItem.getParentId() + "_"
							+ matchItem.getId();
					if (!tag.equals(mLastTabInfo.tag)) {
						bundle = SportsUtil.getTeamArgs(matchItem.getId(),
								matchItem.getName(), matchItem.getType(),
								matchItem.getLogo(), matchItem.getParentId(),
								iHotSelected);

						mInfo_Team.tag = tag;
						mInfo_Team.args = bundle;

						onTabSelect(mInfo_Team);

						LogModel.getInstance(getApplicationContext()).addEvent(
								"LeftCellSelect");
						
						LogModel.getInstance(getApplicationContext()).addEvent(
								matchItem.getId(), "LeftToSport");
					}
				}

				// Unlike a group click, this title carries no ad text, and it is set even when the
				// page did not change.
				changeTitle(matchItem.getName(), true, "");
				mSlidingMenu.showContent();
				return false;
			}
		};

	PersonalFragment.MenuRightGroupClickListener mMenuRightGroupClickListener = new PersonalFragment.MenuRightGroupClickListener() {

		@Override
		public boolean onGroupClick(AttentionsItem attentionsItem) {
			// Right-menu clicks open a separate activity instead of switching a tab on this
			// screen; the group opens the my-matches list.
			Intent intent = SportsUtil.getSecondActivityIntent(MainActivity.this, Constant.FRAGMENT_MY_MATCH);
			intent.putExtra("key_title", getString(R.string.title_my_match));
			startActivity(intent);
			LogModel.getInstance(getApplicationContext()).addEvent(
					"RightToMyMatch");
			return true;
		}
	};

	PersonalFragment.MenuRightChildClickListener mMenuRightChildClickListener = new PersonalFragment.MenuRightChildClickListener() {

		@Override
		public boolean onChildClick(AttentionsItem attentionsItem) {
			// A followed team opens the team page in a separate activity, with the same argument
			// bundle the left menu builds for its team tab.
			Intent intent = SportsUtil.getSecondActivityIntent(
					MainActivity.this, Constant.FRAGMENT_TEAM_FRAGMENT);
			intent.putExtra("key_title", attentionsItem.getTeam_name());
			String id = attentionsItem.getTeam_id();
			String type = attentionsItem.getMatch_type();
			String parent_id = attentionsItem.getLeague_type();
			String logo = attentionsItem.getTeam_logo();
			String name = attentionsItem.getTeam_name();
			Bundle bundle = SportsUtil
					.getTeamArgs(id, name, type, logo, parent_id, iHotSelected);
			intent.putExtras(bundle);
			startActivity(intent);
			LogModel.getInstance(getApplicationContext()).addEvent(
					"RightToMyTeam");
			return false;
		}
	};

	public SlidingMenu getmSlidingMenu() {
		return mSlidingMenu;
	}

	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// With a menu open, back only closes it. With the menus closed, the first press shows
			// a prompt and arms isExit for 3 seconds, and only a second press within that window
			// reaches the default handling. All other presses return true and consume the key.
			if (mSlidingMenu.isMenuShowing()) {
				showContent();
			} else if (!isExit) {
				isExit = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 3000);
				Toast.makeText(MainActivity.this,
						"再次点击退出客户端", Toast.LENGTH_SHORT)
						.show();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to WeiboModel, whatever its request code.
		WeiboModel.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public void startRefresh() {
		
	}
	
	public void endRefresh() {
		
	}
}
