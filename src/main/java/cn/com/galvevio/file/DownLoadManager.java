/*
 * Downloads files over HTTP into one folder, the path SinaUtils resolves for relativePath, and
 * broadcasts progress under each item's intent action. start must run before addTask, because
 * addTask submits to executorService, which start creates; stop shuts the pool down and clears the
 * URL list, and running tasks return at their next read. Each DownLoadThread requests the URL once
 * to learn the content length, then requests it again, resuming with a Range header when the
 * item's fileLength is between 0 and that length, and appends to or overwrites the file to match.
 */
package cn.com.galvevio.file;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import cn.com.galvevio.utils.SinaUtils;

import custom.android.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs at most four downloads at once. A URL stays in list_URL_DownLoading from addTask until its
 * thread ends or its submission fails, so a second request for it meanwhile is only logged.
 */
public final class DownLoadManager {
	/** 
	 * 文件相对本地存储根目录的相对路径
	 * 
	 * */
	  private String relativePath = "sina" + File.separatorChar + "SinaSports"+ File.separatorChar;
	
	/** 下载线程池 **/
	private ExecutorService executorService;
	
	private Context context;
	
	/**
	 * Shared by the caller's thread and the pool threads, so each access below synchronizes on the
	 * list itself.
	 */
	private List<String> list_URL_DownLoading = new ArrayList<String>();

	public DownLoadManager(Context context){
		this.context = context;
	}
	
	public void addTask(Context context,DownLoadItem downLoadItem){
		if(!isDownLoading(downLoadItem)){
			synchronized (list_URL_DownLoading) {
				list_URL_DownLoading.add(downLoadItem.getUrl());
			}
			try {
				// If submit throws, e.g. after stop or before start, the URL is removed so a later
				// request can try again.
				executorService.submit(new DownLoadThread(context,downLoadItem));
			} catch (Exception e) {
				e.printStackTrace();
				removedURLFromList(downLoadItem.getUrl());
			}	
		}else{
			SinaUtils.log(getClass(), "文件正在下载_URL： "+downLoadItem.getUrl());			
		}
	}
	
	private boolean isDownLoading(DownLoadItem downLoadItem){
		if(downLoadItem!=null && downLoadItem.getUrl()!=null){
			synchronized (list_URL_DownLoading) {
				if(list_URL_DownLoading.contains(downLoadItem.getUrl())){
					return true;
				}
			}
		}
		return false;
	}

	private void removedURLFromList(String url){
		synchronized (list_URL_DownLoading) {
			list_URL_DownLoading.remove(url);
		}
	}
	/**
	 * 启动下载线程池
	 */
	public void start() {
		executorService = Executors.newFixedThreadPool(4);
	}

	/**
	 * 停止多线程运行
	 */
	public void stop() {
		if (executorService != null) {
			executorService.shutdown();
			// Emptying the list lets the same URLs be queued after a restart; a still-running
			// thread removing its URL again in finally does nothing.
			list_URL_DownLoading.clear();
		}
	}
	
	public boolean isStop(){
		// executorService is null until start is called.
		return executorService.isShutdown();
	}
	
	/**
	 * Null or invalid URLs give null, which getFilePathByURL passes on as a null path.
	 */
	public String getFileNameByUrlMD5(String url){
		if(url !=null && URLUtil.isValidUrl(url)){
			return MD5.EncoderByMD5(url);
		}else{
			return null;
		}		
	}
	public String getFilePathByURL(Context context,String url){
		String fileName = getFileNameByUrlMD5(url);
		if(fileName!=null){
			String downLoadFilePath = SinaUtils.getAbsPathByRelpath(context,this.relativePath)+ fileName;
			return downLoadFilePath;
		}else{
			return null;
		}
	}	
	
	public String getFilePathByName(Context context,String fileName){
		// Unlike getFileNameByUrlMD5, the name is hashed without any URL check.
		String tempName= MD5.EncoderByMD5(fileName);
		if(tempName!=null){
			String downLoadFilePath = SinaUtils.getAbsPathByRelpath(context,this.relativePath) + tempName;
			return downLoadFilePath;
		}else{
			return null;
		}
	}
	
	/**
	 * The name is appended unhashed; a null name yields the folder path itself.
	 */
	public String getPicFilePathByName(Context context,String fileName){
		String picFilePath = SinaUtils.getAbsPathByRelpath(context,this.relativePath);
		if(fileName!=null){
			picFilePath += fileName;
		}
		return picFilePath;
	}
	
	class DownLoadThread implements Runnable {
		
		private String url = null;		
		private String fileName = null;
		private long fileLength = 0;
		private long finished = 0;	
		private String intentName = null;
		private File downLoadFile = null;
		
