/*
 * Public entry point for login flows, kept as one instance per process that holds the passport
 * type and the context of the latest call. Plain data calls are forwarded to LoginPro. Interactive
 * logins first register callback listeners on NdMiscCallbackListener. When the account is saved,
 * they log in in the background with ProgressLogin; otherwise they open the NdLogin screen with a
 * Bundle carrying the user, switch flags, app id and type. ProgressLogin runs the server login,
 * asks the login-process listener to accept the user, and on failure opens the login screen. The
 * type is fixed by whichever getInstance call creates the instance.
 */
package com.nd.rj.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.rj.common.R;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.birthday.login.view.NdLogin;
import com.nd.rj.common.util.ProgressTask;

import java.util.ArrayList;

public class NdLoginplatform {

    private static NdLoginplatform mLogin = null;
    /**
     * Set by most methods to the context of their latest call.
     */
    public Context mContext = null;
    /**
     * Passed as LOGIN_TYPE to the login screen and as the type to LoginPro.userLogin: 1 is the
     * group passport, 0 the organization passport.
     */
    public int mType = 1;

    private NdLoginplatform() {
        mType = 1;
    }

    /**
     * 构造函数
     * @param type 1 集团通行证    0 组织通行证
     */
    private NdLoginplatform(int type) {
        mType = type;
    }

    /**
     * type is applied only when this call creates the instance; e.g. getInstance(0) after
     * getInstance() still returns an instance with type 1.
     */
    public static NdLoginplatform getInstance(int type) {
        if (mLogin == null) {
            mLogin = new NdLoginplatform(type);
        }
        return mLogin;
    }

    public static NdLoginplatform getInstance() {
        if (mLogin == null) {
            mLogin = new NdLoginplatform();
        }
        return mLogin;
    }

