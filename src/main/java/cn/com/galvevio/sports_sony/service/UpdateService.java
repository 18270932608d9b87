/*
 * Downloads a new APK described by an OnlineVersion passed in the start intent, on one daemon
 * worker thread, and reports through a single status-bar notification. The worker writes the file
 * into an app-private directory and refreshes the notification with a percentage as bytes arrive.
 * It then posts a completion or failure message to a handler on the main thread. That handler
 * turns the notification into a tap-to-install entry on success, or a failure entry otherwise, and
 * stops the service. The fields set up in onCreate are read by both threads, and Android runs
 * onCreate before onStartCommand, so they are ready before any download starts.
 */
package cn.com.galvevio.sports_sony.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.update.OnlineVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    /**
     * Message codes sent from the worker to updateHandler; the handler switches on them to pick
     * the final notification text.
     */
    public static final int DOWNLOAD_COMPLETE = 0;
    public static final int DOWNLOAD_FAIL = 1;

    private static final String SERVICE_NAME = "MV_UPGRADE_SERVICE";
    // 通知栏标识
    public static final int notiCode = 101;
    /**
     * Stays non-null once started, so a later start command for the same service instance only
     * replaces versionInfo and never launches a second download.
     */
    private Thread notifyingThread = null;
    private File updateDir = null;
    private File updateFile = null;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    private OnlineVersion versionInfo = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // 放到私有目录: 共享存储上的安装包在安装前可被其他应用改动
        updateDir = getDir("apk", MODE_PRIVATE);
        // The package installer runs as another app. For it to open the APK, the directory is made
        // traversable by everyone here, and the file is made world-readable once the download
        // completes.
        updateDir.setExecutable(true, false);
        updateFile = new File(updateDir.getPath(), "ArenaNow.apk");
        updateNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();

        updateIntent = new Intent(this, MainActivity.class);
        // Default tap target, opening MainActivity; it stays the target of the failure
        // notification if no progress update ever replaced it.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        updateNotification.icon = R.drawable.ic_sportslauncher;
        // Auto-cancel removes the entry once it is tapped, for example after it launches the
        // installer.
        updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionInfo = (OnlineVersion) intent.getSerializableExtra("versionInfo");
        // Without version data there is nothing to fetch, so the service stops at once.
        if (versionInfo == null) {
            this.stopSelf();
        } else {
            if (notifyingThread == null) {
                notifyingThread = new Thread(null, new updateRunnable(), SERVICE_NAME);
                notifyingThread.setDaemon(true);
                notifyingThread.start();
            }
        }
        // Not sticky: if the process is killed mid-download the system does not restart the
        // service, and the next run deletes and recreates the partial file.
        return START_NOT_STICKY;
    }

    /**
     * Runs on the worker thread and takes its Message from updateHandler when constructed, so the
     * reply goes to the handler's thread; each path through run sends exactly one reply.
     */
    class updateRunnable implements Runnable {
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            message.what = UpdateService.DOWNLOAD_COMPLETE;
            try {
                if (updateDir.exists() == false) {
                    updateDir.mkdirs();
                }
                // Any file left from an earlier attempt is removed, so every download starts from
                // an empty file.
                if (updateFile.exists() == false) {
                    updateFile.createNewFile();
                } else {
                    updateFile.delete();
                    updateFile.createNewFile();
                }
                long downloadSize = downloadUpdateFile(versionInfo.getUrl(), updateFile);
                // A zero-byte body counts as failure even when no exception was thrown.
                if (downloadSize > 0) {
                    updateHandler.sendMessage(message);
                } else {
                    message.what = UpdateService.DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                // Every exception, including the one rethrown by downloadUpdateFile, ends as a
                // DOWNLOAD_FAIL message, so the user still sees an outcome.
                Log.e("upgrade error", "error : " + ex.getMessage());
                message.what = UpdateService.DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the service,
     * the main thread, and handleMessage runs there rather than on the worker.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdateService.DOWNLOAD_COMPLETE:
                    updateFile.setReadable(true, false);// 安装程序读取
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The install intent replaces the progress PendingIntent, so tapping the
                    // finished notification opens the system installer for the downloaded file.
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                    updateNotification.setLatestEventInfo(UpdateService.this, "ArenaNow: " + versionInfo.getName(), "下载完成,点击安装。",
                            updatePendingIntent);
                    updateNotificationManager.notify(notiCode, updateNotification);
                    // The notification outlives the service, so stopping here leaves the install
                    // entry in place.
                    stopSelf();
                    break;
                // Reuses whatever PendingIntent was last set: either the opening one from onCreate
                // or the progress one carrying the downloadding extra.
                case UpdateService.DOWNLOAD_FAIL:
                    updateNotification.setLatestEventInfo(UpdateService.this, "ArenaNow: " + versionInfo.getName(), "下载失败。",
                            updatePendingIntent);
                    updateNotificationManager.notify(notiCode, updateNotification);
                    stopSelf();
                default:
                    break;
            }
        }
    };

    /**
     * Streams the URL into saveFile in reads of up to 4096 bytes and returns the number of bytes
     * written. Any failure is rethrown as a plain Exception whose message starts with fail!, after
     * the finally block has closed the streams and disconnected.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Log.i("download", downloadUrl);
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(60 * 1000);
            httpConnection.setReadTimeout(60 * 1000);
            httpConnection.connect();
            // Content length is -1 when the server does not send it; the percentage below is then
            // negative and no progress notification is shown.
            updateTotalSize = httpConnection.getContentLength();
            // A 404 becomes an explicit failure; other HTTP error codes surface as an IOException
            // from getInputStream.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail! not found");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[4096];
            int readSize = 0;
            while ((readSize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readSize);
                totalSize += readSize;
                // The counter advances by at most one per read, so the notification refreshes at
                // most once per read and only while the percentage minus one is ahead of it. For
                // example, with a 100000-byte file, 4096 bytes give 4 percent; 3 > 0, so the
                // counter becomes 1 and 4% is shown. At 8192 bytes it is 8 percent; 7 > 1, so the
                // counter becomes 2.
                if (((int) (totalSize * 100 / updateTotalSize)) - 1 > downloadCount) {
                    downloadCount += 1;
                    updateIntent = new Intent(this, MainActivity.class);
                    updateIntent.putExtra("downloadding", true);
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, 0);
                    updateNotification.setLatestEventInfo(UpdateService.this, "ArenaNow: " + versionInfo.getName(), "已完成： " + (int) (totalSize * 100
                            / updateTotalSize) + "%", updatePendingIntent);
                    updateNotificationManager.notify(notiCode, updateNotification);
                }
            }
        } catch (Exception ex) {
            throw new Exception("fail!" + ex.getMessage());
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return totalSize;
    }

}