		public DownLoadThread(Context context, DownLoadItem downLoadItem) {
			
			this.url = downLoadItem.getUrl();
			this.fileName = downLoadItem.getFileName();
			// The item's fileLength is read as bytes already on disk and becomes the resume
			// offset.
			this.finished =downLoadItem.getFileLength();
			this.intentName = downLoadItem.getIntentName();
			this.initDownLoadFile(context);
		}
		
		private void initDownLoadFile(Context context){
			// Runs when the task is built on the caller's thread, so an empty file exists before
			// any byte arrives; SinaFileManager treats a zero-length file as not yet downloaded.
			File dirFile = new File(SinaUtils.getAbsPathByRelpath(context,relativePath));
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			this.downLoadFile = new File(dirFile, this.fileName);
			if(!this.downLoadFile.exists()){
				try {
					this.downLoadFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void run() {
			HttpClient httpClient = null;
			FileOutputStream outputStream = null;
			HttpGet httpGet ;
			HttpResponse httpResponse;
			HttpEntity httpEntity;
			// 第一次请求只用于获取文件长度
			try {
				httpClient = new DefaultHttpClient();
				httpGet = new HttpGet(this.url);
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				// getContentLength is -1 when unknown, and the body is then read to its end; 0 after
				// a failed request counts as a failed download and 100 is not broadcast.
				this.fileLength = httpEntity.getContentLength();
				SinaUtils.log(getClass(), "准备下载的文件_URL： "+this.url
						+" name="+this.fileName
						+" len="+this.fileLength);			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					// The first client is shut down before a new one makes the real request.
					httpClient.getConnectionManager().shutdown();
				}
			}
			try {
				// fileLength is still 0 when the first request threw, so the task ends here and
				// finally releases the URL.
				if (this.fileLength == 0) {
					throw new IOException("no content length: " + this.url);
				}
				httpClient = new DefaultHttpClient();
				httpGet = new HttpGet(this.url);
				// E.g. finished 4000 with length 10000 requests bytes=4000-; finished 0 downloads
				// from the start, and finished equal to the length skips the loop and reports 100
				// at once.
				boolean resume = this.finished > 0 && this.finished < this.fileLength;
				if (resume) {
					httpGet.addHeader("Range", "bytes=" + this.finished + "-");
				}
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				// Falls back to a full download when the length is unknown or the server answered
				// a Range request with a status other than 206, so a whole body is not appended to
				// a partial file.
				if (this.fileLength < 0 || resume && httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
					this.finished = 0;
				}
				// Appends only when continuing from finished; otherwise the old content is replaced.
				outputStream = new FileOutputStream(this.downLoadFile, this.finished > 0);
				int increasedProgressBarState = 0;
				byte[] temp = new byte[8192];
				InputStream inputStream=httpEntity.getContent();
				int len = 0;		
				// Ends when finished reaches the reported length or, for an unknown length, when
				// read returns -1.
				while (fileLength < 0 || this.finished < fileLength) {
					// Checked before each read so stop ends running downloads; returning here
					// skips the 100 broadcast, while finally still closes the file and releases
					// the URL.
					if(executorService.isShutdown()){
						return;
					}else{
						len = inputStream.read(temp);
						if (len < 0 && fileLength < 0) {
							break;
						}
						this.finished += len;
						increasedProgressBarState += len;
						outputStream.write(temp, 0, len);
						
						// 每增加超过5%时发送一次进度广播
						if (Float.parseFloat(Integer.toString(increasedProgressBarState))
								/ Float.parseFloat(Long.toString(this.fileLength)) > 0.05) {
							// The counter restarts after each broadcast, so with a length of
							// 200000 one is sent after more than 10000 new bytes; a negative
							// length makes the ratio negative, so only the final 100 is sent.
							increasedProgressBarState = 0;
							// Percent of the whole: finished 50000 of 200000 gives 25.
							int progressBarState = (int) (Float.parseFloat(Long.toString(this.finished))
									/ Float.parseFloat(Long.toString(fileLength)) * 100);
							sendProgressBroadcast(progressBarState);
						}
					}				
				}
				outputStream.close();
				httpGet.abort();
				// Reached only when the loop ends normally, not after an exception or shutdown.
				sendProgressBroadcast(100);
				SinaUtils.log(getClass(), "完成文件下载_URL： "+this.url);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				// Runs on every exit, so the URL can be requested again whether the download
				// finished, failed or was stopped.
				DownLoadManager.this.removedURLFromList(this.url);
			}
		}
			
		
		/**
		 * Uses the manager's context, not the one passed to addTask, and sends filename, fileURL
		 * and the percentage to receivers of intentName.
		 */
		private void sendProgressBroadcast(int progressBarState){
			Intent intent = new Intent(this.intentName);
			intent.putExtra("filename", this.fileName);
			intent.putExtra("fileURL", this.url);
			intent.putExtra("progressBarState",progressBarState);
			context.sendBroadcast(intent);
		}
	}

}
