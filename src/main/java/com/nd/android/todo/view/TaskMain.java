/*
 * Drives the main task screen: a left menu of task categories with counts, a paged task list (or a
 * project list for the project entry), a title dropdown for sort order, priority and tag filters,
 * a two-tab switch for the sent, received and carbon-copy menus, a periodic sync indicator and a
 * new-version prompt. A menu, tab or filter choice updates the shared fields nowMenu, order,
 * condition and isRight, then calls loadList, which asks a DataLoader for rows under a
 * menu-specific message code. Loader callbacks stage rows in tmp_taskList and post that code to
 * mHandler, which fills alltaskList, the list both task adapters read, when the user is still on
 * the matching menu. A Timer-driven SynTask and a version-check thread report back through their
 * own Handlers.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.business.DataLoader;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.LoginDoListener;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.BannerItem;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.entity.UnitProject;
import com.nd.android.todo.platform.NdTodoCallListener;
import com.nd.android.todo.ui.SpinnerButton;
import com.nd.android.todo.view.adapter.MainTaglistAdapter;
import com.nd.android.todo.view.adapter.TaskAllAdapter;
import com.nd.android.todo.view.adapter.TaskAllAdapterByChaosong;
import com.nd.android.todo.view.adapter.UnitProjectAdapter;
import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.ProjectInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TaskMain extends BaseActivity {
    /**
     * Points at the running instance once init has run, so other classes can reach this screen; it
     * is not cleared anywhere in this class.
     */
    public static TaskMain self = null;
    // 任务列表
    private TaskAllAdapter allTaskAdapter;
    // 抄送任务列表
    private TaskAllAdapterByChaosong chaosongTaskAdapter;
    /**
     * Rows on screen for whichever task adapter is attached; init hands this same list to both
     * allTaskAdapter and chaosongTaskAdapter, so mHandler only refills it and notifies the adapter
     * of the current menu.
     */
    private ArrayList<Object> alltaskList = new ArrayList<Object>();// 任务列表
    private UnitProjectAdapter adapterAll; // 项目列表
    private ExpandableListView lvPro; // 项目列表
    /**
     * Filled from MainPro.getLocalUnitProject while the project menu is active; loadList tests it
     * for emptiness on that menu to choose between a full reload and a refresh.
     */
    private ArrayList<UnitProject> unitProjectList;
    private LinearLayout todotips, todolabel;
    private RelativeLayout lvTask;
    private TextView leftTv, rightTv;
    private RelativeLayout addhead;
    DataLoader dataLoader;
    private static Toast toast;
    private ProgressBar synicon;
    private Timer timer; // 同步计时器
    private SynTask timetask;// 同步
    private RelativeLayout head;
    private SpinnerButton title;
    /**
     * Download address that initSoftTread fills from the version check and the update dialog's
     * positive button reads when it starts the download.
     */
    private StringBuffer url;
    /**
     * Page index sent with each load; loadList and the chained loads in mHandler set it to 1, and
     * mHandler drops the first staged row only when it is above 1.
     */
    private int curPage = 0;
    ListView pageLoadList;
    /**
     * Staging area: dataResponse copies each finished task result here before posting its code,
     * and the matching mHandler branch copies it into alltaskList.
     */
    private ArrayList<Object> tmp_taskList = new ArrayList<Object>();// 加载结果的临时列表
    /**
     * Both live inside the moreTask footer: nowLoading carries the loading or no-content text,
     * moreLoading the prompt that more rows exist.
     */
    private TextView nowLoading, moreLoading;
    private View moreTask;
    AlertDialog dia = null;
    public static boolean isOpen = false;
    public boolean isEdit = false;
    private boolean isInit = false;
    private int isRight = 0; // 是否选中了右边的标签
    /**
     * Message code of the last result mHandler applied to the list.
     */
    private int nowLoad;// 记录当前加载的是哪个菜单的数据
    /**
     * Count read from the menu item titled "我收到" in the 309 branch; when it is non-zero, loadList
     * opens the received menu on its right tab unless the caller asked for a tab itself.
     */
    private int receiveCount = 0;
    /**
     * String resource id of the active menu. mHandler compares it with each arriving result to
     * decide whether the result still belongs on screen, the menu adapter uses it to highlight a
     * row, and it forms part of the preference key for the saved sort order.
     */
    private int nowMenu;// 菜单编号
    /**
     * Written only when the 288 or 341 result is applied; the 311, 275, 277 and 278 branches apply
     * their rows only when it equals nowMenu.
     */
    private int lastMenu;// 最后一次完成加载的菜单
    private ListView groupListView;

    private Button addButton;
    private ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();
    private MenuItemAdapter groupAdapter;

    /**
     * SQL ordering fragment sent as page.order. Its prefix picks the title icon and the
     * highlighted dropdown row, its "desc" suffix the sort arrow, and for a priority filter it
     * also carries the priority clause, for example "and priority = '2' order by endtime asc".
     */
    private String order = "";
    /**
     * -1 means no single priority is picked; loadLevelList stores 0 to 3 here, and the ascending
     * and descending switches rebuild the priority clause from it.
     */
    private int curLevel = -1; //当前优先级，初始为-1
    /**
     * Set only by the level buttons; while true, initSortView keeps the in-memory order instead of
     * reading the saved one. Every dropdown click clears it before acting.
     */
    private boolean isPriorityOrder = false; //是否是点击优先级列表排序

    private Button btnDropSort;
    private ImageButton btnLevel0, btnLevel1, btnLevel2, btnLevel3;
    private View dropView;
    private RelativeLayout rlDefaultOrder;
    private RelativeLayout rl1, rl2, rl3;
    /**
     * Direction shown on btnDropSort; each order row in the dropdown reads it to build the asc or
     * desc form of its order string.
     */
    private Order curOrder;
    /**
     * Set by initSoftTread from the version check; true turns the update dialog into a forced
     * update with no postpone button, and closing it exits the application.
     */
    private boolean isUpdate = false;

    Button btnBack_remind;

    /**** 各种工作的回调 ****/

    ILoadDataResponse dataResponse = new ILoadDataResponse() {

        // Clears and refills the shared staging list before posting, so a new result replaces the
        // previous one instead of merging with it; the code the loader passes back selects the
        // mHandler branch that applies it.
        @Override
        public void onLoadDataComplete(ArrayList<Object> taskInfos,
                                       int todo_msg) {
            tmp_taskList.clear();
            tmp_taskList.addAll(taskInfos);
            Message msg = mHandler.obtainMessage();
            msg.what = todo_msg;
            msg.sendToTarget();
        }

        // Any load failure posts code 262, which mHandler shows as a short toast carrying the
        // error text.
        @Override
        public void onLoadDataError(String errorMsg) {
            Message msg = mHandler.obtainMessage();
            msg.what = 262;
            msg.obj = errorMsg;
            msg.sendToTarget();
        }

    };
    ILoadDataResponse dataCountResponse = new ILoadDataResponse() {

        // Menu counts travel in msg.obj rather than through tmp_taskList, so a count result and a
        // task result arriving close together cannot overwrite each other; mHandler applies them
        // under code 309.
        @Override
        public void onLoadDataComplete(ArrayList<Object> countInfos, int todo_msg) {
            Message msg = mHandler.obtainMessage();
            msg.obj = countInfos;
            msg.what = todo_msg;
            msg.sendToTarget();
        }

        @Override
        public void onLoadDataError(String errorMsg) {
            Message msg = mHandler.obtainMessage();
            msg.what = 262;
            msg.obj = errorMsg;
            msg.sendToTarget();
        }

    };

    /**
     * Applies load results on the main thread. Most task branches first check that nowMenu still
     * names the menu the code belongs to, so a slow result for a menu the user has already left is
     * dropped instead of replacing the visible list.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Row count of the applied result, used by the branches that choose between keeping
            // the more prompt and removing the footer.
            int nCount = 0;
            switch (msg.what) {
                // 加载出错
                case 262:
                    Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;

                // 今天
                case 264:
                    if (nowMenu == R.string.today) {
                        nowLoad = 264;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.clear();
                        alltaskList.addAll(tmp_taskList);
                        nCount = tmp_taskList.size();
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        // Ten rows counts as a full page here: with 7 rows the footer is removed,
                        // with 10 the more prompt is shown.
                        if (nCount < 10) {
                            pageLoadList.removeFooterView(moreTask);
                        } else {
                            moreLoading.setVisibility(View.VISIBLE);
                            nowLoading.setVisibility(View.GONE);
                        }
                        if (tmp_taskList.isEmpty()) {
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }
                    break;

                // 待办
                case 336:
                    if (nowMenu == R.string.todo) {
                        alltaskList.clear();
                        nowLoad = 336;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        // An empty result removes and re-adds the footer, so it ends up attached
                        // exactly once, and turns its text into the no-content notice.
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }
                    break;
                // 收藏
                case 291:
                    // Collect results carry no page index, so this branch copies them without
                    // dropping a first row.
                    nowLoad = 291;
                    alltaskList.clear();
                    alltaskList.addAll(tmp_taskList);
                    pageLoadList.removeFooterView(moreLoading);
                    nowLoading.setVisibility(View.GONE);
                    if (tmp_taskList.isEmpty()) {
                        pageLoadList.removeFooterView(moreTask);
                        pageLoadList.addFooterView(moreTask);
                        nowLoading.setText(ctx.getText(R.string.noContent));
                        nowLoading.setVisibility(View.VISIBLE);
                    }
                    allTaskAdapter.notifyDataSetChanged();
                    break;
                // 已完成
                case 265:
                    if (nowMenu == R.string.finished) {
                        nowLoad = 265;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.clear();
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }
                    break;

                // 已过期
                case 273:
                    if (nowMenu == R.string.passed) {
                        nowLoad = 273;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.clear();
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }
                    break;

                // 最近三天
                case 272:
                    if (nowMenu == R.string.threedays) {
                        nowLoad = 272;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.clear();
                        alltaskList.addAll(tmp_taskList);
                        nCount = tmp_taskList.size();
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        // Same ten-row rule as the today branch: fewer rows drop the footer, a
                        // full set shows the more prompt.
                        if (nCount < 10) {
                            pageLoadList.removeFooterView(moreTask);
                        } else {
                            moreLoading.setVisibility(View.VISIBLE);
                            nowLoading.setVisibility(View.GONE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }
                    break;

                // 我发出
                case 281:
                    // Sent-menu results arrive for whichever tab isRight named when loadList asked
                    // for them.
                    if (nowMenu == R.string.sendself) {
                        nowLoad = 281;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.clear();
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }

                    break;
                // 我收到
                case 288:
                    // The first received-menu result records lastMenu, which lets the 311 and 275
                    // to 278 codes for this menu apply their rows afterwards.
                    if (nowMenu == R.string.receivedself) {
                        alltaskList.clear();
                        lastMenu = nowMenu;
                        nowLoad = 288;
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }

                    break;
                case 311:
                    // Applies only after a 288 result for the received menu has been shown, since
                    // only then does lastMenu equal nowMenu here.
                    if (nowMenu == R.string.receivedself
                            && lastMenu == nowMenu) {
                        nowLoad = 311;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.clear();
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }

                    break;
                // Appends to the rows already shown instead of replacing them; with fewer than 10
                // new rows it requests the next set under code 277 with page index 1, otherwise it
                // shows the more prompt.
                case 275:
                    if ((nowMenu == R.string.sendself || nowMenu == R.string.receivedself
                            || nowMenu == R.string.all) && lastMenu == nowMenu) {
                        nowLoad = 275;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.addAll(tmp_taskList);

                        // 不足一页时继续加载其余数据
                        if (tmp_taskList.size() < 10) {
                            TPageInfo page = new TPageInfo();
                            curPage = 1;
                            page.Index = curPage;
                            dataLoader.loadConditionNext(277, nowMenu,
                                    page, true);
                        } else {
                            moreLoading.setVisibility(View.VISIBLE);
                            nowLoading.setVisibility(View.GONE);
                        }
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading
                                    .setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }

                    break;
                // Same append-and-continue step as 275: fewer than 10 rows request code 278, a
                // full set shows the more prompt.
                case 277:
                    if ((nowMenu == R.string.sendself || nowMenu == R.string.receivedself
                            || nowMenu == R.string.all) && lastMenu == nowMenu) {
                        nowLoad = 277;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.addAll(tmp_taskList);
                        nCount = tmp_taskList.size();
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        // 不足一页时继续加载其余数据
                        if (nCount < 10) {
                            TPageInfo page = new TPageInfo();
                            curPage = 1;
                            page.Index = curPage;
                            dataLoader.loadConditionNext(278, nowMenu,
                                    page, true);
                        } else {
                            moreLoading.setVisibility(View.VISIBLE);
                            nowLoading.setVisibility(View.GONE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }
                    break;
                // End of the 275, 277, 278 chain: this branch clears and refills the list and
                // requests nothing further.
                case 278:
                    if ((nowMenu == R.string.sendself || nowMenu == R.string.receivedself
                            || nowMenu == R.string.all) && lastMenu == nowMenu) {
                        nowLoad = 278;
                        // 如果是下一页的数据则去掉第0条数据
                        if (curPage > 1 && !tmp_taskList.isEmpty()) {
                            tmp_taskList.remove(0);
                        }
                        alltaskList.clear();
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        allTaskAdapter.notifyDataSetChanged();
                    }
                    break;

                // 抄送给我
                case 341:
                    // Carbon-copy results are drawn by chaosongTaskAdapter, the adapter loadList
                    // attaches for this menu, so that adapter is the one notified.
                    if (nowMenu == R.string.chaosongtome) {
                        alltaskList.clear();
                        lastMenu = nowMenu;
                        nowLoad = 341;
                        alltaskList.addAll(tmp_taskList);
                        pageLoadList.removeFooterView(moreLoading);
                        nowLoading.setVisibility(View.GONE);
                        if (tmp_taskList.isEmpty()) {
                            pageLoadList.removeFooterView(moreTask);
                            pageLoadList.addFooterView(moreTask);
                            nowLoading.setText(ctx.getText(R.string.noContent));
                            nowLoading.setVisibility(View.VISIBLE);
                        }
                        chaosongTaskAdapter.notifyDataSetChanged();
                    }

                    break;
                case 309:
                    // 赋值各菜单的数量

                    bannerList.clear();
                    // Replaces every entry MenuItemAdapter's constructor added with the items the
                    // count loader returned; clicks still map row positions 0 to 7 to fixed menus,
                    // so the loader's item order decides which menu each label opens.
                    ArrayList<Object> countInfos = (ArrayList<Object>) msg.obj;
                    for (Object obj : countInfos) {
                        BannerItem item = (BannerItem) obj;
                        // The received count is matched by title text and parsed with
                        // Integer.valueOf; loadList reads it on its next call for the received
                        // menu.
                        if (item.title.equals("我收到")) {
                            receiveCount = Integer.valueOf(item.count);
                        }
                        bannerList.add(item);
                    }
                    groupAdapter.notifyDataSetChanged();
                    break;

                // Posted by initSoftTread with the release notes in msg.obj.
                case 324: // 显示更新提示
                    showUpdate((StringBuffer) msg.obj);
                    break;
            }
        }
    };

    /**
     * Shows the sync spinner; SynTask posts here only when isSyn is false and sets it right after,
     * so one sync posts once.
     */
    Handler starthandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synicon.setVisibility(View.VISIBLE);
            setProgressBarVisibility(true);
        }
    };
    /**
     * Set by SynTask when it sees a sync running and cleared by stophandler; loadList reads it to
     * keep the rows on screen and hide the footer while a sync is under way.
     */
    boolean isSyn = false;
    /**
     * Codes from SynTask: 1 means no sync is running, 2 a running sync with a non-zero tick, 3 a
     * running sync with tick 0.
     */
    Handler stophandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setProgressBarVisibility(false);
                synicon.setVisibility(View.GONE);
                // A sync that was seen running has now ended, so the confirmation toast shows and
                // the current menu reloads; if no sync was seen, code 1 only hides the spinner.
                if (isSyn) {
                    TaskMain.toastShow(ctx,
                            ctx.getResources().getString(R.string.syned));

                    fleshUI();
                }
                isSyn = false;
            } else if (msg.what == 2) {
                try {
                    // isshow limits the tick toast to one per resume, since onResume resets it;
                    // tick is used as a string resource id for the toast text.
                    if (!isshow) {
                        setProgressBarVisibility(false);
                        synicon.setVisibility(View.GONE);
                        Toast.makeText(
                                TaskMain.this,
                                ctx.getResources().getString(
                                        TodoSynThread.getIntance(ctx).tick),
                                Toast.LENGTH_SHORT).show();
                        isshow = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isSyn = false;
            } else {
                // Code 3 reloads during a sync only while the list is scrolled to its first row or
                // empty, so a user reading further down is not moved.
                if (isOnTop || alltaskList.isEmpty()) {
                    fleshUI();
                }
            }
        }
    };
    private boolean isshow = false;

    /**
     * Reloads the current menu with no tab request and no tag id; a stored condition still
     * applies, because loadList reads it.
     */
    public void fleshUI() {
        title.setText(nowMenu);
        loadList(false, null);

    }

    /**
     * Static so that the static fleshTag can use it; init assigns it, so fleshTag depends on init
     * having run.
     */
    static DataLoader dataCountLoader;

    /**
     * Requests the menu counts filtered by condition, which may be an SQL fragment, a tag id or
     * null; the result returns as code 309 through dataCountResponse.
     */
    public static void fleshTag(String condition) {

        dataCountLoader.loadCount(condition);
        GlobalVar.isChangeTask = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isInit is true only on the resume right after init, which has already loaded the list,
        // so that resume skips the refresh; later resumes refresh when GlobalVar.isTaskFlesh is
        // set and then clear it.
        if (isInit) {
        } else {
            if (GlobalVar.isTaskFlesh) {
                updateUnitProject();
                fleshUI();
                GlobalVar.isTaskFlesh = false;
            }
        }
        isInit = false;
        synicon = (ProgressBar) findViewById(R.id.synicon);
        // Timer and task are created once and kept across resumes, so the sync poll is scheduled
        // once per instance: first run after one second, then every five seconds.
        if (timer == null) {
            timer = new Timer();
        }
        if (timetask == null) {
            timetask = new SynTask();
            // delay 为开始执行计划任务延迟时间,period 为两次计划任务开始执行间隔时间
            timer.schedule(timetask, 1000, 5000);
        }
        isshow = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sync poll ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    // 显示提示信息
    public static void toastShow(Context ctx, String arg) {
        // One shared Toast: the first call creates it with the given context and later calls only
        // change its text, so quick messages replace each other instead of queueing.
        if (toast == null) {
            toast = Toast.makeText(ctx, arg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(arg);
        }
        toast.show();
    }

    /**
     * Personal tags listed in the title dropdown; reloaded each time the dropdown view is created
     * and when the tag chooser returns under request 1026.
     */
    private ArrayList<Project> tagList = new ArrayList<Project>();
    private MainTaglistAdapter adapater;
    /**
     * Updated by the task list's scroll listener and read by stophandler's code 3.
     */
    private boolean isOnTop = true;

    @Override
    protected void init() {
        setContentView(R.layout.task_main);
        SetAllowExitApplication(true);
        isInit = true;
        self = this;
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        GlobalVar.screenwidth = display.getWidth();
        addhead = (RelativeLayout) findViewById(R.id.addhead);
        head = (RelativeLayout) findViewById(R.id.head);

        groupListView = (ListView) findViewById(R.id.menuLoadList);
        leftTv = (TextView) findViewById(R.id.lefttv);
        rightTv = (TextView) findViewById(R.id.righttv);

        leftTv.setTextColor(getResources().getColor(R.color.little_blue));

        leftTv.setOnClickListener(onChange);
        rightTv.setOnClickListener(onChange);
        addButton = (Button) findViewById(R.id.addButton);

        todolabel = (LinearLayout) findViewById(R.id.todolabel);

        groupAdapter = new MenuItemAdapter(this);
        groupListView.setAdapter(groupAdapter);

        groupListView.setDividerHeight(0);

        groupListView.setSelector(R.layout.selector_tasklabel);

        todotips = (LinearLayout) findViewById(R.id.todotips);

        lvPro = (ExpandableListView) findViewById(R.id.lvExpand);
        lvTask = (RelativeLayout) findViewById(R.id.lvTask);
        btnBack_remind = (Button) findViewById(R.id.btnBack_remind);
        btnBack_remind.setVisibility(View.GONE);

        // 用来判断当前左栏点的菜单位置
        nowMenu = R.string.todo;

        // A GlobalVar.mainType of 1 opens on the received menu's right tab; it is reset to 0 so
        // only this one start is redirected.
        if (GlobalVar.mainType == 1) {
            nowMenu = R.string.receivedself;
            isRight = 1;
            GlobalVar.mainType = 0;
        }

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {

                lvPro.setVisibility(View.GONE);
                lvTask.setVisibility(View.VISIBLE);
                todotips.setVisibility(View.GONE);
                RelativeLayout item_relative1 = (RelativeLayout) view
                        .findViewById(R.id.group1);

                int intValue = (Integer) view.getTag();

                // Resets the background of the rows currently attached to the list, then marks the
                // tapped row as selected.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RelativeLayout item_relative = (RelativeLayout) parent
                            .getChildAt(i).findViewById(R.id.group1);
                    item_relative.setBackgroundDrawable(null);
                    item_relative.setBackgroundResource(R.drawable.left_menu);
                }

                item_relative1.setBackgroundDrawable(null);
                item_relative1.setBackgroundResource(R.drawable.left_menu2);

                switch (intValue) {
                    case 0:
                        nowMenu = R.string.todo;
                        initOtherUI((String) getText(R.string.todo));
                        break;
                    case 1:
                        nowMenu = R.string.collect;
                        initSimpleUI();
                        break;

                    case 2:
                        nowMenu = R.string.passed;
                        initOtherUI((String) getText(R.string.passed));
                        break;

                    case 3:
                        nowMenu = R.string.receivedself;
                        initOtherUI((String) getText(R.string.receivedself));
                        break;
                    case 4:
                        nowMenu = R.string.sendself;
                        initOtherUI((String) getText(R.string.sendself));
                        break;
                    case 5:
                        nowMenu = R.string.finished;
                        initOtherUI((String) getText(R.string.finished));
                        break;

                    case 6:
                        nowMenu = R.string.chaosongtome;
                        initOtherUI((String) getText(R.string.chaosongtome));
                        break;

                    // Project menu: a logged-in user with a non-empty id sees the project list,
                    // anyone else the tip built by setDecripse with its create button.
                    case 7:
                        nowMenu = R.string.project;
                        updateUnitProject();
                        title.setText(getText(R.string.project));
                        if (GlobalVar.userinfo != null
                                && !GlobalVar.userinfo.user_id.equals("")) {
                            todotips.setVisibility(View.GONE);
                            lvPro.setVisibility(View.VISIBLE);
                            lvTask.setVisibility(View.GONE);
                        } else {
                            setDecripse();
                            lvTask.setVisibility(View.GONE);
                            lvPro.setVisibility(View.GONE);

                        }
                        break;
                }
            }
        });

        // Task rows come back through dataResponse into tmp_taskList; counts use a second loader
        // created below.
        dataLoader = new DataLoader(dataResponse);
        pageLoadList = (ListView) findViewById(R.id.taskView);
        pageLoadList.setOnItemClickListener(onItemClick);
        pageLoadList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // isOnTop is true only while the first row is the first visible item.
                if (firstVisibleItem == 0) {
                    isOnTop = true;
                } else {
                    isOnTop = false;
                }

            }
        });

        dataCountLoader = new DataLoader(dataCountResponse);
        // moreTask is the one footer view reused by every load; loadList removes it before adding
        // it, so it stays attached once.
        moreTask = LayoutInflater.from(this)
                .inflate(R.layout.task_list_more, null);
        nowLoading = (TextView) moreTask.findViewById(R.id.task_loading);
        moreLoading = (TextView) moreTask.findViewById(R.id.task_more);

        // Both adapters share alltaskList and the count loader, so a change to the list shows in
        // whichever adapter is attached.
        allTaskAdapter = new TaskAllAdapter(this, dataCountLoader);
        allTaskAdapter.setItem(alltaskList);
        chaosongTaskAdapter = new TaskAllAdapterByChaosong(this,
                dataCountLoader);
        chaosongTaskAdapter.setItem(alltaskList);

        // The version check runs off the main thread and reports through handlerformain and
        // mHandler.
        new initSoftTread().start();
        // Makes the first resume after the skipped one refresh the list.
        GlobalVar.isTaskFlesh = true;

        title = (SpinnerButton) findViewById(R.id.titlename);
        buildTitleDropView();
        Drawable img_on = getResources().getDrawable(
                R.drawable.icon_expansion_05);
        img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                img_on.getMinimumHeight());
        title.setCompoundDrawablePadding(5);
        title.setCompoundDrawables(null, null, img_on, null);

        adapterAll = new UnitProjectAdapter(this, addProjectlistner);

        initOtherUI((String) getText(R.string.todo));

        Intent i = new Intent();
        i.setClass(this, TodoCheckService.class);
        startService(i);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1025 answers the btnclear chooser, 1026 the settag chooser, both opened from
            // onClickLabel.
            case 1025:
                if (resultCode == Activity.RESULT_OK) {

                    // The "PROJECT" extra holds "id;name": for "12;Home" the title becomes Home
                    // and the list is filtered by tag id 12. It is stored in condition, so later
                    // loads keep the filter until an order row clears it.
                    String pro = (String) data.getSerializableExtra("PROJECT");
                    title.setText(pro.split(";")[1]);
                    Project propro = new Project();
                    propro.id = pro.split(";")[0];
                    propro.name = pro.split(";")[1];
                    condition = propro;
                    loadList(false, pro.split(";")[0]);
                }
                break;
            // The tag chooser may have changed the personal tags, so the dropdown list is rebuilt
            // from storage.
            case 1026:
                if (resultCode == Activity.RESULT_OK) {
                    tagList.clear();
                    OperProject.GetAllProjectByUse(tagList,
                            Const.TAGTYPE.personaltype, GlobalVar.userinfo.user_id);
                    adapater.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Collect menu entry: unlike initOtherUI it leaves the add button and header as they are;
     * setOrder later hides the end-time row for this menu.
     */
    private void initSimpleUI() {
        title.setText(getText(R.string.collect));
        initSortView();
        loadList(false, null);
    }

    /**
     * Level 0 to 3 filters to that priority, putting the SQL clause in condition and a clause plus
     * ordering in order; level 2 with ascending order gives condition " and priority = '2' " and
     * order "and priority = '2' order by endtime asc". Level -1 drops the filter and saves "order
     * by priority desc,endtime desc" for the current menu; only that ordering is saved.
     */
    protected void loadLevelList(int level) {
        rl1.setBackgroundDrawable(null);
        rl2.setBackgroundDrawable(null);
        rlDefaultOrder.setBackgroundDrawable(null);
        // rl3 is the priority row; it is marked here and kept marked across repeated level picks.
        if (rl3.getBackground() == null) {
            rl3.setBackgroundResource(R.drawable.dropchoosed);
        }

        Drawable img_on = getResources().getDrawable(
                R.drawable.icon_expansion_05);
        img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                img_on.getMinimumHeight());
        title.setCompoundDrawablePadding(5);
        title.setCompoundDrawables(null, null, img_on, null);

        // Clears every level button before marking the chosen one, so at most one stays selected.
        clearLevelBtnSelect();
        if (level >= 0) {
            switch (level) {
                case 0:
                    btnLevel0.setSelected(true);
                    condition = " and priority = '0' ";
                    break;
                case 1:
                    btnLevel1.setSelected(true);
                    condition = " and priority = '1' ";
                    break;
                case 2:
                    btnLevel2.setSelected(true);
                    condition = " and priority = '2' ";
                    break;
                case 3:
                    btnLevel3.setSelected(true);
                    condition = " and priority = '3' ";
                    break;
            }

            if (curOrder == Order.asc) {
                order = String.format("and priority = '%s' order by endtime asc",
                        String.valueOf(level));
            } else {
                order = String.format(
                        "and priority = '%s' order by endtime desc",
                        String.valueOf(level));
            }
        } else {
            order = "order by priority desc,endtime desc";
            SaPreference.setString(ctx, String.format(
                    "com.nd.android.todo.view.Setting.SETORDER_%s", this.nowMenu), order);
            condition = null;
        }
        // curLevel is stored before loading so the direction switches can rebuild this priority
        // clause later.
        this.curLevel = level;
        loadList(false, null);
        title.setText(this.nowMenu);
        // The dropdown closes 100 ms later through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                title.dismiss();
            }
        }, 100);

    }

    private void clearLevelBtnSelect() {
        this.btnLevel0.setSelected(false);
        this.btnLevel1.setSelected(false);
        this.btnLevel2.setSelected(false);
        this.btnLevel3.setSelected(false);

    }

    /**
     * Hides the left menu column and redraws the task list; closeUI shows the column again.
     */
    public void openUI() {

        ((RelativeLayout) findViewById(R.id.left_group))
                .setVisibility(View.GONE);

        allTaskAdapter.notifyDataSetChanged();
    }

    public void closeUI() {
        ((RelativeLayout) findViewById(R.id.left_group))
                .setVisibility(View.VISIBLE);
    }

    /**
     * Used for every menu except collect and project: wires the add button, shows the normal
     * header, restores the sort display for the menu, then loads it.
     */
    private void initOtherUI(String title) {
        this.title.setText(title);
        addButton.setOnClickListener(onAdd);
        addhead.setVisibility(View.GONE);
        head.setVisibility(View.VISIBLE);
        initSortView();
        loadList(false, null);

    }

    /**
     * Reads the saved order for nowMenu unless a level button set it, then sets the title icon by
     * prefix (create time, end time, or the plain expand icon) and the sort arrow by suffix:
     * "desc" gives the down arrow, anything else the up arrow, and setSortBtnOrder also updates
     * curOrder.
     */
    private void initSortView() {
        if (!isPriorityOrder) {
            order = SaPreference.getString(
                    ctx,
                    String.format("com.nd.android.todo.view.Setting.SETORDER_%s",
                            Integer.valueOf(nowMenu)));
        }
        if (order.startsWith("order by create_time")) {
            Drawable img_on = getResources().getDrawable(
                    R.drawable.createtime);
            img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                    img_on.getMinimumHeight());
            title.setCompoundDrawablePadding(5);
            title.setCompoundDrawables(null, null, img_on, null);
        } else if (order.startsWith("order by endtime")) {
            Drawable img_on = getResources().getDrawable(R.drawable.endtime);
            img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                    img_on.getMinimumHeight());
            title.setCompoundDrawablePadding(5);
            title.setCompoundDrawables(null, null, img_on, null);
        } else {
            Drawable img_on = getResources().getDrawable(
                    R.drawable.icon_expansion_05);
            img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                    img_on.getMinimumHeight());
            title.setCompoundDrawablePadding(5);
            title.setCompoundDrawables(null, null, img_on, null);
        }

        if (order.endsWith("desc")) {
            setSortBtnOrder(false, btnDropSort);
        } else {
            setSortBtnOrder(true, btnDropSort);
        }
    }

    /**
     * Active filter: a Project from the tag dropdown or the 1025 result, a priority SQL fragment
     * from loadLevelList, or null. Choosing an order row or switching direction resets it to null.
     */
    private Object condition;

    /**
     * 加载当前菜单数据的方法
     *
     * @param isRecive
     * @param tagid
     */
    public void loadList(boolean isRecive, String tagid) {
        // Two paths: the project menu reloads or refreshes the unit project list; any other menu
        // first requests counts for the current filter, resets the footer to its loading state,
        // then builds a TPageInfo and calls the loader with the menu's result code. isRecive true
        // means the caller picked the tab, so the received menu does not switch to its right tab
        // on its own.
        if (nowMenu == R.string.project) {
            if (unitProjectList.isEmpty()) {
                updateUnitProject();
            } else {
                refreshPro();
            }

        } else {
            // A Project filter becomes a LIKE clause on tags with the pattern escaped by
            // sqlEscapeString: id 12 gives " and tags like '%12%' ". tagid takes the project id,
            // which the task page then also carries as page.condition.
            if (condition != null && condition instanceof Project) {
                Project pro = (Project) condition;
                tagid = pro.id;
                title.setText(pro.name);
                fleshTag(" " + " and " + "tags like "
                        + DatabaseUtils.sqlEscapeString("%" + tagid + "%") + " ");
            } else if (condition != null) {
                fleshTag((String) condition);
            } else {
                fleshTag(tagid);
            }

            // Removing before adding keeps the footer attached once, and setting the adapter again
            // switches back from the carbon-copy adapter after that menu.
            pageLoadList.removeFooterView(moreTask);
            pageLoadList.addFooterView(moreTask);
            pageLoadList.setAdapter(allTaskAdapter);
            pageLoadList.setOnItemClickListener(onItemClick);
            if (moreLoading != null) {
                moreLoading.setVisibility(View.GONE);
            }
            if (nowLoading != null) {
                nowLoading.setText(getText(R.string.task_loading));
                nowLoading.setVisibility(View.VISIBLE);
            }
            // While a sync runs the old rows stay visible and the footer is hidden; otherwise the
            // list empties until the result arrives.
            if (!isSyn) {
                alltaskList.clear();
                moreTask.setVisibility(View.VISIBLE);
            } else {
                moreTask.setVisibility(View.GONE);
            }

            // Each menu below builds its own TPageInfo; the result code passed to the loader is
            // the one mHandler will check against nowMenu.
            if (nowMenu == R.string.todo) {
                todolabel.setVisibility(View.GONE);
                curPage = 1;

                TPageInfo page = new TPageInfo();
                page.Index = curPage;
                page.order = order;
                page.condition = tagid;
                page.bSepEnd = order.startsWith(" and 1=1");

                // setOrder marks the dropdown row matching order; a Project filter then clears
                // every row mark, since no order row was chosen.
                setOrder();
                if (condition != null && condition instanceof Project) {
                    clearSelectOrder();
                }

                // Sorting by creation time switches the adapter to show creation time on each row.
                if (order.equals("order by create_time asc")
                        || order.equals("order by create_time desc")) {
                    allTaskAdapter.setCreatetime(true);

                } else {
                    allTaskAdapter.setCreatetime(false);
                }
                dataLoader.loadConditionNext(336,
                        nowMenu, page, true);

            } else if (nowMenu == R.string.collect) {
                todolabel.setVisibility(View.GONE);

                TPageInfo page = new TPageInfo();
                page.order = order;
                page.condition = tagid;
                setOrder();
                if (condition != null && condition instanceof Project) {
                    clearSelectOrder();
                }

                if (order.equals("order by create_time asc")
                        || order.equals("order by create_time desc")) {
                    allTaskAdapter.setCreatetime(true);
                } else {
                    allTaskAdapter.setCreatetime(false);
                }
                // Collect loads send no page index and no menu id, only the order and tag
                // condition.
                dataLoader.loadCollectForAllNext(
                        291, page); // 加载我的所有收藏

            } else if (nowMenu == R.string.finished) {
                // Only the sent, received and carbon-copy menus show the two-tab row; the other
                // menus hide it.
                todolabel.setVisibility(View.GONE);
                curPage = 1;

                TPageInfo page = new TPageInfo();
                page.condition = tagid;
                page.Index = curPage;

                setOrder();

                if (condition != null && condition instanceof Project) {
                    clearSelectOrder();
                }

                page.order = order;

                if (order.equals("order by create_time asc")
                        || order.equals("order by create_time desc")) {
                    allTaskAdapter.setCreatetime(true);
                } else {
                    allTaskAdapter.setCreatetime(false);
                }
                dataLoader.loadConditionNext(
                        265, nowMenu,
                        page, true);

            } else if (nowMenu == R.string.passed) {
                todolabel.setVisibility(View.GONE);
                curPage = 1;
                TPageInfo page = new TPageInfo();
                page.condition = tagid;
                page.Index = curPage;
                setOrder();
                if (condition != null && condition instanceof Project) {
                    clearSelectOrder();
                }
                page.order = order;
                // 设置是否显示创建时间
                if (order.equals("order by create_time asc")
                        || order.equals("order by create_time desc")) {
                    allTaskAdapter.setCreatetime(true);
                } else {
                    allTaskAdapter.setCreatetime(false);
                }
                dataLoader.loadConditionNext(273,
                        nowMenu, page, true);

            } else if (nowMenu == R.string.sendself) {
                todolabel.setVisibility(View.VISIBLE);
                // The right tab's look is applied here only when isRight is 1; the left tab's look
                // is left as onChange or init set it.
                if (isRight == 1) {
                    todolabel.setBackgroundResource(R.drawable.tab_right);
                    rightTv.setTextColor(getResources().getColor(
                            R.color.little_blue));
                    leftTv.setTextColor(Color.GRAY);
                }
                leftTv.setText(getText(R.string.unfinished));
                rightTv.setText(getText(R.string.finished));
                curPage = 1;
                TPageInfo page = new TPageInfo();
                page.condition = tagid;
                page.Index = curPage;
                setOrder();
                if (condition != null && condition instanceof Project) {
                    clearSelectOrder();
                }

                page.order = order;
                // 设置是否显示创建时间
                if (order.equals("order by create_time asc")
                        || order.equals("order by create_time desc")) {
                    allTaskAdapter.setCreatetime(true);
                } else {
                    allTaskAdapter.setCreatetime(false);
                }
                // The sendself, receivedself and chaosongtome loads pass isRight (0 for the left
                // tab, 1 for the right) where the other menus pass nowMenu.
                dataLoader.loadConditionNext(
                        281, isRight, page, true);

            } else if (nowMenu == R.string.receivedself) {
                todolabel.setVisibility(View.VISIBLE);
                // 未指定加载哪个标签时，若有收到的任务则默认显示右边标签
                if (!isRecive && receiveCount != 0) {
                    isRight = 1;
                }

                if (isRight == 1) {
                    todolabel.setBackgroundResource(R.drawable.tab_right);
                    rightTv.setTextColor(getResources().getColor(
                            R.color.little_blue));
                    leftTv.setTextColor(Color.GRAY);
                }

                leftTv.setText(getText(R.string.todoing));
                rightTv.setText(getText(R.string.confirming));
                curPage = 1;
                TPageInfo page = new TPageInfo();
                page.Index = curPage;
                page.condition = tagid;
                setOrder();
                if (condition != null && condition instanceof Project) {
                    clearSelectOrder();
                }

                if (order.equals("order by create_time asc")
                        || order.equals("order by create_time desc")) {
                    allTaskAdapter.setCreatetime(true);
                } else {
                    allTaskAdapter.setCreatetime(false);
                }
                page.order = order;
                dataLoader.loadConditionNext(
                        288, isRight, page, true);

            } else if (nowMenu == R.string.chaosongtome) {
                // The carbon-copy menu swaps in its own adapter and its own row click listener;
                // the next load for another menu switches both back.
                pageLoadList.setOnItemClickListener(onChaosongItemClick);
                pageLoadList.setAdapter(chaosongTaskAdapter);
                todolabel.setVisibility(View.VISIBLE);
                if (isRight == 1) {
                    todolabel.setBackgroundResource(R.drawable.tab_right);
                    rightTv.setTextColor(getResources().getColor(
                            R.color.little_blue));
                    leftTv.setTextColor(Color.GRAY);
                }
                leftTv.setText(getText(R.string.unfinished));
                rightTv.setText(getText(R.string.finished));
                curPage = 1;

                TPageInfo page = new TPageInfo();
                page.Index = curPage;
                page.condition = tagid;
                setOrder();
                if (condition != null && condition instanceof Project) {
                    clearSelectOrder();
                }

                // 设置是否显示创建时间
                if (order.equals("order by create_time asc")
                        || order.equals("order by create_time desc")) {
                    chaosongTaskAdapter.setCreatetime(true);
                } else {
                    chaosongTaskAdapter.setCreatetime(false);
                }
                page.order = order;
                dataLoader.loadConditionNext(
                        341, isRight, page,
                        true);

            }
        }

    }

    /**
     * Maps order to the marked dropdown row: a " and 1=1" prefix marks the default row, end-time
     * orders rl1, create-time orders rl2, and anything else the priority row rl3 with its level
     * button. rl1 is hidden on the collect menu.
     */
    private void setOrder() {

        rl1.setVisibility(View.VISIBLE);
        if (nowMenu == R.string.collect) {
            rl1.setVisibility(View.GONE);
        }

        if (order.startsWith(" and 1=1")) {
            clearSelectOrder();
            clearLevelBtnSelect();
            this.rlDefaultOrder
                    .setBackgroundResource(R.drawable.dropchoosed);
        } else if (order.equals("order by endtime asc")
                || order.equals("order by endtime desc")) {
            clearSelectOrder();
            clearLevelBtnSelect();
            rl1.setBackgroundResource(R.drawable.dropchoosed);
        } else if (order.equals("order by create_time asc")
                || order.equals("order by create_time desc")) {
            clearSelectOrder();
            clearLevelBtnSelect();
            this.rl2.setBackgroundResource(R.drawable.dropchoosed);
        } else {
            clearSelectOrder();
            // For "and priority = '2' order by endtime asc" index 16 is '2', so button 2 is
            // selected. For "order by priority desc,endtime desc" index 16 is 'y', parsing throws,
            // the method returns, and the finally block still marks rl3 while the level buttons
            // keep their previous state.
            try {
                // 优先级排序时第16个字符是优先级
                char sign = order.charAt(16);
                int level = Integer.parseInt(String.valueOf(sign));
                btnLevel0.setSelected(level == 0);
                btnLevel1.setSelected(level == 1);
                btnLevel2.setSelected(level == 2);
                btnLevel3.setSelected(level == 3);

            } catch (Exception e) {
                return;
            } finally {
                rl3.setBackgroundResource(R.drawable.dropchoosed);
            }

        }
    }

    /**
     * Direction held in curOrder; the dropdown's order rows and sort button read it.
     */
    private static enum Order {asc, desc}

    /**
     * Sets the arrow, the label and curOrder together, so the next order choice builds its string
     * in this direction.
     */
    private void setSortBtnOrder(boolean isAsc, View v) {
        if (isAsc) {
            Drawable right = getResources().getDrawable(
                    R.drawable.sort_arrow_up);
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            btnDropSort.setCompoundDrawables(null, null, right, null);

            curOrder = Order.asc;
            btnDropSort.setText(R.string.asc);
        } else {
            Drawable right = getResources().getDrawable(
                    R.drawable.sort_arrow_down);
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            btnDropSort.setCompoundDrawables(null, null, right, null);
            curOrder = Order.desc;
            btnDropSort.setText(R.string.desc);
        }
    }

    /**
     * Keeps the kind of order and switches only its direction: "order by create_time desc" becomes
     * "order by create_time asc", and a priority order with curLevel 2 becomes "and priority = '2'
     * order by endtime asc". It saves the result for the current menu, clears condition and loads
     * with isRecive true, so the tab stays as it is.
     */
    private void loadListAsc() {
        if (order.startsWith("order by endtime")) {
            order = "order by endtime asc";
        } else if (order.startsWith("order by create_time")) {
            order = "order by create_time asc";
        } else if (order.startsWith(" and 1=1 ")) {
            // Matches the prefix the default row writes, " and 1=1 order by endtime ...",
            // including its trailing space.
            order = " and 1=1 order by endtime asc";
        } else if (this.curLevel < 0) {
            // With no level chosen the priority ordering sorts by priority first and by end time
            // in the chosen direction.
            order = "order by priority desc,endtime asc";
        } else {
            order = String.format("and priority = '%s' order by endtime asc",
                    this.curLevel);
        }

        SaPreference.setString(ctx, String.format(
                "com.nd.android.todo.view.Setting.SETORDER_%s", this.nowMenu), order);
        condition = null;
        loadList(true, null);
        title.setText(this.nowMenu);
        title.dismiss();
    }

    /**
     * Mirror of loadListAsc producing descending orders; "order by endtime asc" becomes "order by
     * endtime desc".
     */
    private void loadListDesc() {
        if (order.startsWith("order by endtime")) {
            order = "order by endtime desc";
        } else if (order.startsWith("order by create_time")) {
            order = "order by create_time desc";
        } else if (order.startsWith(" and 1=1 ")) {
            order = " and 1=1 order by endtime desc";
        } else if (this.curLevel < 0) {
            order = "order by priority desc,endtime desc";
        } else {
            order = String
                    .format("and priority = '%s' order by endtime desc",
                            this.curLevel);
        }

        SaPreference.setString(ctx, String.format(
                "com.nd.android.todo.view.Setting.SETORDER_%s", this.nowMenu), order);
        condition = null;
        loadList(true, null);
        title.setText(this.nowMenu);
        title.dismiss();
    }

    /**
     * Unmarks all four order rows; the level buttons are left as they are.
     */
    private void clearSelectOrder() {
        this.rl1.setBackgroundDrawable(null);
        this.rl2.setBackgroundDrawable(null);
        this.rl3.setBackgroundDrawable(null);
        this.rlDefaultOrder.setBackgroundDrawable(null);
    }

    private TextView tv1, tv2, tv3;

    /**
     * 构建标题的下拉框对象
     */
    private void buildTitleDropView() {
        // Built once from init: the header carries the default, end-time, create-time and priority
        // rows, the sort button and four level buttons, all routed to onClickLabel, and the tag
        // list below it routes its rows to the item listener.
        dropView = LayoutInflater.from(ctx).inflate(
                R.layout.task_spinner_dropdown_items, null);
        View headerView = LayoutInflater.from(ctx).inflate(
                R.layout.task_spinner_dropdown_items_head, null);
        this.rlDefaultOrder = (RelativeLayout) headerView
                .findViewById(R.id.default_order);
        TextView tvrlDefaultOrder = (TextView) headerView
                .findViewById(R.id.tvDefaultOrder);
        this.rl1 = (RelativeLayout) headerView.findViewById(R.id.rl1);
        rl1.setVisibility(View.VISIBLE);
        this.rl2 = (RelativeLayout) headerView.findViewById(R.id.rl2);
        this.rl3 = (RelativeLayout) headerView.findViewById(R.id.rl3);
        this.tv1 = (TextView) headerView.findViewById(R.id.tv1);
        this.tv2 = (TextView) headerView.findViewById(R.id.tv2);
        this.tv3 = (TextView) headerView.findViewById(R.id.tv3);
        this.btnDropSort = (Button) headerView.findViewById(R.id.sortbtn);
        btnDropSort.setOnClickListener(this.onClickLabel);
        rl1.setOnClickListener(this.onClickLabel);
        rl2.setOnClickListener(this.onClickLabel);
        rl3.setOnClickListener(this.onClickLabel);
        tv1.setOnClickListener(this.onClickLabel);
        tv2.setOnClickListener(this.onClickLabel);
        tv3.setOnClickListener(this.onClickLabel);
        rlDefaultOrder.setOnClickListener(this.onClickLabel);
        tvrlDefaultOrder.setOnClickListener(this.onClickLabel);

        this.btnLevel0 = (ImageButton) headerView
                .findViewById(R.id.btnLevel0);
        this.btnLevel1 = (ImageButton) headerView
                .findViewById(R.id.btnLevel1);
        this.btnLevel2 = (ImageButton) headerView
                .findViewById(R.id.btnLevel2);
        this.btnLevel3 = (ImageButton) headerView
                .findViewById(R.id.btnLevel3);
        this.btnLevel0.setOnClickListener(this.onClickLabel);
        this.btnLevel1.setOnClickListener(this.onClickLabel);
        this.btnLevel2.setOnClickListener(this.onClickLabel);
        this.btnLevel3.setOnClickListener(this.onClickLabel);

        ListView taglist = (ListView) dropView.findViewById(R.id.taglist);

        adapater = new MainTaglistAdapter(ctx);
        // The header must be added before setAdapter; as a header it sits above the tag rows and
        // shifts their positions, which is why the item listener reads the Project from the row's
        // tag rather than by position.
        taglist.addHeaderView(headerView);
        adapater.setData(tagList);
        taglist.setAdapter(adapater);

        Button settag = (Button) dropView.findViewById(R.id.settag);
        settag.setOnClickListener(this.onClickLabel);

        Button btnclear = (Button) dropView.findViewById(R.id.btnclear);

        btnclear.setOnClickListener(this.onClickLabel);

        taglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {
                // Rows without a Project tag, such as the header, are ignored; a chosen tag
                // becomes condition, so later loads keep this tag filter.
                Project pro = (Project) view.getTag();
                if (pro == null) {
                    return;
                }
                condition = pro;
                loadList(false, pro.id);
                title.setText(pro.name);
                title.dismiss();
            }
        });

        // Each time the dropdown view is created the personal tags are reloaded from storage for
        // the current user.
        title.setResIdAndViewCreatedListener(dropView,
                new SpinnerButton.ViewCreatedListener() {

                    @Override
                    public void onViewCreated(View v) {

                        tagList.clear();
                        OperProject.GetAllProjectByUse(tagList,
                                Const.TAGTYPE.personaltype, GlobalVar.userinfo.user_id);

                        adapater.notifyDataSetChanged();
                    }
                }, false);
        title.getPopupWindow().setWidthInDp(240);

    }

    /**
     * Dispatches dropdown clicks by view id. settag and btnclear open TagChoose under requests
     * 1026 and 1025; the end-time, create-time and default rows build order from curOrder, save it
     * for the menu, clear condition and reload; the sort button flips direction; the priority row
     * and level buttons go through loadLevelList.
     */
    private View.OnClickListener onClickLabel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Cleared first so any click other than a level button makes initSortView read the
            // saved order again.
            isPriorityOrder = false;
            int id = v.getId();
            if (id == R.id.settag) {

                Intent t = new Intent(TaskMain.this, TagChoose.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("ischeck", true);
                bundle.putString("tagtype", Const.TAGTYPE.personaltype);
                bundle.putString("projectid", GlobalVar.userinfo.user_id);
                t.putExtras(bundle);
                startActivityForResult(t, 1026);
                title.dismiss();

            } else if (id == R.id.btnclear) {
                Intent t = new Intent(TaskMain.this, TagChoose.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("ischeck", false);
                bundle.putString("tagtype", Const.TAGTYPE.personaltype);
                bundle.putString("projectid", GlobalVar.userinfo.user_id);
                t.putExtras(bundle);
                startActivityForResult(t, 1025);
                title.dismiss();
            } else if (id == R.id.rl1 || id == R.id.tv1) {
                // The end-time icon is set on the title, and the order string follows curOrder:
                // ascending gives "order by endtime asc".
                order = "";
                Drawable img_on = getResources().getDrawable(
                        R.drawable.endtime);
                img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                        img_on.getMinimumHeight());
                title.setCompoundDrawablePadding(5);
                title.setCompoundDrawables(null, null, img_on, null);
                if (curOrder == Order.asc) {
                    order = "order by endtime asc";
                } else {
                    order = "order by endtime desc";
                }
                SaPreference.setString(ctx, String.format(
                        "com.nd.android.todo.view.Setting.SETORDER_%s",
                        TaskMain.this.nowMenu), order);
                condition = null;
                loadList(false, null);
                title.setText(TaskMain.this.nowMenu);
                title.dismiss();
            } else if (id == R.id.rl2 || id == R.id.tv2) {
                order = "";
                Drawable img_on = getResources().getDrawable(
                        R.drawable.createtime);
                img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                        img_on.getMinimumHeight());
                title.setCompoundDrawables(null, null, img_on, null);

                if (curOrder == Order.asc) {
                    order = "order by create_time asc";
                } else {
                    order = "order by create_time desc";
                }
                SaPreference.setString(ctx, String.format(
                        "com.nd.android.todo.view.Setting.SETORDER_%s",
                        TaskMain.this.nowMenu), order);
                condition = null;
                loadList(false, null);
                title.setText(TaskMain.this.nowMenu);
                title.dismiss();

            } else if (id == R.id.rl3 || id == R.id.tv3) {
                order = "";

                // -1 drops any level filter and applies and saves the plain priority ordering.
                loadLevelList(-1);
            } else if (id == R.id.default_order || id == R.id.tvDefaultOrder) {
                // The default row writes " and 1=1 order by endtime asc" or "... desc"; the " and
                // 1=1" prefix is what setOrder and loadList's bSepEnd check for.
                order = "";

                Drawable img_on = getResources().getDrawable(R.drawable.icon_expansion_05);
                img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                        img_on.getMinimumHeight());
                title.setCompoundDrawables(null, null, img_on, null);

                if (curOrder == Order.asc) {
                    order = " and 1=1 order by endtime asc";
                } else {
                    order = " and 1=1 order by endtime desc";
                }
                SaPreference.setString(ctx, String.format(
                        "com.nd.android.todo.view.Setting.SETORDER_%s",
                        TaskMain.this.nowMenu), order);
                condition = null;
                loadList(false, null);
                title.setText(TaskMain.this.nowMenu);
                title.dismiss();
            } else if (id == R.id.sortbtn) {
                // The saved order for this menu is read back before flipping; a level order is
                // kept only in memory, so after a level pick the saved order, not the level one,
                // is flipped.
                order = SaPreference.getString(ctx, String.format(
                        "com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu));
                // Ascending becomes descending and the reverse; the button's look changes before
                // the reload.
                if (curOrder == Order.asc) {
                    setSortBtnOrder(false, v);
                    loadListDesc();
                } else {
                    setSortBtnOrder(true, v);
                    loadListAsc();
                }
            } else if (id == R.id.btnLevel0) {
                isPriorityOrder = true;
                order = "";
                loadLevelList(0);
            } else if (id == R.id.btnLevel1) {
                isPriorityOrder = true;
                order = "";
                loadLevelList(1);
            } else if (id == R.id.btnLevel2) {
                isPriorityOrder = true;
                order = "";
                loadLevelList(2);
            } else if (id == R.id.btnLevel3) {
                isPriorityOrder = true;
                order = "";
                loadLevelList(3);
            }
        }

    };

    /**
     * 新建任务
     */
    private View.OnClickListener onAdd = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the add button opens AddTask; the returned screen is not waited on.
            int id = v.getId();
            if (id == R.id.addButton) {

                Intent mainMenu = new Intent(ctx, AddTask.class);
                startActivity(mainMenu);
            }
        }
    };

    /**
     * 抄送任务的详情
     */
    private AdapterView.OnItemClickListener onChaosongItemClick = new AdapterView.OnItemClickListener() {
        // Title items are section headings and open nothing; a Task item opens TaskView with
        // isFromPro set to false under request 1008.
        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int arg2,
                                long arg3) {
            Task task_item;
            task_item = new Task();

            // Item positions come from chaosongTaskAdapter because this listener is attached only
            // while that adapter is.
            Object obj = chaosongTaskAdapter.getItem(arg2);
            if (!(obj instanceof Title)) {
                task_item = (Task) chaosongTaskAdapter.getItem(arg2);

                Intent t = new Intent(TaskMain.this, TaskView.class);

                task_item.isFromPro = false;
                t.putExtra("task", task_item);

                startActivityForResult(t, 1008);
            }

        }
    };

    /**
     * 任务的详情
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        // Same as the carbon-copy listener but reads rows from allTaskAdapter, the adapter
        // attached for every other task menu.
        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int arg2,
                                long arg3) {
            Task task_item;
            task_item = new Task();
            Object obj = allTaskAdapter.getItem(arg2);
            if (!(obj instanceof Title)) {
                task_item = (Task) allTaskAdapter.getItem(arg2);
                Intent t = new Intent(TaskMain.this, TaskView.class);

                task_item.isFromPro = false;
                t.putExtra("task", task_item);

                startActivityForResult(t, 1008);
            }
        }
    };

    private View.OnClickListener onChange = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lefttv) {
                // isRight is set before loadList, which reads it to pick the tab's data.
                isRight = 0;
                loadList(true, null);
                todolabel.setBackgroundResource(R.drawable.tab_left);
                leftTv.setTextColor(getResources().getColor(R.color.little_blue));
                rightTv.setTextColor(Color.GRAY);

            } else if (id == R.id.righttv) {
                // The right tab is restyled before loading, the left tab after; either way isRight
                // is set first, and loadList is called with isRecive true so the received menu
                // keeps the chosen tab.
                isRight = 1;
                todolabel.setBackgroundResource(R.drawable.tab_right);
                rightTv.setTextColor(getResources()
                        .getColor(R.color.little_blue));
                leftTv.setTextColor(Color.GRAY);
                loadList(true, null);
            }
        }
    };

    /**
     * 显示新版本更新对话框
     *
     * @param descript
     */
    private void showUpdate(StringBuffer descript) {
        // Builds the new-version dialog with the release notes in a custom view; the positive
        // button downloads the package from url.
        View textEntryView = LayoutInflater.from(this).inflate(
                R.layout.update_title, null);

        TextView tv = (TextView) textEntryView.findViewById(R.id.tvMessage);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.dialog_icon);
        dialog.setTitle("新版本更新");
        String strupdate = "立即更新";
        // A forced update labels its button as download-and-update and, further down, gets no
        // postpone button.
        if (this.isUpdate) {
            strupdate = "下载并更新";
        }
        dialog.setPositiveButton(strupdate,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Every way out of the dialog writes today's date under UpdateTime;
                        // initSoftTread compares against it to hold back non-forced prompts for
                        // seven days.
                        SaPreference.setString(
                                ctx,
                                "com.nd.android.todo.view.Setting.UpdateTime",
                                DateTimeFun.getFmtDate("yyyy-MM-dd",
                                        new Date()));
                        // The download uses the application name as title and file name and the
                        // address initSoftTread stored in url.
                        DownloadModule downloadMdl = new DownloadModule(
                                TaskMain.this.ctx);
                        downloadMdl.setSoftName(TaskMain.this.ctx
                                .getString(R.string.app_name));
                        downloadMdl
                                .setDownloadDirPath("/.91todo");
                        downloadMdl
                                .setDownloadFileName(TaskMain.this.ctx
                                        .getString(R.string.app_name));
                        downloadMdl.setIntentClassName(null);
                        downloadMdl.setSoftUrl(url.toString());
                        downloadMdl.setDownloadIco(R.drawable.icon);
                        downloadMdl.setSoftUid(10101);
                        downloadMdl.Start();
                    }
                });
        // Only a non-forced update offers postponing, with a toast pointing to the settings
        // screen.
        if (!this.isUpdate) {
            dialog.setNegativeButton("以后再说",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            PubFun.ShowToast(TaskMain.this.ctx,
                                    "可在设置中获取新版本更新");
                            SaPreference.setString(ctx,
                                    "com.nd.android.todo.view.Setting.UpdateTime",
                                    DateTimeFun.getFmtDate("yyyy-MM-dd",
                                            new Date()));
                            dia.dismiss();
                        }
                    });
        }

        // dia is kept in a field so the postpone button can dismiss it.
        dia = dialog.create();

        dia.setView(textEntryView, 0, 0, 0, 0);
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                SaPreference.setString(ctx,
                        "com.nd.android.todo.view.Setting.UpdateTime",
                        DateTimeFun.getFmtDate("yyyy-MM-dd",
                                new Date()));
                // A forced update ends the screen and exits the application whenever the dialog
                // closes.
                if (isUpdate) {

                    TaskMain.this.finish();
                    PubFunction.ExitApplication(TaskMain.this);
                }
            }
        });

        dia.show();
        // The notes are set after show, onto the view passed to setView.
        tv.setText(Html.fromHtml(descript.toString()));
    }

    private class SynTask extends TimerTask {

        public void run() {
            try {
                // The MQ flag is consumed on the first run that sees it, so each flag triggers one
                // round.
                if (GlobalVar.isTaskFleshByMQ
                        || TodoSynThread.getIntance(ctx).isStart()) {
                    GlobalVar.isTaskFleshByMQ = false;
                    // Setting isSyn right after posting keeps the spinner from being posted on
                    // every five-second tick of the same sync.
                    if (!isSyn) {
                        starthandler.sendEmptyMessage(1);
                        isSyn = true;
                    }
                    // A non-zero tick goes to code 2 for the one-time toast; tick 0 goes to code
                    // 3, which may reload the list.
                    if (TodoSynThread.getIntance(ctx).tick != 0) {
                        Message msg = new Message();
                        msg.what = 2;
                        stophandler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        stophandler.sendMessage(msg);
                    }
                } else {

                    // No sync running: code 1 hides the spinner and, if a sync had been seen,
                    // confirms it and reloads.
                    Message msg = new Message();
                    msg.what = 1;
                    stophandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Version check on its own thread: GetNewVersion fills ver, url and descript and returns the
     * forced-update flag.
     */
    private class initSoftTread extends Thread {

        @Override
        public void run() {
            super.run();
            try {

                StringBuffer ver = new StringBuffer();
                url = new StringBuffer();
                StringBuffer descript = new StringBuffer();
                isUpdate = MainPro.GetNewVersion(ver, url, descript);
                // A prompt is considered only when an address came back and the server version is
                // above the installed version code; a server version of 25 against an installed 24
                // gives 1, so it goes ahead.
                if (url.length() > 0 && Integer.valueOf(ver.toString())
                        - PubFunction.getAppVersionCode(ctx) > 0) {

                    Message msg = new Message();
                    // handlerformain calls NdTodoCallListener.onRecallMain on the main thread; the
                    // SETHAVEVERTION flag records that a newer version exists.
                    handlerformain.sendMessage(msg);
                    SaPreference.setBoolean(ctx,
                            "com.nd.android.todo.view.Setting.SETHAVEVERTION", true);

                    // 如果强制更新，直接弹窗
                    if (isUpdate) {

                        // A forced update prompts at once, whatever date is stored.
                        msg = mHandler.obtainMessage();
                        msg.what = 324;
                        msg.obj = descript;
                        msg.sendToTarget();
                    } else {

                        /* 如果isUpdate为false，表明不是强制更新，就进入相关判断是否符合弹窗条件 */
                        if (SaPreference.hasKey(ctx,
                                "com.nd.android.todo.view.Setting.UpdateTime")) {
                            // Non-forced: the day difference to the stored date decides; 8 days
                            // since the last prompt shows it again, 7 does not.
                            String time = SaPreference
                                    .getString(
                                            ctx,
                                            "com.nd.android.todo.view.Setting.UpdateTime");
                            /* 计算相差多少天 */

                            int date_com = DateTimeFun
                                    .dateCompareValue(time, null,
                                            DateTimeFun.getFmtDate(
                                                    "yyyy-MM-dd",
                                                    new Date()), null);

                            /* 如果大于7天，弹窗 */
                            if (Math.abs(date_com) > 7) {
                                msg = mHandler.obtainMessage();
                                msg.what = 324;
                                msg.obj = descript;
                                msg.sendToTarget();
                            }
                        } else {

                            // With no stored date the prompt shows on the first check.
                            msg = mHandler.obtainMessage();
                            msg.what = 324;
                            msg.obj = descript;
                            msg.sendToTarget();
                        }
                    }

                } else {
                    // No newer version: the flag is cleared.
                    SaPreference
                            .setBoolean(ctx,
                                    "com.nd.android.todo.view.Setting.SETHAVEVERTION",
                                    false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 左侧导航栏菜单的适配器
     *
     */
    class MenuItemAdapter extends BaseAdapter {
        BannerItem item;

        LayoutInflater myInflater;
        Context myCtx;

        public MenuItemAdapter(Activity activity) {
            myCtx = activity;

            BannerItem item = new BannerItem();
            item.title = getString(R.string.todo);

            BannerItem collect = new BannerItem();
            collect.title = getString(R.string.collect);

            BannerItem passed = new BannerItem();
            passed.title = getString(R.string.passed);

            BannerItem receivedself = new BannerItem();
            receivedself.title = getString(R.string.receivedself);

            BannerItem sendself = new BannerItem();
            sendself.title = getString(R.string.sendself);

            BannerItem finished = new BannerItem();
            finished.title = getString(R.string.finished);

            BannerItem project = new BannerItem();
            project.title = getString(R.string.project);

            bannerList.add(item);
            bannerList.add(collect);
            bannerList.add(passed);
            bannerList.add(receivedself);
            bannerList.add(sendself);
            bannerList.add(finished);

            BannerItem chaosong = new BannerItem();
            chaosong.title = getString(R.string.chaosongtome);
            bannerList.add(chaosong);

            bannerList.add(project);

            myInflater = (LayoutInflater) myCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public Object getItem(int position) {
            return bannerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing the given view.
            View view1 = myInflater.inflate(R.layout.task_menu_item, null);

            BannerItem item = bannerList.get(position);

            // The badge shows only for a non-null count other than "0", and counts above 999 are
            // capped: "1200" shows as "999+".
            if (item.count != null && !item.count.equals("0")) {
                TextView tv = (TextView) view1.findViewById(R.id.tag);
                tv.setVisibility(View.VISIBLE);
                String count = item.count;
                if (Integer.parseInt(count) > 999) {
                    count = "999+";
                }
                tv.setText(count);
            }
            // The position tag is what the left menu's click listener reads to pick the menu.
            view1.setTag(position);

            // Each position-to-menu pair below must match the click listener's switch so the
            // highlighted row is the active menu.
            if (position == 0 && nowMenu == R.string.todo) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }

            if (position == 1 && nowMenu == R.string.collect) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }
            if (position == 2 && nowMenu == R.string.passed) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }
            if (position == 4 && nowMenu == R.string.sendself) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }
            if (position == 5 && nowMenu == R.string.finished) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }
            if (position == 3 && nowMenu == R.string.receivedself) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }
            if (position == 6 && nowMenu == R.string.chaosongtome) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }
            if (position == 7 && nowMenu == R.string.project) {
                RelativeLayout item_relative = (RelativeLayout) view1
                        .findViewById(R.id.group1);
                item_relative.setBackgroundDrawable(null);
                item_relative.setBackgroundResource(R.drawable.left_menu2);
            }
            TextView group_name = (TextView) view1
                    .findViewById(R.id.group_name);
            group_name.setText(item.title);
            return view1;
        }
    }

    /**
     * Posted by initSoftTread when a newer version is found; the call runs on the main thread.
     */
    Handler handlerformain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NdTodoCallListener.onRecallMain();
        }
    };

    /**
     * After a project is added, switches to the project list and reloads it from local storage.
     */
    NdOapMisCallbackListener.IAddProjectFinishedListener addProjectlistner = new NdOapMisCallbackListener.IAddProjectFinishedListener() {
        @Override
        public void onFinished(ProjectInfo project) {
            todotips.setVisibility(View.GONE);
            lvPro.setVisibility(View.VISIBLE);
            lvTask.setVisibility(View.GONE);
            updateUnitProject();
        }
    };

    /**
     * 加载旗下项目列表
     */
    public void updateUnitProject() {

        // Does nothing outside the project menu; with local projects it shows the list, otherwise
        // it gives the adapter an empty list and shows the create tip.
        if (nowMenu == R.string.project) {
            unitProjectList = MainPro.getLocalUnitProject(ctx);
            if (unitProjectList != null && unitProjectList.size() > 0) {

                adapterAll.setData(unitProjectList);
                todotips.setVisibility(View.GONE);
                lvPro.setVisibility(View.VISIBLE);
                lvTask.setVisibility(View.GONE);
            } else {
                adapterAll.setData(new ArrayList<UnitProject>());
                todotips.setVisibility(View.VISIBLE);
                setDecripse();
                lvPro.setVisibility(View.GONE);
                lvTask.setVisibility(View.GONE);
            }

            lvPro.setAdapter(adapterAll);
            updateSelect();
        }
    }

    /**
     * 展开指定的联合项目的相关子项目的列表
     */
    public void updateSelect() {
        // Collapses the group the adapter reports as expanded, then expands the group holding the
        // selected child; -1 from either call means there is none.
        int idx = adapterAll.getExpandGroup();
        if (idx != -1) {
            lvPro.collapseGroup(idx);
        }
        idx = adapterAll.getGroupByChild();
        if (idx != -1) {
            lvPro.expandGroup(idx);
        }
    }

    /**
     * Replaces the tip content each time, so repeated calls never stack prompts. With an empty
     * user id or no user, the button logs in first, and the same listener then shows the new project.
     */
    private void setDecripse() {
        todotips.setVisibility(View.VISIBLE);
        todotips.removeAllViews();
        View view = LayoutInflater.from(ctx).inflate(
                R.layout.noprojectshow, null);
        todotips.addView(view);
        Button button = (Button) view.findViewById(R.id.createpro);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVar.userinfo == null || GlobalVar.userinfo.user_id.equals("")) {
                    NdLoginplatform.getInstance().loginForSwitchUser(
                            TaskMain.this, 85,
                            new LoginDoListener(TaskMain.this, 2,
                                    addProjectlistner));
                } else {
                    ArrayList<BindUser> list = new ArrayList<BindUser>();
                    NdOapManagePlatform.getInstance().getBindUserByUserid(list,
                            GlobalVar.userinfo.user_id);
                    NdOapManagePlatform.getInstance().startAddProject(ctx, 85,
                            list,
                            PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo), 0L, addProjectlistner);
                }
            }
        });
    }

    /**
     * 刷新项目列表
     */
    private void refreshPro() {
        // Reloads the local project list into the field and redraws the project list without
        // rebuilding its groups or selection.
        unitProjectList = MainPro.getLocalUnitProject(ctx);
        adapterAll.notifyDataSetChanged();
    }


}
