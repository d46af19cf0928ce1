/*
 * Runs one self-update per incoming intent on the IntentService worker thread. It copies the
 * installed APK into the cache directory and fetches either a full APK or a patch through
 * Upgrade91u. A patch is merged natively with ApplyPatch, and the system installer is then
 * launched on the result. Progress and outcome go out as EventBus events to a DownloadProgress
 * notifier and an UpdateStatusTip toast, both registered at the start of each call. A static flag
 * blocks a second concurrent update, and each return path clears it and unregisters both listeners
 * through unRegisterHelper.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.rj.common.incrementalupdates.serverinterface.Upgrade91u;
import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInterface;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The entry point of the incremental updates client side program
 */
public class IncrementalUpdatesService extends IntentService {
    public static final String APP_ID = "app_id";
    public static final String APP_NAME = "app_name";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String NEW_APK_MD5 = "new_apk_md5";

    /**
     * Static, so it spans service instances in the process; compareAndSet claims it atomically.
     */
    private static final AtomicBoolean sIsUpdatingApp = new AtomicBoolean(false);

    public IncrementalUpdatesService() {
        super("IncrementalUpdatesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing app id arrives as -1, and the string extras arrive as null when absent.
        int appId = intent.getIntExtra(APP_ID, -1);
        String appName = intent.getStringExtra(APP_NAME);
        String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);
        String newApkMd5 = intent.getStringExtra(NEW_APK_MD5);
        updateApp(this, appId, appName, downloadUrl, newApkMd5);
    }

    private void updateApp(Context ctx, int appId, String appName, String downloadUrl, String newApkMd5) {
        EventBus eb = EventBus.getDefault();
        UpdateStatusTip ust = new UpdateStatusTip(ctx);
        // Listeners are registered before the busy check so that even the UPDATING rejection below
        // reaches the toast.
        ust.registerEvent(eb);
        DownloadProgress dp = new DownloadProgress(this, appName);
        dp.registerEvent(eb);

        // compareAndSet succeeds only when no update holds the flag. On failure another update is
        // running, so this call reports UPDATING and returns.
        boolean sIsUpdating = !sIsUpdatingApp.compareAndSet(false, true);
        if (sIsUpdating) {
            postEvent(eb, UpdateStatus.UPDATING, dp, ust);
            return;
        }

        // A fresh Downloaded has both counters at zero, which DownloadProgress shows as the
        // pending notification.
        eb.post(new DownloadProgress.Downloaded());
        // check if the external storage is available
        if (!Utils.isExternalStorageWriteable()) {
            postEvent(eb, UpdateStatus.EXTERNAL_STORAGE_NOT_WRITEABLE, dp, ust);
            return;
        }

        // make sure the original apk file access is successful
        String installedApkPath = Utils.getInstalledApkPath(ctx);
        if (TextUtils.isEmpty(installedApkPath)) {
            postEvent(eb, UpdateStatus.SRC_APK_NOT_FOUND, dp, ust);
            return;
        }

        // locate the cache dir to save the patch file and original apk file
        UpgradeInterface server = new Upgrade91u();
        File cacheDir = getCacheDir(this);

        // copy current running apk to cache dir, download the patch file, apply patch to the original
        // apk in cache dir, install.
        File installedApk = new File(installedApkPath);
        File oldApkPath = new File(cacheDir, installedApk.getName());
        // Removes a leftover copy from an earlier run before copying.
        oldApkPath.delete(); // delete the old apk in case
        try {
            Utils.copyFile(installedApk, oldApkPath, true);
        } catch (IOException e) {
            postEvent(eb, UpdateStatus.COPY_FILE_FAILED, dp, ust);
            return;
        }

        // download patch file and apply it
        Upgrade91u.Upgrade91uParam param = new Upgrade91u.Upgrade91uParam();
        param.mUrl = downloadUrl;
        param.mSaveDir = cacheDir.getAbsolutePath();
        param.mNewApkMd5 = newApkMd5;
        param.mEventBus = eb;
        // An empty or null path means the download failed. A failed Downloaded is posted first, so
        // the notification switches to its failure text before the status toast appears.
        String savePath = server.downloadPatchFile(param);
        if (TextUtils.isEmpty(savePath)) {
            DownloadProgress.Downloaded failed = new DownloadProgress.Downloaded();
            failed.setFailedStatus();
            eb.post(failed);

            postEvent(eb, UpdateStatus.DOWNLOAD_FAILED, dp, ust);
            oldApkPath.delete();
            return;
        }

        // Fixed output name, deleted first so a stale file from a previous run is not left in
        // place.
        File newApkPath = new File(cacheDir, "newtodo.apk");

        newApkPath.delete();

        // The extension picks the path: "apk" means a full package used as is, and anything else
        // is treated as a patch. With no dot, lastIndexOf gives -1 and the whole path is returned,
        // so the file counts as a patch.
        String ext = getFileExt(savePath);

        if (ext.equals("apk")) {
            File temp = new File(savePath);
            temp.renameTo(newApkPath);
        } else {
            // inits before applyPatch
            File patchPath = new File(savePath);

            // merge the original apk with the patch into the new apk
            try {
                // A nonzero native result is turned into an exception so that it shares the
                // cleanup in the catch below.
                if (ApplyPatch.applyPatch(oldApkPath.getAbsolutePath(), patchPath.getAbsolutePath(), newApkPath.getAbsolutePath()) != 0) {
                    throw new IOException("apply patch failed");
                }
            } catch (Exception e) {
                postEvent(eb, UpdateStatus.APPLY_PATCH_FAILED, dp, ust);
                patchPath.delete();
                oldApkPath.delete();
                return;
            }
            patchPath.delete();
        }

        // The success path also releases the busy flag and the listeners before the installer
        // starts. The merged APK is kept because the installer reads it.
        unRegisterHelper(eb, dp, ust);

        oldApkPath.delete();

        // run the installation process!
        installApk(newApkPath.getAbsolutePath());
    }

    private void postEvent(EventBus eb, UpdateStatus status, DownloadProgress dp, UpdateStatusTip ust) {
        eb.post(status);
        unRegisterHelper(eb, dp, ust);
    }

    /**
     * Resets the shared busy flag, so it has to run once on every return path of an update.
     */
    private void unRegisterHelper(EventBus eb, DownloadProgress dp, UpdateStatusTip ust) {
        sIsUpdatingApp.set(false);
        dp.unRegisterEvent(eb);
        ust.unRegisterEvent(eb);
    }

    private String getDownloadUrl(String url, String md5) {
        int curVer = Utils.getVersionCode(IncrementalUpdatesService.this);
        StringBuilder sb = new StringBuilder(url);
        sb.append("&cver=").append(curVer).append("&cmd5=").append(md5);
        return sb.toString();
    }

    private String getFileExt(String filePath) {
        int pos = filePath.lastIndexOf('.');
        return filePath.substring(pos + 1);
    }

    /**
     * Hands the file URI to whichever activity handles the APK MIME type. NEW_TASK is required
     * because a service has no activity task to start into.
     */
    private void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * On API 8 and later the app-specific external cache is used. Older devices get the same
     * layout built by hand under external storage, created if absent.
     */
    private File getCacheDir(Context ctx) {
        File ret;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            ret = ctx.getExternalCacheDir();
        } else {
            String path = String.format(Locale.getDefault(), "/Android/data/%s/cache/", ctx.getPackageName());
            ret = new File(Environment.getExternalStorageDirectory(), path);
            if (!ret.exists()) {
                ret.mkdirs();
            }
        }
        return ret;
    }
}
