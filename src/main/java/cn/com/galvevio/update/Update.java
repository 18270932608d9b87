/*
 * Downloads an update package into an app-private directory and hands it to the system installer.
 * downloadUpdateFile has to run first: it records the directory and file name that installApp
 * uses, and installApp does nothing while those are unset. FileUtils derives the file name from
 * the URL, and an older file with that name is deleted before the new download starts.
 */
package cn.com.galvevio.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.galvevio.utils.FileUtils;
import cn.com.galvevio.utils.SinaUtils;

import java.io.File;

public class Update {


    private String localDownLoadDir  = null;
    private String localFileName = null;//文件名
    private String url = null;//下载地址

    public Update(String url) {
        this.url = url;
    }

  
    private String getDownLoadDir(Context c) {
        //放到私有目录: 共享存储上的安装包在安装前可被其他应用改动
        File f = c.getDir("apk", Context.MODE_PRIVATE);
        // Marks the directory searchable for all users. Together with the world-readable flag that
        // installApp sets on the file, this lets another app, such as the installer, open the
        // package.
        f.setExecutable(true, false);
        return f.getPath();
    }
    
    /**
     * 此方法可下载指定url的文件到下载目录
     * 
     * @param c
     * @return 下载是否成功
     */
    public boolean downloadUpdateFile(Context c) {
        
        if(url == null) {
            return false;
        }
    	//获取本地下载目录
        localDownLoadDir = getDownLoadDir(c);
        //获取要下载的文件的URL的文件名
        localFileName = FileUtils.getFileNameFromUrl(url);
        
        //创建下载目录
        File dir = new File(localDownLoadDir);
        if (!dir.exists()) {//目录不存在，创建目录
            dir.mkdirs();
        } else {//目录存在，删除下载文件
            File localFile = new File(localDownLoadDir, localFileName);
            if(localFile.exists()) {
                localFile.delete();
            }
        }
        
        //下载文件
        if(FileUtils.downloadFile(c, url, localDownLoadDir, localFileName)) {
            return true;
        } else {
            return false;
        }
    }
    
    public void installApp(Context context) {
        if(localDownLoadDir == null || localFileName == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The
        // intent is still sent when the file is missing; that case is only logged.
        Intent intent = new Intent( Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File f = new File(localDownLoadDir, localFileName);
        if(f.exists()) {
            f.setReadable(true, false);
            SinaUtils.log(this.getClass(),"installApp-filePath="+f.getPath());
            SinaUtils.log(this.getClass(),"installApp-fileLen="+f.length());
        } else {
            SinaUtils.log(this.getClass(),"installApp-file_not_Exist");
        }
        
        intent.setDataAndType(Uri.fromFile(f),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
