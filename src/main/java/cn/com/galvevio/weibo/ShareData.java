/*
 * Holds the text, links, media and type for one Weibo share, and moves that data between screens
 * and the network. An Activity-built instance uses a Handler to do one of two things: optionally
 * capture a screenshot and open the share screen with the fields packed into an Intent, or post
 * directly through a background task. The Intent-built instance on the share screen unpacks the
 * same extras, so the keys in putExtra and getExtra must stay in step. initShareData fills
 * content, pageUrl and urlDeltaLength from a match item before either path is used.
 */
package cn.com.galvevio.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.galvevio.file.DownLoadManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.client.MainHotItem;
import cn.com.galvevio.sports_sony.fragment.ShareFragment;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.utils.EnumUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareData
{
    /**
     * Each constant carries an int code: news codes run up from 4096 and match codes run up from
     * 8192, both in declaration order, which getType relies on.
     */
    public enum DataType implements EnumUtils.EnumInterface
    {
        ENews(4096), ENewsText(4097), ENewsWithSlide(4098), ENewsWithVideo(4099), ENewsComment(4100), EMatch(8192), EMatchLiveVideoPresent(8193), EMatchLiveTextPresent(
                8194), EMatchOver(8195), EMatchLiveVideoDNS(8196), EMatchLiveTextDNS(8197), EMatchComment(8198), EWeiboComment(8199);
        
        private final int val;
        
        private DataType( int v )
        {
            val = v;
        }
        
        /**
         * Maps a code back to a constant by its offset within its group. For example, 4100 gives
         * index 4 (ENewsComment) and 8199 gives 8199-8192+5 = 12 (EWeiboComment). Any index
         * outside the constant array, such as for codes below 4096, falls back to ENews.
         */
        public DataType getType( int id )
        {
            int index = -1;
            if( id < EMatch.getValue() )
            {
                index = id - ENews.getValue();
            }
            else
            {
                // 比赛类型从EMatch的位置开始排列
                index = id - EMatch.getValue() + EMatch.ordinal();
            }
            return ( index >= 0 && index < DataType.values().length ) ? DataType.values()[index] : ENews;
        }
        
        @Override
        public int getValue()
        {
            return val;
        }
        
        @Override
        public <T> T getEnum( int value )
        {
            return (T)EnumUtils.getMyEnum( DataType.class, value, this.<DataType>getDefaultValue() );
        }
        
        @Override
        public <T extends Enum<T> >T getDefaultValue()
        {
            return (T)DataType.ENews;
        }
    };
    
    /**
     * Threshold length in characters: longer links add their excess over this value to
     * urlDeltaLength in initShareData.
     */
    private final int         WEIBO_URL_LEN           = 19;
    /** 分享微博DataType类型 **/
    public DataType           dataType                = DataType.ENews;
    /** 分享的图片 **/
    public String             imageContentUrl         = null;
    /** 分享的视频 **/
    public String             videoContentUrl         = null;
    /** 分享的内容 **/
    public String             content                 = null;
    /** 分享的评论 **/
    public String             comment                 = null;
    /** 分享的url **/
    public String             pageUrl                 = null;
    /** 分享url字段的长度偏移量 **/
    public int                urlDeltaLength          = 0;
    
    private Activity          thisActivity            = null;
    private Handler           handler                 = null;
    /**
     * The outgoing Intent on the Activity path; the incoming Intent on the share-screen path.
     */
    private Intent            intentShare             = null;
    /**
     * Kept so a second direct-share request is ignored while one is still running.
     */
    private ShareWeiboAsyncTask shareWeiboAsyncTask     = null;
    
    /** 分享需要的ID **/
    public String             id                      = null;
    
    /** 是否显示分享图片 **/
    public boolean            showShareImage          = true;
    
    /**
     * Only this constructor creates the handler and sets the activity, so ShowShareWeiboUI,
     * ShareWeiboDirectly and the background task all need an instance built this way.
     */
    public ShareData( Activity activity )
    {
        thisActivity = activity;
        initHandler();
    }
    
    /**
     * Rebuilds the fields on the share screen from extras written by putExtra. No handler or
     * activity is set here.
     */
    public ShareData( Intent intent )
    {
        intentShare = intent;
        getExtra( intentShare );
    }
    
    /** 显示分享微博客户端界面
     * @param needScreenShot 是否需要截图*/
    public void ShowShareWeiboUI(final Boolean needScreenShot )
    {
        // The 200 ms delay runs the work on the handler's thread after pending UI work. The
        // screenshot is taken before message 0 is sent, so screenShotUrl is already set when
        // putExtra copies it into the Intent.
        handler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                if( needScreenShot )
                {
                    getSharePage( thisActivity );
                }
                handler.sendMessage( handler.obtainMessage( 0 ) );
            }
        }, 200 );
    }
    
    /** 直接异步分享微博 */
    public void ShareWeiboDirectly( final boolean needScreenShot )
    {
        // If the session is not valid, the call does nothing: no task starts and no message is
        // sent.
        if( WeiboModel.getInstance().isSessionValid( thisActivity ) )
        {   
            handler.postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    handler.sendMessage( handler.obtainMessage( 1 ) );
                }
            }, 200 );
            
        }
        
    }
    
    private void initHandler()
    {
        handler = new Handler()
        {
            public void handleMessage( Message msg )
            {
                switch( msg.what )
                {
                    case 0:
                        // Message 0 builds the share-screen Intent, copies every field into it and
                        // starts it.
                        intentShare = SportsUtil.getSecondActivityIntent( thisActivity, Constant.FRAGMENT_SHAREWEIBO );
                        putExtra( intentShare );
                        thisActivity.startActivity( intentShare );
                        break;
                        
                    case 1:
                        // Message 1 starts a new task only when none exists or the last one has
                        // finished. A request made while a task is running is dropped.
                        if( shareWeiboAsyncTask == null || shareWeiboAsyncTask.getStatus().equals( AsyncTask.Status.FINISHED ) )
                        {
                            shareWeiboAsyncTask = new ShareWeiboAsyncTask();
                            shareWeiboAsyncTask.execute( new Void[] { null } );
                        }
                        
                        break;
                        
                    default:
                        break;
                }
            }
        };
    }
    
    public void putExtra( Intent intent )
    {
        intent.putExtra( "key_style_title", 1 );// 标题样式
        // screenShotUrl is null when no screenshot was taken or capturing it failed.
        intent.putExtra( "screenShotUrl", screenShotUrl );// 截屏存放的路径
        intent.putExtra( "imgUrl", imageContentUrl );// 分享的图片
        intent.putExtra( "videoUrl", videoContentUrl );// 分享的视频地址
        intent.putExtra( "content", content );// 分享的内容
        intent.putExtra( "pageUrl", pageUrl );// 分享的url
        intent.putExtra( "comment", comment );// 分享的评论
        // The type travels as its int code and is turned back into a constant by getType on the
        // receiving side.
        intent.putExtra( "type", dataType.getValue() );// 分享的type值
        intent.putExtra( "urlDeltaLength", urlDeltaLength );
        intent.putExtra( "ShowImage", showShareImage );// 是否显示分享图片
    }
    
    private void getExtra( Intent intent )
    {
        if( intent != null )
        {
            screenShotUrl = intent.getStringExtra( "screenShotUrl" );// 截屏存放的路径
            imageContentUrl = intent.getStringExtra( "imgUrl" );// 分享的图片
            videoContentUrl = intent.getStringExtra( "videoUrl" );// 分享的视频地址
            content = intent.getStringExtra( "content" );// 分享的内容
            pageUrl = intent.getStringExtra( "pageUrl" );// 分享的url
            comment = intent.getStringExtra( "comment" );// 分享的评论
            // When no type extra is present, the default code 8192 resolves to EMatch.
            dataType = dataType.getType( intent.getIntExtra( "type", DataType.EMatch.getValue() ) );
            urlDeltaLength = intent.getIntExtra( "urlDeltaLength", 0 );
            showShareImage = intent.getBooleanExtra( "ShowImage", true );
        }
    }
    
    public String screenShotUrl = null;
    
    /** 分享图片的截图 */
    public void getSharePage( Activity activity )
    {
        if( activity != null )
        {
            // Copies the whole window from the decor view's drawing cache. The crop below then
            // drops the status-bar strip at the top.
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled( true );
            view.buildDrawingCache();
            Bitmap bm = view.getDrawingCache();
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame( frame );
            int statusBarHeight = frame.top;
            System.out.println( statusBarHeight );
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            // For example, on a 1080x1920 display with a 72-pixel status bar, the crop starts at
            // y=72 with a height of 1848.
            int height = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
            Bitmap bitmap;
            try
            {
                // If the crop rectangle does not fit the cached bitmap, createBitmap throws. The
                // catch then leaves screenShotUrl null, so the match share falls back to the
                // picture upload.
                bitmap = Bitmap.createBitmap( bm, 0, statusBarHeight, width, height );
                view.destroyDrawingCache();
                DownLoadManager manager = new DownLoadManager( activity );
                // The file name is fixed, so each capture overwrites the previous one.
                String path = manager.getFilePathByName( activity, "weibo_share.jpg" );
                Uri screenShotUrl = generateImage( bitmap, path );
                // If writing fails, generateImage returns null and getPath throws. The catch then
                // clears screenShotUrl.
                this.screenShotUrl = screenShotUrl.getPath();
            }
            catch( Exception e )
            {
                this.screenShotUrl = null;
            }
        }
    }
    
    /**
     * Writes the bitmap as JPEG at quality 60. It returns the file's Uri, or null when the bitmap
     * is null or an IOException occurs. The stream is closed in finally on both paths.
     */
    private Uri generateImage( Bitmap bitmap, String path )
    {
        Uri uri = null;
        if( bitmap != null )
        {
            File jpgfile = new File( path );
            FileOutputStream fops = null;
            try
            {
                jpgfile.createNewFile();
                fops = new FileOutputStream( jpgfile );
                bitmap.compress( Bitmap.CompressFormat.JPEG, 60, fops );
                fops.flush();
                uri = Uri.fromFile( jpgfile );
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
            finally
            {
                if( fops != null )
                {
                    try
                    {
                        fops.close();
                    }
                    catch( IOException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }
    
    /**
     * Temporarily replaces content with the full post text for the request, then restores the raw
     * fields when it finishes.
     */
    private class ShareWeiboAsyncTask extends AsyncTask<Void, Integer, SinaHttpResponse>
    {
        private String originalContent;
        private String originalComment;
        private String originalPageUrl;
        
        @Override
        protected void onPreExecute()
        {
            // Saves the raw values so onPostExecute can undo the merge below. Without this,
            // repeated shares would nest the previous merged text inside the new content.
            originalContent = content;
            originalComment = comment;
            originalPageUrl = pageUrl;
            String share_source = thisActivity.getString( R.string.share_source );
            String separator = " ";// 评论与内容的分隔符
            // urlLen is the space reserved for the source suffix, the extra link length and the
            // separator.
            int urlLen = share_source.length() + urlDeltaLength + separator.length();
            if( content != null )
            {
                // For example, with 100 content characters and a urlLen of 10, rest is the limit
                // minus 110. A longer comment is cut to rest characters and joined with an
                // ellipsis instead of a space. When rest is zero or negative, the comment is left
                // whole.
                int rest = ShareFragment.MaxWeiboContentTextNum - content.length() - urlLen;
                if( comment != null )
                {
                    int commentLen = comment.length();
                    if( rest > 0 && commentLen > rest )
                    {
                        comment = comment.substring( 0, rest );
                        separator = "…";
                    }
                }
            }
            if( comment == null )
            {
                comment = "";
            }
            if( content == null )
            {
                content = "";
            }
            if( pageUrl == null )
            {
                pageUrl = "";
            }
            // Final post text: comment, separator, content, page link, then the source suffix.
            // Nulls have already been replaced by empty strings above.
            content = comment + separator + content + pageUrl + share_source;
        }
        
        @Override
        protected void onPostExecute( SinaHttpResponse result )
        {
            content = originalContent;
            comment = originalComment;
            pageUrl = originalPageUrl;
        }
        
        @Override
        protected SinaHttpResponse doInBackground( Void... params )
        {
            SinaHttpResponse sinaRes = null;
            
            // Only ENewsComment and EMatchComment send a request. For every other type the task
            // returns null.
            if( dataType == DataType.ENewsComment )
            {
                sinaRes = WeiboModel.getInstance().shareNewsWithPicToWeibo( ShareData.this );
            }
            else if( dataType == DataType.EMatchComment )// 如果是比赛分享
            {
                // A match share uploads the screenshot when one was saved. Otherwise it uses the
                // same picture share as news.
                if( screenShotUrl == null || screenShotUrl.trim().equals( "" ) )
                {
                    sinaRes = WeiboModel.getInstance().shareNewsWithPicToWeibo( ShareData.this );
                }
                else
                {
                    sinaRes = WeiboModel.getInstance().shareNewsOrMatchWithScreenShot( ShareData.this );
                }
            }
            return sinaRes;
        }
    }
    public String getAccess_token()
    {
        // Stays null when the session is not valid.
        String access_token = null;
        if( WeiboModel.getInstance().isSessionValid( thisActivity ) )
        {
            access_token = WeiboModel.getInstance().getWeiboToken().getAccess_token();
        }
        return access_token;
    }
    
    /**
     * Builds the share text and link from the match's status: not started uses the date and a live
     * label, in progress uses a watching label, and completed lists the news and video links. For
     * a status matching no case, content and pageUrl keep their previous values.
     */
    public void initShareData( MainHotItem data, String comment )
    {
        this.comment = comment;
        String title = data.getShareTitle();
        String dateTime = data.getShareDateTime();
        switch( data.getStatus() )
        {
            case MainHotItem.MatchStatus_NotStart:
                // Prefers the video live link (non-blank after trim), then the text live link
                // (non-empty). Otherwise it uses the date and title alone, and pageUrl takes
                // whatever the live link is.
                if( ( data.getVideoLiveUrl() != null ) && !data.getVideoLiveUrl().trim().equals( "" ) )
                {
                    content = dateTime + " 视频直播" + title + ":";
                    pageUrl = data.getVideoLiveUrl();
                }
                else if( ( data.getLiveUrl() != null ) && !TextUtils.isEmpty( data.getLiveUrl() ) )
                {
                    content = dateTime + " 文字直播" + title + "：";
                    pageUrl = data.getLiveUrl();
                }
                else
                {
                    content = dateTime + " " + title;
                    pageUrl = data.getLiveUrl();
                }
                break;
                
            case MainHotItem.MatchStatus_Gaming:
                if( ( data.getVideoLiveUrl() != null ) && !data.getVideoLiveUrl().trim().equals( "" ) )
                {
                    content = "我正在看视频直播" + title + "：";
                    pageUrl = data.getVideoLiveUrl();
                }
                else if( ( data.getLiveUrl() != null ) && !TextUtils.isEmpty( data.getLiveUrl() ) )
                {
                    content = "我正在看文字直播" + title + "：";
                    pageUrl = data.getLiveUrl();
                }
                else
                {
                    content = "我正在看" + title;
                    pageUrl =  data.getLiveUrl(); 
                }
                break;
            // Links go inline in content and pageUrl is cleared. Each link longer than 22
            // characters adds its length minus 19 to the current urlDeltaLength. For example, a
            // 30-character link adds 11, while a 21-character link adds nothing.
            case MainHotItem.MatchStatus_Completed:
                String NewsUrl = data.getShareNewsUrl();
                String VideoUrl = data.getShareVideoUrl();
                content = title;
                if( NewsUrl != null )
                {
                    content = content + " " + NewsUrl;
                    if( NewsUrl.length() > 22 )
                    {
                        urlDeltaLength = urlDeltaLength + NewsUrl.length() - WEIBO_URL_LEN;
                    }
                }
                if( VideoUrl != null )
                {
                    content = content + " " + VideoUrl;
                    if( VideoUrl.length() > 22 )
                    {
                        urlDeltaLength = urlDeltaLength + VideoUrl.length() - WEIBO_URL_LEN;
                    }
                }
                pageUrl =null;
                break;
            default:
                break;
        }
        // Replaces, rather than adds to, urlDeltaLength when the page link is longer than 19
        // characters. For example, a 40-character link sets it to 21.
        if( ( pageUrl != null ) && ( pageUrl.length() > WEIBO_URL_LEN ) )
        {
            urlDeltaLength = pageUrl.length() - WEIBO_URL_LEN;
        }
    }
}
