/*
 * Forwards login events to two optional static listeners. The login facade sets both before each
 * login. It calls onLoginProcess on the background task after a server login succeeds, where a
 * false reply fails the login. onFinishLoginProcess follows once the login is done.
 */
package com.nd.rj.common.login;

import com.nd.rj.common.login.entity.UserInfo;

/**
 * Process-wide static holders with one listener of each kind. Setting a new one replaces the old.
 */
public class NdMiscCallbackListener {

    /**
     * Gets finish notifications; a caller passing null clears it.
     */
    private static IProcessListener mOnProcessListener = null;
    /**
     * Can veto logins and hears deletions; localSwitchUser leaves it in place.
     */
    private static ILoginProcessListener mOnLoginProcessListener = null;

    public interface IProcessListener {
        void onFinishLoginProcess(UserInfo user);

        void onBeforeFinishLoginProcess(UserInfo user);
    }

    public interface ILoginProcessListener {
        boolean onLoginProcess(UserInfo user);
        void onDeleteUser(UserInfo user);
    }

    public static void setProcessListener(IProcessListener processListener) {
        mOnProcessListener = processListener;
    }

    public static void setLoginProcessListener(ILoginProcessListener processListener) {
        mOnLoginProcessListener = processListener;
    }

    /**
     * With no listener set, the notification is dropped.
     */
    public static void onFinishLoginProcess(UserInfo user) {
        if (mOnProcessListener != null) {
            mOnProcessListener.onFinishLoginProcess(user);
        }
    }

    /**
     * Skipped, like the finish notice, when no process listener is set.
     */
    public static void onBeforeFinishLoginProcess(UserInfo user) {
        if (mOnProcessListener != null) {
            mOnProcessListener.onBeforeFinishLoginProcess(user);
        }
    }

    public static boolean onLoginProcess(UserInfo user) {
        // With no listener registered, the login is accepted.
        return mOnLoginProcessListener != null ? mOnLoginProcessListener.onLoginProcess(user) : true;
    }

    /**
     * Uses the login-process listener, so replacing it for a login also changes who hears
     * deletions.
     */
    public static void onDeleteUser(UserInfo user) {
        if (mOnLoginProcessListener != null) {
            mOnLoginProcessListener.onDeleteUser(user);
        }
    }
}
