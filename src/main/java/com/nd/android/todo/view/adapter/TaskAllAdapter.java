/*
 * Adapter that feeds a list with a mixed sequence of task rows and divider rows held in one
 * untyped list. getView checks each element's runtime type and passes it to getTaskView or
 * getTitleView. Task rows cache their child views in a ViewHolder stored as the view's tag. Each
 * row's checkbox shares the Onchecked listener, which finds its task through the position kept in
 * the checkbox tag. That listener toggles the task between finished and open, saves it through
 * MainPro.updateTask, and on success reloads counts through DataLoader and calls
 * notifyDataSetChanged.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.DataLoader;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;

import java.util.ArrayList;

public class TaskAllAdapter extends BaseAdapter
{
    /**
     * Reassigned from the system service each time a row layout has to be inflated.
     */
    LayoutInflater inflater = null;
    // 实时显示提示框；
    private Toast toast;
    // myData中的数据既有task、title对象，需要在getView里分别处理；
    ArrayList<Object> myData;
    ViewHolder viewHolder;
    // 是否显示创建时间
    private boolean isCreatetime = false;
    /**
     * Context used for inflation, resources, colors, drawables, starting the service and showing
     * toasts.
     */
    Context mActivity;
    /**
     * Asked to reload its counts with a null argument after a checkbox change is saved
     * successfully.
     */
    DataLoader dataCountLoader;

    /**
     * Only the references are kept; rows appear once setItem supplies the list.
     */
    public TaskAllAdapter(Activity mainList, DataLoader dataCountLoader)
    {
        this.mActivity = mainList;
        this.dataCountLoader = dataCountLoader;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up on the next refresh.
     */
    public void setItem(ArrayList<Object> item)
    {
        this.myData = item;
    }

    @Override
    public int getCount()
    {
        // While no list has been set the count is zero, so the list view asks for no rows.
        return myData != null ? myData.size() : 0;
    }

    public void toastShow(String msg)
    {
        // The first call builds the toast; later calls cancel the one showing and reuse it with
        // the new text.
        if (toast == null)
        {
            toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.cancel();
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    public Object getItem(int arg0)
    {
        // An index at or past the end yields a blank Title instead of an out-of-range error.
        if (arg0 >= myData.size())
        {
            return new Title();
        }
        else
        {
            return myData.get(arg0);
        }
    }

    @Override
    public long getItemId(int arg0)
    {
        // The row id is simply the position, so ids are not stable across data changes.
        return arg0;
    }

    public boolean isCreatetime()
    {
        return isCreatetime;
    }

    /**
     * When true, rows show the creation time with an icon instead of the deadline; the next
     * getView pass picks up the change.
     */
    public void setCreatetime(boolean isCreatetime)
    {
        this.isCreatetime = isCreatetime;
    }

    /**
     * Called only by getView after it checks that the element at this position is a Task.
     */
    private View getTaskView(int position, View view, ViewGroup parent)
    {
        final Task myViewTask = (Task) myData.get(position);
        ViewHolder viewHolder = new ViewHolder();
        // A recycled view with no tag is inflated afresh. Divider views never get a tag, so they
        // always land here rather than being reused as task rows.
        if ((view == null) || (view.getTag() == null))
        {
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.singletasklayout, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.taskName);
            // If the first inflation lacks the name view, the layout is inflated once more before
            // the remaining views are looked up.
            if (viewHolder.nameText == null)
            {
                view = inflater.inflate(R.layout.singletasklayout, null);
                viewHolder.nameText = (TextView) view.findViewById(R.id.taskName);
            }
            viewHolder.timeText = (TextView) view.findViewById(R.id.taskTime);
            viewHolder.descriptionText = (TextView) view.findViewById(R.id.taskDescript);
            viewHolder.l_projectname = (LinearLayout) view.findViewById(R.id.l_project_name);
            viewHolder.projectnameText = (TextView) view.findViewById(R.id.project_name);
            viewHolder.leftView = (TextView) view.findViewById(R.id.left_icon);
            viewHolder.singleLinearLayout = (LinearLayout) view.findViewById(R.id.singleLinearLayout);
            viewHolder.checkTask = (CheckBox) view.findViewById(R.id.taskSelected);
            viewHolder.middleView = (TextView) view.findViewById(R.id.middle_icon);
            viewHolder.rightView = (TextView) view.findViewById(R.id.right_icon);
            viewHolder.maxrightView = (TextView) view.findViewById(R.id.maxright_icon);
            viewHolder.newView = (ImageView) view.findViewById(R.id.icon_new);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rows are recycled, so every icon, text, size, check state and visibility that the
        // branches below may change is reset here first. Without this, a previous task's icons or
        // name label would linger on the reused row.
        viewHolder.rightView.setBackgroundDrawable(null);
        viewHolder.leftView.setBackgroundDrawable(null);
        viewHolder.middleView.setBackgroundDrawable(null);
        viewHolder.maxrightView.setBackgroundDrawable(null);
        viewHolder.rightView.setText("");
        // Sets the right slot back to a fixed 20 by 20 pixel icon size; the name-label branches
        // below widen it to WRAP_CONTENT.
        viewHolder.rightView.getLayoutParams().height = 20;
        viewHolder.rightView.getLayoutParams().width = 20;
        viewHolder.checkTask.setChecked(false);
        viewHolder.timeText.setTextColor(mActivity.getResources().getColor(R.color.timecolor));
        viewHolder.checkTask.setVisibility(View.VISIBLE);
        viewHolder.descriptionText.setVisibility(View.GONE);
        viewHolder.l_projectname.setVisibility(View.GONE);
        viewHolder.projectnameText.setVisibility(View.GONE);

        viewHolder.newView.setVisibility(View.GONE);
        // 任务期限
        String endtimeeStr = "";
        if (isCreatetime)
        {
            endtimeeStr = myViewTask.create_time;
            Drawable img_on = mActivity.getResources().getDrawable(R.drawable.createtime);
            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            viewHolder.timeText.setCompoundDrawables(img_on, null, null, null);
        }
        else
        {
            endtimeeStr = myViewTask.endtime;
            viewHolder.timeText.setCompoundDrawables(null, null, null, null);
            // A delete_state of 100 turns the deadline text red, and only when deadlines are shown
            // rather than creation times.
            if (myViewTask.delete_state == 100)
            {
                viewHolder.timeText.setTextColor(mActivity.getResources().getColor(R.color.timeredcolor));
            }
        }
        // 任务名称
        String nNmaeStr = myViewTask.name;
        viewHolder.nameText.setText(nNmaeStr);
        // setFlags replaces every paint flag, which also removes a strike-through left from a
        // recycled finished row; finished tasks get it back near the end.
        viewHolder.nameText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        viewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.black));
        // An edit_state of 100 greys out the name after the default black is set.
        if (myViewTask.edit_state == 100)
        {
            viewHolder.nameText.setTextColor(Color.GRAY);
        }
        // 任务描述
        if ((!myViewTask.descript.equals("")) && myViewTask.type != 0)
        {
            viewHolder.descriptionText.setVisibility(View.VISIBLE);
            viewHolder.descriptionText.setText(myViewTask.descript);
        }
        // 项目名称
        if (!myViewTask.project_name.equals(""))
        {
            viewHolder.l_projectname.setVisibility(View.VISIBLE);
            viewHolder.projectnameText.setVisibility(View.VISIBLE);
            viewHolder.projectnameText.setText(myViewTask.project_name);
        }
        // A deadline on the far-future date, with or without a time, is shown as the no-deadline
        // label.
        if ((endtimeeStr.equals("9999-12-31 00:00")) || endtimeeStr.equals("9999-12-31"))
        {
            endtimeeStr = "无截止";
        }
        viewHolder.timeText.setText(endtimeeStr);

        // All four icon slots are made visible here; the branches below decide what each slot
        // shows.
        viewHolder.rightView.setVisibility(View.VISIBLE);
        viewHolder.leftView.setVisibility(View.VISIBLE);
        viewHolder.middleView.setVisibility(View.VISIBLE);
        viewHolder.maxrightView.setVisibility(View.VISIBLE);
        // 待接受
        if ((myViewTask.status == Const.STATUS.NORMAL_WAIT) && (GlobalVar.userinfo != null) && (!myViewTask.reportor_uapid.equals(GlobalVar.userinfo.user_id) && (!myViewTask.reportor_oapid.equals(GlobalVar.userinfo.oap_id))))
        {
            // Pending-acceptance case: the status is NORMAL_WAIT, someone is logged in, and the
            // user matches neither reporter id. The checkbox is hidden, the "new" badge is shown,
            // and the right slot is widened to hold the reporter's name.
            viewHolder.checkTask.setVisibility(View.GONE);
            viewHolder.newView.setVisibility(View.VISIBLE);
            viewHolder.rightView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            viewHolder.rightView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            if (myViewTask.reportor_name.length() > 7)
            {
                // The name is cut in the Task object itself, so later renders reuse it. For
                // example, a 10-character name becomes its first 7 characters plus "..", which is
                // 9 characters. Cutting that again gives the same text.
                myViewTask.reportor_name = myViewTask.reportor_name.substring(0, 7) + "..";
            }
            viewHolder.rightView.setText(myViewTask.reportor_name);
            viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_right);
        }
        else
        {
            // 当前用户是执行人而不是分派人，且任务状态正常
            if ((GlobalVar.userinfo != null) && (myViewTask.executor_uapid.equals(GlobalVar.userinfo.user_id) // 如果当前用户是执行人
                    || myViewTask.executor_oapid.equals(GlobalVar.userinfo.oap_id)) && (!myViewTask.reportor_uapid.equals(GlobalVar.userinfo.user_id)) && myViewTask.status == Const.STATUS.NORMAL)
            {
                // 不是自已创建，还有执行人
                viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_rightblue);

                // 设置是否有提醒
                if (!myViewTask.remind.equals(""))
                {
                    // In the executor branch the far-right slot always shows the blue marker. The
                    // clock, star and related-record icons therefore fill the right, middle and
                    // left slots. Each combination of isstar, remind and hasother has its own
                    // block, and a block may overwrite the clock set here.
                    viewHolder.rightView.setBackgroundResource(R.drawable.icon_clock);
                }
                // 有提醒加有相关记录加星标
                if (myViewTask.isstar == 1 && (!myViewTask.remind.equals("")) && (myViewTask.hasother == 1))
                {
                    // All three flags set: the star goes left, the related-record icon goes in the
                    // middle, and the clock stays on the right.
                    viewHolder.leftView.setBackgroundResource(R.drawable.icon_star);
                    viewHolder.middleView.setBackgroundResource(R.drawable.video_icon_small);
                }
                // 无相关无提醒有星标
                if (myViewTask.isstar == 1 && myViewTask.remind.equals("") && myViewTask.hasother != 1)
                {
                    viewHolder.rightView.setBackgroundResource(R.drawable.icon_star);
                }
                // 有相关没提醒有星标
                if ((myViewTask.hasother == 1) && (myViewTask.isstar == 1) && myViewTask.remind.equals(""))
                {
                    viewHolder.rightView.setBackgroundResource(R.drawable.icon_star);
                    viewHolder.middleView.setBackgroundResource(R.drawable.video_icon_small);
                }

                // 有星无相关有提醒
                if (myViewTask.isstar == 1 && (!myViewTask.remind.equals("")) && (myViewTask.hasother != 1))
                {
                    viewHolder.rightView.setBackgroundResource(R.drawable.icon_clock);
                    viewHolder.middleView.setBackgroundResource(R.drawable.icon_star);
                }
                // 有相关记录没有提醒，无星标
                if ((myViewTask.hasother == 1) && (myViewTask.isstar != 1) && myViewTask.remind.equals(""))
                {
                    viewHolder.rightView.setBackgroundResource(R.drawable.video_icon_small);
                }
                // 有相关记录有提醒，无星标
                if ((myViewTask.hasother == 1) && (myViewTask.isstar != 1) && (!myViewTask.remind.equals("")))
                {
                    viewHolder.middleView.setBackgroundResource(R.drawable.video_icon_small);
                }
            }
            else
            {
                // 设置是否有提醒
                if (!myViewTask.remind.equals(""))
                {
                    // Otherwise no marker occupies the far-right slot, so the first icon moves
                    // there. For example, a task with only a star shows it at the far right. A
                    // task with a reminder and a related record but no star shows the clock at the
                    // far right and the related icon on the right.
                    viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_clock);
                }
                // 有提醒加有相关记录加星标
                if (myViewTask.isstar == 1 && (!myViewTask.remind.equals("")) && (myViewTask.hasother == 1))
                {
                    // All three flags set: the clock stays at the far right, with the star in the
                    // middle and the related icon on the right.
                    viewHolder.middleView.setBackgroundResource(R.drawable.icon_star);
                    viewHolder.rightView.setBackgroundResource(R.drawable.video_icon_small);
                }

                // 无相关无提醒有星标
                if (myViewTask.isstar == 1 && myViewTask.remind.equals("") && myViewTask.hasother != 1)
                {
                    viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_star);
                }
                // 有相关没提醒有星标
                if ((myViewTask.hasother == 1) && (myViewTask.isstar == 1) && myViewTask.remind.equals(""))
                {
                    viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_star);
                    viewHolder.rightView.setBackgroundResource(R.drawable.video_icon_small);
                }

                // 有星无相关有提醒
                if (myViewTask.isstar == 1 && (!myViewTask.remind.equals("")) && (myViewTask.hasother != 1))
                {
                    viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_clock);
                    viewHolder.rightView.setBackgroundResource(R.drawable.icon_star);
                }
                // 有相关记录没有提醒，无星标
                if ((myViewTask.hasother == 1) && (myViewTask.isstar != 1) && myViewTask.remind.equals(""))
                {
                    viewHolder.maxrightView.setBackgroundResource(R.drawable.video_icon_small);
                }
                // 有相关记录有提醒，无星标
                if ((myViewTask.hasother == 1) && (myViewTask.isstar != 1) && (!myViewTask.remind.equals("")))
                {
                    viewHolder.rightView.setBackgroundResource(R.drawable.video_icon_small);
                }
            }
            // Runs after either icon branch above, so when its condition holds it overwrites the
            // right, middle and far-right slots. The left slot keeps whatever was set.
            if (GlobalVar.userinfo != null)
            {

                // 当前用户是分派人而不是执行人-----显示执行人名字
                if ((((!myViewTask.executor_uapid.equals(GlobalVar.userinfo.user_id)) && (!myViewTask.executor_oapid.equals(GlobalVar.userinfo.oap_id)))
                        || ((!myViewTask.reportor_uapid.equals(GlobalVar.userinfo.user_id)) && (!myViewTask.reportor_oapid.equals(GlobalVar.userinfo.oap_id))))
                        && (((!myViewTask.executor_uapid.equals(GlobalVar.userinfo.user_id)) && (!myViewTask.executor_oapid.equals(GlobalVar.userinfo.oap_id)))
                        || myViewTask.reportor_uapid.equals(GlobalVar.userinfo.user_id))
                        && (myViewTask.reportor_uapid.equals(GlobalVar.userinfo.user_id) || myViewTask.reportor_oapid.equals(GlobalVar.userinfo.oap_id)))
                {
                    // Let R mean the user matches either reporter id and E mean the user matches
                    // either executor id. When R is true the condition reduces to R and not E. So
                    // the executor's name appears only when the current user assigned the task to
                    // someone else.
                    viewHolder.rightView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    viewHolder.rightView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

                    if (myViewTask.executor_name.length() > 7)
                    {
                        // Same in-place cut to 7 characters plus "..", applied to the executor
                        // name.
                        myViewTask.executor_name = myViewTask.executor_name.substring(0, 7) + "..";
                    }
                    viewHolder.rightView.setText(myViewTask.executor_name);

                    // The right slot now carries the name as text, so its icon is cleared. The
                    // middle slot shows an arrow, and the far-right slot shows the executor's
                    // response.
                    viewHolder.rightView.setBackgroundDrawable(null);
                    viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);

                    if ((myViewTask.status == Const.STATUS.NORMAL))
                    {
                        viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_accept);

                    }
                    else if ((myViewTask.status == Const.STATUS.REFUCE))
                    {
                        viewHolder.maxrightView.setBackgroundResource(R.drawable.is_refuce);

                    }
                    else if ((myViewTask.status == Const.STATUS.NORMAL_WAIT))
                    {
                        viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_sending);
                    }
                    else
                    {
                        // Any status other than refused or waiting, including NORMAL, shows the
                        // accepted icon.
                        viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_accept);
                    }
                }
            }
        }
        // Finished tasks get a strike-through and a ticked box. Both paths attach the shared
        // listener and store the position as an Integer tag, which is how Onchecked finds the
        // task.
        if (myViewTask.status == Const.STATUS.FINISH)
        {
            viewHolder.nameText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 给文字都加上删除线

            viewHolder.checkTask.setChecked(true);
            viewHolder.checkTask.setClickable(true);
            viewHolder.checkTask.setOnClickListener(Onchecked);
            viewHolder.checkTask.setTag(position);
        }
        else
        {
            viewHolder.checkTask.setOnClickListener(Onchecked);
            viewHolder.checkTask.setTag(position);
        }
        // type 为 2 的任务不能点击完成
        if (myViewTask.type == 2)
        {

            // Type 2 tasks keep their checkbox visible but cannot be toggled. Every other type is
            // made clickable again, because the view may have come from a type 2 row.
            viewHolder.checkTask.setClickable(false);
        }
        else
        {
            viewHolder.checkTask.setClickable(true);
        }
        return view;
    }

    /**
     * Divider row whose image depends on the Title's name. The holder is never attached with
     * setTag, so a recycled view fails the instanceof test and a new divider layout is inflated on
     * every call.
     */
    private View getTitleView(int position, View view, ViewGroup parent)
    {
        Title myTitle = (Title) myData.get(position);

        TitleHolder viewHolder;
        if ((view == null) || !(view.getTag() instanceof TitleHolder))
        {
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.taskdividelayout, null);
            viewHolder = new TitleHolder();
            viewHolder.timeText = (ImageView) view.findViewById(R.id.contactDivideImage);
        }
        else
        {
            viewHolder = (TitleHolder) view.getTag();
        }
        viewHolder.position = position;
        // Only the names "0" to "3" choose an image; any other name leaves the image view's
        // background unchanged.
        if (myTitle.name.equals("0"))
        {

            viewHolder.timeText.setBackgroundResource(R.drawable.o_p2);

        }
        if (myTitle.name.equals("1"))
        {
            viewHolder.timeText.setBackgroundResource(R.drawable.one_p2);
        }
        if (myTitle.name.equals("2"))
        {
            viewHolder.timeText.setBackgroundResource(R.drawable.two_p2);
        }

        if (myTitle.name.equals("3"))
        {
            viewHolder.timeText.setBackgroundResource(R.drawable.three_p2);

        }
        return view;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Every element that is not a Task is treated as a Title and cast as one in getTitleView.
        final Object objData = myData.get(position);
        View mRetView;
        if (objData instanceof Task)
        {
            mRetView = getTaskView(position, view, parent);
        }
        else
        {
            mRetView = getTitleView(position, view, parent);
        }
        return mRetView;
    }

    /**
     * Shared click handler for every row checkbox; v is the checkbox itself. isChecked reports the
     * state after the click has toggled it.
     */
    public OnClickListener Onchecked = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            CheckBox cb = (CheckBox) v.findViewById(R.id.taskSelected);
            if (cb.isChecked())
            {
                // Newly ticked: the task is passed to OperTask.selectTaskByIdByVoid before being
                // marked finished with progress 100 and action 1, and is then saved.
                int position = (Integer) v.getTag();
                Task task = (Task) myData.get(position);
                OperTask.getInstance().selectTaskByIdByVoid(task);
                task.status = Const.STATUS.FINISH;
                // 点击完成进度更新为100
                task.process = 100;
                int ireturn;
                task.action = 1;
                if ((ireturn = MainPro.updateTask(mActivity, task)) == 0)
                {
                    // 设置了提醒
                    if (!task.remind.equals(""))
                    {
                        Intent todoCheckService = new Intent();
                        todoCheckService.setClass(mActivity, TodoCheckService.class);
                        mActivity.startService(todoCheckService);
                    }
                    GlobalVar.setStart(Const.TAGTYPE.personaltype);
                    new SendBroadThread(mActivity).start();
                    FlurryAgent.onEvent("完成任务");
                    toastShow(mActivity.getResources().getString(R.string.finish_task_success));

                    dataCountLoader.loadCount(null);
                    notifyDataSetChanged();
                }
                else
                {
                    OperTask.getInstance().selectTaskByIdByVoid(task);
                }

            }
            else
            {
                int position = (Integer) v.getTag();
                Task task = (Task) myData.get(position);
                OperTask.getInstance().selectTaskByIdByVoid(task);
                // Unticking changes only a task that is currently finished. It reopens as NORMAL
                // when it has no executor id or the user is its executor, and as NORMAL_WAIT
                // otherwise. Progress is reset to 0.
                if (task.status == Const.STATUS.FINISH)
                {
                    if (task.executor_uapid.equals("") || (GlobalVar.userinfo != null && (task.executor_uapid.equals(GlobalVar.userinfo.user_id)
                            || task.executor_oapid.equals(GlobalVar.userinfo.oap_id))))
                    {
                        task.status = Const.STATUS.NORMAL;
                    }
                    else
                    {
                        task.status = Const.STATUS.NORMAL_WAIT;
                    }
                    // 取消完成进度恢复为0
                    task.process = 0;
                    int ireturn;
                    task.action = 1;
                    // The same success steps as finishing follow, without the analytics event and
                    // with the edit-success message. A failed update has no branch here.
                    if ((ireturn = MainPro.updateTask(mActivity, task)) == 0)
                    {
                        // 设置了提醒
                        if (!task.remind.equals(""))
                        {
                            Intent todoCheckService = new Intent();
                            todoCheckService.setClass(mActivity, TodoCheckService.class);
                            mActivity.startService(todoCheckService);
                        }
                        GlobalVar.setStart(Const.TAGTYPE.personaltype);
                        new SendBroadThread(mActivity).start();
                        toastShow(mActivity.getResources().getString(R.string.edit_success));
                        dataCountLoader.loadCount(null);
                        notifyDataSetChanged();
                    }
                }
            }

        }
    };

    /****************************************************
     * 保存Title类的临时数据
     ********************************************************/
    class TitleHolder
    {
        /**
         * The divider image chosen by the Title's name.
         */
        ImageView timeText;

        int position;
    }

    /****************************************************
     * 保存TaskView类的临时数据
     ********************************************************/
    class ViewHolder
    {
        TextView nameText;

        TextView timeText;

        TextView descriptionText;

        LinearLayout contentLayout;

        LinearLayout l_projectname;

        TextView projectnameText;

        LinearLayout singleLinearLayout;

        /**
         * leftView, middleView, rightView and maxrightView are four icon slots in that order from
         * left to right. rightView can instead hold a reporter's or executor's name as text.
         */
        TextView leftView;

        TextView middleView;

        TextView rightView;

        ImageView newView;

        TextView maxrightView;

        TextView durationText;

        /**
         * Its tag holds the row position as an Integer, which Onchecked reads to find the task.
         */
        CheckBox checkTask;

        int position;
    }

}
