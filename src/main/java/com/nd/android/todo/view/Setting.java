/*
 * Runs the settings screen: each row of the settings layout feeds one shared click listener, which
 * dispatches on the view id to sub-screens, the login and organization-switch platforms, a
 * sync-range dialog or a manual sync. A second listener starts the version check. setValue fills
 * the shown values from GlobalVar and SaPreference; it runs at the end of init and again in every
 * onResume, so changes made in sub-screens show on return. Sync and upgrade run through
 * doWithProgress subclasses: doProcedure does the work, and doSuccess or doFail handles the
 * outcome. State is shared through static GlobalVar fields and through the dia field, which holds
 * whichever dialog was opened last.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.business.LoginDoListener;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.ProjectDownThread;
import com.nd.android.todo.business.TodoDownZoneThread;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.business.TodoUpThread;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.common.doWithProgress;
import com.nd.birthday.reminder.lib.data.LoadData;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.recommend.NdSoftRecommendPlatform;

import java.util.ArrayList;
import java.util.Date;

public class Setting extends BaseActivity {
    private TextView AccountName;

    private Toast toast;

    private TextView unitNameView;

    private TextView endtimeView;
    private RelativeLayout advise;
    private RelativeLayout more91;
    private RelativeLayout friendView;
    private RelativeLayout unitView;

    private RelativeLayout endtimeMore;
    private ImageView editionMore1;
    private ImageView histroyMore1;

    /**
     * Holds the dialog opened most recently, either the upgrade prompt or the sync-range chooser;
     * the button handlers of both dismiss through this field rather than through their own dialog
     * argument.
     */
    private AlertDialog dia = null;
    /**
     * Inflated update_title layout that becomes the body of the upgrade dialog; it is replaced on
     * each version check that finds a newer build.
     */
    private View textEntryView = null;
    private LinearLayout syn;

    private RelativeLayout AccountName_detail;

    /**
     * Version name read in setValue and shown with a "v" prefix on the edition row.
     */
    private String SoftVer = "";
    private TextView showSyn;

    @Override
    protected void init() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.setting);
        SetAllowExitApplication(true);
        AccountName = (TextView) this.findViewById(R.id.AccountName);

        syn = (LinearLayout) this.findViewById(R.id.llSyn);
        syn.setOnClickListener(onDetail);

        AccountName_detail = (RelativeLayout) this
                .findViewById(R.id.AccountName_detail);
        AccountName_detail.setOnClickListener(onDetail);
        AccountName.setOnClickListener(onDetail);
        // The several views that make up one row all share onDetail, so a tap anywhere on the row
        // reaches the same case in its switch.
        this.findViewById(R.id.default_settingMore).setOnClickListener(
                onDetail);

        unitView = (RelativeLayout) this.findViewById(R.id.UnitName_detail);
        unitNameView = (TextView) this.findViewById(R.id.UnitName);
        unitView.setOnClickListener(onDetail);
        RelativeLayout remind_settingMore = (RelativeLayout) this
                .findViewById(R.id.remind_settingMore);
        this
                .findViewById(R.id.default_small_settingMore)
                .setOnClickListener(onDetail);
        this.findViewById(R.id.default_setting_tv).setOnClickListener(
                onDetail);
        remind_settingMore.setOnClickListener(onDetail);
        this.findViewById(R.id.remind_settingMore).setOnClickListener(
                onDetail);
        this.findViewById(R.id.remind_setting_tv).setOnClickListener(onDetail);

        this.findViewById(R.id.remind_setting_more).setOnClickListener(
                onDetail);
        this.findViewById(R.id.aremind_settingMore).setOnClickListener(
                onDetail);

        editionMore1 = (ImageView) this.findViewById(R.id.editionMore1);
        // Both the edition icon and its row go to onUpGrade instead of onDetail, so they start a
        // version check rather than open a screen.
        editionMore1.setOnClickListener(onUpGrade);
        // No listener is set on this icon; setValue only switches its background between the
        // new-version badge and the plain arrow.
        histroyMore1 = (ImageView) this.findViewById(R.id.histroyMore1);
        TextView remindtv = (TextView) this.findViewById(R.id.remind_setting_Name);
        remindtv.setOnClickListener(onDetail);
        // remind_type is compared against the view ids of the reminder-type options, and any other
        // value, including an unset one, falls through to the ring-and-shake label; setValue
        // repeats this same mapping.
        if (GlobalVar.remind_type == R.id.remindtype_setting_shake) {
            remindtv.setText(ctx.getResources().getText(R.string.only_shake));
        } else if (GlobalVar.remind_type == R.id.remindtype_setting_ring) {
            remindtv.setText(ctx.getResources().getText(R.string.only_ring));
        } else {
            remindtv.setText(ctx.getResources().getText(R.string.ring_shake));
        }

        friendView = (RelativeLayout) this.findViewById(R.id.friendName_detail);
        friendView.setOnClickListener(onDetail);

        RelativeLayout aboutView = (RelativeLayout) this
                .findViewById(R.id.aboutMore);
        aboutView.setOnClickListener(onDetail);

        endtimeView = (TextView) this.findViewById(R.id.endtimeName);
        endtimeMore = (RelativeLayout) this.findViewById(R.id.endtimeMore);
        endtimeView.setOnClickListener(onDetail);
        endtimeMore.setOnClickListener(onDetail);

        more91 = (RelativeLayout) this.findViewById(R.id.more91More);
        more91.setOnClickListener(onDetail);

        advise = (RelativeLayout) this.findViewById(R.id.adviseMore);
        advise.setOnClickListener(onDetail);

        this.findViewById(R.id.histroyMore).setOnClickListener(onDetail);
        RelativeLayout editionMore = (RelativeLayout) this
                .findViewById(R.id.editionMore);
        editionMore.setOnClickListener(onUpGrade);
        RelativeLayout todo_helpMore = (RelativeLayout) this.findViewById(R.id.todo_helpMore);
        todo_helpMore.setOnClickListener(onDetail);
        // Called last because setValue dereferences AccountName, editionMore1 and histroyMore1,
        // which are looked up earlier in init.
        setValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rerunning setValue here refreshes values that sub-screens such as the reminder or
        // version screens may have changed while this one was hidden.
        setValue();
    }

    /**
     * 设置
     */
    private View.OnClickListener onDetail = new View.OnClickListener() {
        public void onClick(View v) {
            // Grouped case labels map every id of one row to a single target.
            switch (v.getId()) {
                case R.id.remind_setting_tv:
                case R.id.remind_setting_Name:
                case R.id.remind_setting_more:
                case R.id.remind_settingMore:
                case R.id.aremind_settingMore:
                    Intent t = new Intent(Setting.this, Setting_Remind.class);
                    Setting.this.startActivity(t);
                    break;

                case R.id.default_small_settingMore:
                case R.id.default_setting_tv:
                case R.id.default_settingMore:
                    Intent g1 = new Intent(Setting.this, Setting_Default.class);
                    Setting.this.startActivity(g1);
                    break;

                case R.id.aboutMore:
                    Intent g = new Intent(Setting.this, Setting_About.class);
                    Setting.this.startActivity(g);
                    break;

                case R.id.UnitName_detail:
                    // Records an analytics event each time the organization row is tapped, before
                    // the login check.
                    FlurryAgent.onEvent("设置中点击组织管理");
                    // login not successfully
                    if (GlobalVar.userinfo == null
                            || GlobalVar.userinfo.oap_session_id.equals("")) {
                        toastShow(ctx.getResources().getString(R.string.login_error));
                    } else {
                        // The string ids in GlobalVar.userinfo are parsed with Long.parseLong, so
                        // a non-numeric value throws NumberFormatException; unitid is parsed as a
                        // long and then narrowed to int.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setOapUid(Long
                                .parseLong(GlobalVar.userinfo.oap_id));
                        userInfo.setOapUnitId((int) Long
                                .parseLong(GlobalVar.userinfo.unitid));
                        userInfo
                                .setSessionId(GlobalVar.userinfo.oap_session_id);
                        userInfo
                                .setUapUid(Long.parseLong(GlobalVar.userinfo.user_id));
                        userInfo.setUserName(GlobalVar.userinfo.user_name);
                        userInfo.setUserNickName(GlobalVar.userinfo.user_nick_name);
                        NdOapManagePlatform.getInstance().swtichForOapManage(
                                Setting.this, 85,
                                userInfo,
                                new NdOapMisCallbackListener.IManageProcessListener() {

                                    public void onFinishManageProcess(
                                            BindUser bindUser) {
                                        // A null bindUser leaves GlobalVar.userinfo unchanged;
                                        // otherwise the ids and names are copied in, and oaporgid
                                        // is rebuilt from them, e.g. oap_id 12 and unitid 34 give
                                        // "12_34".
                                        if (bindUser != null) // switch
                                            // successfully
                                        {
                                            GlobalVar.userinfo.oap_id = String
                                                    .valueOf(bindUser.oap_id);
                                            GlobalVar.userinfo.unitid = String
                                                    .valueOf(bindUser.unitid);
                                            GlobalVar.userinfo.oaporgid = GlobalVar.userinfo.oap_id
                                                    + "_"
                                                    + GlobalVar.userinfo.unitid;
                                            GlobalVar.userinfo.unit_name = bindUser.unitname;
                                            GlobalVar.userinfo.user_nick_name = bindUser.username;
                                        }
                                    }
                                });
                        return;
                    }
                    break;

                case R.id.friendName_detail:
                    Intent t1 = new Intent(Setting.this, Setting_Friend.class);
                    Setting.this.startActivity(t1);
                    break;

                case R.id.todo_helpMore:
                    Intent t6 = new Intent(Setting.this, Setting_Help.class);
                    Setting.this.startActivity(t6);
                    break;

                case R.id.AccountName:
                case R.id.AccountName_detail:
                    // Opens the login platform's switch-user flow, with a LoginDoListener bound to
                    // this activity handling the result.
                    NdLoginplatform.getInstance().loginForSwitchUser(Setting.this,
                            85, new LoginDoListener(
                                    Setting.this, 0, null));
                    break;

                case R.id.endtimeMore:
                case R.id.endtimeName:
                    showTimeSetting();
                    break;

                case R.id.adviseMore:
                    Intent t5 = new Intent(Setting.this, Setting_Advice.class);
                    Setting.this.startActivity(t5);
                    break;

                case R.id.llSyn:
                    // Checks run in order: network first, then login, which also opens the
                    // switch-user flow; only when both pass does any sync start.
                    if (!PubFunction.hasInternet(Setting.this.ctx)) {
                        toastShow(Setting.this.ctx.getResources().getString(
                                R.string.connection_error));

                    } else if (GlobalVar.isLogin == false) {
                        toastShow(Setting.this.ctx.getResources().getString(
                                R.string.login_error));
                        NdLoginplatform.getInstance().loginForSwitchUser(Setting.this, 85, new LoginDoListener(Setting.this, 0, null));
                    } else {
                        //获取最新的生日数据
                        Thread th = new Thread() {
                            public void run() {
                                super.run();
                                new TableRemind().sync(ctx);
                                new LoadData(ctx).execute();
                            }

                        };
                        th.start();
                        // A new SynProgress starts only when neither the sync thread nor the zone
                        // download thread is running; otherwise the user is told a sync is already
                        // in progress.
                        if (!TodoSynThread.getIntance(Setting.this.ctx).isStart()
                                && !TodoDownZoneThread.getIntance().isStart()) {
                            SynProgress synprogress = new SynProgress(
                                    Setting.this, R.string.syn_loading);
                            synprogress.Execute();
                        } else {
                            toastShow(Setting.this.ctx.getResources().getString(
                                    R.string.hassyn_loading));
                        }
                    }
                    break;

                case R.id.more91More:
                    NdSoftRecommendPlatform.getInstance().showRecommend(Setting.this,"YOUR_APP_ID",
                            "NdCommon", "download", "icon");
                    break;

                case R.id.histroyMore:
                    // Marks the version history as read before opening it, so the next setValue on
                    // resume swaps histroyMore1's new-version badge for the plain arrow.
                    SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Setting.SETREADVERTION", true);
                    Intent t7 = new Intent(Setting.this, Setting_Verstion.class);
                    Setting.this.startActivity(t7);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 软件升级图标
     */
    private View.OnClickListener onUpGrade = new View.OnClickListener() {
        public void onClick(View v) {
            // Each tap creates a fresh GetNewVersionProgress, so repeated taps each run their own
            // check.
            GetNewVersionProgress upgrade = new GetNewVersionProgress(
                    Setting.this, R.string.check_version);
            upgrade.Execute();
        }
    };

    /**
     * 同步
     */
    private class SynProgress extends doWithProgress {
        /**
         * Checked in doFail ahead of the resource message, so any text placed here takes priority
         * over ireturn.
         */
        private StringBuffer errMsg = new StringBuffer();

        /**
         * 初始化
         *
         * @param active
         * @param resid  提示ID
         */
        public SynProgress(Activity active, int resid) {
            super(active, resid);
        }

        /**
         * 执行操作
         *
         * @return 错误提示字符ID
         */
        @Override
        public int doProcedure() {
            // The running state is checked again because the sync thread may have started between
            // the click and this call; when it has, nothing is started and the call still returns
            // 0.
            if (!TodoSynThread.getIntance(Setting.this.ctx).isStart()) {
                GlobalVar.firstLogin = true;
                MainPro.startSyncProject(ctx);
                TodoSynThread.getIntance(Setting.this.ctx).start();

                // Project download, task upload and the personal tag start follow the main sync
                // thread start in this order, all for the current user id.
                new ProjectDownThread(GlobalVar.userinfo.user_id).start();
                new TodoUpThread().upTask();
                GlobalVar.setStart(Const.TAGTYPE.personaltype);
            }
            // Always 0, so this step never reports an error string id.
            return 0;
        }

        /**
         * 成功后操作
         */
        @Override
        public void doSuccess() {
            super.doSuccess();
            // Reuses the launching intent, adds LOGIN_TYPE 1012 and sets RESULT_OK, so an activity
            // that started this one for a result can see that a sync was triggered.
            Intent intent = Setting.this.getIntent();
            intent.putExtra("LOGIN_TYPE", 1012);
            setResult(Activity.RESULT_OK, intent);
            // Raises the task, schedule and calendar-schedule refresh flags in GlobalVar and then
            // writes the current GlobalVar.userinfo through OperUserInfo.
            GlobalVar.isTaskFlesh = true;
            GlobalVar.isSchFlesh = true;
            GlobalVar.isCalSchFlesh = true;
            OperUserInfo.SetUserInfo(GlobalVar.userinfo);
            toastShow(Setting.this.ctx.getResources().getString(
                    R.string.syn_success));
        }

        /**
         * 失败后操作
         *
         * @param ireturn 错误提示字符ID
         */
        @Override
        public void doFail(int ireturn) {
            // Failure handling picks one outcome in order: an HTTP error opens the network
            // settings, then non-empty errMsg text is toasted, then the resource text for ireturn
            // if it is not empty.
            if (ireturn == R.string.http_error) {
                PubFunction.ShowSettingNetWork(mContext);
            } else if (!StrFun.StringIsNullOrEmpty(errMsg.toString())) {
                PubFun.ShowToast(mContext, errMsg.toString());
            } else if (!StrFun.StringIsNullOrEmpty(mContext.getString(ireturn))) {
                PubFun.ShowToast(mContext, ireturn);
            }
        }
    }

    /**
     * 升级
     */
    private class GetNewVersionProgress extends doWithProgress {
        /**
         * Output buffers that MainPro.GetNewVersion fills in doProcedure and doSuccess reads
         * afterwards.
         */
        private StringBuffer ver = new StringBuffer();
        private StringBuffer url = new StringBuffer();
        private StringBuffer descript = new StringBuffer();

        /**
         * 初始化
         *
         * @param active
         * @param resid  提示ID
         */
        public GetNewVersionProgress(Activity active, int resid) {
            super(active, resid);
        }

        /**
         * 执行操作
         *
         * @return 错误提示字符ID
         */
        @Override
        public int doProcedure() {

            // Fills ver, url and descript and always returns 0, so the decision is made in
            // doSuccess from what the buffers hold.
            MainPro.GetNewVersion(ver, url, descript);
            return 0;
        }

        /**
         * 成功后操作
         */
        @Override
        public void doSuccess() {
            super.doSuccess();

            // An empty url means no update information, and the newest-version toast is shown.
            if (url.length() > 0) {
                // 需要升级
                if ((Integer.valueOf(ver.toString()) - PubFunction
                        .getAppVersionCode(ctx)) > 0) {
                    LayoutInflater factory = LayoutInflater
                            .from(Setting.this);
                    textEntryView = factory.inflate(R.layout.update_title,
                            null);

                    TextView tv = (TextView) textEntryView
                            .findViewById(R.id.tvMessage);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            Setting.this);
                    dialog.setIcon(R.drawable.dialog_icon);
                    dialog.setTitle("新版本更新");
                    dialog
                            .setPositiveButton("立即更新",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            // The download is configured with the app name as both
                                            // the display and file name, a fixed directory, the
                                            // fetched url, the app icon and uid 10101, and Start
                                            // is called only after every setter has run.
                                            DownloadModule downloadMdl = new DownloadModule(
                                                    ctx);
                                            downloadMdl
                                                    .setSoftName(ctx
                                                            .getString(R.string.app_name));
                                            downloadMdl
                                                    .setDownloadDirPath("/.91todo");
                                            downloadMdl
                                                    .setDownloadFileName(ctx
                                                            .getString(R.string.app_name));
                                            downloadMdl.setIntentClassName(null);
                                            downloadMdl.setSoftUrl(url
                                                    .toString());
                                            downloadMdl
                                                    .setDownloadIco(R.drawable.icon);
                                            downloadMdl.setSoftUid(10101);
                                            downloadMdl.Start();
                                        }
                                    });

                    dialog.setNegativeButton("以后再说",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    // Dismisses through the dia field, which at this point holds
                                    // the upgrade dialog created just below.
                                    dia.dismiss();
                                }
                            });

                    dia = dialog.create();
                    // Zero spacing lets the inflated layout fill the dialog body.
                    dia.setView(textEntryView, 0, 0, 0, 0);
                    dia.show();
                    // The description is treated as HTML; it is set after show, on the tv looked
                    // up from the same inflated view.
                    tv.setText(Html.fromHtml(descript.toString()));
                } else {// 已经是最新版本
                    toastShow(ctx.getResources().getString(
                            R.string.newest_version));

                }
            } else {
                toastShow(ctx.getResources().getString(
                        R.string.newest_version));
            }

        }
    }

    /**
     * 显示同步范围选择对话框
     */
    private void showTimeSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择同步范围");
        // Index of the preselected item, which must follow the order of R.array.synTime: half year
        // 0, one year 1, two years 2, and any other value also preselects 0.
        int choosen = 0;

        if (GlobalVar.untilTimeType == R.string.half_year) {
            choosen = 0;
        } else if (GlobalVar.untilTimeType == R.string.one_year) {
            choosen = 1;
        } else if (GlobalVar.untilTimeType == R.string.two_year) {
            choosen = 2;
        }

        builder.setSingleChoiceItems(R.array.synTime, choosen,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A which outside 0..2 leaves untilTimeType as it was, but it is still
                        // saved and displayed.
                        if (which == 0) {
                            GlobalVar.untilTimeType = R.string.half_year;
                        } else if (which == 1) {
                            GlobalVar.untilTimeType = R.string.one_year;
                        } else if (which == 2) {
                            GlobalVar.untilTimeType = R.string.two_year;
                        }
                        // The chosen string id is stored under the SETTIME key, so the choice
                        // outlasts this screen.
                        SaPreference
                                .setInt(
                                        Setting.this.ctx,
                                        "com.nd.android.todo.view.Setting.SETTIME",
                                        GlobalVar.untilTimeType);
                        endtimeView.setText(getText(GlobalVar.untilTimeType));
                        // dia holds this chooser because it is assigned below before show, so a
                        // tap both saves and closes it.
                        dia.dismiss();
                    }
                });

        // Overwrites dia; the upgrade dialog's cancel button uses the same field.
        dia = builder.create();
        dia.setView(null, 0, 0, 0, 0);
        dia.show();
    }

    /**
     * 设置界面显示内容更新
     */
    private void setValue() {
        // Re-looked up on every call, so the field always points to the current layout's view.
        showSyn = (TextView) findViewById(R.id.tvSynTime);

        // An empty last-sync time leaves the label as it was; otherwise the time is parsed as
        // "yyyy-MM-dd HH:mm:ss" and the milliseconds between then and now go to getDiffTime for
        // display in parentheses.
        if (!GlobalVar.synLastTime.equals("")) {
            Date date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm:ss", GlobalVar.synLastTime);
            long tmp = new Date().getTime() - date.getTime();
            showSyn.setText("(" + DateTimeFun.getDiffTime(tmp) + ")");
        }
        SoftVer = PubFunction.getAppVersionName(this);
        TextView editionMoreName = (TextView) this
                .findViewById(R.id.editionMoreName);
        editionMoreName.setText("v" + SoftVer);
        // Same reminder-type mapping as in init, repeated here so a type changed in the reminder
        // screen shows on resume.
        TextView remindtv = (TextView) this.findViewById(R.id.remind_setting_Name);
        remindtv.setOnClickListener(onDetail);
        if (GlobalVar.remind_type == R.id.remindtype_setting_shake) {
            remindtv.setText(ctx.getResources().getText(R.string.only_shake));
        } else if (GlobalVar.remind_type == R.id.remindtype_setting_ring) {
            remindtv.setText(ctx.getResources().getText(R.string.only_ring));
        } else {
            remindtv.setText(ctx.getResources().getText(R.string.ring_shake));
        }
        AccountName.setText(GlobalVar.userinfo.user_name);
        // Views and listeners are looked up and set again on each refresh; the listener is the
        // same onDetail instance each time.
        endtimeView = (TextView) this.findViewById(R.id.endtimeName);
        endtimeMore = (RelativeLayout) this.findViewById(R.id.endtimeMore);
        endtimeView.setOnClickListener(onDetail);
        endtimeMore.setOnClickListener(onDetail);
        // An untilTimeType that is none of the three leaves the text as it was.
        if (GlobalVar.untilTimeType == R.string.half_year) {
            endtimeView.setText("半年内");
        } else if (GlobalVar.untilTimeType == R.string.one_year) {
            endtimeView.setText("一年内");
        } else if (GlobalVar.untilTimeType == R.string.two_year) {
            endtimeView.setText("两年内");
        }

        unitNameView = (TextView) this.findViewById(R.id.UnitName);
        // The nick name is shown first and kept whenever the lookup below finds no matching entry.
        unitNameView.setText(GlobalVar.userinfo.user_nick_name);
        // With no cached unit name, every stored binding is loaded and the unit name of an entry
        // matching the current oap_id is cached in GlobalVar, with the last match winning; later
        // calls then take the else branch and show the form unit(nick), e.g. "A(B)".
        if (GlobalVar.userinfo.unit_name.equals("")) {
            ArrayList<com.nd.android.todo.entity.BindUser> v = new ArrayList<com.nd.android.todo.entity.BindUser>();
            OperOap.selectBindUser(v);
            for (com.nd.android.todo.entity.BindUser b : v) {
                if (b.oap_id.equals(GlobalVar.userinfo.oap_id)) {
                    GlobalVar.userinfo.unit_name = b.unitname;
                    unitNameView.setText(GlobalVar.userinfo.unit_name);
                }
            }
            // An empty binding list blanks the label instead of keeping the nick name.
            if (v.isEmpty()) {
                unitNameView.setText("");
            }
        } else {
            unitNameView.setText(GlobalVar.userinfo.unit_name + "("
                    + GlobalVar.userinfo.user_nick_name + ")");
        }

        // A true SETHAVEVERTION flag shows the new-version badge on the edition icon.
        if (SaPreference.getBoolean(ctx,
                "com.nd.android.todo.view.Setting.SETHAVEVERTION")) {
            editionMore1.setBackgroundResource(R.drawable.todo_new_vertion);
        } else {
            editionMore1.setBackgroundResource(R.drawable.to_detail);
        }

        // Until the history row has been opened, which sets SETREADVERTION true, the history icon
        // keeps the new-version badge.
        if (!SaPreference.getBoolean(ctx,
                "com.nd.android.todo.view.Setting.SETREADVERTION")) {
            histroyMore1.setBackgroundResource(R.drawable.todo_new_vertion);
        } else {
            histroyMore1.setBackgroundResource(R.drawable.to_detail);
        }

    }

    /**
     * One Toast is reused: the first call creates it, and later calls cancel the one on screen and
     * reset its text, so quick messages replace each other instead of queueing.
     */
    public void toastShow(String arg) {
        if (toast == null) {
            toast = Toast.makeText(this, arg, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast.setText(arg);
        }
        toast.show();
    }

}
