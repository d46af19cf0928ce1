package com.nd.android.todo.business;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperAdviseInfo;
import com.nd.android.todo.atomoperation.OperCalenderSch;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.atomoperation.OperOther;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.atomoperation.OperVersion;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.communication.TodoCom;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.Comment;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Schremind;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.TodoAdviseInfo;
import com.nd.android.todo.entity.UnitProject;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.entity.Version;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.data.LoginAfterLoadData;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.communication.uapCom;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.communication.OapCom;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPro {

    /**
     * The one SendTickThread this class controls. StartTickThread stops and replaces it,
     * StopTickThread stops it, and UserLogin pauses it around a login.
     */
    private static SendTickThread mSendTickthread;
    /**
     * Set to the text of each JSON item just before the item is parsed, so after a JSONException
     * it holds the item that was being read.
     */
    private static String taskJsonstr;
    private static ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The rest of the setup runs only when the config database opens with 0 and a device id is
     * found. The method itself returns 0 on every path, so callers can't learn from it whether the
     * database opened.
     */
    public static int OpenDB(Context acontext) {
        // The context must be handed to SqliteHelper before OpenCfgDB, which opens the database
        // through it.
        SqliteHelper.SetContext(acontext);
        int ireturn = SqliteHelper.OpenCfgDB();
        if (ireturn == 0) {
            GlobalVar.DeviceID = PubFunction.getDeviceId(acontext);
            if (!StrFun.StringIsNullOrEmpty(GlobalVar.DeviceID)) {
                GlobalVar.DesKey = PubFunction.getLocalDesKey();

                // A user already in memory is kept. The stored user is loaded only when there is
                // none or its user_name is empty.
                if (GlobalVar.userinfo == null
                        || GlobalVar.userinfo.user_name.equals("")) {
                    GlobalVar.userinfo = GetLastUser(acontext);
                }
                // Login runs on its own thread and the tick thread starts right away. UserLogin
                // then stops and restarts the tick thread while it works.
                new StartLoginThread(acontext).start();
                StartTickThread(acontext);
            }
        }
        return 0;
    }

    /**
     * cfgdb is set to null after close so it no longer points at the closed database.
     */
    public static void CloseDB() {
        SqliteHelper.close();
        SqliteHelper.cfgdb = null;
    }

    /**
     * Reads the stored user record under key 0L from the config database.
     */
    public static UserInfo GetLastUser(Context ctx) {
        UserInfo obj = OperUserInfo.GetUserInfo(0L, ctx);
        return obj;
    }

    /**
     * Stamps create_time with minute precision in "yyyy-MM-dd HH:mm" form before the insert.
     * Unlike insertSch, it leaves sync_state alone and starts no upload thread.
     */
    public static int insertTask(Context ctx, Task task) {
        int ireturn;
        task.create_time = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
        ireturn = OperTask.getInstance().InsertTask(task);
        return ireturn;
    }

    /**
     * Deletes softly: status -2, action 2 and sync_state 0 keep the row so the next upload can
     * send the deletion. A row with edit_state 100 is removed outright with DelTaskById instead.
     */
    public static int deleteTask(Context ctx, Task task) {
        int ireturn;

        task.status = -2;
        task.action = 2;
        task.sync_state = 0;
        ireturn = task.edit_state == 100 ? OperTask
                .getInstance().DelTaskById(task) : OperTask.getInstance()
                .UpdateTask(task);
        return ireturn;
    }

    /**
     * Resetting sync_state to 0 marks the task as changed. No upload thread is started here, so
     * the change waits for the next sync pass.
     */
    public static int updateTask(Context ctx, Task task) {
        int ireturn;
        task.sync_state = 0;
        ireturn = OperTask.getInstance().UpdateTask(task);
        return ireturn;
    }

    /**
     * isSchRemind chooses the table. For reminders the schedule is copied into a Schremind and
     * stored in the reminder table. An upload thread starts only when the insert returned 0.
     */
    public static int insertSch(Context ctx, Schedule sch, boolean isSchRemind) {
        int ireturn;
        if (isSchRemind) {
            Schremind remind = new Schremind();
            remind.schchangeto(sch);
            ireturn = OperSchremind.InsertSchremind(remind);
        } else {
            ireturn = OperSchedule.InsertSchedule(sch);
        }
        if (ireturn == 0) {
            new TodoUpThread().start();
        }
        return ireturn;
    }

    /**
     * Same routing as insertSch. sync_state is cleared before the copy into a Schremind so the
     * copy also carries 0.
     */
    public static int updateSch(Context ctx, Schedule sch, boolean isSchRemind) {
        int ireturn;
        sch.sync_state = 0;
        if (isSchRemind) {
            Schremind remind = new Schremind();
            remind.schchangeto(sch);
            ireturn = OperSchremind.UpdateSch(remind);
        } else {
            ireturn = OperSchedule.UpdateSch(sch);
        }
        if (ireturn == 0) {
            new TodoUpThread().start();
        }
        return ireturn;
    }

    /**
     * Moves the time of every full-day schedule to the given time while keeping its date. Each
     * start must have at least 10 characters for the substring.
     */
    public static void updateSchAllRemind(Context ctx, String time) {
        ArrayList<Schedule> schlist = new ArrayList<Schedule>();
        OperSchedule.selectAllSchByFullday(schlist);
        boolean isremind = false;
        for (Schedule sch : schlist) {

            // The first 10 characters are the "yyyy-MM-dd" date. For example, a start of
            // "yyyy-MM-dd 00:00" with time "08:30" becomes "yyyy-MM-dd 08:30".
            sch.start = sch.start.substring(0, 10) + " " + time;

            OperSchedule.UpdateSchByStart(sch);
            if (!sch.remind.equals(""))
                isremind = true;
        }
        // The upload thread is started even when no full-day schedules were found.
        new TodoUpThread().start();
        // The check service is started only if at least one updated schedule has a non-empty
        // remind, so reminders are rescheduled for the new times.
        if (isremind) {
            Intent i = new Intent();
            i.setClass(ctx, TodoCheckService.class);
            ctx.startService(i);
        }
    }

    /**
     * Soft delete. status -2 and sync_state 0 keep the row for upload. isRemind sends the change
     * to the reminder table through a Schremind copy.
     */
    public static int deleteSch(Context ctx, Schedule sch, boolean isRemind) {
        int ireturn;

        sch.sync_state = 0;
        sch.status = -2;
        if (isRemind) {
            Schremind remind = new Schremind();
            remind.schchangeto(sch);
            ireturn = OperSchremind.UpdateSch(remind);
        } else {
            ireturn = OperSchedule.UpdateSch(sch);
        }
        if (ireturn == 0) {
            new TodoUpThread().start();
        }
        return ireturn;
    }

    /**
     * Returns the RSA-encrypted password, using a fixed public key given as hex modulus and
     * exponent strings. The cipher text comes from PubFun.RSAEncrypt.
     */
    public static String PassWordEncrypt(String password) {
        String modul = "B0A96CCD02F4F193B6401E0A53ACE0838C75B4A5171DEBAF8FACB1244065AA777F07C3CB598A5ACA334F1B41194DD9D7D1BAE377DBCE6C10AFC7342330BD03F9";
        String PublicExpt = "10001";
        return PubFun.RSAEncrypt(password, modul, PublicExpt);
    }

    /**
     * Returns 0 on success. Otherwise it returns a server code or an R.string id such as
     * connection_error, json_error or app_login_error. errMsg is cleared up front and filled only
     * by getErrMsg. When flag is false, a successful check does not save or apply the user.
     */
    public static int UserLogin(UserInfo user, StringBuffer errMsg,
            Context ctx, boolean flag) {
        int ireturn;
        errMsg.delete(0, errMsg.length());
        StringBuilder receive = new StringBuilder();

        // The heartbeat thread is paused for the whole login and restarted just before the return.
        // The no-connection return below restarts it before exiting.
        StopTickThread();
        // With a null context the connectivity check is skipped and the login is tried anyway.
        if (ctx != null) {
            if (!PubFunction.hasInternet(ctx)) {
                // StartLoginThread calls this off the main thread, where a toast can't be made.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PubFun.ShowToast(ctx, R.string.connection_error);
                    }
                });
                StartTickThread(ctx);
                return R.string.connection_error;
            }
        }
        // Sid login is used only when the password is empty and a sid is known. Any other pair
        // goes through name and password.
        if (user.pass_word.equals("") && !user.sid.equals("")) {
            ireturn = uapCom.getInstance(ctx).UserLoginBySid(user.sid, receive);
        } else {
            ireturn = uapCom.getInstance(ctx).userLogin(
                    85, user.user_name, user.pass_word,
                    receive);
            // When the plain-password attempt returns 403, the password is RSA-encrypted with a
            // second fixed key and the login is tried once more. The encrypted value replaces
            // user.pass_word and is what is written back later.
            if (ireturn == 403) {
                try {
                    user.pass_word = NdLoginComFun.RSAEncrypt(
                            user.pass_word,
                            "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
                            "10001");
                    ireturn = uapCom.getInstance(ctx).userLogin(
                            85, user.user_name,
                            user.pass_word, receive);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Captured after the login calls, so any encrypted password from the retry is the value
        // restored below.
        String userName = user.user_name;
        String password = user.pass_word;
        if (ireturn == 0) {

            // Records an analytics event only after the first login step has succeeded.
            FlurryAgent.onEvent("登录UAP");

            try {
                JSONObject json = new JSONObject(receive.toString());
                // The sid is replaced only when the response has one, so a sid login keeps the sid
                // it used. "uid" is required, and without it the JSONException turns the result
                // into json_error.
                if (json.has("sid")) {
                    String sid = json.getString("sid");
                    user.sid = sid;
                }
                String uid = json.getString("uid");
                if (json.has("ticket")) {
                    GlobalVar.ticket = json.getString("ticket");
                }
                user.user_id = uid;
                user.user_name = userName;
                user.pass_word = password;
                // The second service is checked with the same sid, which is also stored as the
                // user's oap_session_id.
                user.oap_session_id = user.sid;

                StringBuilder sb = new StringBuilder();
                // checkSession returns the second-service user and unit ids, which
                // checkLoginSession then confirms together with the sid. ireturn ends as the
                // result of the last call that ran.
                ireturn = OapCom.getInstance(ctx).checkSession(user.sid, sb);
                if (ireturn == 0) {
                    FlurryAgent.onEvent("登录OAP");
                    try {
                        JSONObject json_oap = new JSONObject(sb.toString());
                        user.oap_id = json_oap.getString("uid");
                        user.unitid = json_oap.getString("unitid");
                        ireturn = OapCom.getInstance(ctx).checkLoginSession(
                                user.sid, user.oap_id, sb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ireturn = R.string.json_error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ireturn = R.string.app_login_error;
                    }
                } else {
                    getErrMsg(ireturn, receive, errMsg);
                }
                // User data is saved only when both session checks returned 0 and the caller asked
                // for it with flag. _doAfterLogin's result becomes the login result.
                if (ireturn == 0 && flag) {
                    ireturn = _doAfterLogin(user, ctx);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ireturn = R.string.json_error;
            } catch (Exception e) {
                e.printStackTrace();
                ireturn = R.string.app_login_error;
            }
        } else {
            getErrMsg(ireturn, receive, errMsg);
        }
        StartTickThread(ctx);
        return ireturn;
    }

    /**
     * errMsg is cleared first. When ireturn maps to a resource string, errMsg stays empty and the
     * caller is left with the code. Only when no string is found is the raw server reply copied
     * in. For example, json_error leaves errMsg empty, while a code with no resource copies the
     * reply text.
     */
    public static void getErrMsg(int ireturn, StringBuilder receive,
            StringBuffer errMsg) {
        errMsg.delete(0, errMsg.length());
        String errmsg = PubFunction.getResourcesString(ireturn);
        if (StrFun.StringIsNullOrEmpty(errmsg)) {
            errMsg.append(receive);
        }
    }

    /**
     * Saves the logged-in user, swaps it into GlobalVar.userinfo and gives local rows with no
     * owner to that user. It then starts the sync threads. Its result is the SetUserInfo result,
     * and exceptions thrown while starting the threads don't change it.
     */
    public static int _doAfterLogin(UserInfo user, Context ctx) {
        int ireturn;
        // Combined id in the form oap_id + "_" + unitid. For example, oap_id "12" and unitid "3"
        // give "12_3".
        user.oaporgid = user.oap_id + "_" + user.unitid;

        ireturn = OperUserInfo.SetUserInfo(user);
        // isLogin becomes true even when saving the user fails.
        GlobalVar.isLogin = true;
        if (ireturn == 0) {
            // This check and the one at the remind list must run before GlobalVar.userinfo is
            // replaced below, because both look at the previous user. A different previous user id
            // sets the task and schedule refresh flags.
            if (GlobalVar.userinfo != null
                    && !GlobalVar.userinfo.user_id.equals(user.user_id)) {
                GlobalVar.isTaskFlesh = true;
                GlobalVar.isSchFlesh = true;
            }
            List<RemindInfo> list = null;
            // The remind list is taken only when no user id was known before this login.
            // LoginAfterLoadData gets it, or null otherwise.
            if (GlobalVar.userinfo == null || GlobalVar.userinfo.user_id == null
                    || GlobalVar.userinfo.user_id.equals("")) {
                list = DataController.getInstance().getRemindList();
            }
            GlobalVar.userinfo = new UserInfo();
            // GlobalVar gets a clone, so later edits to the caller's user object don't reach the
            // global one.
            user.CloneTo(GlobalVar.userinfo);

            ArrayList<Project> proList = new ArrayList<Project>();
            // Projects with no uid are given the new user id and written back through
            // InsertVersion.
            OperProject.GetProjectByNoUid(proList);

            for (Project pro : proList) {
                pro.uid = GlobalVar.userinfo.user_id;
                OperProject.InsertVersion(pro);
            }

            com.nd.rj.common.login.entity.UserInfo info = PubFunction
                    .ChangeTodoUserToCommonUser(GlobalVar.userinfo);
            DataController.getInstance().setUserInfo(info);
            new LoginAfterLoadData(ctx).execute(list);

            ArrayList<Task> taskList = new ArrayList<Task>();
            OperTask.getInstance().selectAllTaskByNoUser(taskList);
            // Tasks with no owner always get the user as reporter. They get the user as executor
            // only when contactinfo is empty, so tasks assigned to a contact keep that executor.
            for (Task task1 : taskList) {
                if (task1.contactinfo.equals("")) {
                    task1.executor_name = GlobalVar.userinfo.user_nick_name;
                    task1.executor_uapid = GlobalVar.userinfo.user_id;
                    task1.executor_oapid = GlobalVar.userinfo.oap_id;
                }
                task1.reportor_name = GlobalVar.userinfo.user_nick_name;
                task1.reportor_uapid = GlobalVar.userinfo.user_id;
                task1.reportor_oapid = GlobalVar.userinfo.oap_id;
                OperTask.getInstance().UpdateTask(task1);
            }
            ArrayList<Schedule> schList = new ArrayList<Schedule>();
            OperSchedule.selectAllSchByNoUid(schList);
            // Every ownerless schedule and reminder gets the current user as both executor and
            // reporter, under all three name and id fields.
            for (Schedule sch : schList) {
                sch.executor_name = GlobalVar.userinfo.user_nick_name;
                sch.reportor_name = GlobalVar.userinfo.user_nick_name;
                sch.executor_uapid = GlobalVar.userinfo.user_id;
                sch.reportor_uapid = GlobalVar.userinfo.user_id;
                sch.executor_oapid = GlobalVar.userinfo.oap_id;
                sch.reportor_oapid = GlobalVar.userinfo.oap_id;
                OperSchedule.UpdateSch(sch);
            }
            ArrayList<Schremind> schremindList = new ArrayList<Schremind>();
            OperSchremind.selectAllSchByNoUid(schremindList);
            for (Schremind sch : schremindList) {
                sch.executor_name = GlobalVar.userinfo.user_nick_name;
                sch.reportor_name = GlobalVar.userinfo.user_nick_name;
                sch.executor_uapid = GlobalVar.userinfo.user_id;
                sch.reportor_uapid = GlobalVar.userinfo.user_id;
                sch.executor_oapid = GlobalVar.userinfo.oap_id;
                sch.reportor_oapid = GlobalVar.userinfo.oap_id;
                OperSchremind.UpdateSch(sch);
            }

            OperTask.getInstance().DelTaskByEx();

            GlobalVar.init();
            NotificationManager mgr = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels two notifications by their fixed ids.
            mgr.cancel(1917555);
            mgr.cancel(1917243);

            try {
                // A pending UPDATEDATA preference resets the globals, marks this as a first login
                // that may use zone downloads, and deletes every stored version record. The flag
                // is then cleared, so this runs only once per request.
                if (SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.UPDATEDATA")
                        && SaPreference
                                .getBoolean(ctx, "com.nd.android.todo.view.Setting.UPDATEDATA")) {
                    GlobalVar.init();
                    GlobalVar.firstLogin = true;
                    GlobalVar.canZone = true;

                    OperVersion.DeleteAllVersion();

                    SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Setting.UPDATEDATA",
                            false);
                }


                new OapSynThread().start();
                new BirthdaySynThread(ctx).start();

                startSyncProject(ctx);
                new ProjectDownThread(GlobalVar.userinfo.user_id).start();
                if (!TodoSynThread.getIntance(ctx).isStart()) {
                    TodoSynThread.getIntance(ctx).start();
                }

                new TodoUpThread().start();
                GlobalVar.setStart(Const.TAGTYPE.personaltype);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ireturn;
    }

    /**
     * Syncs all projects on a new thread and discards the reply. The user is converted when the
     * thread runs, so it uses whatever GlobalVar.userinfo holds at that moment.
     */
    public static void startSyncProject(final Context ctx) {
        new Thread() {
            public void run() {
                StringBuilder receive = new StringBuilder();
                com.nd.rj.common.login.entity.UserInfo info = PubFunction
                        .ChangeTodoUserToCommonUser(GlobalVar.userinfo);
                NdOapManagePlatform.getInstance().SyncAllProject(ctx, info,
                        receive);
            }
        }.start();
    }

    /**
     * Does nothing when no tick thread exists. An exception from stopThread is printed and
     * ignored.
     */
    public static void StopTickThread() {
        try {
            if (mSendTickthread != null) {
                mSendTickthread.stopThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A still-running tick thread is stopped before the field is overwritten. A new instance is
     * created and started on every call.
     */
    public static void StartTickThread(Context ctx) {
        if (mSendTickthread != null && !mSendTickthread.isStop()) {
            mSendTickthread.stopThread();
        }

        mSendTickthread = new SendTickThread(ctx);
        mSendTickthread.start();
    }


    /**
     * Returns 0 only when the request succeeds and the reply has a "version" field that reads as a
     * long. A bad reply gives json_error. The version value itself isn't kept.
     */
    public static int GetTaskNewVersion(StringBuffer receive, long newver) {
        int ireturn = TodoCom.GetTaskVersion(receive);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                json.getLong("version");
            } catch (JSONException e) {
                ireturn = R.string.json_error;
            }
        }
        return ireturn;
    }

    /**
     * Clears receive before the request so earlier contents of the caller's buffer aren't parsed.
     * Each array item becomes a Task added to taskList. On a JSONException the tasks already added
     * stay in the list, but json_error is returned.
     */
    public static int GetTaskByVersion(StringBuffer receive,
            ArrayList<Task> taskList, long ver, String vid) {
        receive.delete(0, receive.length());
        int ireturn = TodoCom.GetTaskByVersion(receive, ver, vid);
        try {
            if (ireturn == 0) {
                Task task = null;
                JSONArray json = new JSONArray(receive.toString());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject taskJson = json.getJSONObject(i);
                    taskJsonstr = taskJson.toString();
                    task = new Task();
                    task.LoadFormJson(taskJson);
                    // The server id becomes sid, and sync_state 1 marks the row as matching the
                    // server.
                    task.sid = task.id;
                    task.sync_state = 1;
                    // A non-empty voice field sets hasother, which tells the upload code that an
                    // audio file goes with the task.
                    if (!task.voice.equals("")) {
                        task.hasother = 1;
                    }
                    if (taskJson.has("projectname")) {
                        task.project_name = taskJson.getString("projectname");
                    }
                    if (taskJson.has("starttime")) {
                        task.create_time = DateTimeFun.jsonToTime(taskJson
                                .getString("starttime"));
                    }
                    if (taskJson.has("reporter")) {
                        if (taskJson.getJSONObject("reporter").has("uap_id")) {
                            task.reportor_uapid = taskJson.getJSONObject(
                                    "reporter").getString("uap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("oap_id")) {
                            task.reportor_oapid = taskJson.getJSONObject(
                                    "reporter").getString("oap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("name")) {
                            task.reportor_name = taskJson.getJSONObject(
                                    "reporter").getString("name");
                        }
                    }

                    if (taskJson.has("endtime")) {
                        task.endtime = DateTimeFun.jsonToTime(taskJson
                                .getString("endtime"));
                    }
                    // Remind values are joined with commas and no trailing comma. For example,
                    // [5,30] gives "5,30", and a missing array leaves "".
                    task.remind = "";
                    if (taskJson.has("remind")) {
                        JSONArray array = taskJson.getJSONArray("remind");
                        for (int j = 0; j < array.length(); j++) {
                            int remind = array.getInt(j);
                            if (j != array.length() - 1)
                                task.remind += String.valueOf(remind) + ",";
                            else
                                task.remind += String.valueOf(remind);
                        }
                    }
                    // The server's progress is scaled by 100, so 0.5 becomes 50.0.
                    task.process *= 100.0;
                    // Tags are joined with a trailing comma. For example, ["a","b"] gives "a,b,",
                    // and a missing array leaves "".
                    task.tags = "";
                    if (taskJson.has("tags")) {
                        JSONArray array = taskJson.getJSONArray("tags");
                        for (int j = 0; j < array.length(); j++) {
                            String tag = array.getString(j);
                            task.tags += tag + ",";
                        }
                    }
                    if (taskJson.has("executor")) {
                        // The cast requires "executor" to be a JSON object. Any other type throws
                        // ClassCastException, which the JSONException handler does not catch.
                        JSONObject exe = (JSONObject) taskJson.get("executor");
                        if (exe.has("uap_id"))
                            task.executor_uapid = exe.getString("uap_id");
                        if (exe.has("copyname"))
                            task.copyname = exe.getString("copyname");
                        if (exe.has("oap_id"))
                            task.executor_oapid = exe.getString("oap_id");
                        if (exe.has("name"))
                            task.executor_name = exe.getString("name");
                        if (exe.has("contactinfo"))
                            task.contactinfo = exe.getString("contactinfo");
                    }
                    taskList.add(task);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    /**
     * On success, the server's "ver" string, parsed as a long, becomes the task version and "id"
     * becomes sid. A "ver" that isn't numeric throws NumberFormatException, which is not caught
     * here.
     */
    public static int addTaskToServer(Task task, String str, String tagtype) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.AddTask(receive, task, str, tagtype);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                task.version = Long.parseLong(json.getString("ver"));
                task.sid = json.getString("id");
                task.sync_state = 1;
                // For tasks with audio, the local file path is looked up by task id and the file
                // is uploaded. The version is then taken again from the upload reply, which may be
                // newer, but only if that reply is non-empty.
                if (task.hasother != 0) {
                    String url = "";
                    url = OperOther.selectOther(url, task.id, 0);

                    File file = new File(url);

                    TodoCom.UploadAudio(receive, task, file);

                    if (!receive.toString().equals("")) {
                        json = new JSONObject(receive.toString());
                        task.version = Long.parseLong(json.getString("ver"));
                    }
                }
            } catch (JSONException e) {
                ireturn = R.string.json_error;
            }
        }
        return ireturn;
    }

    public static int deleteTaskToServer(ArrayList<Task> task) {
        StringBuffer receive = new StringBuffer();
        return TodoCom.DeleteTask(receive, task);
    }

    /**
     * The reply is an array of {id, ver}. Each entry is matched against every task by sid, so ids
     * with no match are ignored. Tasks missing from the reply keep their old version.
     */
    public static int editTaskToServer(ArrayList<Task> task, String voice,
            String tagtype) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.EditTask(receive, task, voice, tagtype);
        try {
            if (ireturn == 0) {
                String id;
                JSONArray json = new JSONArray(receive.toString());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj = json.getJSONObject(i);
                    id = obj.getString("id");
                    long ver = obj.getLong("ver");
                    for (int j = 0; j < task.size(); j++) {
                        if (task.get(j).sid.equals(id)) {
                            task.get(j).version = ver;
                            // Audio is uploaded again only for tasks that aren't soft-deleted
                            // (status -2, set by deleteTask) and that have an attachment.
                            if (task.get(j).status != -2) {
                                if (task.get(j).hasother != 0) {
                                    String url = "";
                                    url = OperOther.selectOther(url,
                                            task.get(j).id, 0);

                                    File file = new File(url);

                                    TodoCom.UploadAudio(receive, task.get(j),
                                            file);

                                    if (!receive.toString().equals("")) {
                                        JSONObject jsonobj = new JSONObject(
                                                receive.toString());
                                        task.get(j).version = Long
                                                .parseLong(jsonobj
                                                        .getString("ver"));
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    /**
     * Maps each item exactly as GetTaskByVersion does, except the source is the zone download for
     * the given Version. Tags are read before progress is scaled, which makes no difference to the
     * result.
     */
    public static int downTaskZoneForServer(ArrayList<Task> taskList,
            Version ver) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.downZoneTask(receive, ver);
        try {
            if (ireturn == 0) {
                Task task = null;
                JSONArray jsons = new JSONArray(receive.toString());
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject taskJson = jsons.getJSONObject(i);
                    taskJsonstr = taskJson.toString();
                    task = new Task();
                    task.LoadFormJson(taskJson);
                    task.sid = task.id;
                    task.sync_state = 1;
                    if (!task.voice.equals("")) {
                        task.hasother = 1;
                    }
                    if (taskJson.has("projectname")) {
                        task.project_name = taskJson.getString("projectname");
                    }
                    if (taskJson.has("starttime")
                            && taskJson.has("starttime")) {
                        task.create_time = DateTimeFun.jsonToTime(taskJson
                                .getString("starttime"));
                    }
                    if (taskJson.has("reporter")) {
                        if (taskJson.getJSONObject("reporter").has("uap_id")) {
                            task.reportor_uapid = taskJson.getJSONObject(
                                    "reporter").getString("uap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("oap_id")) {
                            task.reportor_oapid = taskJson.getJSONObject(
                                    "reporter").getString("oap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("name")) {
                            task.reportor_name = taskJson.getJSONObject(
                                    "reporter").getString("name");
                        }
                    }
                    if (taskJson.has("endtime")) {
                        task.endtime = DateTimeFun.jsonToTime(taskJson
                                .getString("endtime"));
                    }
                    task.remind = "";
                    if (taskJson.has("remind")) {
                        JSONArray array = taskJson.getJSONArray("remind");
                        for (int j = 0; j < array.length(); j++) {
                            int remind = array.getInt(j);
                            if (j != array.length() - 1)
                                task.remind += String.valueOf(remind) + ",";
                            else
                                task.remind += String.valueOf(remind);
                        }
                    }
                    task.tags = "";
                    if (taskJson.has("tags")) {
                        JSONArray array = taskJson.getJSONArray("tags");
                        for (int j = 0; j < array.length(); j++) {
                            String tag = array.getString(j);
                            task.tags += tag + ",";
                        }
                    }
                    task.process *= 100.0;
                    if (taskJson.has("executor")) {
                        JSONObject exe = (JSONObject) taskJson.get("executor");
                        if (exe.has("uap_id"))
                            task.executor_uapid = exe.getString("uap_id");
                        if (exe.has("copyname"))
                            task.copyname = exe.getString("copyname");
                        if (exe.has("oap_id"))
                            task.executor_oapid = exe.getString("oap_id");
                        if (exe.has("name"))
                            task.executor_name = exe.getString("name");
                        if (exe.has("contactinfo"))
                            task.contactinfo = exe.getString("contactinfo");
                    }
                    taskList.add(task);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    /**
     * Turns zone-download schedule JSON into Schedule objects with sid equal to the server id and
     * sync_state 1. A JSONException, such as a repeat block missing "interval" or "until", stops
     * parsing and returns json_error, with the items before it already added.
     */
    public static int downSchZoneForServer(ArrayList<Schedule> schList,
            Version ver, boolean isremind) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.downZoneSch(receive, ver, isremind);
        try {
            if (ireturn == 0) {
                Schedule sch = null;
                JSONArray jsons = new JSONArray(receive.toString());
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject schJson = jsons.getJSONObject(i);
                    sch = new Schedule();
                    sch.LoadFormJson(schJson);
                    sch.sid = sch.id;
                    sch.sync_state = 1;
                    if (schJson.has("end")) {
                        sch.end = DateTimeFun.jsonToTime(
                                schJson.getString("end"));
                    }
                    // start must be parsed before the repeat blocks because each block copies it
                    // into repeat_start.
                    if (schJson.has("start"))
                        sch.start = DateTimeFun.jsonToTime(schJson
                                .getString("start"));

                    // getBoolean accepts true/false and the strings "true"/"false".
                    // GetSchByVersion casts instead.
                    if (schJson.has("isfullday"))
                        sch.isfullday = schJson.getBoolean("isfullday");
                    // Repeat types: 1 daily, 2 weekly, 3 monthly, 4 yearly. When several repeat keys
                    // are present, the one handled last wins.
                    if (schJson.has("repeatweek")) {
                        JSONObject week = schJson.getJSONObject("repeatweek");
                        sch.interval = week.getInt("interval");
                        // The weekly weekday is stored as sent, while the monthly weekday below
                        // goes through toClientWeekDay.
                        sch.repeat_weekday = week.getInt("weekday");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_start = sch.start;
                        sch.repeat_type = 2;
                    }
                    if (schJson.has("repeatday")) {
                        JSONObject week = schJson.getJSONObject("repeatday");
                        sch.interval = week.getInt("interval");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_start = sch.start;
                        sch.repeat_type = 1;
                    }
                    if (schJson.has("repeatmonth")) {
                        JSONObject week = schJson.getJSONObject("repeatmonth");
                        if (week.has("weekday")) {
                            sch.repeat_weekday = DateTimeFun
                                    .toClientWeekDay(week.getInt("weekday"));
                        }
                        if (week.has("week"))
                            sch.repeat_week = week.getInt("week");
                        if (week.has("day"))
                            sch.repeat_day = week.getInt("day");
                        sch.repeat_start = sch.start;
                        sch.interval = week.getInt("interval");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_type = 3;
                    }
                    if (schJson.has("repeatyear")) {
                        JSONObject week = schJson.getJSONObject("repeatyear");
                        if (week.has("month"))
                            sch.repeat_month = week.getInt("month");
                        if (week.has("day"))
                            sch.repeat_day = week.getInt("day");
                        sch.repeat_start = sch.start;
                        sch.interval = week.getInt("interval");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_type = 4;
                    }
                    if (schJson.has("reporter")) {
                        if (schJson.getJSONObject("reporter").has("uap_id"))
                            sch.reportor_uapid = schJson
                                    .getJSONObject("reporter").getString(
                                            "uap_id");
                        if (schJson.getJSONObject("reporter").has("oap_id"))
                            sch.reportor_oapid = schJson
                                    .getJSONObject("reporter").getString(
                                            "oap_id");
                        if (schJson.getJSONObject("reporter").has("name"))
                            sch.reportor_name = schJson
                                    .getJSONObject("reporter")
                                    .getString("name");
                    }
                    if (schJson.has("executor")) {
                        JSONObject exe = (JSONObject) schJson.get("executor");
                        if (exe.has("uap_id"))
                            sch.executor_uapid = exe.getString("uap_id");
                        if (exe.has("oap_id"))
                            sch.executor_oapid = exe.getString("oap_id");
                        if (exe.has("name"))
                            sch.executor_name = exe.getString("name");
                    }
                    schList.add(sch);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    /**
     * Downloads projects newer than the given version for uid. isused becomes usetype and userid
     * becomes uid, when present. An item that fails to parse stops the loop with json_error.
     */
    public static int GetNewPro(ArrayList<Project> proList, String uid,
            long vertion) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.downProject(receive, uid, vertion);
        try {
            if (ireturn == 0) {
                Project pro = null;
                JSONArray array = new JSONArray(receive.toString());
                for (int i = 0; i < array.length(); i++) {
                    pro = new Project();
                    pro.LoadFormJson(array.getJSONObject(i));
                    if (array.getJSONObject(i).has("isused"))
                        pro.usetype = array.getJSONObject(i).getInt("isused");
                    if (array.getJSONObject(i).has("userid"))
                        pro.uid = array.getJSONObject(i).getString("userid");
                    proList.add(pro);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    /**
     * On success the reply's "ver" becomes the global project version in GlobalVar.ProjectNewVer,
     * and "id" becomes the project id.
     */
    public static int AddPro(Project pro) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.AddProject(pro, receive);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                GlobalVar.ProjectNewVer = json.getLong("ver");
                pro.id = json.getString("id");
            } catch (JSONException e) {
                ireturn = R.string.json_error;
            }
        }
        return ireturn;
    }

    /**
     * Stores the server's project "version" in GlobalVar.ProjectNewVer. The value changes only
     * when the reply parses.
     */
    public static int GetProNewVersion(String uid) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.GetProVersion(receive, uid);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                GlobalVar.ProjectNewVer = json.getLong("version");
            } catch (JSONException e) {
                ireturn = R.string.json_error;
            }
        }
        return ireturn;
    }

    /**
     * Parses schedules the way downSchZoneForServer does, but also reads projectname and records
     * the first item's sid. isremind chooses both the remote list and which global gets that sid.
     */
    public static int GetSchByVersion(StringBuffer receive,
            ArrayList<Schedule> schList, boolean isremind) {
        receive.delete(0, receive.length());
        int ireturn = TodoCom.GetSchByVersion(receive, isremind);
        try {
            if (ireturn == 0) {
                Schedule sch = null;
                JSONArray array = new JSONArray(receive.toString());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject schJson = array.getJSONObject(i);
                    sch = new Schedule();
                    sch.LoadFormJson(schJson);
                    taskJsonstr = schJson.toString();
                    sch.sid = sch.id;
                    if (schJson.has("projectname")) {
                        sch.project_name = schJson.getString("projectname");
                    }
                    sch.sync_state = 1;
                    if (schJson.has("isfullday"))
                        sch.isfullday = (Boolean) schJson.get("isfullday");
                    if (schJson.has("end")) {
                        sch.end = DateTimeFun.jsonToTime(
                                schJson.getString("end"));
                    }
                    if (schJson.has("start"))
                        sch.start = DateTimeFun.jsonToTime(schJson
                                .getString("start"));
                    if (schJson.has("repeatweek")) {
                        JSONObject week = schJson.getJSONObject("repeatweek");
                        sch.interval = week.getInt("interval");
                        sch.repeat_weekday = week.getInt("weekday");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_start = sch.start;
                        sch.repeat_type = 2;
                    }
                    if (schJson.has("repeatday")) {
                        JSONObject week = schJson.getJSONObject("repeatday");
                        sch.interval = week.getInt("interval");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_start = sch.start;
                        sch.repeat_type = 1;
                    }
                    if (schJson.has("repeatmonth")) {
                        JSONObject week = schJson.getJSONObject("repeatmonth");
                        if (week.has("weekday")) {
                            sch.repeat_weekday = DateTimeFun
                                    .toClientWeekDay(week.getInt("weekday"));
                        }
                        if (week.has("week"))
                            sch.repeat_week = week.getInt("week");
                        if (week.has("day"))
                            sch.repeat_day = week.getInt("day");
                        sch.repeat_start = sch.start;
                        sch.interval = week.getInt("interval");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_type = 3;
                    }
                    // Type 4 is the yearly repeat.
                    if (schJson.has("repeatyear")) {
                        JSONObject week = schJson.getJSONObject("repeatyear");
                        if (week.has("month"))
                            sch.repeat_month = week.getInt("month");
                        if (week.has("day"))
                            sch.repeat_day = week.getInt("day");
                        sch.repeat_start = sch.start;
                        sch.interval = week.getInt("interval");
                        sch.repeat_end = DateTimeFun.jsonToTime(week
                                .getString("until"));
                        sch.repeat_type = 4;
                    }
                    if (schJson.has("reporter")) {
                        if (schJson.getJSONObject("reporter").has("uap_id"))
                            sch.reportor_uapid = schJson
                                    .getJSONObject("reporter").getString(
                                            "uap_id");
                        if (schJson.getJSONObject("reporter").has("oap_id"))
                            sch.reportor_oapid = schJson
                                    .getJSONObject("reporter").getString(
                                            "oap_id");
                        if (schJson.getJSONObject("reporter").has("name"))
                            sch.reportor_name = schJson
                                    .getJSONObject("reporter")
                                    .getString("name");
                    }
                    if (schJson.has("executor")) {
                        JSONObject exe = (JSONObject) schJson.get("executor");
                        if (exe.has("uap_id"))
                            sch.executor_uapid = exe.getString("uap_id");
                        if (exe.has("oap_id"))
                            sch.executor_oapid = exe.getString("oap_id");
                        if (exe.has("name"))
                            sch.executor_name = exe.getString("name");
                    }

                    // Only the first item's sid is recorded, in RemindSID for reminders or SchSID
                    // otherwise. An empty array leaves both unchanged.
                    if (i == 0) {
                        if (isremind) {
                            GlobalVar.RemindSID = sch.sid;
                        } else {
                            GlobalVar.SchSID = sch.sid;
                        }
                    }
                    schList.add(sch);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    /**
     * A reminder is sent as a Schedule with isremind true. The reply's "version", not "ver" as for
     * tasks, and its "id" are written back to the Schremind with sync_state 1.
     */
    public static int addSchremindToServer(Schremind sch) {
        StringBuffer receive = new StringBuffer();
        Schedule s = new Schedule();
        s.changetosch(sch);
        int ireturn = TodoCom.AddSch(receive, s, true);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                sch.version = Long.parseLong(json.getString("version"));
                sch.sid = json.getString("id");
                sch.sync_state = 1;
            } catch (JSONException e) {
                ireturn = R.string.json_error;
            }
        }
        return ireturn;
    }

    public static int deleteSchToServer(ArrayList<Schedule> task, boolean isremind) {
        StringBuffer receive = new StringBuffer();
        return TodoCom.DeleteSch(receive, task, isremind);
    }

    /**
     * Works like editTaskToServer, but reads the key "version" and has no audio step. Each reply
     * entry updates the version of every schedule whose sid matches.
     */
    public static int editSchToServer(ArrayList<Schedule> schs, boolean isremind) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.EditSch(receive, schs, isremind);
        try {
            if (ireturn == 0) {
                String id;
                JSONArray json = new JSONArray(receive.toString());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj = json.getJSONObject(i);
                    id = obj.getString("id");
                    long ver = obj.getLong("version");
                    for (int j = 0; j < schs.size(); j++)
                        if (schs.get(j).sid.equals(id)) {
                            schs.get(j).version = ver;
                        }
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;

    }

    /**
     * On success the reply's "version" and "id" become the schedule's version and sid, and
     * sync_state becomes 1. A non-numeric version throws NumberFormatException, which isn't
     * caught.
     */
    public static int addSchToServer(Schedule sch, boolean isremind) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.AddSch(receive, sch, isremind);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                sch.version = Long.parseLong(json.getString("version"));
                sch.sid = json.getString("id");
                sch.sync_state = 1;
            } catch (JSONException e) {
                ireturn = R.string.json_error;
            }
        }
        return ireturn;
    }

    /**
     * Returns at once. The wait runs on a background thread. The flag isn't set to true here, so
     * the caller must set GlobalVar.waitstoptickthread first, or the loop exits at once.
     * CancelWaitForStopTickThread clears it.
     */
    public static void WaitForStopTickThread() {
        Log.v("MainPro", "WaitForStopTickThread");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                long tick = System.currentTimeMillis();

                // Busy-wait up to 300 ms unless cancelled, then stop the upload thread
                while (GlobalVar.waitstoptickthread) {
                    long cur = System.currentTimeMillis();
                    if (cur - tick > 300) {
                        if (!new TodoUpThread().isStart()) {
                            new TodoUpThread().setThreadStop();
                        }
                        break;
                    }
                }

                if (!GlobalVar.waitstoptickthread) {
                    Log.v("MainPro", "CancelWaitForStopTickThread");
                }
            }
        });
        thread.start();
    }

    /**
     * Binds the logged-in user with an auth code. The reply's unit and user fields fill
     * characterInfo and the in-memory GlobalVar.userinfo, which is not saved to the database here.
     * A JSON error is only printed and the result stays 0, so some fields may remain unset.
     */
    public static int userBind(String authcode, BindUser characterInfo,
            StringBuffer errMsg) {
        int ireturn;
        errMsg.delete(0, errMsg.length());
        StringBuilder receive = new StringBuilder();
        ireturn = OapCom.getInstance(GlobalVar.ctx)
                .userBind(authcode, receive);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());
                characterInfo.unitid = json.getString("unitid");
                characterInfo.uid = json.getString("uid");
                characterInfo.unitname = json.getString("unitname");
                characterInfo.duty = json.getString("duty");

                GlobalVar.userinfo.oap_id = json.getString("uid");
                GlobalVar.userinfo.unitid = characterInfo.unitid;
                GlobalVar.userinfo.oaporgid = GlobalVar.userinfo.oap_id + "_"
                        + GlobalVar.userinfo.unitid;
                GlobalVar.userinfo.unit_name = characterInfo.unitname;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On failure the raw reply text becomes the error message.
            errMsg.append(receive);
        }
        return ireturn;
    }

    /**
     * Fills adviseLst with this user's stored advice entries, newest ASK_TIME first. When bDown is
     * true, it first downloads answers for questions not yet marked answered. The result is 0, or
     * the last server or update code seen during the download step.
     */
    public static int getAdviseList(Context context,
            ArrayList<TodoAdviseInfo> adviseLst, boolean bDown) {
        int ireturn = 0;

        adviseLst.clear();

        String strSql;
        Cursor cur;
        TodoAdviseInfo obj;
        // Quotes are doubled so the user id cannot break out of the SQL literal
        String uid = String.valueOf(GlobalVar.userinfo.user_id).replace("'", "''");

        if (bDown) {
            // Questions whose FLAG is 0 or NULL are the ones sent for answers.
            strSql = "select QUEST_NO as questno from tb_todo_advise_info where UAP_UID='"
                    + uid
                    + "' and ifnull(FLAG,0)=0";
            cur = SqliteHelper.CfgQuerySql(strSql);
            try {
                if (cur != null) {
                    if (cur.getCount() > 0) {
                        JSONArray questnos = new JSONArray();

                        // Copies the cursor rows into questnos as JSON, keyed by the "questno"
                        // alias.
                        PubFunction.CursorAddToJsonArray(cur, questnos, null);

                        if (questnos.length() > 0) {
                            String localid = PubFun.getDeviceId(context);

                            StringBuffer receive = new StringBuffer();

                            ireturn = TodoCom
                                    .GetAnswer(localid, questnos, receive);
                            if (ireturn == 0) {
                                JSONObject json = new JSONObject(
                                        receive.toString());
                                JSONArray ajson = json
                                        .getJSONArray("vecanswer");
                                int ilen = ajson.length();

                                for (int i = 0; i < ilen; i++) {
                                    JSONObject o = ajson.getJSONObject(i);

                                    obj = new TodoAdviseInfo();

                                    obj.UAP_UID = GlobalVar.userinfo.user_id;

                                    obj.QUEST_NO = o.getString("questno");
                                    // ask_time arrives in seconds and is multiplied by 1000 for
                                    // the millisecond formatter. For example, "1000" becomes
                                    // 1000000 ms.
                                    obj.ASK_TIME = DateTimeFun
                                            .millisToDateTime(
                                                    Const.DATETIME_FORMAT.YYYYMMDDhhmmss,
                                                    Long.parseLong(o
                                                            .getString("ask_time")) * 1000);

                                    obj.FLAG = Integer.parseInt(o
                                            .getString("flag"));
                                    // answer and answer_time are read only when flag is 1.
                                    // Otherwise they keep their default values.
                                    if (obj.FLAG == 1) {
                                        obj.ANSWER = o.getString("answer");
                                        obj.ANSWER_TIME = DateTimeFun
                                                .millisToDateTime(
                                                        Const.DATETIME_FORMAT.YYYYMMDDhhmmss,
                                                        Long.parseLong(o
                                                                .getString("answer_time")) * 1000);
                                    }
                                    // Each answer row is stored through UpdateAdvise, and ireturn
                                    // keeps only the last row's result.
                                    ireturn = OperAdviseInfo.UpdateAdvise(obj);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PubFun.CloseCursor(cur);
            }
        }

        // The list is read from the local table in either case, so it includes answers just
        // stored.
        strSql = "select * from tb_todo_advise_info where UAP_UID='"
                + uid + "' order by ASK_TIME desc";
        cur = SqliteHelper.CfgQuerySql(strSql);
        try {
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        obj = new TodoAdviseInfo();
                        obj.LoadFormCursor(cur);
                        adviseLst.add(obj);

                        cur.moveToNext();
                    }
                }
            }
        } finally {
            PubFun.CloseCursor(cur);
        }

        return ireturn;
    }

    /**
     * Clearing the flag ends the loop in WaitForStopTickThread before the 300 ms stop.
     */
    public static void CancelWaitForStopTickThread() {
        GlobalVar.waitstoptickthread = false;
    }

    /**
     * Clears all three output buffers, then fills them from the server reply. Returns true only
     * when "ifupdate" is 1.
     */
    public static boolean GetNewVersion(StringBuffer newVersion,
            StringBuffer downUrl, StringBuffer detail) {

        downUrl.delete(0, downUrl.length());
        boolean isUpdate = false;
        newVersion.delete(0, newVersion.length());
        detail.delete(0, detail.length());
        StringBuffer recive = new StringBuffer();
        int ireturn = TodoCom.GetNewVersion(recive);
        if (ireturn == 0) {
            if (ireturn == 0) {
                try {
                    JSONObject json = new JSONObject(recive.toString());
                    newVersion.append(json.getString("ver"));
                    downUrl.append(json.getString("url"));
                    detail.append(json.getString("descript"));
                    if (json.getInt("ifupdate") == 1) {
                        isUpdate = true;
                    }
                } catch (JSONException e) {
                    Log.v("MainPro.GetNewVersion()", PubFun.getErrorMessage(e));
                }
            }
        }
        return isUpdate;
    }

    /**
     * Downloads contacts, skipping entries marked -999. pinyin and py go to spell1 and spell2, and
     * each contact is tagged with the current user id. The (Integer) and (String) casts need those
     * JSON types, or a ClassCastException is thrown that isn't caught here.
     */
    public static int GetContact(ArrayList<UseUser> useList) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.GetContact("0", receive);
        try {
            if (ireturn == 0) {
                JSONArray array = new JSONArray(receive.toString());
                for (int i = 0; i < array.length(); i++) {
                    // -999 marks contacts deleted on the server
                    if (((Integer) array.getJSONObject(i).get("status"))
                            .intValue() == -999) {
                        continue;
                    }
                    UseUser use = new UseUser();
                    use.LoadFormJson(array.getJSONObject(i));
                    use.spell1 = (String) array.getJSONObject(i).get("pinyin");
                    use.spell2 = (String) array.getJSONObject(i).get("py");
                    use.uid = GlobalVar.userinfo.user_id;
                    useList.add(use);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    public static int deleteContactToServer(String id) {
        StringBuffer receive = new StringBuffer();
        return TodoCom.DeleteContact(id, receive);
    }


    /**
     * Uses the same per-item mapping as GetTaskByVersion, for the tasks of one project id.
     */
    public static int GetTaskByVersionByPro(ArrayList<Task> taskList, String proid) {
        StringBuffer receive = new StringBuffer();
        receive.delete(0, receive.length());
        int ireturn = TodoCom.GetTaskByProVersion(receive, proid);
        try {
            if (ireturn == 0) {
                Task task = null;
                JSONArray json = new JSONArray(receive.toString());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject taskJson = json.getJSONObject(i);
                    taskJsonstr = taskJson.toString();
                    task = new Task();
                    task.LoadFormJson(taskJson);
                    task.sid = task.id;
                    task.sync_state = 1;
                    if (!task.voice.equals("")) {
                        task.hasother = 1;
                    }
                    if (taskJson.has("projectname")) {
                        task.project_name = taskJson.getString("projectname");
                    }
                    if (taskJson.has("starttime")) {
                        task.create_time = DateTimeFun.jsonToTime(taskJson
                                .getString("starttime"));
                    }
                    if (taskJson.has("reporter")) {
                        if (taskJson.getJSONObject("reporter").has("uap_id")) {
                            task.reportor_uapid = taskJson.getJSONObject(
                                    "reporter").getString("uap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("oap_id")) {
                            task.reportor_oapid = taskJson.getJSONObject(
                                    "reporter").getString("oap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("name")) {
                            task.reportor_name = taskJson.getJSONObject(
                                    "reporter").getString("name");
                        }
                    }

                    if (taskJson.has("endtime")) {
                        task.endtime = DateTimeFun.jsonToTime(taskJson
                                .getString("endtime"));
                    }
                    task.remind = "";
                    if (taskJson.has("remind")) {
                        JSONArray array = taskJson.getJSONArray("remind");
                        for (int j = 0; j < array.length(); j++) {
                            int remind = array.getInt(j);
                            if (j != array.length() - 1)
                                task.remind += String.valueOf(remind) + ",";
                            else
                                task.remind += String.valueOf(remind);
                        }
                    }
                    task.process *= 100.0;
                    task.tags = "";
                    if (taskJson.has("tags")) {
                        JSONArray array = taskJson.getJSONArray("tags");
                        for (int j = 0; j < array.length(); j++) {
                            String tag = array.getString(j);
                            task.tags += tag + ",";
                        }
                    }
                    if (taskJson.has("executor")) {
                        JSONObject exe = (JSONObject) taskJson.get("executor");
                        if (exe.has("uap_id"))
                            task.executor_uapid = exe.getString("uap_id");
                        if (exe.has("copyname"))
                            task.copyname = exe.getString("copyname");
                        if (exe.has("oap_id"))
                            task.executor_oapid = exe.getString("oap_id");
                        if (exe.has("name"))
                            task.executor_name = exe.getString("name");
                        if (exe.has("contactinfo"))
                            task.contactinfo = exe.getString("contactinfo");
                    }
                    taskList.add(task);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    /**
     * Fills holidays, keyed by day of month, from the local holiday table, and returns true when
     * at least one day was kept. The map is cleared first, so a false result leaves it empty.
     */
    public static boolean getHolidayInfo(int year, int month,
            SparseArray<HolidayInfo> holidays) {
        holidays.clear();
        ArrayList<HolidayInfo> hs = new ArrayList<HolidayInfo>();
        String beginDt, endDt;
        // With a month, the query runs from day 01 to day 31 whatever the month's length. For
        // example, month 2 queries "-02-01" to "-02-31", and the month check below drops anything
        // that falls outside. A month of 0 or less covers the whole year.
        if (month > 0) {
            beginDt = year + "-" + String.format("%02d", month) + "-01";
            endDt = year + "-" + String.format("%02d", month) + "-31";
        } else
        {
            beginDt = year + "-01-01";
            endDt = year + "-12-31";
        }

        OperCalenderSch.getHolidayInfoList(beginDt, endDt, hs);
        for (HolidayInfo h : hs) {
            DateInfo d = h.getDateInfo();
            // Only entries of that year, and of that month when a month is given, are kept. They
            // are keyed by day of month, and a later entry for the same day replaces the earlier one.
            if (d.year == year && (month <= 0 || d.month == month)) {
                holidays.put(h.getDateInfo().day, h);
            }
        }
        hs.clear();

        return holidays.size() > 0;
    }

    /**
     * Downloads one year's holidays and stores them. Returns false when the request fails or the
     * body is empty.
     */
    private static boolean downHolidayInfo(int year) {

        boolean bRet = false;

        StringBuffer strResOut = new StringBuffer();
        bRet = TodoCom.DownloadHolidayInfo(year, strResOut);
        try {
            if (!bRet || strResOut.length() == 0) {
                return false;
            }

            JSONArray ajson = new JSONArray(strResOut.toString());
            int iCount = ajson.length();
            // Old rows for the year are deleted only when the server sent at least one entry, so
            // an empty array keeps the local data.
            if (iCount > 0) {
                OperCalenderSch.deleteYearHolidays(year);
            }

            for (int i = 0; i < iCount; i++) {
                JSONObject json = ajson.getJSONObject(i);
                HolidayInfo obj = new HolidayInfo(json.getString("dDate"),
                        json.getString("sHoliday"), json.getInt("iRest"));
                OperCalenderSch.setHolidayInfo(obj);
            }

            bRet = iCount > 0;
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    /**
     * Refreshes the holiday tables only when no client version is stored yet (0) or it differs
     * from the server version in preferences. Returns true if any of the up to three downloads
     * stored data, and false when nothing was needed.
     */
    public static boolean downHolidayInfos() {
        boolean bRet1 = false, bRet2 = false, bRet3 = false;
        boolean bRet = false;

        try {
            int iclientVer = SaPreference.getInt(GlobalVar.ctx,
                    "todo.CONFIG_NAME_KEY_CLIENT_HOLIDAY_MAX_VER");

            int iserverVer = SaPreference.getInt(GlobalVar.ctx,
                    "todo.CONFIG_NAME_KEY_SERVER_HOLIDAY_MAX_VER");

            if (iclientVer == 0 || iclientVer != iserverVer) {
                Date d = new Date(System.currentTimeMillis());
                // Date.getYear counts from 1900, so adding 1900 gives the calendar year.
                int curYear = d.getYear() + 1900;

                // The previous year is downloaded only when two or fewer entries exist for it
                // locally. The current and next years are always downloaded.
                if (OperCalenderSch.getYearHolidayCnt(curYear - 1) <= 2) {
                    bRet1 = downHolidayInfo(curYear - 1);
                }
                bRet2 = downHolidayInfo(curYear);
                bRet3 = downHolidayInfo(curYear + 1);

                // The client version is moved up to the server version whenever the current year
                // has any local entries, even if this round's downloads failed.
                if (OperCalenderSch.getYearHolidayCnt(curYear) > 0) {
                    SaPreference.setInt(GlobalVar.ctx,
                            "todo.CONFIG_NAME_KEY_CLIENT_HOLIDAY_MAX_VER",
                            iserverVer);
                }
                bRet = (bRet1 || bRet2 || bRet3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * Reads the current user's unit projects from local storage.
     */
    public static ArrayList<UnitProject> getLocalUnitProject(Context ctx) {
        return OperOap.getUnitProject(ctx, GlobalVar.userinfo.user_id);
    }


    /**
     * On success the comment is filled from the server's copy. Its id, author from the nested
     * "User" object, business code and type, text, and ActionDate go through jsonToTime. A missing
     * field gives json_error.
     */
    public static int addCommentToServer(Comment comment) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.AddTaskComment(receive, comment);
        if (ireturn == 0) {
            try {
                JSONObject json = new JSONObject(receive.toString());

                comment._id = json.getString("_id");
                comment.uid = json.getJSONObject("User").getString("UserId");
                comment.username = json.getJSONObject("User").getString(
                        "UserName");
                comment.bizcode = json.getString("BizCode");
                comment.biztype = json.getInt("BizType");
                comment.descript = json.getString("Descript");
                comment.actiondate = DateTimeFun.jsonToTime(json
                        .getString("ActionDate"));
            } catch (JSONException e) {
                ireturn = R.string.json_error;
            }
        }
        return ireturn;
    }

    /**
     * Builds a two-level tree: each top-level comment gets a child list from "Replies", with
     * parentid set to the parent's _id. Replies are not searched for further replies. Every item
     * must have a "Replies" array, or the result is json_error.
     */
    public static int getCommentsFromServer(ArrayList<Comment> comments,
            Task task) {
        int pagesize = 0;
        StringBuffer receive = new StringBuffer();
        // pagesize is passed as 0.
        int ireturn = TodoCom.GetTaskComment(receive, task, pagesize);
        try {
            if (ireturn == 0) {
                Comment comment = null;
                JSONArray jsons = new JSONArray(receive.toString());
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject json = jsons.getJSONObject(i);
                    comment = new Comment();
                    comment._id = json.getString("_id");
                    comment.uid = json.getJSONObject("User")
                            .getString("UserId");
                    comment.username = json.getJSONObject("User").getString(
                            "UserName");
                    comment.bizcode = json.getString("BizCode");
                    comment.biztype = json.getInt("BizType");
                    comment.descript = json.getString("Descript");
                    comment.actiondate = DateTimeFun.jsonToTime(json
                            .getString("ActionDate"));
                    JSONArray array = json.getJSONArray("Replies");
                    comment.child = new ArrayList<Comment>();
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject json_child = array.getJSONObject(j);
                        Comment comment_child = new Comment();
                        comment_child._id = json_child.getString("_id");
                        comment_child.uid = json_child.getJSONObject("User")
                                .getString("UserId");
                        comment_child.username = json_child.getJSONObject(
                                "User").getString("UserName");
                        comment_child.bizcode = json_child.getString("BizCode");
                        comment_child.biztype = json_child.getInt("BizType");
                        comment_child.parentid = comment._id;
                        comment_child.descript = json_child
                                .getString("Descript");
                        comment_child.actiondate = DateTimeFun
                                .jsonToTime(json_child.getString("ActionDate"));
                        comment.child.add(comment_child);
                    }

                    comments.add(comment);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }

    public static int modifyCommentToServer(Comment comment) {
        StringBuffer receive = new StringBuffer();
        return TodoCom.UpdateTaskComment(receive, comment);
    }

    public static int deleteCommentToServer(Comment comment) {
        StringBuffer receive = new StringBuffer();
        return TodoCom.DelteTaskComment(receive, comment);
    }

    /**
     * Downloads the task list for tmp and maps each item the same way as GetTaskByVersion. A
     * JSONException keeps the items already added and returns json_error.
     */
    public static int GetCopyList(ArrayList<Task> tasklist, Task tmp) {
        StringBuffer receive = new StringBuffer();
        int ireturn = TodoCom.GetCopyList(receive, tmp);
        try {
            if (ireturn == 0) {
                Task task = null;
                JSONArray json = new JSONArray(receive.toString());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject taskJson = json.getJSONObject(i);
                    taskJsonstr = taskJson.toString();
                    task = new Task();
                    task.LoadFormJson(taskJson);
                    task.sid = task.id;
                    task.sync_state = 1;
                    if (!task.voice.equals("")) {
                        task.hasother = 1;
                    }
                    if (taskJson.has("projectname")) {
                        task.project_name = taskJson.getString("projectname");
                    }
                    if (taskJson.has("starttime")) {
                        task.create_time = DateTimeFun.jsonToTime(taskJson
                                .getString("starttime"));
                    }
                    if (taskJson.has("reporter")) {
                        if (taskJson.getJSONObject("reporter").has("uap_id")) {
                            task.reportor_uapid = taskJson.getJSONObject(
                                    "reporter").getString("uap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("oap_id")) {
                            task.reportor_oapid = taskJson.getJSONObject(
                                    "reporter").getString("oap_id");
                        }
                        if (taskJson.getJSONObject("reporter").has("name")) {
                            task.reportor_name = taskJson.getJSONObject(
                                    "reporter").getString("name");
                        }
                    }

                    if (taskJson.has("endtime")) {
                        task.endtime = DateTimeFun.jsonToTime(taskJson
                                .getString("endtime"));
                    }
                    task.remind = "";
                    if (taskJson.has("remind")) {
                        JSONArray array = taskJson.getJSONArray("remind");
                        for (int j = 0; j < array.length(); j++) {
                            int remind = array.getInt(j);
                            if (j != array.length() - 1)
                                task.remind += String.valueOf(remind) + ",";
                            else
                                task.remind += String.valueOf(remind);
                        }
                    }
                    task.process *= 100.0;
                    task.tags = "";
                    if (taskJson.has("tags")) {
                        JSONArray array = taskJson.getJSONArray("tags");
                        for (int j = 0; j < array.length(); j++) {
                            String tag = array.getString(j);
                            task.tags += tag + ",";
                        }
                    }
                    if (taskJson.has("executor")) {
                        JSONObject exe = (JSONObject) taskJson.get("executor");
                        if (exe.has("uap_id"))
                            task.executor_uapid = exe.getString("uap_id");
                        if (exe.has("copyname"))
                            task.copyname = exe.getString("copyname");
                        if (exe.has("oap_id"))
                            task.executor_oapid = exe.getString("oap_id");
                        if (exe.has("name"))
                            task.executor_name = exe.getString("name");
                        if (exe.has("contactinfo"))
                            task.contactinfo = exe.getString("contactinfo");
                    }

                    tasklist.add(task);
                }
            }
        } catch (JSONException e) {
            ireturn = R.string.json_error;
        }
        return ireturn;
    }
}
