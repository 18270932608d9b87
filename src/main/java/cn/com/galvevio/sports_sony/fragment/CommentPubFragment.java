/*
 * Runs the comment bar shown under news, match and album pages. It has an input box that opens a
 * comment widget, a count that opens the comment list, and a share button that opens a share
 * dialog. Page data arrives through setData or setMatchData. GetData then overwrites most of it
 * from the CommentDataListener's Intent just before commenting, checking the Weibo session or
 * sharing to WeChat. The integer comment_type picks the branch everywhere: 1 news, 2 match (uses
 * the MainHotItem), 3 album. SetCommentNightType and SetCommentList dereference the views, so they
 * need onCreateView to have inflated them.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.client.MainHotItem;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.wechat.ShareDialog;
import cn.com.galvevio.sports_sony.wechat.ShareWeChatData;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.sports_sony.widget.CommentPubWidget;
import cn.com.galvevio.weibo.ShareData;

import custom.android.util.Config;

public class CommentPubFragment extends Fragment {
	
	/**
	 * 评论和话题标题发布UI
	 */
	private View mCommentPublish = null;
	private EditText et_comment = null;
	private ImageView bt_publish = null;
	private TextView tv_comment = null;
	private LinearLayout layout_comment = null;
	
	// 页面数据
	// type     1:新闻  2:赛事  3:图集
	private int comment_type = 0;
	// 新闻标题
	private String newstitle = null;
	// 新闻Url
	private String newUrl = null;
	// 评论数量
	private String commentnum = null;
	// 频道
	private String channel = null;
	// 新闻id
	private String newsid = null;
	// 图片Url
	private String imageUrl = null;
	private String tvAlbumItemIntro = null;
	
	/**
	 * Set from the "Album" argument; when true the bar gets the dark album styling.
	 */
	private Boolean night = false;
	/**
	 * Set from the "CommentList" argument; when true the share button and comment count are
	 * hidden.
	 */
	private Boolean commentlist = false;
	/**
	 * Blocks repeated Weibo shares: set after a Weibo share is started, and cleared only in
	 * onResume.
	 */
	private Boolean share = false;
	
	/**
	 * Only used when comment_type is 2; match comments and match shares are skipped while it is
	 * null.
	 */
	private MainHotItem matchdata;
	private CommentDataListener mCommentDataListener = null;
	private CommentPubWidget widget = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Arguments are optional; without them both flags stay false and the default styling is
		// kept.
		Bundle bundle = getArguments();
		if(bundle!=null){
			night = bundle.getBoolean("Album");
			commentlist = bundle.getBoolean("CommentList");
		}
		
		mCommentPublish = inflater.inflate(R.layout.comment_pub, null);
		layout_comment = (LinearLayout)mCommentPublish.findViewById(R.id.LinearLayout_CommentPub);
		bt_publish = (ImageView) mCommentPublish.findViewById(R.id.iv_weibo_share);
		tv_comment = (TextView) mCommentPublish.findViewById(R.id.tv_view_comment);
		et_comment = (EditText) mCommentPublish.findViewById(R.id.EditText_Comment);
		
		// Must follow the findViewById calls, because both setters dereference the views.
		SetCommentNightType(night);
		SetCommentList(commentlist);
		
		return mCommentPublish;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Listeners are attached here, after onCreateView has created the views they are set on.
		setViewListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a share screen re-enables shareWeiBo.
		share = false;
	}
	
	public void setData(int comenttype,
			String newstitle, String newsurl, String commentnum, String channel, String newsid)
	{
		comment_type = comenttype;
		this.newstitle = newstitle;
		newUrl = newsurl;
		// Routed through setCommentNum so the visible count also refreshes if the view already
		// exists.
		setCommentNum(commentnum);
		this.channel = channel;
		this.newsid = newsid;
	}
	
	private void GetData()
	{
		if(mCommentDataListener != null)
		{
			// The listener's Intent takes priority: any key it lacks becomes null, or 0 for
			// comenttype. commentnum and matchdata are never touched here.
			Intent intent = mCommentDataListener.GetCommentData();
			if(intent != null)
			{
				comment_type = intent.getIntExtra("comenttype", 0);
				newstitle = intent.getStringExtra("newstitle");
				newUrl = intent.getStringExtra("newsurl");
				channel = intent.getStringExtra("channel");
				newsid = intent.getStringExtra("newsid");
				imageUrl = intent.getStringExtra("imageurl");
				tvAlbumItemIntro = intent.getStringExtra("tv_AlbumItem_Intro");
			}
		}
	}
	
	public void setMatchData(int comenttype,
			 String commentnum, MainHotItem mainhotitem)
	{
		comment_type = comenttype;
		setCommentNum(commentnum);
		matchdata = mainhotitem;
	}
	
	public void setCommentNum(String commentnum)
	{
		this.commentnum = commentnum;
		// The text updates only when the view exists, is visible, and the value is neither empty
		// nor the literal "null". Otherwise the field still stores it for viewComment.
		if(tv_comment != null)
			if(tv_comment.getVisibility() == View.VISIBLE)
				if(!TextUtils.isEmpty(commentnum) && !commentnum.equals("null"))
	        		tv_comment.setText(commentnum);
	}	
	
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.EditText_Comment:
				commentPub();
				break;
			case R.id.tv_view_comment:
				viewComment();
				LogModel.getInstance(getActivity()).addEvent("Matchinfo_Comment");
				break;
			case R.id.iv_weibo_share:
				// isLoginWeiBo calls GetData, so the fields are refreshed from the listener when
				// the dialog opens. shareWeiBo relies on this, because it does not refresh them
				// itself.
				ShareDialog dialog = new ShareDialog(getActivity(), isLoginWeiBo());
				dialog.setShareType(mShareType);
				dialog.show();
				break;
			default:
				break;
			}
		}
	};
	
	private void setViewListener()
	{
		//发评论
		et_comment.setOnClickListener(listener);
        // 分享
        bt_publish.setOnClickListener(listener);
        // 查看评论
        tv_comment.setOnClickListener(listener); 
	}
	
	//发评论 
	private void commentPub()
	{
		GetData();
		
		// Album pages outside a comment list get the widget built with the extra true flag. Every
		// other case uses the plain constructor.
		if(comment_type == 3 && !commentlist)
		{
			widget = new CommentPubWidget(getActivity(), true);
		}
		else
			widget = new CommentPubWidget(getActivity());
        // A new widget is created on each call. With type 0, or type 2 without match data, it is
        // created but given no page data.
        if(comment_type == 1  || comment_type == 3)
        {
        	widget.setData(getActivity(), comment_type, newstitle, newUrl, channel, newsid);
        }
        else if(comment_type == 2  && matchdata != null)
        {
        	widget.setMatchData(getActivity(), comment_type, matchdata);
        }
	}
	
	//回复评论 
    public void commentReply(String reply)
    {
        // commentPub always assigns widget, so setReplyMid never sees null here.
        commentPub();
        widget.setReplyMid(reply);
    }
    
	public void CommentWidgetStop()
	{
		// Null until the first commentPub, so stopping before any comment was opened does nothing.
		if(widget != null)
			widget.removeView();
	}
	
    /**
     * 查看评论
     */
    private void viewComment() {
    	Intent intent = null;
    	Intent dataIntent = null;
    	if(mCommentDataListener != null)
		{
			dataIntent = mCommentDataListener.GetCommentData();
		}
    	if(dataIntent != null)
    	{
    		// The listener's type wins over the one from setData; an Intent without the key resets
    		// it to 0.
    		comment_type = dataIntent.getIntExtra("comenttype", 0);	
    	}
    	if(comment_type == 1 || comment_type == 3)
    	{
    		intent = SportsUtil.getCommentActivityIntent(getActivity());
    		if(dataIntent != null)
    			intent.putExtras(dataIntent);
    		// StringBuilder turns a null count into the text "null"; for example, commentnum "25"
    		// is passed as "25".
    		intent.putExtra("totalcount", new StringBuilder().append(commentnum).toString());
    		if(comment_type == 3)
    			intent.putExtra("isFromAlbum", true);
    	}
    	else if(comment_type == 2)
    	{
    		intent = SportsUtil.getCommentActivityIntent(getActivity());
    		if(matchdata != null){
                    // Match comments use the fixed channel "ty" and the match's own comment id as
                    // newsid.
                    intent.putExtra("channel", "ty");//添加channel 参数
        		intent.putExtra("newsid", matchdata.getComment_id());
    			intent.putExtra("Match", matchdata);
    			intent.putExtra("comenttype", comment_type);
                    intent.putExtra("key_title", "");
    		}
    	}
    	else
    	{
    		// Unknown types still open the comment screen, only without any extras.
    		intent = SportsUtil.getCommentActivityIntent(getActivity());
    	}
    	if (intent != null) {
            startActivity(intent);
        }
    }
    
	private boolean isLoginWeiBo()
	{
		// GetData first, so the type checked below is the one the listener currently supplies.
		boolean flag = true;
		
		GetData();
		// Albums use the two-argument session check with false; the other types use the
		// one-argument form.
		if (comment_type == 3) {
			flag = WeiboModel.getInstance().isSessionValid(getActivity(), false);
		} else {
			flag = WeiboModel.getInstance().isSessionValid(getActivity());
		}
		
		return flag;		
	}
	
	private ShareDialog.ShareType mShareType = new ShareDialog.ShareType() {
		
		@Override
		public void shareWeiBo() {
			// Only one Weibo share per resume. A type outside 1–3 leaves share false, so it can be
			// retried.
			if(share)return;
			switch (comment_type) {
			case 1:
				if(mCommentDataListener != null)
				{
					// For news, the listener is notified before the share screen opens.
					mCommentDataListener.onClick();
				}
				ShareNewsToWeibo();
				share = true;
				break;
			case 2:
				ShareMatchToWeibo();
				LogModel.getInstance(getActivity()).addEvent("Matchinfo_ShareWeibo");
				share = true;
				break;
			case 3:
				ShareAlbumImageToWeibo();
				share = true;
				break;
			}

		}
		
		@Override
		public void shareWeiChat() {
			// Both WeChat paths refresh the data first, then dispatch on type just as shareWeiBo
			// does.
			GetData();
			switch (comment_type) {
			case 1:
					ShareNewsToWeChat(false);
				break;
			case 2:
				ShareMatchToWeChat(false);
				break;
			case 3:
				ShareAlbumImageToWeChat(false);
				break;
			}
		}
		
		@Override
		public void shareWeiChatFriend() {
			
			GetData();
			switch (comment_type) {
			case 1:
					ShareNewsToWeChat(true);
				break;
			case 2:
				ShareMatchToWeChat(true);
				break;
			case 3:
				ShareAlbumImageToWeChat(true);
				break;
			}
		}
	};
    
	public void ShareNewsToWeibo()
	{
		// Nothing is shared unless both the title and the URL are non-empty; the title is wrapped
		// in 《》.
		if(!TextUtils.isEmpty(newstitle) && !TextUtils.isEmpty(newUrl))
		{
			ShareData shareData = new ShareData(getActivity());
			shareData.content = "《"+newstitle+"》";	
			shareData.pageUrl = newUrl;
			shareData.dataType = ShareData.DataType.ENewsText;
			shareData.ShowShareWeiboUI(true);
		}
	}
	
	private void ShareMatchToWeibo()
	{	
		if(matchdata != null)
		{
	       Config.s("ShareMatchToWeibo");
	       ShareData shareData = new ShareData(getActivity());
	       shareData.dataType = ShareData.DataType.EMatch;	       
	       shareData.initShareData(matchdata,null);
	       shareData.ShowShareWeiboUI(true);
		}
	}
	
	public void ShareAlbumImageToWeibo()
	{
		GetData();
		// Album shares additionally need an image URL, and the post text ends with the page URL.
		if(!TextUtils.isEmpty(newstitle) && !TextUtils.isEmpty(newUrl) && !TextUtils.isEmpty(imageUrl))
		{			
			ShareData shareData = new ShareData(getActivity());
			shareData.dataType = ShareData.DataType.ENewsWithSlide;
			shareData.imageContentUrl = imageUrl;
			shareData.content = "《"+newstitle+"》查看更多图片请点击：" + newUrl;
			shareData.ShowShareWeiboUI(false);
			// Set after ShowShareWeiboUI(false) is called on this ShareData.
			shareData.showShareImage = true;
		}
	}
	
	
	/**
     * 分享文章到微信 
    * @param isShareFriendLine 是否分享好友分组 true:分享好友分组
    */
   public void ShareNewsToWeChat(boolean isShareFriendLine)
   {
		if(!TextUtils.isEmpty(newstitle) && !TextUtils.isEmpty(newUrl))
		{
			ShareWeChatData shareData = new ShareWeChatData(getActivity());
			shareData.content = "《"+newstitle+"》";	
			shareData.pageUrl = newUrl;			
			// May be null for news; the share is not blocked on a missing image.
			shareData.imageContentUrl = imageUrl;
			shareData.dataType = ShareData.DataType.ENewsText;
			// The first argument is 1 for news, 2 for matches and 3 for albums across these three
			// WeChat methods.
			shareData.startShareWeiChat(1,isShareFriendLine);
		}
   }
   
   /**
    * 分享比赛到微信 
   * @param isShareFriendLine 是否分享好友分组 true:分享好友分组
   */
  private void ShareMatchToWeChat(boolean isShareFriendLine )
  {
	  if(matchdata != null)
	  {
		  Config.s("ShareMatchToWeiChat");
	       ShareWeChatData shareData = new ShareWeChatData(getActivity());
	       shareData.dataType = ShareData.DataType.EMatch;		       
		   shareData.initShareData2(matchdata,null);
		   shareData.startShareWeiChat(2,isShareFriendLine);
	  }
  }
  
  /**
   * 分享相册图片到微信 
  * @param isShareFriendLine 是否分享好友分组 true:分享好友分组
  */
  public void ShareAlbumImageToWeChat(boolean isShareFriendLine)
  {
	 GetData();
		if(!TextUtils.isEmpty(newstitle) && !TextUtils.isEmpty(newUrl) && !TextUtils.isEmpty(imageUrl))
		{
			ShareWeChatData shareData = new ShareWeChatData(getActivity());
			shareData.dataType = ShareData.DataType.ENewsWithSlide;
			shareData.imageContentUrl = imageUrl;
			shareData.title = newstitle;
			// Unlike the Weibo album share, the WeChat one sends the intro text as content and the
			// title separately.
			shareData.content = tvAlbumItemIntro;
			shareData.pageUrl = newUrl;
			shareData.startShareWeiChat(3,isShareFriendLine);
		}
  }
  
  public void SetCommentNightType(Boolean night)
  {
	  // Only applies the night style; passing false does not restore the default backgrounds.
	  if(night)
	  {  
			layout_comment.setBackgroundResource(R.drawable.album_comment_bg); 
			et_comment.setBackgroundResource(R.drawable.album_comment_editbg); 
			tv_comment.setTextColor(Color.WHITE);
	   } 
  }
  
  public void SetCommentList(Boolean commentlist)
  {
	  if(commentlist)
	  {
		  // Once the count is hidden, setCommentNum no longer updates its text.
		  bt_publish.setVisibility(View.GONE);
		  tv_comment.setVisibility(View.GONE);
	  }
  }
	
  /**
   * Supplies the current page's data as Intent extras. onClick is called just before a news share
   * to Weibo.
   */
  public interface CommentDataListener {	
		//新闻数据
		public Intent GetCommentData();
		public void onClick();
	}
	
	public void SetCommentDataListener(CommentDataListener commentDataListener)
	{
		mCommentDataListener = commentDataListener;
	}	
}
