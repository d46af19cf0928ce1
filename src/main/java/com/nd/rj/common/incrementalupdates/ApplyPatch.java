/*
 * Loads the IncrementalUpdates native library and exposes its single call, which takes the old
 * APK, patch and output paths.
 */
package com.nd.rj.common.incrementalupdates;

public final class ApplyPatch {
    static {
        System.loadLibrary("IncrementalUpdates");
    }


    public static native int applyPatch(String oldApkPath, String patchPath, String newApkPath);

}