    /**
     * Packs the extras the login screen receives; bLocalSwitchUser is true only when called from
     * localSwitchUser.
     */
    private void startLoginAcitvity(Context ctx, int appid, UserInfo user, boolean bcanSwitchUser,
            boolean bLocalSwitchUser) {

        Bundle bundle = new Bundle();
        mContext = ctx;
        bundle.putSerializable("USER", user);
        bundle.putBoolean("CAN_SWITCH_USER", bcanSwitchUser);
        bundle.putBoolean("LOCAL_SWITCH_USER", bLocalSwitchUser);
        bundle.putInt("APPID", appid);
        bundle.putInt("LOGIN_TYPE", mType);

        // ctx may be any context; the new-task flag allows starting from a non-Activity context.
        Intent intent = new Intent(ctx, NdLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * 获取本地用户列表
     * @param ctx
     * @return
     */
    public ArrayList<UserInfo> getUserList(Context ctx) {
        return LoginPro.getInstance(ctx).getUserList();
    }

    /**
     * 获取上次登录的用户信息 登录信息
     * @param ctx
     * @return
     */
    public UserInfo getLastUserInfo(Context ctx) {
        mContext = ctx;
        UserInfo user = LoginPro.getInstance(ctx).getLastUserInfo();
        // A stored record with a uid of 0 or less is treated as no last user and reported as null.
        if (user.getUapUid() <= 0) {
            user = null;
        }
        return user;
    }

    /**
     * 退出登录方法
     * @param ctx
     * @param uid
     * @param sid
     */
    public void logOut(Context ctx, long uid, String sid) {
        mContext = ctx;
        LoginPro.getInstance(ctx).logOut(uid, sid);
    }

    /**
     * 使用最后一次账号登录
     * @param ctx
     * @param appid
     * @param callbackListener
     */
    public void loginForLastUser(Context ctx, int appid, NdMiscCallbackListener.IProcessListener callbackListener) {
        loginForLastUser(ctx, appid, callbackListener, null);
    }

    /**
     * 使用最后一次账号登录
     * @param ctx
     * @param appid
     * @param callbackListener
     */
    public void loginForLastUser(Context ctx, int appid, NdMiscCallbackListener.IProcessListener callbackListener,
            NdMiscCallbackListener.ILoginProcessListener loginListener) {
        mContext = ctx;

        // Listeners are registered before the login starts because ProgressLogin reports through
        // them.
        NdMiscCallbackListener.setProcessListener(callbackListener);
        NdMiscCallbackListener.setLoginProcessListener(loginListener);

        UserInfo user = LoginPro.getInstance(ctx).getLastUserInfo();
        // The last user may switch accounts on the login screen, so canSwitch is true here, unlike
        // in loginForUser.
        userLogin(ctx, appid, user, true);
    }

    /**
     * A saved account logs in in the background with its stored credentials; otherwise the login
     * screen opens prefilled with user.
     */
    private void userLogin(Context ctx, int appid, UserInfo user, boolean bcanSwitchUser) {
        mContext = ctx;
        if (user.getIsSaveAccount()) {
            new ProgressLogin(ctx, appid, user, R.string.nd_login_logining, bcanSwitchUser).execute();
        } else {
            startLoginAcitvity(ctx, appid, user, bcanSwitchUser, false);
        }
    }

    /**
     * 使用指定用户登录
     * @param ctx
     * @param appid
     * @param user
     * @param callbackListener
     */
    public void loginForUser(Context ctx, int appid, UserInfo user, NdMiscCallbackListener.IProcessListener callbackListener) {
        loginForUser(ctx, appid, user, callbackListener, null);
    }

    /**
     * 使用指定用户登录
     * @param ctx
     * @param appid
     * @param user
     * @param callbackListener
     */
    public void loginForUser(Context ctx, int appid, UserInfo user, NdMiscCallbackListener.IProcessListener callbackListener,
            NdMiscCallbackListener.ILoginProcessListener loginListener) {
        mContext = ctx;

        NdMiscCallbackListener.setProcessListener(callbackListener);
        NdMiscCallbackListener.setLoginProcessListener(loginListener);

        userLogin(ctx, appid, user, false);
    }

    /**
     * 切换用户登录
     * @param ctx
     * @param appid
     * @param callbackListener
     */
    public void loginForSwitchUser(Context ctx, int appid, NdMiscCallbackListener.IProcessListener callbackListener) {
        loginForSwitchUser(ctx, appid, callbackListener, null);
    }

     /**
     * 切换用户登录
     * @param ctx
     * @param appid
     * @param callbackListener
     */
    public void loginForSwitchUser(Context ctx, int appid, NdMiscCallbackListener.IProcessListener callbackListener,
            NdMiscCallbackListener.ILoginProcessListener loginListener) {
        mContext = ctx;

        NdMiscCallbackListener.setProcessListener(callbackListener);
        NdMiscCallbackListener.setLoginProcessListener(loginListener);

        UserInfo user = LoginPro.getInstance(ctx).getLastUserInfo();
        // Always opens the login screen, even when the last account is saved.
        startLoginAcitvity(ctx, appid, user, true, false);
    }

    /**
     * 本地多用户登录
     * @param ctx
     * @param appid
     * @param callbackListener
     */
    public void localSwitchUser(Context ctx, int appid, NdMiscCallbackListener.IProcessListener callbackListener) {
        mContext = ctx;

        // Only the process listener is replaced; the login-process listener stays whatever an
        // earlier call set.
        NdMiscCallbackListener.setProcessListener(callbackListener);

        UserInfo user = LoginPro.getInstance(ctx).getLastUserInfo();
        startLoginAcitvity(ctx, appid, user, true, true);
    }

    /**
     * 直接登录
     * @param ctx
     * @param appid
     * @param user
     * @return
     */
    public int loginSync(Context ctx, int appid, UserInfo user, StringBuilder errmsg) {
        mContext = ctx;
        // Runs the server login on the calling thread with the instance's type and opens no
        // screen.
        return LoginPro.getInstance(ctx).userLogin(mType, appid, user, errmsg);
    }

    /**
     * 删除用户
     * @param ctx
     * @param uap_uid
     */
    public void deleteUser(Context ctx, long uap_uid) {
        mContext = ctx;
        LoginPro.getInstance(ctx).deleteUser(uap_uid);
    }

    /**
     * 删除所有用户 登录信息
     * @param ctx
     */
    public void deleteAllUsers(Context ctx) {
        mContext = ctx;
        LoginPro.getInstance(ctx).deleteAllUsers();
    };

    /**
     * 清除密码
     * @param ctx
     * @param uap_uid
     */
    public void clearPassWord(Context ctx, long uap_uid) {
        mContext = ctx;
        LoginPro.getInstance(ctx).clearPassWord(uap_uid);
    };

    /**
     * 根据集团通行证UID 获取sid
     * @param ctx
     * @param uid
     * @param siteid
     * @param outSid
     * @param errmsg
     * @return
     */
    public int getWlSid(Context ctx, long uid, int siteid, StringBuilder outSid, StringBuilder errmsg) {
        mContext = ctx;
        return LoginPro.getInstance(ctx).getWlSid(uid, siteid, outSid, errmsg);
    };

    /**
     * 设置组织通行证服务地址
     * @param ctx
     * @param url
     */
    public void setOapUrl(Context ctx, String url) {
        LoginPro.getInstance(ctx).setOapUrl(ctx, url);
    }

    /**
     * Accepts sid only when the server maps it to a positive uid that matches the stored user's
     * uid, or when no user is stored under username; a new record is then created. Example: stored
     * uid 42 and server uid 7 returns the stored user without a new sid and without saving. Any
     * exception returns null.
     */
    public UserInfo loginBySessionId(Context ctx, String username, String sid) {
        UserInfo user = null;
        try {
            LoginPro lp = LoginPro.getInstance(ctx);
            user = lp.getUserByUserName(username);
            long uid = lp.checkSessionId(ctx, sid);
            if (uid > 0 && (user == null || user.getUapUid() == uid)) {
                if (user == null) {
                    user = new UserInfo();
                    user.setUapUid(uid);
                    user.setUserName(username);
                }
                user.setSessionId(sid);
                lp.setUserInfo(user);

            }
        } catch (Exception e) {
            user = null;
        }
        return user;
    }

    /**
     * Background login for saved accounts; it keeps the outer call's arguments so a failure can
     * reopen the login screen with them.
     */
    private class ProgressLogin extends ProgressTask {
        private int mAppId = 0;
        private Context mCtx = null;
        private UserInfo mUser = null;
        private boolean mCanSwitch = false;

        public ProgressLogin(Context ctx, int appid, UserInfo user, int resId, boolean bcanSwitchUser) {
            super(ctx, resId);
            mAppId = appid;
            mCtx = ctx;
            mUser = user;
            mCanSwitch = bcanSwitchUser;
        }

        @Override
        protected void doSuccess() {
            // Hands the listener the user, now filled with session id and uids by the login.
            NdMiscCallbackListener.onFinishLoginProcess(mUser);
        }

        @Override
        protected void doFail(int result) {
             super.doFail(result);
             // After the base failure handling, the login screen opens with the same user and
             // switch flag so the credentials can be entered again.
             startLoginAcitvity(mCtx, mAppId, mUser, mCanSwitch, false);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Uses the outer instance's type, and mErrorMsg from ProgressTask receives the
            // server's error text.
            int ireturn = LoginPro.getInstance(mCtx).userLogin(mType, mAppId, mUser, mErrorMsg);
             if (ireturn == 0) {
                  // A server login that succeeded still fails if the listener returns false; the
                  // result then becomes nd_login_process_error.
                  boolean b = NdMiscCallbackListener.onLoginProcess(mUser);
                  if (!b) {
                      ireturn = R.string.nd_login_process_error;
                   }
              }
            return ireturn;
        }
    }
}
