/*
 * Shows one task in an editable detail screen and lets the current user change its priority,
 * reminder, progress and completion, accept it, and read or post comments and replies. init reads
 * the task from the intent, reloads it by id through OperTask and clones it into tmpTask as a
 * snapshot; init_data then fills the views and starts two background loads, a comment fetch and a
 * copied-to name list. Background work reports back through InputHandler using message codes 1 to
 * 4, so the views are changed on the main thread. Leaving through the back button or key compares
 * show_task with the snapshot in isSame and either just closes or saves through eidtTask. onPause
 * writes show_task through MainPro.updateTask each time it runs, and the popnum array records
 * whether the reminder or progress popup is open, so a second tap on its row closes it.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperOther;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Comment;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.ui.AudioPlayerBarForView;
import com.nd.android.todo.ui.CommentItem;
import com.nd.android.todo.ui.PopupButton;
import com.nd.android.todo.ui.PopupStar;
import com.nd.android.todo.ui.ReplyItem;
import com.nd.android.todo.ui.ResizeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The activity is its own click, touch and checkbox listener; onClick picks the action from the
 * clicked view's id, while the comment controls use sendListener instead.
 */
public class TaskView extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    /**
     * IS_SHOWING and IS_HIDDENING travel in arg1 of what-1 messages from the resize listener to
     * InputHandler.
     */
    private static final int IS_SHOWING = 1;
    private static final int IS_HIDDENING = 2;
    /**
     * The task on screen, edited in place by the view callbacks; it is what onPause, the back path
     * and the popup actions save.
     */
    private Task show_task;
    private EditText name;
    private EditText description;
    private TextView untiltimeshow;
    private TextView taskstatus;
    private TextView remind1;
    private TextView remind2;
    private TextView remindtext;
    private TextView projectnameshow;
    private TextView reportnameshow;
    private TextView chaosongnameshow;
    private TextView todo_speed_percentage;
    private CheckBox taskcb;
    private TextView comment_num;
    private PopupButton pb;
    private AudioPlayerBarForView playBar;
    private RelativeLayout videoMore;
    private Button comment_send;
    private Button reply_send;
    private EditText add_comment_text;
    private RelativeLayout add_comment_ll;
    private RelativeLayout todo_task_add_comment;
    private RelativeLayout todo_task_add_reply;
    private EditText add_reply_text;
    private PopupStar ps;
    private Remind_bottom remindPopup;//提醒
    private Speed_bottom sb;//进度
    private TextView star_icon;
    private LinearLayout comment_list;
    private ScrollView todo_task_scrollview;
    private ResizeLayout resizelayout;
    private RelativeLayout comment_progressbar_rl;
    private LinearLayout.LayoutParams params;
    private Button accept;
    private RelativeLayout title_rl;
    private RelativeLayout executelayout;
    private TextView executenameshow;
    /**
     * Comment views in the order they were added; mreplylistener looks items up by the index of
     * the parent in comments, so the two lists are kept at matching positions.
     */
    private ArrayList<CommentItem> items = new ArrayList<CommentItem>();
    /** 0表示播放器没初始化，1表示出现了初始化界面 */
    private int videoStatus = 0;
    /**
     * Message code sent to errorHandler by the audio bar's internet-error callback.
     */
    private int VOICE_ERROR = 1;

    
    /**
     * Built with the activity, so its messages are handled on the main thread, where the voice
     * error toast can be shown.
     */
    Handler errorHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		if (msg.what == VOICE_ERROR) {
				PubFun.ShowToast(ctx, R.string.voiceerror);
			}
    	}
    };

    /**
     * Local path of the task's voice clip, either read through OperOther or a fresh temp file name
     * for a download; tmp_path holds a copy.
     */
    private String path = "";
    private String tmp_path = "";
    private LinearLayout back_button;
    private LinearLayout popup_button;
    private RelativeLayout todo_star_ll;
    private RelativeLayout todo_remind_setting;
    private RelativeLayout todo_speed_setting;
    /**
     * Snapshot of the task taken in init before any edit; isSame compares show_task with it to
     * decide whether leaving must save.
     */
    private Task tmpTask;
    private boolean isProTo = false;
    private LinearLayout task_comment;
    private TextView tvtodobtn;
    private View comment_view;
    private LinearLayout comment_ll;

    /**
     * Top-level comments of the task, filled by MyAsynTask and changed by the send and delete
     * paths; replies hang off each entry's child list.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    /**
     * init must find every view and attach the listeners before init_data runs, because init_data
     * writes into those views and its setChecked call relies on the checkbox listener already
     * being attached.
     */
    @Override
    protected void init() {
        setContentView(R.layout.task_view);
        this.SetAllowExitApplication(false);
        Intent i;
        i = this.getIntent();
        if (i.getExtras() != null) {
            // The caller passes the task under the key task.
            show_task = (Task) i.getExtras().get("task");
        }
        // isFromPro is read from the passed task and written back onto the reloaded one, so the
        // caller's value wins whatever the stored copy holds.
        isProTo = show_task.isFromPro;
        // The passed object only supplies the id; the fields shown come from the copy that
        // selectTaskById returns.
        show_task = OperTask.getInstance().selectTaskById(show_task);
        show_task.isFromPro = isProTo;
        tmpTask = new Task();
        show_task.CloneTo(tmpTask);
        // Casting to int and back drops any fraction, for example 42.7 becomes 42.0, matching the
        // truncation done to show_task at 284 so isSame compares whole numbers.
        tmpTask.process = (int) tmpTask.process;

        executelayout = (RelativeLayout) findViewById(R.id.executelayout);
        executenameshow = (TextView) findViewById(R.id.executenameshow);


        GlobalVar.isTaskFlesh = true;
        // A waiting task opened by its own executor is moved to NORMAL in memory only; tmpTask
        // keeps the old status, so isSame reports a change and the back path saves it.
        if (show_task.status == Const.STATUS.NORMAL_WAIT && show_task.executor_uapid.equals(GlobalVar.userinfo.user_id)) {
            show_task.status = Const.STATUS.NORMAL;
        }

        resizelayout = (ResizeLayout) findViewById(R.id.resizelayout);
        // A drop in height, for example from 800 to 500, is sent as IS_SHOWING, any other resize
        // as IS_HIDDENING; InputHandler case 1 then swaps the comment bars.
        resizelayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = IS_HIDDENING;
                if (h < oldh) {
                    change = IS_SHOWING;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        // Focus goes to this layout so neither the name nor the description field holds it when
        // the screen opens.
        LinearLayout linearLayout_focus = (LinearLayout) findViewById(R.id.linearLayout_focus);
        linearLayout_focus.setFocusable(true);
        linearLayout_focus.requestFocus();
        chaosongnameshow = (TextView) findViewById(R.id.chaosongnameshow);
        taskcb = (CheckBox) findViewById(R.id.taskcb);
        name = (EditText) findViewById(R.id.name);
        star_icon = (TextView) findViewById(R.id.star_icon);
        description = (EditText) findViewById(R.id.description);
        reportnameshow = (TextView) findViewById(R.id.reportnameshow);
        untiltimeshow = (TextView) findViewById(R.id.untiltimeshow);
        taskstatus = (TextView) findViewById(R.id.taskstatus);
        projectnameshow = (TextView) findViewById(R.id.projectnameshow);
        todo_remind_setting = (RelativeLayout) findViewById(R.id.todo_remind_setting);
        todo_speed_setting = (RelativeLayout) findViewById(R.id.todo_speed_setting);
        todo_speed_percentage = (TextView) findViewById(R.id.todo_speed_percentage);
        videoMore = (RelativeLayout) findViewById(R.id.videoMore);
        playBar = (AudioPlayerBarForView) findViewById(R.id.playBar);
        remind1 = (TextView) findViewById(R.id.remind1);
        remindtext = (TextView) findViewById(R.id.remind_text);
        remind2 = (TextView) findViewById(R.id.remind2);
        back_button = (LinearLayout) findViewById(R.id.task_tvback);
        popup_button = (LinearLayout) findViewById(R.id.task_tvtodo);
        tvtodobtn = (TextView) findViewById(R.id.tvtodobtn);
        comment_list = (LinearLayout) findViewById(R.id.comment_linearlayout);
        comment_num = (TextView) findViewById(R.id.comment_num);
        task_comment = (LinearLayout) findViewById(R.id.task_comment);
        comment_progressbar_rl = (RelativeLayout) findViewById(R.id.comment_progressbar_rl);
        task_show_main = (LinearLayout) findViewById(R.id.task_show_main);
        task_show_main.setOnClickListener(this);
        todo_star_ll = (RelativeLayout) findViewById(R.id.todo_star_ll);
        todo_star_ll.setOnClickListener(this);
        title_rl = (RelativeLayout) findViewById(R.id.title);
        title_rl.setOnClickListener(this);
        accept = (Button) findViewById(R.id.acc_task);
        accept.setOnClickListener(this);

        
        star_icon.setOnClickListener(this);
        todo_remind_setting.setOnClickListener(this);
        todo_speed_setting.setOnClickListener(this);
        videoMore.setOnClickListener(this);
        taskcb.setOnCheckedChangeListener(this);
        back_button.setOnClickListener(this);
        popup_button.setOnClickListener(this);
        todo_task_scrollview = (ScrollView) findViewById(R.id.todo_task_scrollview);
        todo_task_scrollview.setOnClickListener(this);
        todo_task_scrollview.setOnTouchListener(this);
        add_comment_ll = (RelativeLayout) findViewById(R.id.add_comment_ll);
        // The add-comment bar and both send buttons go to sendListener, not to this activity's
        // onClick.
        add_comment_ll.setOnClickListener(sendListener);
        todo_task_add_comment = (RelativeLayout) findViewById(R.id.todo_task_add_comment);
        add_comment_text = (EditText) findViewById(R.id.add_comment_text);
        comment_send = (Button) findViewById(R.id.comment_send);
        comment_send.setOnClickListener(sendListener);
        todo_task_add_reply = (RelativeLayout) findViewById(R.id.todo_task_add_reply);
        add_reply_text = (EditText) findViewById(R.id.add_reply_text);
        reply_send = (Button) findViewById(R.id.reply_send);
        reply_send.setOnClickListener(sendListener);
        // On a network error while playing, the bar is reset to the uninitialised state and
        // hidden, and the toast is posted through errorHandler.
        playBar.setAudioPlayListener(new AudioPlayerBarForView.AudioPlayListener() {
            @Override
            public boolean onInternetError(MediaPlayer mediaPlayer) {
                videoStatus = 0;
                playBar.setVisibility(View.GONE);
                errorHandler.sendEmptyMessage(VOICE_ERROR);
                return false;
            }
        });
        // init_data may hide or disable views; the type 2 block below runs after it and replaces
        // the name field with the read-only showName text.
        init_data();
        if(show_task.type==2){
            TextView showname = (TextView)findViewById(R.id.showName);
            showname.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            setTotalDisable();
            showname.setText(show_task.name);
        }
    }
    /**
     * Both touch overrides only defer to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        return super.dispatchTouchEvent(ev);
    }

    //初始化数据
    private void init_data() {
        // Runs once from init; the view states set here depend on whether the current user is the
        // reporter, the executor or neither, and on whether an executor has been set.
        if (show_task != null) {
            if(show_task.type==2){
                executenameshow.setText(show_task.copyname);
                executenameshow.setVisibility(View.VISIBLE);
                executelayout.setVisibility(View.VISIBLE);
            }
            /*抄送任务*/
            if (!show_task.reportor_uapid.equals(GlobalVar.userinfo.user_id) && !show_task.executor_uapid.equals(GlobalVar.userinfo.user_id)) {
                setDisable(false);
                popup_button.setVisibility(View.GONE);
            }

            /*待接受*/
            if (show_task.executor_uapid.equals("-999")) {
                // The reporter of a task without an executor keeps the star, reminder and progress
                // rows through setDisable(true); anyone else gets them disabled until they press
                // accept.
                if (show_task.reportor_uapid.equals(GlobalVar.userinfo.user_id)) {
                    popup_button.setVisibility(View.GONE);
                    setDisable(true);
                } else {
                    setDisable(false);
                }
                accept.setVisibility(View.VISIBLE);
            }


            // All popup flags start at zero so the first tap on the reminder or progress row opens
            // its popup.
            for (int i = 0; i < 4; i++) {
                popnum[i] = 0;
            }
            // If the date parse below throws, differday stays 0 and the status shows zero days
            // left.
            long differday = 0;
            //时间
            try {
                // Compares today's date with the first ten characters of endtime; a negative
                // result is treated below as past due.
                differday = DateTimeFun.getDifferDay(DateTimeFun.getDateTime("yyyy-MM-dd"), show_task.endtime.substring(0, 10));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            show_task.process = (int) show_task.process;
            // setChecked fires onCheckedChanged when the box changes, which also sets status
            // FINISH and strikes through the name.
            if (show_task.process == 100) {
                taskcb.setChecked(true);
            }
            //赋值
            name.setText(show_task.name);
            // Places the cursor after the last character of the name.
            name.setSelection(show_task.name.length());
            // Draws the star icon from the current isstar and priority values.
            starListener.set_star();
            if (!show_task.descript.equals("")) {
                description.setVisibility(View.VISIBLE);
                description.setText(show_task.descript);
            } else {
                description.setVisibility(View.GONE);
            }
            if (show_task.hasother == 1) {
                videoMore.setVisibility(View.VISIBLE);
                // 查询其他属性
                path = OperOther.selectOther(path, show_task.id, 0);
                this.tmp_path = path + "";
            } else {
                videoMore.setVisibility(View.GONE);
            }
            // Three cases: a stored local path is played if the file exists, otherwise a not-found
            // toast; with no local path but a voice URL, the clip is set up for download; with
            // neither nothing is shown.
            if (show_task.hasother == 1 && !path.equals("")) {
                File localFile = new File(path);
                if (localFile.exists()) {
                    if (playBar.setUriByStr(path)) {
                        playBar.setVisibility(View.VISIBLE);
                        videoStatus = 2;//初始化完毕
                    } else {
                        PubFun.ShowToast(ctx, ctx.getResources().getString(R.string.couldnotfindrecord));
                    }
                } else {
                    PubFun.ShowToast(ctx, ctx.getResources().getString(R.string.couldnotfindrecord));
                }

            } else if (show_task.hasother == 1 && !show_task.voice.equals("")) {
                // The download target is the temp folder plus a random UUID, a dot and the AMR
                // extension from Const, so each opening uses a new file name.
                StringBuilder pathBuilder = new StringBuilder();
                PubFunction.getTempPath(pathBuilder);
                pathBuilder.append(UUID.randomUUID()).append(".")
                        .append(Const.FILE_EXT.AMR);
                path = pathBuilder.toString();
                this.tmp_path = path + "";
                playBar.setIsUrl(show_task.voice,path);
                videoStatus = 2;
                playBar.setVisibility(View.VISIBLE);

            }
            // 0 to 30 days shows the days-left text in grey, for example 5 gives 剩余5天; more than
            // 30 hides the label; a negative value shows 已过期 in red.
            if (differday >= 0 && differday <= 30) {
                taskstatus.setText("剩余" + differday + "天");
                taskstatus.setTextColor(getResources().getColor(R.color.black_grey));
            } else if (differday > 30) {
                taskstatus.setVisibility(View.GONE);
            } else {
                taskstatus.setText("已过期");
                taskstatus.setTextColor(getResources().getColor(R.color.red));
            }
            if (show_task.reportor_name.equals("")) {
                reportnameshow.setText("");
            } else {
                reportnameshow.setText(show_task.reportor_name);
            }
            // That fixed end time shows the no-deadline text; otherwise endtime is cut by
            // position, characters 5 to 10 for month-day this year or 0 to 10 with the year, plus
            // the weekday and characters 11 to 16 for hour and minute.
            if (show_task.endtime.equals("9999-12-31 00:00")) {
            	untiltimeshow.setText("无截止");
            } else {
            	if (DateTimeFun.is_this_year(show_task.endtime)) {
            		untiltimeshow.setText(show_task.endtime.substring(5, 10) + " " + DateTimeFun.getWeekday_other(show_task.endtime.substring(0, 10)) + " " + show_task.endtime.substring(11, 16));
            	} else {
            		untiltimeshow.setText(show_task.endtime.substring(0, 10) + " " + DateTimeFun.getWeekday_other(show_task.endtime.substring(0, 10)) + " " + show_task.endtime.substring(11, 16));
            	}
            }
            if (show_task.project_name.equals("")) {
                projectnameshow.setText("");
            } else {
                projectnameshow.setText(show_task.project_name);
            }
            if (!show_task.remind.equals("")) {
            	// The stored reminder is turned into words and split on commas; one part goes into
            	// remindtext, two parts into remind1 and remind2, and more than two leave the
            	// layout untouched.
            	String remind = PubFunction.translateToWordRemind(ctx, show_task.remind);
                String[] StrRe = remind.split(",");
                if (StrRe.length == 0) {
                    remind1.setVisibility(View.GONE);
                    remindtext.setVisibility(View.VISIBLE);
                    remindtext.setText("设置提醒");
                    remind2.setVisibility(View.GONE);
                } else if (StrRe.length == 1) {
                    remind1.setVisibility(View.GONE);
                    remindtext.setVisibility(View.VISIBLE);
                    remindtext.setText(StrRe[0]);
                    remind2.setVisibility(View.GONE);
                } else if (StrRe.length == 2) {
                    remind1.setVisibility(View.VISIBLE);
                    remind1.setText(StrRe[0]);
                    remindtext.setVisibility(View.GONE);
                    remind2.setVisibility(View.VISIBLE);
                    remind2.setText(StrRe[1]);
                }
            }

            // The cast shows the whole percent, for example 60.0 as 60%.
            todo_speed_percentage.setText((int) show_task.process + "%");
            // Without a logged-in user, comments and copy names are not loaded; otherwise the
            // comment AsyncTask and the copy list thread start here and report back through their
            // own callbacks.
            if (GlobalVar.userinfo == null || GlobalVar.userinfo.user_id.equals("")) {
                chaosongnameshow.setText("");
                task_comment.setVisibility(View.GONE);
                add_comment_ll.setVisibility(View.GONE);
            } else {
                add_comment_ll.setVisibility(View.VISIBLE);
                task_comment.setVisibility(View.VISIBLE);
                MyAsynTask commenttask = new MyAsynTask();
                commenttask.execute("comment");
                GetChaosongRenList chaosong = new GetChaosongRenList();
                chaosong.start();
            }
        }
    }
    /**
     * 抄送任务 CheckBox gone TextVies 不能编辑
     * @param isenable
     */
    private void setDisable(boolean isenable) {
        // setTotalDisable runs first and the four setEnabled calls after it, so isenable decides
        // the star, reminder and progress rows; reversing the order would always leave them
        // disabled.
        taskcb.setVisibility(View.GONE);
        TextView showname = (TextView)findViewById(R.id.showName);
        showname.setVisibility(View.VISIBLE);
        name.setVisibility(View.GONE);
        setTotalDisable();
        showname.setText(show_task.name);
        star_icon.setEnabled(isenable);
        todo_star_ll.setEnabled(isenable);
        todo_remind_setting.setEnabled(isenable);
        todo_speed_setting.setEnabled(isenable);
    }

    /**
     * Disables every editable field and hides the checkbox and the action button; the accept
     * button is left as it is.
     */
    private void setTotalDisable() {

        taskcb.setVisibility(View.GONE);
        
        todo_star_ll.setEnabled(false);
        star_icon.setEnabled(false);

        todo_remind_setting.setEnabled(false);

        popup_button.setVisibility(View.GONE);

        todo_speed_setting.setEnabled(false);
        name.setEnabled(false);
        description.setEnabled(false);
        reportnameshow.setEnabled(false);
        untiltimeshow.setEnabled(false);
        taskstatus.setEnabled(false);
        projectnameshow.setEnabled(false);
        remind1.setEnabled(false);
        remindtext.setEnabled(false);
        remind2.setEnabled(false);
    }

    /**
     * Four popup flags; index 2 is 1 while the reminder popup is open and index 3 while the
     * progress popup is open, and indexes 0 and 1 are only ever reset to 0 here.
     */
    private int[] popnum = new int[4];
    /**
     * Created with the activity, so messages sent from the comment task and the copy list thread
     * are handled on the main thread.
     */
    private InputHandler mHandler = new InputHandler();

    /**
     * Back closes the first open popup found, checked in the order pb, ps, remindPopup, sb, and
     * consumes the key; when none is open it pauses playback and runs the same path as the back
     * button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        popnum[0] = 0;//重新赋值，弹出窗口关闭后直接点击弹出窗口也能执行dismiss()
        popnum[1] = 0;
        popnum[2] = 0;
        popnum[3] = 0;
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.pb != null
                    && this.pb.getPop() != null
                    && this.pb.getPop().isShowing()) {
                this.pb.getPop().dismiss();
                return true;
            } else if (this.ps != null
                    && this.ps.getPop() != null
                    && this.ps.getPop().isShowing()) {
                this.ps.getPop().dismiss();
                return true;
            } else if (this.remindPopup != null
                    && this.remindPopup.getPop() != null
                    && this.remindPopup.getPop().isShowing()) {
                this.remindPopup.getPop().dismiss();
                return true;
            } else if (this.sb != null
                    && this.sb.getPop() != null
                    && this.sb.getPop().isShowing()) {
                this.sb.getPop().dismiss();
                return true;
            } else if (this.playBar != null) {
                this.playBar.pause();
            }
            this.onClick(this.back_button);
            return true;
        }
        // Reached for keys other than back.
        ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    /**
     * Saves show_task through MainPro.updateTask on every pause, including after finish, whether
     * or not isSame found a change, then records the start tag and pauses playback.
     */
    protected void onPause() {
        super.onPause();
        MainPro.updateTask(ctx, show_task);
        if (isProTo) {
            GlobalVar.setStart(Const.TAGTYPE.orgtype);
        } else {
            GlobalVar.setStart(Const.TAGTYPE.personaltype);
        }
        if (playBar != null) {
            playBar.pause();
        }
    }

    public void onClick(View v) {
        int id = v.getId();

        // A new star popup is built on each tap; starListener redraws the icon when it is done.
        if (id == R.id.star_icon
                || id == R.id.todo_star_ll) {/* 优先级 */
            ps = new PopupStar(ctx, show_task, starListener, null);
            ps.show(v);
        } else if (id == R.id.todo_remind_setting) {/* 提醒 */
            // Toggle: the first tap opens the reminder popup and sets the flag, a second tap
            // dismisses it and clears the flag; set_remind and any other click also clear it.
            if (popnum[2] == 0) {
                remindPopup = new Remind_bottom(ctx, rf, show_task.remind, null);
                remindPopup.show(v);
                popnum[2] = 1;
            } else {
                remindPopup.getPop().dismiss();
                remindPopup = null;
                popnum[2] = 0;
            }
        } else if (id == R.id.todo_speed_setting) {/* 进度 */
            if (popnum[3] == 0) {
                // The progress popup starts from the percentage text currently shown, for example
                // 60%.
                sb = new Speed_bottom(ctx, sf, todo_speed_percentage.getText().toString(), null);
                sb.show(v);
                popnum[3] = 1;
            } else {
                sb.getPop().dismiss();
                sb = null;
                popnum[3] = 0;
            }
        } else if (id == R.id.videoMore) {/* 播放语音 */
            // Without mounted external storage a toast is shown and the method returns early, so
            // the flag resets at the end are skipped.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {/* sdcard不可用 */
                PubFun.ShowToast(ctx, R.string.sdcard_not_found);
                return;
            }
            // Only moves the player state from 0 to 1; a bar already set up in init_data has state
            // 2 and is left alone.
            if (videoStatus == 0) {
                videoStatus = 1;
            }
        } else if (id == R.id.task_tvback) {/* 返回 */
            // Someone other than the reporter leaving a task without an executor closes the screen
            // without the compare-and-save below; onPause still writes the task.
            if (show_task.executor_uapid.equals("-999") && !show_task.reportor_uapid.equals(GlobalVar.userinfo.user_id)) {
                if (this.pb != null && this.pb.getPop() != null) {
                    this.pb.getPop().dismiss();
                }
                this.finish();
                return;
            } else {
                if (isProTo) {
                    GlobalVar.setStart(Const.TAGTYPE.orgtype);
                } else {
                    GlobalVar.setStart(Const.TAGTYPE.personaltype);
                }
                if (playBar != null) {
                    playBar.pause();
                }
                // copyPrepare adjusts status and progress before the name and description are
                // copied from the fields, so isSame sees all edits together.
                copyPrepare();
                show_task.name = name.getText().toString();
                show_task.descript = description.getText().toString();
                // The event is logged only when copyPrepare left status at 0, which means the user
                // is the reporter and not the executor.
                if (show_task.status == 0) {
                    FlurryAgent.onEvent("接受任务");
                }
                // Equal to the snapshot means nothing is written on this path and the screen just
                // closes.
                if (isSame()) {/*没变化*/
                    if (show_task.status == 0 && (!show_task.reportor_uapid.equals(GlobalVar.userinfo.user_id) || show_task.executor_uapid.equals(GlobalVar.userinfo.user_id))) {
                        GlobalVar.tmpTaskId = show_task.sid;
                        show_task.status = 1;
                        GlobalVar.isTaskFlesh = true;
                        new upThread(show_task).start();
                        if (isProTo) {
                            GlobalVar.setStart(Const.TAGTYPE.orgtype);
                        } else {
                            GlobalVar.setStart(Const.TAGTYPE.personaltype);
                        }
                        SendBroadThread sendthread = new SendBroadThread(ctx);
                        sendthread.start();
                        if (!show_task.remind.equals("")) {
                            Intent i = new Intent();
                            i.setClass(this, TodoCheckService.class);
                            this.startService(i);
                        }
                    } else {
                        GlobalVar.isTaskFlesh = false;
                    }

                    if (this.pb != null && this.pb.getPop() != null) {
                        this.pb.getPop().dismiss();
                    }
                    this.finish();
                } else {/*有变化*/
                    // The task sid is recorded globally before saving; if eidtTask returns 1 it
                    // has shown an error toast and the screen stays open.
                    GlobalVar.tmpTaskId = show_task.sid;
                    copyPrepare();
                    // On success eidtTask() has already called finish(), and this call repeats it.
                    if (eidtTask() == 0) {
                        if (this.pb != null && this.pb.getPop() != null) {
                            this.pb.getPop().dismiss();
                        }
                        this.finish();
                    }
                }
            }
        } else if (id == R.id.task_tvtodo) {/* 操作right */
            // The button is measured with UNSPECIFIED specs to get its natural width, which sets
            // the popup offset below.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            tvtodobtn.measure(w, h);
            int width = tvtodobtn.getMeasuredWidth();
            int height = tvtodobtn.getMeasuredHeight();
            int[] location = new int[2];
            tvtodobtn.getLocationOnScreen(location);
            int locationX = location[0];
            int locationY = location[1];
            // The reporter, with or without also being executor, gets the delete menu, the
            // executor alone gets the refuse menu and a logged-out user the unlogin menu; anyone
            // else had the button hidden in init_data.
            if (GlobalVar.userinfo != null && !GlobalVar.userinfo.user_id.equals("")) {
                if (show_task.reportor_uapid.equals(GlobalVar.userinfo.user_id) && show_task.executor_uapid.equals(GlobalVar.userinfo.user_id)) {/* 发起人和接收人都是自己 */
                    this.pb = new PopupButton(ctx, al,
                            PopupButton.POPUP_BUTTON_DELETE_TYPE, this.popup_button,
                            null);
                } else if (show_task.reportor_uapid.equals(GlobalVar.userinfo.user_id)) {/* 发起人是自己 */
                    this.pb = new PopupButton(ctx, al,
                            PopupButton.POPUP_BUTTON_DELETE_TYPE,
                            this.popup_button, null);
                } else if (show_task.executor_uapid.equals(GlobalVar.userinfo.user_id)) {/* 接收人是自己 */
                    this.pb = new PopupButton(ctx, al,
                            PopupButton.POPUP_BUTTON_REFUSE_TYPE,
                            this.popup_button, null);
                }
            } else {
                this.pb = new PopupButton(ctx, al,
                        PopupButton.POPUP_BUTTON_UNLOGIN_TYPE,
                        this.popup_button, null);
            }
            // The x offset is width minus popup width plus half the width, for example 60 - 200 +
            // 30 = -110, which shifts the popup left of the button.
            this.pb.show(this.tvtodobtn, width - pb.getPopupWidth()
                    + (width / 2), 0);
        } else if (id == R.id.acc_task) {
            // Accepting makes the current user the executor with status NORMAL; setDisable(true)
            // keeps the star, reminder and progress rows usable, then the checkbox and action
            // button come back and accept hides itself.
            show_task.executor_name = GlobalVar.userinfo.user_nick_name;
            show_task.executor_uapid = GlobalVar.userinfo.user_id;
            show_task.executor_oapid = GlobalVar.userinfo.oap_id;
            show_task.status = Const.STATUS.NORMAL;
            setDisable(true);
            taskcb.setVisibility(View.VISIBLE);
            popup_button.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
        }
        // Any click other than the reminder or progress row marks that popup closed, so the next
        // tap on the row opens it again.
        if (id != R.id.todo_remind_setting) {
            popnum[2] = 0;
        }
        if (id != R.id.todo_speed_setting) {
            popnum[3] = 0;
        }

    }

    /** 任务星标listener */
    private PopupStar.Star_finishListener starListener = new PopupStar.Star_finishListener() {

        // Unstarred tasks use the taskview drawables and starred ones the star drawables, picked
        // by priority 0 to 3; a priority outside that range leaves star_default for unstarred and
        // the previous image for starred.
        @Override
        public void set_star() {
            if (show_task.isstar == 0) {
                star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_default));
                if (show_task.priority == 0) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.taskview_zero));
                } else if (show_task.priority == 1) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.taskview_one));
                } else if (show_task.priority == 2) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.taskview_two));
                } else if (show_task.priority == 3) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.taskview_three));
                }
            } else {
                if (show_task.priority == 0) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.star));
                } else if (show_task.priority == 1) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_priority_one));
                } else if (show_task.priority == 2) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_priority_two));
                } else if (show_task.priority == 3) {
                    star_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_priority_three));
                }
            }
        }
    };

    /**
     * Receives the reminder in words, updates the labels, converts it back with translateToRemind,
     * clears is_remind and saves at once through MainPro.updateTask.
     */
    private Remind_bottom.remind_finishListener rf = new Remind_bottom.remind_finishListener() {
        private String[] StrRe = new String[]{};

        // An empty result splits into one empty part, since "".split(",") gives [""], which is why
        // the single-part case checks for an empty string and shows the set-reminder prompt.
        @Override
        public void set_remind(String remind) {
            // 更新提醒标签
            popnum[2] = 0;
            StrRe = remind.split(",");
            if (StrRe.length == 0) {
                remind1.setVisibility(View.GONE);
                remindtext.setVisibility(View.VISIBLE);
                remindtext.setText("设置提醒");
                remind2.setVisibility(View.GONE);
            } else if (StrRe.length == 1) {
                remind1.setVisibility(View.GONE);
                remindtext.setVisibility(View.VISIBLE);
                if (StrRe[0].equals("")) {
                    remindtext.setText("设置提醒");
                } else {
                    remindtext.setText(StrRe[0]);
                }
                remind2.setVisibility(View.GONE);
            } else if (StrRe.length == 2) {
                remind1.setVisibility(View.VISIBLE);
                remind1.setText(StrRe[0]);
                remindtext.setVisibility(View.GONE);
                remind2.setVisibility(View.VISIBLE);
                remind2.setText(StrRe[1]);
            }
            show_task.remind = PubFunction.translateToRemind(ctx, remind);
            show_task.is_remind = 0;
            MainPro.updateTask(ctx, show_task);
            if (isProTo) {
                GlobalVar.setStart(Const.TAGTYPE.orgtype);
            } else {
                GlobalVar.setStart(Const.TAGTYPE.personaltype);
            }
        }
    };
    //进度回调接口
    private Speed_bottom.Speed_finishListener sf = new Speed_bottom.Speed_finishListener() {

        @Override
        public void set_speed(String remind) {
            // 更新状态
            popnum[3] = 0;
            if (remind.equals("100%")) {
                name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                show_task.status = Const.STATUS.FINISH;
                taskcb.setChecked(true);
            } else {
                // Leaving 100% drops FINISH back to NORMAL only when the current user is the
                // executor or has an empty id.
                if (show_task.status == Const.STATUS.FINISH && (GlobalVar.userinfo.user_id.equals(show_task.executor_uapid)||GlobalVar.userinfo.user_id.equals(""))) {
                    show_task.status = Const.STATUS.NORMAL;
                }
                name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                taskcb.setChecked(false);
            }
            // Removes the last character and parses the rest, so 45% gives 45.0.
            show_task.process = Double.parseDouble(remind.substring(0, remind.length() - 1));
            todo_speed_percentage.setText(remind);
        }
    };
    private LinearLayout task_show_main;

    /**
     * Runs on the main thread; what 1 is a keyboard resize, 2 a posted comment, 3 a failed post, 4
     * the copied-to names.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 这个方法里就是处理键盘隐藏时的相应UI界面,处理界面友好性
                int change = msg.arg1;
                // Keyboard hidden: the add-comment bar comes back only for a logged-in user, and
                // both input bars close; keyboard shown: the add-comment bar hides.
                if (change == IS_HIDDENING) {
                    if (GlobalVar.userinfo != null && !GlobalVar.userinfo.user_id.equals("")) {
                        add_comment_ll.setVisibility(View.VISIBLE);
                    }
                    todo_task_add_comment.setVisibility(View.GONE);
                    todo_task_add_reply.setVisibility(View.GONE);
                } else {
                    add_comment_ll.setVisibility(View.GONE);
                }
                break;
            case 2:
                // The posted comment is inserted at the top of the list view but appended to
                // items; comments already holds it, so a first comment gives a count of 1 and its
                // divider line is hidden.
                Comment cm = (Comment) msg.obj;
                task_comment.setVisibility(View.VISIBLE);
                CommentItem ci = new CommentItem(ctx, cm, mitemListener);
                if (comments.size() == 1) {
                    ci.set_line(false);
                }
                comment_list.addView(ci, 0);
                items.add(ci);
                comment_num.setText(comments.size() + "");
                add_comment_text.setText("");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(add_comment_text.getWindowToken(), 0);

                add_comment_ll.setVisibility(View.VISIBLE);
                todo_task_add_comment.setVisibility(View.GONE);
                break;
            case 3:
                // A failed comment post checks the network and may open the network settings
                // prompt.
                CheckNetwork();
                break;
            case 4:
                String str = (String) msg.obj;
                // The comma-joined copy names built by GetChaosongRenList.
                chaosongnameshow.setText(str);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    private View.OnClickListener sendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Swaps the add-comment bar for the comment input and opens the soft keyboard on it.
            if (id == R.id.add_comment_ll) {
                add_comment_ll.setVisibility(View.GONE);
                todo_task_add_comment.setVisibility(View.VISIBLE);
                todo_task_add_reply.setVisibility(View.GONE);
                add_comment_text.setFocusable(true);
                add_comment_text.setFocusableInTouchMode(true);
                add_comment_text.requestFocus();
               
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(add_comment_text, 0);
                
            } else if (id == R.id.comment_send) {//发送评论
                // Top-level comments are sent from an AsyncTask, which reports back through
                // mHandler.
                AddCommentToServer addcoment = new AddCommentToServer();
                addcoment.execute();
            } else if (id == R.id.reply_send) {//回复评论
                // The parent is the comment tagged on the view saved by mitemListener.reply, so a
                // reply can only be sent after reply has run.
                Comment parentcm = comments.get(comments.indexOf(comment_view.getTag()));
                Comment cm = new Comment();
                // Type 2 tasks file comments under parentid, all others under sid;
                // AddCommentToServer makes the same choice.
                if(show_task.type==2){
                    cm.bizcode = show_task.parentid;
                }else
                    cm.bizcode = show_task.sid;
                cm.uid = GlobalVar.userinfo.user_id;
                cm.username = GlobalVar.userinfo.user_nick_name;
                cm.parentid = parentcm._id;
                cm.descript = add_reply_text.getText().toString();
                if (parentcm.child == null) {
                    parentcm.child = new ArrayList<Comment>();
                }
                // The reply joins parentcm.child before the send and is taken out again if the
                // send fails. Only the view is added on success.
                parentcm.child.add(cm);
                // Unlike top-level comments, a reply is sent directly in this click handler; on
                // success its view goes into the container saved by reply, and the first reply
                // hides its divider line.
                if (MainPro.addCommentToServer(cm) == 0) {
                    ReplyItem ci = new ReplyItem(ctx, cm, mreplylistener);
                    if (parentcm.child.size() == 1) {
                        ci.set_line(false);
                    }
                    comment_ll.setVisibility(View.VISIBLE);
                    comment_ll.addView(ci);

                } else {
                    parentcm.child.remove(cm);
                    CheckNetwork();
                }

                // Whatever the result, the reply text is cleared, the keyboard hidden and the
                // add-comment bar shown again.
                add_reply_text.setText("");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(reply_send.getWindowToken(), 0);
                add_comment_ll.setVisibility(View.VISIBLE);
                todo_task_add_reply.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * Loads comments in the background and builds one view per comment with its replies nested;
     * onPreExecute shows the progress bar and onPostExecute adds the views and the count.
     */
    class MyAsynTask extends AsyncTask<String, Integer, ArrayList<CommentItem>> {

        @Override
        protected ArrayList<CommentItem> doInBackground(String... params) {
        	// Skipped when no one is logged in, in which case the result is the items list
        	// unchanged.
        	if (GlobalVar.userinfo != null && !GlobalVar.userinfo.user_id.equals("")) {
	            // Fills the shared comments list in place.
	            MainPro.getCommentsFromServer(comments, show_task);
	          
	            for (Comment cm : comments) {
	                CommentItem ci = new CommentItem(ctx, cm, mitemListener);
	                // The last comment and the first reply of each comment get their divider line
	                // hidden.
	                if (cm.equals(comments.get(comments.size() - 1))) {
	                    ci.set_line(false);
	                }
	                items.add(ci);
	                if (cm.child != null) {
	                    for (Comment replycm : cm.child) {
	                        ReplyItem rci = new ReplyItem(ctx, replycm, mreplylistener);
	                        if (cm.child.indexOf(replycm) == 0) {
	                            rci.set_line(false);
	                        }
	                        if (ci.get_linearlayout() != null) {
	                            ci.get_linearlayout().addView(rci);
	                        }

	                    }
	                }
	            }
        	}
            // Returns the shared items list itself, so result in onPostExecute is the same list.
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<CommentItem> result) {
            super.onPostExecute(result);
            // With no comments the section stays hidden, as hidden in onPreExecute.
            if (result.size() != 0) {
                task_comment.setVisibility(View.VISIBLE);
                comment_num.setText(result.size() + "");
            }
            for (CommentItem ci : result) {
                comment_list.addView(ci);
            }
            comment_progressbar_rl.setVisibility(View.GONE);
            add_comment_ll.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            comment_progressbar_rl.setVisibility(View.VISIBLE);
            add_comment_ll.setVisibility(View.GONE);
            task_comment.setVisibility(View.GONE);

        }
    }

    /**
     * Sends one top-level comment built from the input text; the outcome reaches the main thread
     * as what 2 on success or what 3 on failure.
     */
    class AddCommentToServer extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object... params) {// 发送评论线程
            Comment cm = new Comment();
            if(show_task.type==2){
                cm.bizcode = show_task.parentid;
            }else
                cm.bizcode = show_task.sid;
            // Author id and nickname come from the logged-in user.
            cm.uid = GlobalVar.userinfo.user_id;
            cm.username = GlobalVar.userinfo.user_nick_name;
            cm.descript = add_comment_text.getText().toString();
            // The comment is added before the result is known, so the count shown in case 2
            // includes it. On failure it is removed from comments and only case 3 runs.
            comments.add(cm);
            if (MainPro.addCommentToServer(cm) == 0) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = cm;
                mHandler.sendMessage(msg);
            } else {
                comments.remove(cm);
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }               
            return null;
        }
    }

    /**
     * Builds the copied-to names off the main thread: GetCopyList fills a task list and the
     * executor names are joined with commas, for example A, B and C give A,B,C and an empty list
     * gives an empty string.
     */
    class GetChaosongRenList extends Thread {

        @Override
        public void run() {
            super.run();
            ArrayList<Task> tasklist = new ArrayList<Task>();
            MainPro.GetCopyList(tasklist, show_task);
            StringBuffer showstr = new StringBuffer();
            for (int i = 0; i < tasklist.size(); i++) {
                if (i == tasklist.size() - 1) {
                    showstr.append(tasklist.get(i).executor_name);
                } else {
                    showstr.append(tasklist.get(i).executor_name).append(",");
                }
            }
            Message msg = new Message();
            msg.what = 4;
            msg.obj = showstr.toString();
            // Sent as what 4 so the label is set on the main thread.
            mHandler.sendMessage(msg);
        }

    }

    private CommentItem.CommentListener mitemListener = new CommentItem.CommentListener() {

        // Removes the comment by the view's tag from comments and the view from both the layout
        // and items; an empty list hides the section, otherwise the first entry in items has its
        // divider line hidden.
        @Override
        public void delete(View v) {
            comments.remove(v.getTag());
            comment_num.setText(comments.size() + "");
            comment_list.removeView(v);

            items.remove(v);
            
            if(items.size()==0){
            	task_comment.setVisibility(View.GONE);
            }else{
            	View line = (View) items.get(0).findViewById(R.id.taskview_line);
            	line.setVisibility(View.GONE);
            }
        }

        // Opens the reply input and keyboard and keeps the comment view and its reply container
        // for reply_send.
        @Override
        public void reply(View v, LinearLayout ll) {
            add_comment_ll.setVisibility(View.GONE);
            todo_task_add_comment.setVisibility(View.GONE);
            todo_task_add_reply.setVisibility(View.VISIBLE);
            add_reply_text.setFocusable(true);
            add_reply_text.setFocusableInTouchMode(true);
            add_reply_text.requestFocus();
           
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(add_reply_text, 0);
            
            comment_view = v;
            comment_ll = ll;
        }

		// Only resets the popup flags.
		@Override
		public void copy() {
			popnum[0] = 0;
            popnum[1] = 0;
            popnum[2] = 0;
            popnum[3] = 0;
		}

    };

    private ReplyItem.ReplyListener mreplylistener = new ReplyItem.ReplyListener() {

        // Finds the parent by _id, removes the reply by the view's tag and the view from the
        // matching entry in items; with no replies left the container hides, otherwise the first
        // remaining reply hides its line.
        @Override
        public void delete(View v, String parentid) {
            for (int index = 0; index < comments.size(); index++) {
                Comment cm = comments.get(index);
                if (cm._id.equals(parentid)) {
                    cm.child.remove(v.getTag());
                    items.get(index).get_linearlayout().removeView(v);
                    if (cm.child.size() == 0) {
                        items.get(index).get_linearlayout().setVisibility(View.GONE);
                    }else{
                    	View line = (View) items.get(index).get_linearlayout().getChildAt(0).findViewById(R.id.reply_line);
                    	line.setVisibility(View.GONE);
                    }
                }
            }
        }

		// Only resets the popup flags.
		@Override
		public void copy() {
			popnum[0] = 0;
            popnum[1] = 0;
            popnum[2] = 0;
            popnum[3] = 0;
		}
    };

    /**
     * Saves a task off the main thread; type 2 tasks go through OperTask.UpdateTaskNormal with the
     * local id, all others through MainPro.updateTask.
     */
    class upThread extends Thread {
        Task taskBean;

        public upThread(Task taskList) {
            taskBean = taskList;
        }

        public void run() {
            if (this.taskBean.type == 2) {
                OperTask.getInstance().UpdateTaskNormal(ctx, this.taskBean.id);
            } else
                MainPro.updateTask(ctx, this.taskBean);
        }
    }

    /**
     * False when any of name, description, status, progress, priority, star or reminder differs
     * from the snapshot; progress is compared exactly, for example 40.0 against 60.0 gives false.
     */
    private boolean isSame() {
        boolean flag = true;
        if (!show_task.name.equals(tmpTask.name)) {
            flag = false;
        }
        if (!show_task.descript.equals(tmpTask.descript)) {
            flag = false;
        }
        if (show_task.status != tmpTask.status) {
            flag = false;
        }
        if (show_task.process != tmpTask.process) {
            flag = false;
        }
        if (show_task.priority != tmpTask.priority) {
            flag = false;
        }
        if (show_task.isstar != tmpTask.isstar) {
            flag = false;
        }
        if (!show_task.remind.equals(tmpTask.remind)) {
            flag = false;
        }
        return flag;
    }

    /**
     * FINISH forces progress to 100, and status 0 becomes 1 unless the user is the reporter but
     * not the executor; a second call changes nothing further, since status is no longer 0 and
     * progress is already 100.
     */
    private void copyPrepare() {
        if (show_task.status == Const.STATUS.FINISH) {
            show_task.process = 100;
        }
        if (show_task.status == 0 && (!show_task.reportor_uapid.equals(GlobalVar.userinfo.user_id) || show_task.executor_uapid.equals(GlobalVar.userinfo.user_id))) {
            show_task.status = 1;
            GlobalVar.isTaskFlesh = true;
        }
    }
    /**
     * Returns 0 after a successful save, having already started the reminder service when a
     * reminder is set, sent the broadcast, logged the event and closed the screen; returns 1 with
     * an error toast when the save fails.
     */
    private int eidtTask() {
        int ireturn = 0;
        // A non-empty reminder has is_remind reset to 0 before saving.
        if (!show_task.remind.equals("")) {
            show_task.is_remind = 0;
        }
        if (MainPro.updateTask(ctx, show_task) == 0) {
            if (isProTo) {
                GlobalVar.setStart(Const.TAGTYPE.orgtype);
            } else {
                GlobalVar.setStart(Const.TAGTYPE.personaltype);
            }

            if (!show_task.remind.equals("")) {
                Intent intent = new Intent();
                intent.setClass(this, TodoCheckService.class);
                this.startService(intent);
            }
            
            SendBroadThread sendthread = new SendBroadThread(ctx);
            sendthread.start();
            FlurryAgent.onEvent("修改任务");
            if (this.pb != null && this.pb.getPop() != null) {
                this.pb.getPop().dismiss();
            }
            this.finish();
            GlobalVar.isTaskFlesh = true;
            
        } else {
            // 修改任务失败
            PubFun.ShowToast(ctx, R.string.edit_task_error);
            ireturn = 1;
        }
        return ireturn;
    }

    //监听操作
    private PopupButton.Action_Listener al = new PopupButton.Action_Listener() {

        // Runs the back-button path first, which saves and closes this screen, then opens TaskEdit
        // with request code 1008, which onActivityResult leaves to its default case.
        @Override
        public void edit_task() {
            if (pb != null && pb.getPop() != null) {
                pb.getPop().dismiss();
            }
            onClick(back_button);
            GlobalVar.isTaskFlesh = true;
            Intent t = new Intent(
                    TaskView.this,
                    TaskEdit.class);
            show_task.isFromPro = false;
            t.putExtra("task", show_task);
            startActivityForResult(t, 1008);
        }

        // GlobalVar.addTaskBean is the same object as show_task, so clearing the executor, status,
        // id and sid below also changes show_task; onClick(back_button) runs before that, so the
        // save it performs uses the unchanged values.
        @Override
        public void change_task() {
            if (pb != null && pb.getPop() != null) {
                pb.getPop().dismiss();
            }
            onClick(back_button);
            GlobalVar.isTaskFlesh = true;
            Intent t1 = new Intent(TaskView.this, AddTask.class);
            GlobalVar.addTaskBean = show_task;
            GlobalVar.addTaskBean.executor_uapid = "";
            GlobalVar.addTaskBean.executor_oapid = "";
            GlobalVar.addTaskBean.executor_name = "";
            GlobalVar.addTaskBean.status = Const.STATUS.NORMAL_WAIT;
            GlobalVar.addTaskBean.id = "";
            GlobalVar.addTaskBean.sid = "";
            // AddTask opens as a change of this task; its result arrives under request code 1024.
            t1.putExtra("ischange", true);
            startActivityForResult(t1, 1024);//得到返回
        }

        // On confirm the refused status is saved; the broadcast and success toast follow only when
        // the save returns 0, and the screen closes whatever the result.
        @Override
        public void refuse_task() {
            // The status is set only once the dialog is confirmed.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    TaskView.this);
            builder.setMessage("确定拒绝此任务?").setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    FlurryAgent.onEvent("拒绝任务");
                                    show_task.status = Const.STATUS.REFUCE;
                                    GlobalVar.tmpTaskId = show_task.sid;
                                    int update_return2 = MainPro.updateTask(ctx, show_task);
                                    if (update_return2 == 0) {
                                        if (isProTo) {
                                            GlobalVar.setStart(Const.TAGTYPE.orgtype);
                                        } else {
                                            GlobalVar.setStart(Const.TAGTYPE.personaltype);
                                        }
                                        SendBroadThread sendthread = new SendBroadThread(ctx);
                                        sendthread.start();
                                        PubFun.ShowToast(ctx, R.string.refuce_task_success);
                                    }
                                    GlobalVar.isTaskFlesh = true;

                                    if (pb != null && pb.getPop() != null) {
                                        pb.getPop().dismiss();
                                    }
                                    finish();

                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert;
            alert = builder.create();
            alert.show();
        }

        // On confirm the task is deleted; success broadcasts, shows a toast and closes the screen,
        // failure shows an error toast and keeps it open; cancel only closes the dialog.
        @Override
        public void delete_task() {
            AlertDialog.Builder builder = new AlertDialog.Builder(TaskView.this);
            builder.setMessage("确定删除此任务?")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    GlobalVar.tmpTaskId = show_task.sid;
                                    int ireturn = 0;
                                    ireturn = MainPro.deleteTask(ctx, show_task);
                                    if (ireturn == 0) {
                                        if (isProTo) {
                                            GlobalVar.setStart(Const.TAGTYPE.orgtype);
                                        } else {
                                            GlobalVar.setStart(Const.TAGTYPE.personaltype);
                                        }
                                        SendBroadThread sendthread = new SendBroadThread(ctx);
                                        sendthread.start();
                                        FlurryAgent.onEvent("删除任务");
                                        PubFun.ShowToast(ctx, R.string.delete_task_success);
                                        GlobalVar.isTaskFlesh = true;

                                        if (pb != null && pb.getPop() != null) {
                                            pb.getPop().dismiss();
                                        }
                                        finish();
                                    } else {
                                        // 删除任务失败
                                        PubFun.ShowToast(ctx, R.string.delete_task_error);
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert;
            alert = builder.create();
            alert.show();
        }

    };

    /**
     * Only request code 1024 is handled: an OK result with CHANGE_TASK true closes the popup and
     * this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1024:
            if (resultCode == Activity.RESULT_OK) {
                boolean isFinish = data.getBooleanExtra("CHANGE_TASK", false);
                if (isFinish) {
                    if (pb != null && pb.getPop() != null) {
                        pb.getPop().dismiss();
                    }
                    finish();
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Also runs when init_data or set_speed calls setChecked; checking marks the task finished at
     * 100%, unchecking sets 0% and drops FINISH back to NORMAL only for the executor or an empty
     * user id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 状态已完成
            name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            show_task.status = Const.STATUS.FINISH;
            show_task.process = 100;
            todo_speed_percentage.setText("100%");
        } else {
            if (show_task.status == Const.STATUS.FINISH && (GlobalVar.userinfo.user_id.equals(show_task.executor_uapid)||GlobalVar.userinfo.user_id.equals(""))) {
                show_task.status = Const.STATUS.NORMAL;
            }
            name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            show_task.process = 0;
            todo_speed_percentage.setText("0%");
        }

    }

    /**
     * When there is no active network, or the active one is not available, opens the network
     * settings prompt through PubFunction.
     */
    public void CheckNetwork() {
        boolean flag = false;
        ConnectivityManager cwjManager = (ConnectivityManager)
                this.getSystemService(this.CONNECTIVITY_SERVICE);
        if (cwjManager.getActiveNetworkInfo() != null) {
            flag = cwjManager.getActiveNetworkInfo().isAvailable();
        }
        if (!flag) {
            PubFunction.ShowSettingNetWork(ctx);
            return;
        }
    }

	/**
	 * Attached only to the scroll view, so each touch there clears the reminder and progress
	 * flags; returning false leaves the event to the scroll view, so scrolling still works.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id != R.id.todo_remind_setting) {
            popnum[2] = 0;
        }

        if (id != R.id.todo_speed_setting) {
            popnum[3] = 0;
        }
		return false;
	}
}
