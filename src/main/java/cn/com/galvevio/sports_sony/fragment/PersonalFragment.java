/*
 * Builds a side menu as an expandable list whose groups and children are AttentionsItem rows, kept
 * as two parallel lists: mGroupList and mChildList, index for index. onActivityCreated creates the
 * adapter and wires the listeners. It then calls initData, which builds the fixed groups. After
 * that, addUserLogout appends a logout group when a Weibo session is valid and starts background
 * fetches of the user and lottery data. Code relies on fixed positions: group 1 holds the match
 * count, child list 2 holds the followed teams, and a lottery group is inserted at index 3. Worker
 * threads redraw the list through RefreshHandler.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.PersonalAdapter;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.AttentionsItem;
import cn.com.galvevio.sports_sony.db.MainHotTable;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;
import cn.com.galvevio.sports_sony.inter.ListenerManager;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;
import cn.com.galvevio.sports_sony.inter.OnUnicomChangeListener;
import cn.com.galvevio.sports_sony.model.AicaiModel;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.model.UnicomFlowPack;
import cn.com.galvevio.sports_sony.parser.LotteryTicketParser;
import cn.com.galvevio.sports_sony.prompt.DialogUtil;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;
import custom.android.util.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class PersonalFragment extends Fragment {
	private ExpandableListView mEListView;
	private List<AttentionsItem> mGroupList;
	private List<List<AttentionsItem>> mChildList;
	private PersonalAdapter mAdapter;
	private WeiboModel mWeiboModel;
	LotteryTicketParser mLotteryTicket;
	private View mLeftView;
	private View mStatisticsView;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment; worker threads send it messages to get the adapter redrawn
	 * there.
	 */
	private Handler mHandler = new RefreshHandler(this);
	private ImageView iv_unicom =null;
	/**
	 * Static, and it holds the fragment only weakly, so a queued message does not keep a discarded
	 * fragment alive. The message content is ignored: any message triggers a redraw.
	 */
	public static class RefreshHandler extends Handler {
		WeakReference<PersonalFragment> mFragmet;

		RefreshHandler(PersonalFragment fragment) {
			mFragmet = new WeakReference<PersonalFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mFragmet.get() != null) {
				mFragmet.get().mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private final String TYPE_WEIBO = "weibo";
	private final String TYPE_MATCH = "match";
	private final String TYPE_TEAM = "team";
	private final String TYPE_SETTING = "setting";
	private final String TYPE_LOTTERY = "lottery";
	private final String TYPE_LOGOUT = "logout";
	private final String TYPE_TIPS = "tips";
	
	/**
	 * Redraws for every attention change, whatever the type or name. It is added to SportsApp in
	 * onActivityCreated and removed in onDestroyView.
	 */
	private OnAttentionChangeListener mOnAttentionChangeListener = new OnAttentionChangeListener() {
		
		@Override
		public void onAttentionChange(Type type, String name) {
			mAdapter.notifyDataSetChanged();
		}
	};
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View arg0) {
			SportsUtil.startStatisticsActivity(getActivity());
			LogModel.getInstance(getActivity()).addEvent("RightToStatistics");
			return true;
		}
	};
	/**
	 * Dispatches on the group's match type. It returns true on every path, so ExpandableListView
	 * never runs its own expand or collapse; the team group is toggled by hand below.
	 */
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			AttentionsItem group = mAdapter.getGroupObject(groupPosition);
			String type = group.getMatch_type();
			if (type.equals(TYPE_MATCH)) {
				if (mMenuRightGroupClickListener != null) 
					mMenuRightGroupClickListener.onGroupClick(group);
		
			} else if (type.equals(TYPE_TEAM)) {
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					// Reloads the team children from the table just before expanding, so a newly
					// opened group shows the current follows.
					refreshTeam();
					parent.expandGroup(groupPosition);
					mEListView.setSelectedGroup(groupPosition);
				}
				
			} else if (type.equals(TYPE_WEIBO)) {
				// The login screen is only launched when no valid session exists, but the event is
				// logged on every click.
				if (!mWeiboModel.isSessionValid(getActivity()))
					startActivity(new Intent("COM.ACP.SDK.ACTION.LOGIN"));
				LogModel.getInstance(getActivity()).addEvent("rightlogin");
			} else if (type.equals(TYPE_SETTING)) {		
				SportsUtil.startSettingActivity(getActivity());
				LogModel.getInstance(getActivity()).addEvent("RightToSet");
				
			} else if (type.equals(TYPE_LOTTERY)) {
				AicaiModel.startActivity(getActivity());
				LogModel.getInstance(getActivity()).addEvent("RightToMyLoto");
				
			} else if (type.equals(TYPE_LOGOUT)) {
				// The logout group is removed at the clicked position. If the lottery group sits
				// at index 3, it is removed too, and the adapter is given the shortened list.
				mWeiboModel.logout(getActivity());
				mGroupList.get(0).setWeibo_icon(null);
				mGroupList.remove(groupPosition);//删除退出登录项
				if (mGroupList.get(3).getMatch_type().equals(TYPE_LOTTERY)) mGroupList.remove(3);//删除彩票项
				mAdapter.setData(mGroupList, mChildList);
				
				return true;
			}
			return true;
		}
		
	};
	
	private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Nothing is forwarded when no external listener is set. The placeholder row of type
			// tips, shown when no team is followed, is never forwarded.
			if (mMenuChildClickListener != null) {
				AttentionsItem child = mAdapter.getChild(groupPosition, childPosition);
				String type = child.getMatch_type();
				if (!type.equals(TYPE_TIPS)) mMenuChildClickListener.onChildClick(child);
			}
			
			// Returning false leaves the click unconsumed by this handler.
			return false;
		}
		
	};
	
	private MenuRightGroupClickListener mMenuRightGroupClickListener;
	private MenuRightChildClickListener mMenuChildClickListener;
	
	/**
	 * Invoked from the adapter's expand button and mirrors the team-group toggle in onGroupClick,
	 * including the refresh before expanding.
	 */
	PersonalAdapter.MenuRightExpandButtonClickListener mExpandButton = new PersonalAdapter.MenuRightExpandButtonClickListener() {
		
		@Override
		public void onClick(View parent, boolean isExpanded, int groupPosition) {
			if (isExpanded) {
		        ((ExpandableListView) parent).collapseGroup(groupPosition);
		    } else {
		    	refreshTeam();
		        ((ExpandableListView) parent).expandGroup(groupPosition);
		        mEListView.setSelectedGroup(groupPosition);
		    }
		}
	};
	
	/**
	 * Registered under ListenerManager.TYPE_UNICOM_MAIN; each callback re-renders the subscription
	 * button.
	 */
	OnUnicomChangeListener mUnicomChangeListener =new OnUnicomChangeListener() {
		
		@Override
		public void refresh(boolean is3G, boolean isorder) {
			changeUnicomState(is3G, isorder);
		}
	};

	private View.OnClickListener mUnicomClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_liantong_sub:
				Config.e(UnicomFlowPack.isOrder());
				// The branch runs when the phone is not on 3G or is already subscribed. There,
				// readCancelOrderEndTime picks ordering versus cancelling. For example, on 3G and
				// subscribed with readCancelOrderEndTime false, the path leads to cancelOrder. The
				// else branch covers 3G without a subscription, which always orders: directly when
				// a cookie is stored, otherwise through the SMS-number step.
				if(!(UnicomFlowPack.is3G())||UnicomFlowPack.isOrder()){
					if(SinaUrl.readCancelOrderEndTime()){
						if(SinaUrl.readCookie()){
							UnicomFlowPack.Order(getActivity());
						}else{
							UnicomFlowPack.SmsNumber(getActivity());
						}
					}else{
						UnicomFlowPack.cancelOrder(getActivity());
					}	
				}else {
					if(SinaUrl.readCookie()){
						UnicomFlowPack.Order(getActivity());
					}else{
						UnicomFlowPack.SmsNumber(getActivity());
					}
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up here, but listeners and data wait until onActivityCreated.
		mLeftView = inflater.inflate(R.layout.fragment_menu_right, null);
		mEListView = (ExpandableListView)mLeftView.findViewById(R.id.elv_menu);
		mEListView.setGroupIndicator(null);
		iv_unicom = (ImageView)mLeftView.findViewById(R.id.btn_liantong_sub);
		mStatisticsView = mLeftView.findViewById(R.id.statistics_view);
		return mLeftView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before initData, which calls setData and setAdapter on it.
		mAdapter = new PersonalAdapter(getActivity());
		mStatisticsView.setOnLongClickListener(mOnLongClickListener);
		mEListView.setOnGroupClickListener(mOnGroupClickListener);
		mEListView.setOnChildClickListener(mOnChildClickListener);
		mAdapter.setOnExpandButtonClickListener(mExpandButton);
		iv_unicom.setOnClickListener(mUnicomClick);
		SportsApp.getInstance().addListener(mOnAttentionChangeListener);
		ListenerManager.addListener(ListenerManager.TYPE_UNICOM_MAIN,mUnicomChangeListener);
		mWeiboModel = WeiboModel.getInstance();
		// Order matters: addUserLogout reads the last group, so the fixed groups must already be
		// built.
		initData().addUserLogout();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the session on every resume, so a login completed in the login activity adds
		// the logout group on return. The early return in addUserLogout stops a second copy.
		addUserLogout();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		SportsApp.getInstance().removeListener(mOnAttentionChangeListener);
	}
	
	/**
	 * Groups are added in a fixed order: Weibo at 0, matches at 1, teams at 2, settings at 3. Each
	 * group gets a child list entry, null where it has none. refreshMatch and refreshTeam run only
	 * after their group exists, because their size guards would otherwise skip them.
	 */
	public PersonalFragment initData() {
		mGroupList = new ArrayList<AttentionsItem>();
		mChildList = new ArrayList<List<AttentionsItem>>();
		
		AttentionsItem group = new AttentionsItem();
		group.setTeam_name("微博");
		group.setMatch_type(TYPE_WEIBO);
		mGroupList.add(group);
		mChildList.add(null);
		
		group = new AttentionsItem();
		group.setTeam_name("我的比赛");
		group.setMatch_type(TYPE_MATCH);
		// The logo is stored as the drawable resource id converted to a string.
		group.setTeam_logo(String.valueOf(R.drawable.ic_menu_group_my_match));
		mGroupList.add(group);
		mChildList.add(null);
		refreshMatch();
		
		group = new AttentionsItem();
		group.setTeam_name("我的球队");
		group.setMatch_type(TYPE_TEAM);
		group.setTeam_logo(String.valueOf(R.drawable.ic_menu_group_my_team));
		mGroupList.add(group);
		List<AttentionsItem> list = new ArrayList<AttentionsItem>();
		mChildList.add(list);
		refreshTeam();
		
		group = new AttentionsItem();
		group.setTeam_name("设置");
		group.setMatch_type(TYPE_SETTING);
		group.setTeam_logo(String.valueOf(R.drawable.ico_title_setting_p));
		mGroupList.add(group);
		mChildList.add(null);
		
		mAdapter.setData(mGroupList, mChildList);
		mEListView.setAdapter(mAdapter);
		
		return this;
	}
	
	private PersonalFragment addUserLogout() {	
		// The logout group is always appended last, so only the last group needs checking for a
		// duplicate.
		AttentionsItem group = mGroupList.get(mGroupList.size()-1);
		String type = group.getMatch_type();
		if (type.equals(TYPE_LOGOUT) ) return this;
		if (mWeiboModel.isSessionValid(getActivity())) {
		group = new AttentionsItem();
		group.setTeam_name("退出登录");
		group.setMatch_type(TYPE_LOGOUT);
		group.setTeam_logo(String.valueOf(R.drawable.user_logout));
		mGroupList.add(group);
		mChildList.add(null);
		mAdapter.notifyDataSetChanged();
		
		// Both background requests start only when the logout group is first added, not on every
		// resume.
		reqeustWeiboUserData();
		requestLotteryData(mWeiboModel.getWeiboToken().getUid());
		}
		
		return this;
	}
	/**
	 * Keeps the parser and inserts the lottery group at index 3, between teams and settings, which
	 * pushes settings to index 4. If index 3 already holds a lottery group, nothing is added.
	 */
	private PersonalFragment addMyLottery(LotteryTicketParser lotteryTicket) {
		this.mLotteryTicket = lotteryTicket;
		
		AttentionsItem group = mGroupList.get(3);
		String type = group.getMatch_type();
		if (type.equals(TYPE_LOTTERY) ) return this;
		
		group = new AttentionsItem();
		group.setTeam_name("我的彩票");
		group.setMatch_type(TYPE_LOTTERY);
		group.setTeam_logo(String.valueOf(R.drawable.ic_menu_group_my_lottery));
		mGroupList.add(3,group);
		mChildList.add(null);
		mAdapter.notifyDataSetChanged();
		
		return this;
	}
	
	public void refreshMatchAndTeam() {
		// Updates the match count and the team children in place, then redraws once.
		refreshMatch().refreshTeam();
		mAdapter.notifyDataSetChanged();
	}
	private PersonalFragment refreshMatch() {
		if (mGroupList != null && mGroupList.size() >= 2) {
			AttentionsItem group = mGroupList.get(1);
			// The count returned by MainHotTable.getCount for "attention" and 1 is stored as the
			// match group's flag.
			int count = MainHotTable.getCount("attention", 1);
			group.setFlag(count);
		}
		return this;
	}	
	
	private PersonalFragment refreshTeam() {
		if (mChildList != null && mChildList.size() >= 3) {
			List<AttentionsItem> child = mChildList.get(2);
			// Cleared and refilled from the cursor. When the cursor is null or empty, a single
			// tips placeholder is added, so the team group is never empty. The cursor is closed
			// either way.
			child.clear();
			
			Cursor cur = TeamAttentionsTable.getCursor();
			if (cur != null && cur.getCount() > 0) {
				while(cur.moveToNext()) {
					AttentionsItem childItem = new AttentionsItem(cur);
					child.add(childItem);
				}
			} else {
				AttentionsItem childItem = new AttentionsItem();
				childItem.setTeam_name("你还木有关注的球队噢！");
				childItem.setMatch_type(TYPE_TIPS);
				child.add(childItem);
			}
			if (cur != null) cur.close();
		}
		return this;
	}
	
	private void reqeustWeiboUserData() {
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread. The empty message afterwards makes RefreshHandler
				// redraw once the user data is fetched.
				mWeiboModel.getWeiboUser(getActivity());
				mHandler.sendEmptyMessage(0);
			}
		};
		new Thread(run).start();
	}
	
	private void requestLotteryData(String uid) {
		HttpUriRequest request = SinaUrl.getLotteryUrl(uid);
		Runnable run = new ProtocolRunnable(request,
				new ProtocolParser() {

					@Override
					public void receive(String json) {
						// The lottery group is only added while the fragment is visible and the
						// parser reports a user.
						if (isVisible()) {
							LotteryTicketParser parser = new LotteryTicketParser(json);
							if (parser != null && parser.getUser()) {
								addMyLottery(parser);
							}
						}
					}
					   
		   });
		new Thread(run).start();
	}
	
	private void changeUnicomState(boolean is3G,boolean isOrder){
		// The button is hidden unless on 3G. When subscribed, it shows the subscription image, or
		// the cancel image when readCancelOrderEndTime is true. When not subscribed, it shows the
		// unsubscribed image, and the 3G dialog appears once, guarded by the app-wide
		// mainHotHasShowed flag, unless readNOTPrompt is set.
		if (is3G) {//开通手机数据流量
			iv_unicom.setVisibility(View.VISIBLE);
			if (isOrder) {//已经订购
				iv_unicom.setBackgroundResource(R.drawable.btn_unicom_subscription);
				SportsApp.getInstance().mainHotHasShowed = true;
				Config.i(SinaUrl.readCancelOrderEndTime());
				if (SinaUrl.readCancelOrderEndTime()) {
					iv_unicom.setBackgroundResource(R.drawable.btn_uncicom_cancle_subscription);
				}
			}else {//未订购
				iv_unicom.setBackgroundResource(R.drawable.btn_unicom_unsubscription);
				if (!SportsApp.getInstance().mainHotHasShowed &&  !SinaUrl.readNOTPrompt()) {
					DialogUtil.showUnicom3G(getActivity());
					SportsApp.getInstance().mainHotHasShowed = true;
				}
			}
		}else {
			iv_unicom.setVisibility(View.GONE);
		}
	}
	/**
	 * Either listener may stay null; the click handlers check for that before calling.
	 */
	public void setMenuRightGroupClickListener(MenuRightGroupClickListener l) {
		mMenuRightGroupClickListener = l;
	}
	public void setMenuChildClickListener(MenuRightChildClickListener l) {
		mMenuChildClickListener = l;
	}
	
	public static interface MenuRightChildClickListener {
		boolean onChildClick(AttentionsItem item);
	}
	public static interface MenuRightGroupClickListener {
		boolean onGroupClick(AttentionsItem item);
	}
}
