/*
 * Wraps the group and organization passport servers (through the uapCom and OapCom singletons) and
 * the local user table (through OperUserInfo and CfgDBHelper) behind one instance per process.
 * Login calls go to the server, parse the JSON reply into the caller's UserInfo, fetch the
 * nickname and save the user locally. When a request fails, the server's reply text goes into the
 * caller's errmsg builder. Results are ints: 0 for a successful login, registration or sid lookup,
 * otherwise a server code or a string resource id such as nd_json_error. The first context given
 * to getInstance is kept and used for every later server call and string lookup.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.rj.common.R;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.communication.OapCom;
import com.nd.rj.common.login.communication.uapCom;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPro {

    private Context ctx;
    /**
     * Shared database helper; it is opened once, in the constructor, with the application context.
     */
    private IDataBaseRef mDBHelper = CfgDBHelper.getInstance();

    /**
     * Single instance, created lazily; later getInstance calls ignore their context argument.
     */
    private static LoginPro mLoginPro;

    /**
     * The database is opened with the application context so it is not tied to an Activity, while
     * ctx keeps the context as passed.
     */
    private LoginPro(Context context) {
        mDBHelper.open(context.getApplicationContext(), null);
        ctx = context;
    }

    public static LoginPro getInstance(Context context) {
        if (mLoginPro == null) {
            mLoginPro = new LoginPro(context);
        }
        return mLoginPro;
    }

    /**
     * 集团通行证登录
     * @param appid
     * @param user
     * @param errmsg
     * @return
     */
    private int loginUap(int appid, UserInfo user, StringBuilder errmsg) {
        // Clears errmsg so a reused builder holds only this call's error; on success or a JSON
        // failure it stays empty.
        errmsg.delete(0, errmsg.length());

        StringBuilder receive = new StringBuilder();
        // receive gets the reply body on success and the error text otherwise.
        int ireturn = uapCom.getInstance(ctx).userLogin(appid, user.getUserName(), user.getUserPass(), receive);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                // sid and uid must be set before saveSignedIn, which uses them to look up the
                // nickname.
                user.setSessionId(json.getString("sid"));
                user.setUapUid(json.getLong("uid"));
                ireturn = saveSignedIn(user);
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON or lacks a field yields nd_json_error; fields read
                // before the failing one stay set on user (e.g. sid is set when "uid" is missing).
                ireturn = R.string.nd_json_error;
            }
        } else {
            errmsg.append(receive);
        }
        return ireturn;
    }

    /**
     * Takes the nickname of the user just signed in (its sid and uid must be set; a null or empty
     * nickname keeps the one already on user) and saves the user. The result is the local save
     * result, so a failed save is returned even after the server login succeeded.
     */
    private int saveSignedIn(UserInfo user) {
        String nickname = getUserNickName(user.getUapUid(), user.getSessionId());
        if (!TextUtils.isEmpty(nickname)) {
            user.setUserNickName(nickname);
        }
        return setUserInfo(user); // 保存
    }

    /**
     * Returns null when the request fails or the reply has no "nickname", so saveSignedIn keeps
     * the nickname already on the user.
     */
    private String getUserNickName(long uid, String sid) {
        String nickname = null;
        StringBuilder receive = new StringBuilder();
        int iret = uapCom.getInstance(ctx).getUserInfo(uid, sid, receive);
        if (iret == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                nickname = json.getString("nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nickname;
    }

    /**
     * 组织通行证登录
     * @param appid
     * @param user
     * @param errmsg
     * @return
     */
    private int loginOap(int appid, UserInfo user, StringBuilder errmsg) {
        // Clears errmsg for the same reason as in loginUap.
        errmsg.delete(0, errmsg.length());

        StringBuilder receive = new StringBuilder();
        // Besides the credentials, the organization login sends the unit id and organization uid
        // already stored on user.
        int ireturn = OapCom.getInstance(ctx).userLogin(user.getUserName(), user.getUserPass(), user.getOapUnitId(),
                user.getOapUid(), receive);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                // The reply carries the group-passport sid and uid as well as the organization uid
                // and unit id; saveSignedIn uses the group-passport pair for the nickname lookup.
                user.setSessionId(json.getString("uap_sid"));
                user.setUapUid(json.getLong("uap_uid"));
                user.setOapUid(json.getLong("uid"));
                user.setOapUnitId((int) json.getInt("unitid"));
                ireturn = saveSignedIn(user);
            } catch (JSONException e) {
                e.printStackTrace();
                ireturn = R.string.nd_json_error;
            }
        } else {
            errmsg.append(receive);
        }
        return ireturn;
    }

    /**
     * type 0 selects the organization passport and 1 the group passport; any other type returns -1
     * without touching user or errmsg.
     */
    public int userLogin(int type, int appid, UserInfo user, StringBuilder errmsg) {
        int ireturn = -1;
        switch (type) {
            case 0: // 组织通行证
                ireturn = loginOap(appid, user, errmsg);
                break;
            case 1: // 集团通行证
                ireturn = loginUap(appid, user, errmsg);
                break;
        }
        return ireturn;
    }

    /**
     * 通行证注册
     * @param appid
     * @param user
     * @param errmsg
     * @return
     */
    public int userRegist(int appid, UserInfo user, StringBuilder errmsg) {
        // Unlike the login methods, registration only fills user from the reply and does not save
        // it locally.
        errmsg.delete(0, errmsg.length());
        StringBuilder receive = new StringBuilder();
        int ireturn = uapCom.getInstance(ctx).userRegister(appid, user.getUserName(), user.getUserPass(),
                user.getUserNickName(), receive);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                user.setSessionId(json.getString("sid"));
                user.setUapUid(json.getLong("uid"));
                // The username is replaced by the one the server returns.
                user.setUserName(json.getString("username"));
            } catch (JSONException e) {
                e.printStackTrace();
                ireturn = R.string.nd_json_error;
            }
        } else {
            errmsg.append(receive);
        }
        return ireturn;
    }

    /**
     * errmsg receives the server reply whatever the result, so on success it holds the success
     * reply too.
     */
    public int sendCode(int appid, String phone, String type, StringBuilder errmsg) {
        errmsg.delete(0, errmsg.length());

        StringBuilder receive = new StringBuilder();
        int ireturn = uapCom.getInstance(ctx).sendCode(appid, phone, type, receive);
        errmsg.append(receive);
        return ireturn;
    }

    public int regPhone(int appid, String phone, String password, String nickname, String verifycode,
            StringBuilder errmsg) {
        errmsg.delete(0, errmsg.length());

        StringBuilder receive = new StringBuilder();
        int ireturn = uapCom.getInstance(ctx).regPhone(appid, phone, password, nickname, verifycode, receive);
        // Server code 1 counts as success here and is reported to the caller as 0, with errmsg set
        // to the "binderr" text from the reply.
        if (ireturn == 1) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                if (json != null) {
                    // The "msg" field holds JSON as a string, so it is parsed a second time.
                    JSONObject jsonMsg = new JSONObject(json.getString("msg"));
                    errmsg.append(jsonMsg.getString("binderr"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ireturn = R.string.nd_json_error;
            }
            ireturn = 0;
        } else if (ireturn == 204) { // 验证码不正确
            errmsg.append(ctx.getString(R.string.nd_code_wrong));
        } else {
            errmsg.append(receive);
        }
        return ireturn;
    }

    /**
     * 获取本地用户列表
     * @return
     */
    public ArrayList<UserInfo> getUserList() {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        // Newest login first, so index 0 is the most recently used account.
        Cursor cur = mDBHelper.querySql("select * from USERINFO order by LAST_LOGIN_DT desc");
        try {
            // A null cursor or an empty table gives an empty list, never null.
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    UserInfo user = new UserInfo();
                    user.LoadFormCursor(cur);
                    users.add(user);
                }
            }
        } finally {
            // The cursor is closed even if loading a row throws.
            CfgDBHelper.closeCursor(cur);
        }
        return users;
    }

    /**
     * 获取最后一次登录的用户
     * @return
     */
    public UserInfo getLastUserInfo() {
        return OperUserInfo.getInstance().GetLastUserInfo();
    }

    /**
     * 退出登录服务器
     * @param uid
     * @param sid
     */
    public void logOut(long uid, String sid) {
        uapCom.getInstance(ctx).logOut(uid, sid);
    }

    /**
     * 删除本地用户
     * @param uid
     */
    public void deleteUser(long uid) {
        OperUserInfo.getInstance().DeleteUserInfo(uid);
    }

    /**
     * 根据集团通行证UID 获取sid
     * @param uid
     * @param siteid
     * @param outSid
     * @param errmsg
     * @return
     */
    public int getWlSid(long uid, int siteid, StringBuilder outSid, StringBuilder errmsg) {
        // Both output builders are cleared; on success outSid holds charge.SessionId from the
        // reply and errmsg stays empty.
        errmsg.delete(0, errmsg.length());
        outSid.delete(0, outSid.length());

        StringBuilder receive = new StringBuilder();
        int ireturn = uapCom.getInstance(ctx).getWlSid(uid, siteid, "", receive);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                JSONObject jsonCharge = json.getJSONObject("charge");
                String sid = jsonCharge.getString("SessionId");
                outSid.append(sid);
            } catch (JSONException e) {
                e.printStackTrace();
                ireturn = R.string.nd_json_error;
            }
        } else {
            errmsg.append(receive);
        }
        return ireturn;
    }

    /**
     * 录入用户到本地数据库
     * @param user
     * @return
     */
    public int setUserInfo(UserInfo user) {
        return OperUserInfo.getInstance().SetUserInfo(user);
    }

    /**
     * 获取本地用户根据用户名
     * @param username
     * @return
     */
    public UserInfo getUserByUserName(String username) {
        return OperUserInfo.getInstance().GetUserByUserName(username);
    }

    /**
     * 删除所有用户登录信息
     * @return
     */
    public int deleteAllUsers() {
        return OperUserInfo.getInstance().deleteAllUsers();
    };

    /**
     * 清除用户密码
     * @param uap_uid
     * @return
     */
    public int clearPassWord(long uap_uid) {
        return OperUserInfo.getInstance().clearUserPassWord(uap_uid);
    };

    /**
     * 设置组织通行证服务地址
     * @param ctx
     * @param url
     */
    public void setOapUrl(Context ctx, String url) {
        OapCom.getInstance(ctx).setOapUrl(url);
    }

    /**
     * Returns the uid that owns sid, or 0 when the request fails, the reply is empty or any
     * exception occurs while parsing it; it uses the ctx argument, not the stored one.
     */
    public long checkSessionId(Context ctx, String sid) {
        long uid = 0;

        StringBuilder receive = new StringBuilder();
        int ireturn = uapCom.getInstance(ctx).checkSession(sid, receive);
        if (ireturn == 0 && receive.length() > 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                uid = json.getLong("uid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uid;
    };
}
