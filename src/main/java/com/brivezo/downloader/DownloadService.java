/*
 * Runs file downloads in the background, one worker thread per URL, and mirrors each one in a
 * status-bar notification keyed by the URL's hash code. A start intent carries a Downloader, and
 * onStartCommand launches a DownloadThread unless that URL is already active. The thread streams
 * the file through DownloadUtils, updates the notification from its listener callbacks, and then
 * reports success or failure to the service's own thread through InternalHandler. Failures are
 * parked in failedDownloads and shown as a tappable retry notification, which
 * RetryDownloadReceiver turns back into a new download. The service stops itself once no downloads
 * remain.
 */
package com.brivezo.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;
import android.util.Log;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {

    protected static final String TAG = "DownloadService";

    private static final String ACTION_DOWNLOAD_COMPLETED = "com.brivezo.movie.special.action.DOWNLOAD_COMPLETED";

    public static final String EXTRA_DOWNLOADER = "extra_downloader";

    /**
     * Shared monitor for both download maps, because worker threads, the handler and the retry
     * receiver all read and change them.
     */
    private static final String DOWNLOAD_LOCK = "download_lock";

    /**
     * Active workers keyed by download URL. The map is static, so every instance of the service
     * shares it. An entry lives from startDownload until the worker finishes or its failure is
     * handled, and isDownloading checks it to reject duplicate starts.
     */
    private static final Map<String, DownloadThread> downloadThreads = new HashMap<String, DownloadThread>();

    /**
     * Downloads whose last attempt failed, keyed by URL, held until a retry broadcast takes them
     * out. A second failure for the same URL replaces the earlier entry.
     */
    private final Map<String, Downloader> failedDownloads = new HashMap<String, Downloader>();

    private NotificationManager notificationManager;
    private RetryDownloadReceiver retryReceiver;

    /**
     * Set in onDestroy so that messages still queued by workers are ignored once the service is
     * gone.
     */
    private boolean destroyed = false;

    /**
     * Built during construction, so it is bound to the looper of the thread that creates the
     * service, and its messages run there rather than on the workers.
     */
    private Handler handler = new InternalHandler(this);

    /**
     * Holds the service only weakly, so pending messages do not keep a destroyed service
     * reachable. Message 1 means a worker finished; message 2 means one failed and carries its
     * Downloader in obj.
     */
    private static class InternalHandler extends Handler {

        private WeakReference<DownloadService> serviceRef;

        public InternalHandler(DownloadService service) {
            serviceRef = new WeakReference<DownloadService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if(serviceRef == null || serviceRef.get() == null) {
                return;
            }

            DownloadService service = serviceRef.get();

            if(msg.what == 1) {
                if(!service.destroyed) {
                    service.handleDownloadSuccess();
                }
            }else if(msg.what == 2) {
                if(!service.destroyed) {
                    service.handleDownloadFail((Downloader)msg.obj);
                }
            }
        }
    }

    /**
     * Each URL maps to one notification slot, so the downloading, progress, completed and failed
     * notices for a download replace each other instead of stacking.
     */
    private int notificationIdFor(String url) {
        return url.hashCode();
    }

    /**
     * Registers at most once per service lifetime; later start commands find the existing receiver
     * and skip this.
     */
    private void registerRetryReceiver() {
        if(retryReceiver == null) {
            IntentFilter filter = new IntentFilter(RetryDownloadReceiver.ACTION_RETRY_DOWNLOAD);
            retryReceiver = new RetryDownloadReceiver();

            registerReceiver(retryReceiver, filter);
        }
    }

    /**
     * The notification is shown first so the worker can reuse its builder for progress. The thread
     * is started and put into the map under the same lock, so a worker that ends at once cannot
     * remove its entry before it has been added.
     */
    private void startDownload(Downloader downloader) {
        Log.e("test", "downloader: " + downloader);
        synchronized (DOWNLOAD_LOCK) {
            Builder builder = showDownloadNotification(downloader);
            DownloadThread downloadThread = new DownloadThread(downloader, builder);
            downloadThread.start();

            downloadThreads.put(downloader.downloadUrl, downloadThread);
        }
    }

    private void unregisterRetryReceiver() {
        if(retryReceiver != null) {
            unregisterReceiver(retryReceiver);
            retryReceiver = null;
        }
    }

    /**
     * Runs on the handler's thread after the worker has already removed its own entry. The service
     * stops only when that was the last active download, so other downloads keep running.
     */
    protected void handleDownloadSuccess() {
        synchronized (DOWNLOAD_LOCK) {
            if(downloadThreads.isEmpty()) {
                stopSelf();
            }
        }
    }

    private void removeDownload(Downloader downloader) {
        synchronized (DOWNLOAD_LOCK) {
            downloadThreads.remove(downloader.downloadUrl);
        }
    }

    private boolean isDownloading(Downloader downloader) {
        synchronized (DOWNLOAD_LOCK) {
            return downloadThreads.containsKey(downloader.downloadUrl);
        }
    }

    /**
     * Removing the parked failure means a retry starts only once. Unknown URLs and URLs that were
     * already retried give null.
     */
    private Downloader takeFailedDownload(Downloader downloader) {
        if(downloader == null || downloader.downloadUrl == null) {
            return null;
        }
        synchronized (DOWNLOAD_LOCK) {
            return failedDownloads.remove(downloader.downloadUrl);
        }
    }

    private Builder showDownloadNotification(Downloader downloader) {
        String ticker = TextUtil.formatString(this, R.string.notification_download_ticker_downloading, downloader.name);
        Builder notifBuilder = createNotificationBuilder(downloader);
        notifBuilder.setTicker(ticker);
        notifBuilder.setContentTitle(getDownloadTitle(downloader));
        notifBuilder.setContentText(getText(R.string.downloading));

        Notification notification = notifBuilder.build();
        // Assigning FLAG_ONGOING_EVENT replaces all other flags and keeps the user from swiping
        // the notice away while the download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(notificationIdFor(downloader.downloadUrl), notification);

        return notifBuilder;
    }

    private String getDownloadTitle(Downloader downloader) {
        return TextUtil.formatString(this, R.string.notification_download_title, downloader.name);
    }

    protected Builder createNotificationBuilder(Downloader downloader) {
        // The channel id is TAG, the same id as the channel created in onCreate. Both icons come
        // from resource ids carried by the Downloader.
        Builder builder = new Builder(this, TAG);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), downloader.largeIcon));
        builder.setSmallIcon(downloader.smallIcon);
        return builder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // from API 26 a notification without a channel is not shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(TAG, getText(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterRetryReceiver();
        // Once this flag is set, later handler messages are dropped; worker threads that are
        // already running are not stopped here.
        destroyed = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reaches here when the system restarts the service after killing it, and
        // nothing is started in that case.
        if(intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        Downloader downloader = intent.getParcelableExtra(EXTRA_DOWNLOADER);

        if(downloader != null && !TextUtils.isEmpty(downloader.downloadUrl)) {
            registerRetryReceiver();

            // onCreate normally sets this field; the check only covers a call that arrives before
            // it.
            if(notificationManager == null) {
                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // A second request for a URL that is already downloading is ignored. Otherwise any old
            // completed or failed notice for the URL is cleared before the new one appears.
            if(!isDownloading(downloader)) {
                notificationManager.cancel(notificationIdFor(downloader.downloadUrl));
                startDownload(downloader);
            }

            return super.onStartCommand(intent, flags, startId);
        }else {
            // An intent without a Downloader or with an empty URL stops the service instead of
            // starting anything.
            this.stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * 下载失败的处理
     */
    protected void handleDownloadFail(Downloader downloader) {
        if(downloader == null) {
            return;
        }

        Log.e("test", "fail downloader: " + downloader);

        // The URL is removed from the active map before it is parked, so it no longer counts as
        // downloading and a fresh start intent for it is accepted.
        removeDownload(downloader);

        synchronized (DOWNLOAD_LOCK) {
            failedDownloads.put(downloader.downloadUrl, downloader);
        }

        Intent retryIntent = new Intent(RetryDownloadReceiver.ACTION_RETRY_DOWNLOAD);
        // Limits the broadcast to this app's package, so the retry receiver inside this process
        // picks it up.
        retryIntent.setPackage(getPackageName());
        retryIntent.putExtra(RetryDownloadReceiver.EXTRA_DOWNLOADER, downloader);

        Builder notifBuilder = createNotificationBuilder(downloader);
        notifBuilder.setContentTitle(getDownloadTitle(downloader));
        notifBuilder.setContentText(getText(R.string.download_failed_retry));
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent with this
        // Downloader.
        notifBuilder.setContentIntent(PendingIntent.getBroadcast(this, 3, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT));


        Notification notification = notifBuilder.build();
        // Auto-cancel makes the tap that triggers the retry also dismiss the failure notice.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationIdFor(downloader.downloadUrl), notification);
    }

    /**
     * Worker for one download that is also its progress listener. The callbacks run on this
     * thread, inside DownloadUtils.download, and reuse the builder made when the download started.
     */
    private class DownloadThread extends Thread implements IDownloadListener {

        private Downloader downloader;
        private NotificationCompat.Builder notificationBuilder;

        public DownloadThread(Downloader downloader, Builder builder) {
            this.downloader      = downloader;
            this.notificationBuilder = builder;
        }

        /**
         * With no target path, the file goes to the app cache directory under a timestamp name;
         * otherwise a missing parent directory is created. A given path must contain a separator:
         * without one, substring(0, -1) throws and run reports the download as failed.
         */
        private String prepareFilePath(Downloader downloader) {
            String filePath = downloader.filePath;
            if(filePath == null || filePath.trim().length() == 0) {
                String name = "temp_" + System.currentTimeMillis();
                filePath = FileUtil.joinFilePath(getCacheDir().getAbsolutePath(), name);

            }else {
                String dir = filePath.substring(0, filePath.lastIndexOf(File.separator));
                File dirFile = new File(dir);
                if(!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
            return filePath;
        }

        @Override
        public void run() {
            try {
                // The chosen path is written back into the Downloader, so the completion handler
                // and a later retry use the same file.
                downloader.filePath = prepareFilePath(downloader);
                // append is false, so every attempt, including a retry, starts the file from
                // scratch.
                DownloadUtils.download(downloader, false, this);

                // Success removes the entry on this thread before the handler is told, so
                // handleDownloadSuccess sees the updated map.
                removeDownload(downloader);

                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including the empty-download error from DownloadUtils, is posted
                // as message 2 for the failure handling.
                handler.sendMessage(handler.obtainMessage(2, downloader));
            }
        }

        @Override
        public void onProgress(Downloader downloader, int progress) {
            notificationBuilder.setContentTitle(getDownloadTitle(downloader));
            // A negative progress value shows the waiting text alone, without a percentage.
            if(progress >= 0){
                String contentProgress = "正在下载，请稍候..." + "      " + progress + "%";
                notificationBuilder.setContentText(contentProgress);
            }else {
                String contentProgress = "正在下载，请稍候...";
                notificationBuilder.setContentText(contentProgress);
            }

            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(notificationIdFor(downloader.downloadUrl), notification);
        }

        /**
         * <ul>下载完成处理
         * <li>如果是静默安装，调起安装界面</li>
         * <li>如果不是静默安装</li>
         * <li>更新通知，提示下载完成</li>
         * </ul>
         */
        @Override
        public void onCompleted(Downloader downloader) {
            Intent completeIntent = new Intent(ACTION_DOWNLOAD_COMPLETED);
            // The completion broadcast goes out for every finished download, before either install
            // branch runs.
            sendBroadcast(completeIntent);

            // Direct install opens the installer at once and removes the notice. Otherwise the
            // notice becomes a dismissable completed message, and tapping it opens the installer.
            if(downloader.installDirectly){
                Intent installApkIntent = Utility.getInstallIntent(downloader.filePath);
                startActivity(installApkIntent);

                notificationManager.cancel(notificationIdFor(downloader.downloadUrl));
            }else {
                Intent installApkIntent = Utility.getInstallIntent(downloader.filePath);
                PendingIntent intent = PendingIntent.getActivity(DownloadService.this, 2, installApkIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                String ticker = TextUtil.formatString(DownloadService.this, R.string.notification_download_ticker_finish, downloader.name);
                notificationBuilder.setTicker(ticker);
                notificationBuilder.setContentTitle(getDownloadTitle(downloader));
                notificationBuilder.setContentText(getText(R.string.download_completed));
                notificationBuilder.setContentIntent(intent);

                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationIdFor(downloader.downloadUrl), notification);
            }
        }
    }

    /**
     * Registered only while the service is alive, so a retry tapped after the service has stopped
     * reaches no receiver.
     */
    private class RetryDownloadReceiver extends BroadcastReceiver {

        public static final String ACTION_RETRY_DOWNLOAD = "com.brivezo.movie.special.action.RETRY_DOWNLOAD";

        public static final String EXTRA_DOWNLOADER = "extra_downloader";

        @Override
        public void onReceive(Context context, Intent intent) {
            Downloader downloader = intent.getParcelableExtra(EXTRA_DOWNLOADER);
            Log.e("test", "-------receiver: downloader " + downloader);

            // Only downloads still parked in failedDownloads are restarted, looked up by the URL
            // carried in the broadcast.
            Downloader failed = takeFailedDownload(downloader);
            if(failed != null) {
                startDownload(failed);
            }
        }
    }
}
