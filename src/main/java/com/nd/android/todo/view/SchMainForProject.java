/*
 * Shows the schedules of one project, filtered to a day, a week or a month, and lets the user add,
 * open or complete them. A tab, button or date pick sets nowType and date_month, then calls
 * loadByMenu. loadByMenu highlights the tab, sets the title and starts a LoadProgress.
 * LoadProgress asks SchDataLoader for the project's entries. The loader answers through
 * dataResponse, which stages rows in tmp_schList and posts to mHandler; mHandler copies them into
 * schList, the list the adapter shows. A Timer polls the sync threads every 500 ms, and
 * starthandler and stophandler show or hide the sync icon and reload when GlobalVar.isSchFlesh is
 * set.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.business.TodoDownZoneThread;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.doWithProgress;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.view.adapter.SchAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SchMainForProject extends BaseActivity {
  /**
   * Set to the running instance in init, so code elsewhere can reach the current screen.
   */
  public static SchMainForProject self;

  private Button btnBack_remind;
  private Button addButton;// 增加日程
  private TextView titleView;
  private ProgressBar synicon;

  private Timer timer;
  private SynTask timetask;

  private int nowType = 1;// 查询方式：0 月，1 日，2 周
  /**
   * Its format follows nowType: "yyyy-MM-dd" for the day and week views and "yyyy-MM" for the
   * month view. onButton and loadByMenu check its length and compare it to today in that format.
   */
  private String date_month;// 选择的日期或月份，默认为当天
  /**
   * Project id read as a String from the "id" extra. It goes to every loader call and, as a Long,
   * to AddSch.
   */
  private String proid;

  private View.OnClickListener onButton = new View.OnClickListener() {

    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.btnBack_remind) {
        SchMainForProject.this.finish();
      }
      // 添加日程
      else if (id == R.id.addButton) {
        Intent mainMenu = new Intent(ctx, AddSch.class);
        // Only a non-empty id is forwarded, and it must parse as a long, or Long.valueOf throws
        // before the activity starts.
        if (proid != null && !proid.equals("")) {
          mainMenu.putExtra("proid", Long.valueOf(proid));
        }
        startActivity(mainMenu);
      } else if (id == R.id.day || id == R.id.day_icon || id == R.id.day_icon_rl) {
        nowType = 1;
        // The day tab always jumps back to today, whatever date was picked before.
        date_month = DateTimeFun.getDateTime("yyyy-MM-dd");
        loadByMenu();
      } else if (id == R.id.week || id == R.id.week_icon || id == R.id.week_icon_rl) {
        nowType = 2;
        // This month string is only transient, because loadByMenu case 2 replaces it with today's
        // full date.
        date_month = DateTimeFun.getDateTime("yyyy-MM");
        loadByMenu();
      } else if (id == R.id.month || id == R.id.month_icon || id == R.id.month_icon_rl) {
        nowType = 0;
        date_month = DateTimeFun.getDateTime("yyyy-MM");
        loadByMenu();
      } else if (id == R.id.titlename) {
        try {
          Date date;
          DateSelecter mDateDlg;
          // The length tells the two formats apart: "yyyy-MM-dd" has 10 characters and "yyyy-MM"
          // has 7. The selector opens in mode 7, which onSetDate treats as a day pick, or in mode
          // 8, which it treats as a month.
          if (date_month != null && date_month.length() > 7) {// 是yyyy-MM-dd
            date = DateTimeFun.getDateFromStr("yyyy-MM-dd", date_month);
            mDateDlg = new DateSelecter(SchMainForProject.this, 7, date, onSetDate, null);
            mDateDlg.show(v);
          } else {
            date = DateTimeFun.getDateFromStr("yyyy-MM", date_month);
            mDateDlg = new DateSelecter(SchMainForProject.this, 8, date, onSetDate, null);
            mDateDlg.show(v);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  private DateSelecter.OnDlgListener onSetDate = new DateSelecter.OnDlgListener() {
    public void SelectDate(int dateType, Date date) {
      // A day picked while the week view is shown switches to the day view, since nowType is reset
      // to 1. Any other mode switches to the month view.
      if (dateType == 7) { // 日选择
        date_month = DateTimeFun.getFmtDate("yyyy-MM-dd", date);
        titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月dd日", date));
        nowType = 1;
        loadByMenu();
      } else {
        date_month = DateTimeFun.getFmtDate("yyyy-MM", date);
        nowType = 0;
        titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月", date));
        loadByMenu();
      }
    }
  };
  // 列表项点击事件
  private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
      Schedule sch_item = new Schedule();

      Object item = schAdapter.getItem(position);
      // Title entries are list headers mixed into the same adapter, so taps on them are ignored.
      if (item instanceof Title) {
        return;
      }

      sch_item = (Schedule) schAdapter.getItem(position);
      Intent t = new Intent(SchMainForProject.this, AddSch.class);// 转入日程详情
      t.putExtra("SCHEDULE", sch_item);
      startActivityForResult(t, 1020);
    }
  };

  @Override
  protected void onResume() {
    super.onResume();
    synicon = (ProgressBar) findViewById(R.id.synicon);
    // Any earlier timer and task are cancelled first, so only one poll runs after repeated
    // resumes.
    if (timer != null) {
      timer.cancel();
    }
    if (timetask != null) {
      timetask.cancel();
    }
    timer = new Timer();
    timetask = new SynTask();
    // Polls start after 500 ms and repeat every 500 ms until stophandler cancels them.
    timer.schedule(timetask, 500, 500);
    this.fleshUI();
  }

  public void fleshUI() {
    // Reloads at most once per raised flag, because the flag is cleared right after the load
    // starts.
    if (GlobalVar.isSchFlesh) {
      loadByMenu();
      GlobalVar.isSchFlesh = false;
    }
  }

  private class SynTask extends TimerTask {
    public void run() {
      try {
        // Idle means syncing is disabled and neither sync thread is running. This sends the stop
        // message (what 1), which also cancels this timer.
        if (!(GlobalVar.isEnableSyn) && !(TodoSynThread.getIntance(ctx).isStart())
            && !(TodoDownZoneThread.getIntance().isStart())) {
          Message msg = new Message();
          msg.what = 1;
          stophandler.sendMessage(msg);
        } else {// 同步 message
          // isSyn makes the start message go out once per sync run. stophandler resets it.
          if (!(isSyn)) {
            starthandler.sendEmptyMessage(1);
            isSyn = true;
          }
          // 有错误发生时的处理
          if (TodoSynThread.getIntance(ctx).tick != 0) {
            Message msg = new Message();
            msg.what = 2;
            stophandler.sendMessage(msg);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Built as a field, so it is tied to the thread that creates the activity. Messages posted from
   * the Timer thread therefore touch views on that thread.
   */
  Handler starthandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      synicon.setVisibility(View.VISIBLE);
      SchMainForProject.this.setProgressBarVisibility(true);
    }
  };

  boolean isSyn = false;

  Handler stophandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // what 1 is a normal finish. Any other value is the error path, which also shows the tick
      // message.
      if (msg.what == 1) {
        SchMainForProject.this.setProgressBarVisibility(false);
        synicon.setVisibility(View.GONE);
        fleshUI();
        isSyn = false;
        // Cancelling here stops polling after the first idle or error result. Polling resumes only
        // on the next onResume. The null check covers messages still queued after an earlier stop.
        if (timer != null && timetask != null) {
          timer.cancel();
          timer = null;
          timetask.cancel();
          timetask = null;
        }
      } else {
        SchMainForProject.this.setProgressBarVisibility(false);
        synicon.setVisibility(View.GONE);
        fleshUI();
        toastShow(ctx.getResources().getString(TodoSynThread.getIntance(ctx).tick));
        isSyn = false;
        if (timer != null && timetask != null) {
          timer.cancel();
          timer = null;
          timetask.cancel();
          timetask = null;
        }
      }
    }
  };

  private Toast toast;

  public void toastShow(String arg) {
    // One Toast is reused and cancelled before each show, so quick messages replace each other
    // instead of queueing.
    if (toast == null) {
      toast = Toast.makeText(this, arg, Toast.LENGTH_SHORT);
    } else {
      toast.cancel();
      toast.setText(arg);
    }
    toast.show();
  }

  private TextView today;
  private TextView toweek;
  private TextView tomonth;
  private TextView today_icon;
  private TextView toweek_icon;
  private TextView tomonth_icon;
  private SchAdapter schAdapter;

  @Override
  protected void init() {
    self = this;
    setContentView(R.layout.sch_list);

    // The launching intent must carry extras with "id" as a String, or this line throws.
    proid = (String) (getIntent().getExtras().get("id"));

    today = (TextView) findViewById(R.id.day);
    toweek = (TextView) findViewById(R.id.week);
    tomonth = (TextView) findViewById(R.id.month);
    RelativeLayout today_icon_rl = (RelativeLayout) findViewById(R.id.day_icon_rl);
    RelativeLayout toweek_icon_rl = (RelativeLayout) findViewById(R.id.week_icon_rl);
    RelativeLayout tomonth_icon_rl = (RelativeLayout) findViewById(R.id.month_icon_rl);
    today_icon = (TextView) findViewById(R.id.day_icon);
    toweek_icon = (TextView) findViewById(R.id.week_icon);
    tomonth_icon = (TextView) findViewById(R.id.month_icon);

    today_icon_rl.setOnClickListener(onButton);
    toweek_icon_rl.setOnClickListener(onButton);
    tomonth_icon_rl.setOnClickListener(onButton);
    today.setOnClickListener(onButton);
    toweek.setOnClickListener(onButton);
    tomonth.setOnClickListener(onButton);
    today_icon.setOnClickListener(onButton);
    toweek_icon.setOnClickListener(onButton);
    tomonth_icon.setOnClickListener(onButton);

    titleView = (TextView) findViewById(R.id.titlename);
    pageLoadList = (ListView) findViewById(R.id.schView);
    addButton = (Button) findViewById(R.id.addButton);
    addButton.setOnClickListener(onButton);
    // Bound to schList, the same list the adapter shows, so a row's position can index into it.
    onchecked = new Onchecked(schList);
    btnBack_remind = (Button) findViewById(R.id.btnBack_remind);
    btnBack_remind.setVisibility(View.VISIBLE);
    btnBack_remind.setOnClickListener(onButton);
    displayText = (TextView) findViewById(R.id.pageLoadText);

    pageLoadList.setOnItemClickListener(onItemClick);

    // 初始化adapter
    schAdapter = new SchAdapter(this, schList);
    // 为其指定adapter
    pageLoadList.setAdapter(schAdapter);

    // The loader reports results and errors to dataResponse, not to a return value.
    dataLoader = new SchDataLoader(dataResponse);

    date_month = DateTimeFun.getDateTime("yyyy-MM-dd");

    titleView.setText(DateTimeFun.getDateTime("yyyy年MM月dd日"));
    titleView.setOnClickListener(onButton);

    // Raising the flag makes the next fleshUI call, such as the one in onResume, do the first
    // load.
    GlobalVar.isSchFlesh = true;
  }

  /**
   * Switches on nowType: 1 day, 2 week, 0 month. A tab is highlighted only when date_month is the
   * current day or month. For example, a past day picked in the selector leaves all three tabs
   * plain while its entries still load.
   */
  private void loadByMenu() {
    switch (nowType) {
      case 1: // 当天日程
        schList.clear();
        if (date_month.equals(DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()))) {
          today.setTextColor(ctx.getResources().getColor(R.color.black));
          tomonth_icon.setBackgroundDrawable(null);
          today_icon.setBackgroundResource(R.drawable.all_check2);
          toweek_icon.setBackgroundDrawable(null);
          tomonth.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          toweek.setTextColor(ctx.getResources().getColor(R.color.sch_black));

        } else {
          today.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          tomonth.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          toweek.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          tomonth_icon.setBackgroundDrawable(null);
          today_icon.setBackgroundDrawable(null);
          toweek_icon.setBackgroundDrawable(null);
        }
        try {
          // The title is rebuilt from date_month. If parsing fails, the old title stays but the
          // load still runs.
          titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月dd日",
              DateTimeFun.getDateFromStr("yyyy-MM-dd", date_month)));
        } catch (Exception e) {
          e.printStackTrace();
        }
        new LoadProgress(this, R.string.sch_loading).Execute();
        break;
      case 2:// 一周
        schList.clear();

        toweek.setTextColor(ctx.getResources().getColor(R.color.black));
        tomonth_icon.setBackgroundDrawable(null);
        today_icon.setBackgroundDrawable(null);
        toweek_icon.setBackgroundResource(R.drawable.all_check2);
        today.setTextColor(ctx.getResources().getColor(R.color.sch_black));
        tomonth.setTextColor(ctx.getResources().getColor(R.color.sch_black));

        // The week view is always anchored on today, so a picked date is dropped.
        date_month = DateTimeFun.getDateTime("yyyy-MM-dd");
        titleView.setText(DateTimeFun.getDateTime("yyyy年MM月"));
        new LoadProgress(this, R.string.sch_loading).Execute();
        break;
      case 0:// 指定月份
        schList.clear();
        // date_month is compared in "yyyy-MM", the form month clicks and month picks store.
        if (date_month.equals(DateTimeFun.getFmtDate("yyyy-MM", new Date()))) {
          tomonth.setTextColor(ctx.getResources().getColor(R.color.black));
          tomonth_icon.setBackgroundResource(R.drawable.all_check2);
          today_icon.setBackgroundDrawable(null);
          toweek_icon.setBackgroundDrawable(null);
          today.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          toweek.setTextColor(ctx.getResources().getColor(R.color.sch_black));
        } else {
          today.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          tomonth.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          toweek.setTextColor(ctx.getResources().getColor(R.color.sch_black));
          tomonth_icon.setBackgroundDrawable(null);
          today_icon.setBackgroundDrawable(null);
          toweek_icon.setBackgroundDrawable(null);
        }
        try {
          titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月",
              DateTimeFun.getDateFromStr("yyyy-MM", date_month)));
        } catch (Exception e) {
          e.printStackTrace();
        }
        new LoadProgress(this, R.string.sch_loading).Execute();
        break;
      default:
        break;
    }
  }

  /**
   * Asks the user to confirm marking a schedule finished when its checkbox is ticked. Unticking
   * does nothing here.
   */
  public class Onchecked implements CompoundButton.OnCheckedChangeListener {
    private ArrayList<Object> checkList;

    public Onchecked(ArrayList<Object> check_list) {
      this.checkList = check_list;
    }

    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SchMainForProject.this);
        builder.setMessage("确定完成此日程?")
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // The checkbox tag must be an Integer index into checkList, which is the list the
                // adapter shows.
                int i = (Integer) buttonView.getTag();
                Schedule sch = (Schedule) checkList.get(i);
                sch.status = Const.STATUS.FINISH;
                int ireturn = MainPro.updateSch(ctx, sch, false);
                // Only a 0 return counts as success and reloads the list. Otherwise the checkbox
                // stays ticked with no message.
                if (ireturn == 0) {
                  PubFun.ShowToast(SchMainForProject.this, R.string.finish_sch_success);
                  loadByMenu();
                }
              }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Unticking fires onCheckedChanged again with isChecked false, which this listener
                // ignores, so no second dialog opens.
                buttonView.setChecked(false);
              }
            });
        AlertDialog alert = builder.create();
        alert.show();
      }
    }
  }

  /**
   * Sets repeat tiling on a view's bitmap background. Null and non-bitmap backgrounds are left
   * alone.
   */
  public static void fixBackgroundRepeat(View view) {
    Drawable bg = view.getBackground();
    if (bg != null) {
      if (bg instanceof BitmapDrawable) {
        BitmapDrawable bmp = (BitmapDrawable) bg;
        bmp.mutate(); // make sure that we aren't sharing state anymore
        bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      }
    }
  }

  private class LoadProgress extends doWithProgress {

    public LoadProgress(Activity active, int resId) {
      super(active, resId);
    }

    /**
     * Always returns 0. The rows arrive later through dataResponse and mHandler, not through this
     * result.
     */
    public int doProcedure() {
      int ireturn = 0;
      switch (nowType) {
        case 0:// 加载指定月份
          try {
            // Parsing and formatting again turns date_month into "yyyy-MM". A parse failure is
            // logged and no month is loaded.
            dataLoader.loadAllNextByProject(DateTimeFun.getFmtDate("yyyy-MM",
                DateTimeFun.getDateFromStr("yyyy-MM", date_month)), proid);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case 1: // 当天事务
          // date_month holds a full "yyyy-MM-dd" here, set by the day tab, a day pick or init.
          dataLoader.loadTodaySchByProject(date_month, proid);
          break;
        case 2:// 加载一周事务
          // loadByMenu has already reset date_month to today's full date, so the week is loaded
          // around today.
          dataLoader.loadToWeekSchByProject(date_month, proid);
          break;
      }
      return ireturn;
    }

    public void doSuccess() {
      super.doSuccess();
    }

    public void doFail(int ireturn) {

    }

    private StringBuffer errMsg = new StringBuffer();
  }

  ListView pageLoadList;
  SchDataLoader dataLoader;
  TextView displayText;

  private ArrayList<Object> schList = new ArrayList<Object>();
  /**
   * Staging buffer filled by dataResponse. Only mHandler copies it into schList, so the adapter's
   * list changes just on the handler's thread.
   */
  private ArrayList<Object> tmp_schList = new ArrayList<Object>();

  private Onchecked onchecked;

  // LoadDataResponse接口中的方法
  ILoadDataResponse dataResponse = new ILoadDataResponse() {

    public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
      tmp_schList.clear();
      tmp_schList.addAll(taskInfos);

      // 获取一条消息
      Message msg = mHandler.obtainMessage();
      msg.what = todo_msg;
      // 发送消息到消息队列
      msg.sendToTarget();
    }

    public void onLoadDataError(String errorMsg) {
      // 获取一条消息
      Message msg = mHandler.obtainMessage();
      // Errors are posted as what 262 with the text in obj.
      msg.what = 262;
      msg.obj = errorMsg;
      // 发送消息到消息队列
      msg.sendToTarget();
    }
  };

  // 异步消息处理，负责列表加载时的界面处理
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Refills schList from the staged rows and shows the empty-list text only when nothing
        // came back.
        case 279:
          // 如果列表为空，显示空列表提示TextView
          schList.clear();
          schList.addAll(tmp_schList);
          schAdapter.notifyDataSetChanged();// 调用以通知该adapter，
                                            // 与adapter相关联的所有数据集都已经更改，当前显示的视图可能也更新。
          if (schList.isEmpty()) {
            displayText.setVisibility(View.VISIBLE);
          } else {
            displayText.setVisibility(View.GONE);
          }
          break;
        case 292:
          // 如果列表为空，显示空列表提示TextView
          schList.clear();
          schList.addAll(tmp_schList);
          schAdapter.notifyDataSetChanged();// 调用以通知该adapter，
          // 与adapter相关联的所有数据集都已经更改，当前显示的视图可能也更新。
          if (schList.isEmpty()) {
            displayText.setVisibility(View.VISIBLE);
          } else {
            displayText.setVisibility(View.GONE);
          }
          break;
        case 293:
          schList.clear();
          schList.addAll(tmp_schList);
          schAdapter.notifyDataSetChanged();// 调用以通知该adapter，
                                            // 与adapter相关联的所有数据集都已经更改，当前显示的视图可能也更新。
          if (schList.isEmpty()) {
            displayText.setVisibility(View.VISIBLE);
          } else {
            displayText.setVisibility(View.GONE);
          }
          break;
        default:
          break;
      }
    }
  };

}
