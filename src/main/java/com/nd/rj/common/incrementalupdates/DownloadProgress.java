/*
 * Shows update download progress as one tagged notification, driven by Downloaded events that an
 * EventBus delivers on the main thread. A Downloaded value carries its state in its two counters:
 * both zero means pending, both -1 means failed, equal counts mean finished and remove the
 * notification, and anything else updates the progress bar and a percentage text. Callers register
 * before posting and unregister afterwards, and registration covers only the Downloaded type.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.Locale;

public class DownloadProgress {
    private String mAppName;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Both fields share the sentinel values, so a real download that reports 0 of 0 bytes reads as
     * pending rather than finished.
     */
    public static class Downloaded {
        public int mDownloaded;
        public int mTotalSize;

        private static final int PENDING_STATUS = 0;
        private static final int FAILED_STATUS = -1;

        public Downloaded() {
            init(PENDING_STATUS);
        }

        private void init(int status) {
            mDownloaded = status;
            mTotalSize = status;

        }

        private boolean judgeStatus(int status) {
            return mDownloaded == status && mTotalSize == status;
        }

        public boolean isPending() {
            return judgeStatus(PENDING_STATUS);
        }

        public void setFailedStatus() {
            init(FAILED_STATUS);
        }

        public boolean isFailed() {
            return judgeStatus(FAILED_STATUS);
        }
    }

    public DownloadProgress(Context ctx, String appName) {
        mAppName = appName;
        mNotifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(ctx);
        // The title is the app name plus a fixed suffix. The builder is reused, so text and
        // progress set by earlier events stay in place for later ones.
        mBuilder.setContentTitle(mAppName + "更新").setSmallIcon(R.drawable.icon);
    }

    public void registerEvent(EventBus eb) {
        eb.register(this, getEventType());
    }

    public void unRegisterEvent(EventBus eb) {
        eb.unregister(this, getEventType());
    }

    private Class<?> getEventType() {
        return Downloaded.class;
    }

    /**
     * The checks run in order, so the sentinel states win over the equality test: 0/0 shows the
     * pending text instead of cancelling. Tag and id stay fixed, so each call replaces the same
     * notification.
     */
    public void onEventMainThread(Downloaded progress) {
        String notifyTag = mAppName;
        int notifyId = 85678;

        if (progress.isPending()) {
            mBuilder.setContentText("更新准备中，请稍候");
            mNotifyManager.notify(notifyTag, notifyId, mBuilder.build());
        } else if (progress.isFailed()) {
            mBuilder.setContentText("下载失败");
            mNotifyManager.notify(notifyTag, notifyId, mBuilder.build());
        } else if (progress.mDownloaded == progress.mTotalSize) {
            mNotifyManager.cancel(notifyTag, notifyId);
        } else {
            mBuilder.setProgress(progress.mTotalSize, progress.mDownloaded, false)
                    .setContentText(String.format(Locale.getDefault(), "下载中 %s", percent(progress.mDownloaded, progress.mTotalSize)));
            mNotifyManager.notify(notifyTag, notifyId, mBuilder.build());
        }

    }

    /**
     * The percent formatter multiplies by 100 and keeps at least two decimals. For example, 512 of
     * 2048 gives 0.25, shown as 25.00% in the default-locale format.
     */
    private String percent(int i, int total) {
        double d = 1.0 * i / total;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        return nf.format(d);
    }


}
