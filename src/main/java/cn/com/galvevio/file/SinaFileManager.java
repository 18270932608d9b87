/*
 * Singleton that returns a local file or decoded image for a URL, or starts its download through a
 * DownLoadManager and returns null, leaving the caller to retry after the progress broadcast.
 * Files are named by the MD5 of the URL, and one counts as present only when it exists with length
 * above zero, since the download thread creates it empty first. getFileByURL runs init on first
 * use, which builds and starts the DownLoadManager; clear stops it. The image helpers all go
 * through getFileByURL, decode with ImageUtils and set visibility from whether a bitmap came out.
 */
package cn.com.galvevio.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.galvevio.sports_sony.db.LruCache;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.util.MD5;

import java.io.File;
import java.util.List;

public class SinaFileManager {
	private static SinaFileManager sinaFileManager = null;
	/**
	 * Broadcast action used for download progress when a caller passes a null action.
	 */
	public static final String SinaPictures = "cn.com.galvevio.sports.pictures";
	private DownLoadManager downLoadManager = null;
	
	private LruCache<String, Bitmap> mBitmapLruCache = null;
	
	public static SinaFileManager getInstance(){
		if(sinaFileManager == null){
			synchronized(SinaFileManager.class){
				if(sinaFileManager == null){
					sinaFileManager = new SinaFileManager();
				}						
			}				
		}
		
		return sinaFileManager;
	}
	
	public void init(Context context){
		downLoadManager = new DownLoadManager(context);
		downLoadManager.start();	
	}
	
	public void clear(){
		if(this.downLoadManager != null)this.downLoadManager.stop();
	}
	
	public File getFileByURL(Context context,String url,String action_Download){
		// The first caller's context is kept by the DownLoadManager and used for all later
		// broadcasts.
		if(this.downLoadManager==null){
			this.init(context);
		} 
		String path = this.downLoadManager.getFilePathByURL(context,url);
		// path is null for a null or invalid URL, and then nothing is downloaded.
		if(path!=null){
			File f = new File(path);
			// A zero-length file is one the download thread created but has not filled, so it is
			// treated as missing; addTask ignores the request while that URL is still downloading.
			if(f.exists() && f.length()>0){
				SinaUtils.log(this.getClass(), "Exists_File_Url="+url+" File_Name="+this.downLoadManager.getFileNameByUrlMD5(url));
				return f;
			}else{
				// fileLength stays 0 here, so the download starts from the first byte and
				// overwrites the file.
				DownLoadItem downLoadItem = new DownLoadItem();
				downLoadItem.setFileName(this.downLoadManager.getFileNameByUrlMD5(url));
				downLoadItem.setUrl(url);
				if(action_Download==null){
					downLoadItem.setIntentName(SinaFileManager.SinaPictures);
				}else{
					downLoadItem.setIntentName(action_Download);
				}
				SinaUtils.log(this.getClass(), "Not Exists_File_Url.getUrl="+url+" FileName="+downLoadItem.getFileName());
				if(downLoadItem.getUrl()!=null && downLoadItem.getFileName()!=null){
					this.downLoadManager.addTask(context, downLoadItem);
				}				
				// null while the download runs; completion is announced by the broadcast on the
				// item's action.
				return null;
			}
		}else{
			return null;
		}
	}	

	public Bitmap getBitmapByURL(Context context,String url,String action_Download,int h,int w){
		File f = this.getFileByURL(context, url, action_Download);
		if(f!=null){
			return ImageUtils.decodeFile(f.getAbsolutePath(), h, w);
		}else{
			return null;
		}
	}
	public void setBackgraund(Context context,View view,String url,String action_Download){
		Drawable drawable = null;
		File f = this.getFileByURL(context, url,action_Download);
		if(f!=null){			
			Bitmap bm = ImageUtils.decodeFile(f.getAbsolutePath());
			if(bm!=null){
				drawable = ImageUtils.bitmapToDrawable(bm);
			}			
		}
		// A null drawable clears the background when the file is missing or will not decode.
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * With isGone true the view is hidden when no bitmap is available; otherwise its visibility is
	 * left unchanged.
	 */
	public void setImageBitmap(Context context,ImageView iv,String url, String action_Download, boolean isGone) {
		File f = this.getFileByURL(context, url,action_Download);
		if (f != null) {
			Bitmap bm = ImageUtils.decodeFile(f.getAbsolutePath());
			if (bm != null) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(bm);
			}else{
				if(isGone){
					iv.setVisibility(View.GONE);					
				}
			}
		}else{
			if(isGone){
				iv.setVisibility(View.GONE);					
			}
		}
	}
	/**
	 * Unlike the overload above, isShow makes the container visible even with no bitmap, and iv is
	 * touched only when decoding succeeds.
	 */
	public void setImageBitmap(Context context,View view,ImageView iv,String url,String action_Download, boolean isShow) {
		File f = this.getFileByURL(context, url,action_Download);
		if (f != null) {
			Bitmap bm = ImageUtils.decodeFile(f.getAbsolutePath());
			if (bm != null) {
				view.setVisibility(View.VISIBLE);
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(bm);
			}else{
				if(isShow){
					view.setVisibility(View.VISIBLE);					
				}
			}
		}else{
			if(isShow){
				view.setVisibility(View.VISIBLE);					
			}
		}
	}
	
	/**
	 * Tries the URLs in order and shows the first that decodes, each miss also queuing its
	 * download; if none decodes, or the list is null or empty, view gets the given visibility.
	 */
	public void setImageBitmap(Context context,View view,ImageView iv,List<String> url,String action_Download, int visibility) {
		if(url!=null&&!url.isEmpty()){
			for (String s : url){
				File f = this.getFileByURL(context, s,action_Download);
				Bitmap bm = null;
				if (f != null) {
					bm = ImageUtils.decodeFile(f.getAbsolutePath());
				}
				if (bm != null) {
					view.setVisibility(View.VISIBLE);
					iv.setVisibility(View.VISIBLE);
					iv.setImageBitmap(bm);
					break;
				}else{						
					view.setVisibility(visibility);					
				}
			}
		}else{
			view.setVisibility(visibility);					
		}
	}
	
	/**
	 * 先从内存缓存取图片，没有则读本地文件；文件不存在时发起下载，文件无法解码时删除后重新下载。
	 */
	public void setImageBitmapWithMemoryCache(Context context,ImageView iv,String url,LruCache<String, Bitmap> cache,String action_Download, boolean isGone) {		
		// The cache key is the same MD5 used to name the file on disk for a valid URL.
		String uid = MD5.EncoderByMD5(url);
		
		Bitmap bitmap = cache.get(uid);
		if (bitmap != null) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(bitmap);
		} else {
			File f = this.getFileByURL(context, url, action_Download);
			if (f != null) {
				try{
					Bitmap bm = ImageUtils.decodeFile(f.getAbsolutePath());
					if (bm != null) {
						iv.setVisibility(View.VISIBLE);
						iv.setImageBitmap(bm);
						cache.put(uid, bm);
					} else {
						// Deleting makes getFileByURL see the file as missing, so the next call
						// below queues a fresh download.
						boolean deleFlag = f.delete();
						if (deleFlag) {
							getFileByURL(context, url, action_Download);
						}
						if(isGone){
							iv.setVisibility(View.GONE);					
						}
					}
				}catch(Throwable throwable){
					// Catching Throwable also covers OutOfMemoryError from decoding; the view is
					// then left as it was.
					Log.e("error", "setImageBitmap error: "+throwable.getMessage());
				}
			}else{
				if(isGone){
					iv.setVisibility(View.GONE);					
				}
			}		
		}
	}
}
