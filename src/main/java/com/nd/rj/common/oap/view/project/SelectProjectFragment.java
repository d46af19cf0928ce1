/*
 * Lists the current user's workgroups in an expandable list grouped by bound role, and reports the
 * one picked through the static selection listener held by NdOapMisCallbackListener. onCreateView
 * wires the title bar and list, then loads roles and workgroups from local storage through OapPro.
 * If no workgroups are found, a background task clears and re-downloads roles and workgroups, then
 * reloads. mCharacterList holds one role per group and mProjectList holds that role's workgroups
 * at the same index, and the adapter reads both fields directly. Adding a workgroup runs the
 * platform's add flow, and the new entry is then reported as the selection.
 */
package com.nd.rj.common.oap.view.project;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.atomoperation.OperOap;
import com.nd.rj.common.oap.atomoperation.OperProject;
import com.nd.rj.common.oap.business.OapPro;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.oap.entity.ProjectInfo;
import com.nd.rj.common.oap.util.OapProgressTask;
import com.nd.rj.common.oap.view.BaseOAPFragment;

import java.util.ArrayList;

public class SelectProjectFragment extends BaseOAPFragment implements View.OnClickListener {

    //Group页数据列表
    private ArrayList<BindUser> mCharacterList;
    // childItem中数据列表
    private ArrayList<ArrayList<OapGroupInfo>> mProjectList;
    //分组列表数据适配器
    private ProjectAdapter mAdapter;
    //用户数据
    private UserInfo mUser;
    //工作组列表
    private ExpandableListView lvProject;
    //页面
    private View mView;
    //资源解析器
    private LayoutInflater mInflater;
    //标题栏标志
    private boolean mShowTitle;
    //传入的参数
    private Bundle mPostedData;
    //选择工作组的监听
    private NdOapMisCallbackListener.ISelectProjectListener selectCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // The layout is inflated with no parent, so the fragment's own view tree is built before
        // initView looks up its widgets.
        mView = inflater.inflate(R.layout.nd_oap_select_project,null);
        // initView must run before setData because setData reads lvProject and mUser, which
        // initView assigns.
        initView();//初始化工作组选择页组件
        setData();//为工作组选择页绑定数据
        //默认第一次进入该页面，如果获取到的数据为空，则重新下载更新数据
        if(mProjectList.isEmpty()){
            // Runs only when local storage gave no workgroups for any role; on success the task
            // calls setData again, which rebuilds both lists.
            ProgressDownList pDown = new ProgressDownList(getActivity());
            pDown.setProgressDialogAvailable(R.string.oap_getting);
            pDown.execute();
        }
        return mView;
    }

    /**
     * 初始化工作组选择页组件，包括标题栏和工作组列表
     */
    private void initView() {
        // mUser and the title-bar flag are only assigned when arguments are present. "show_title"
        // decides both whether the title bar is shown and whether a finished selection closes the
        // hosting activity.
        mPostedData = getArguments();
        if(mPostedData != null){
            mUser = NdOapManagePlatform.getInstance().getUser();
            mShowTitle = mPostedData.getBoolean("show_title", false);

            //显示标题栏
            if (mShowTitle) {
                ((ViewStub) mView.findViewById(R.id.activity_title)).inflate();
                ((TextView) this.mView.findViewById(R.id.tvTitle)).setText(R.string.oap_select_project);
                this.mView.findViewById(R.id.tvBack).setOnClickListener(this);
                ImageButton btnDo = (ImageButton) this.mView.findViewById(R.id.imgBtnDo);
                btnDo.setVisibility(View.VISIBLE);
                btnDo.setOnClickListener(this);
                // The right-hand title button acts as a refresh, handled as imgBtnDo in onClick.
                btnDo.setImageResource(R.drawable.nd_oap_refresh_normal);
            }
        }

        //初始化工作组列表
        lvProject = (ExpandableListView) mView.findViewById(R.id.lvProject);
        // A null indicator hides the default arrow; getGroupView draws its own expanded or
        // collapsed icon instead.
        lvProject.setGroupIndicator(null);// 去掉默认带的箭头
        lvProject.setOnChildClickListener(onProjectClick);

        // Keeps the listener registered now, so onResume and the add flow can restore it if
        // another screen replaces the static listener.
        selectCallBack = NdOapMisCallbackListener.getOnSelectProjectFinished();
    }

    //点击选择工作组后，返回选择的工作组信息
    private ExpandableListView.OnChildClickListener onProjectClick = new ExpandableListView.OnChildClickListener(){

        // groupPosition indexes mProjectList in step with mCharacterList. Returning true marks the
        // click as handled, and the activity is finished only in title-bar mode.
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            //返回选择的工作组信息
            NdOapMisCallbackListener.onFinishSelectProject(mProjectList.get(groupPosition).get(childPosition));
            //关闭本页面
            if (mShowTitle) {
                getActivity().finish();
            }
            return true;
        }
    };

    /**
     * 为分组列表加载数据
     */
    private void setData() {
        // Fresh lists are created on every call, and the adapter reads the fields, so it always
        // sees the latest pair.
        mCharacterList = new ArrayList<BindUser>();
        mProjectList = new ArrayList<ArrayList<OapGroupInfo>>();
        //加载工作组信息
        int errorCode = OapPro.getInstance(getActivity()).GetProjectInfo(mUser.getUapUid(),mCharacterList,mProjectList);
        // The return value is a string resource id, or 0 for success, so it can be shown directly
        // with getString.
        if(errorCode !=0){
            Toast.makeText(getActivity(), getString(errorCode), Toast.LENGTH_SHORT).show();
        }else{
            mAdapter = new ProjectAdapter();
            lvProject.setAdapter(mAdapter);
            //默认默认展开第一个
            if(mCharacterList.size()>=1){
                lvProject.expandGroup(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts back the listener saved in initView, in case a screen opened meanwhile registered
        // its own.
        NdOapMisCallbackListener.setOnSelectProjectFinished(selectCallBack);
    }

    @Override
    public void onClick(View v) {
        // The add-project button only gets this listener when doFail shows the no-data panel.
        int id = v.getId();
        //标题栏返回点击事件
        if (id == R.id.tvBack) {
            getActivity().finish();
        //标题栏刷新点击事件，点击后重新下载更新数据
        } else if (id == R.id.imgBtnDo) {
            ProgressDownList pDown = new ProgressDownList(getActivity());
            pDown.setProgressDialogAvailable(R.string.oap_getting);
            pDown.execute();
        } else if (id == R.id.btnAddProject) {
            //根据角色认证后，直接掉转添加工作组功能，添加新的工作组
            startAddProject(-1);
        }
    }

    /**
     *
     * 跳转添加工作组功能，创建新的工作组
     *
     * @param unitid
     *            指定unitid号
     */
    private void startAddProject(long unitid) {
        // The add flow can replace the static listener, so the current one is saved here and
        // restored just before the new workgroup is reported. unitid is -1 from the no-data
        // button, or the role's unitid from a group header.
        selectCallBack = NdOapMisCallbackListener.getOnSelectProjectFinished();
        NdOapManagePlatform.getInstance().startAddProject(getActivity(),
                NdOapManagePlatform.getInstance().mAppid, mCharacterList, mUser, unitid,
                new NdOapMisCallbackListener.IAddProjectFinishedListener() {
                    //创建工作组完成后返回的信息
            @Override
            public void onFinished(ProjectInfo project) {
                // An empty name means no workgroup came back, and nothing is reported or
                // refreshed.
                if (!project.name.equals("")) {
                    //转换工作组显示信息的类型
                    OapGroupInfo oap = new OapGroupInfo();
                    oap.gid = project.oapid;
                    oap.gname = project.name;
                    oap.unitname = project.unitname;
                    oap.project = 1;
                    // userid takes the OAP uid, while the list loads use the UAP uid.
                    oap.userid = mUser.getOapUid();
                    //设置选择监听
                    NdOapMisCallbackListener.setOnSelectProjectFinished(selectCallBack);
                    //向调用选择工作组的外部返回选择的工作组信息
                    NdOapMisCallbackListener.onFinishSelectProject(oap);
                    //关闭选择页(包括标题栏存在的情况)或刷新列表
                    if(mShowTitle){
                        getActivity().finish();
                    }else{
                        // In embedded mode the no-data panel is swapped for the list, and the same
                        // two lists are refilled from local storage before the adapter is
                        // notified.
                        mView.findViewById(R.id.rlNoData).setVisibility(View.GONE);
                        mView.findViewById(R.id.lvProject).setVisibility(View.VISIBLE);
                        //重新从数据库获取工作组数据
                        OapPro.getInstance(getActivity()).GetProjectInfo(mUser.getUapUid(),mCharacterList,mProjectList);
                        //通知适配器组件更新数据
                        mAdapter.notifyDataSetChanged();
                        //默认默认展开第一个
                        int cListSize = mAdapter.getGroupCount();
                        // The count comes from the adapter, so it reflects the lists just
                        // reloaded.
                        if(cListSize>=1){
                            lvProject.expandGroup(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * ProgressDownList：从服务器下载工作组及角色数据
     */
    private class ProgressDownList extends OapProgressTask{

        /**
         * Runs doInBackground off the UI thread, then calls doSuccess when the result is 0, or
         * doFail with the result otherwise.
         */
        public ProgressDownList(Context context) {
            super(context);
        }

        @Override
        protected void doSuccess() {
            // Reloads from local storage, which doInBackground has just refilled.
            setData();
        }

        @Override
        protected void doFail(int result) {
            //本地加载无数据提示添加工作组页面
            if(result == R.string.oap_no_data){
                // setData still runs so the lists are rebuilt, most likely empty. The list is then
                // hidden in favour of the no-data panel, whose button starts the add flow.
                setData();
                mView.findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.lvProject).setVisibility(View.GONE);
                mView.findViewById(R.id.btnAddProject).setOnClickListener(SelectProjectFragment.this);
            }else{
                // Any other error goes to the base task's handling.
                super.doFail(result);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The steps run in order: delete local roles, download roles, clear local workgroups,
            // then download workgroups for each role. Each nonzero code returns at once, so tables
            // already cleared stay empty until a later run succeeds.
            ArrayList<BindUser> characterList = new ArrayList<BindUser>();

            //清除所有角色表
            int errorCode = OperOap.getInstance().deletAllBindUser(NdOapManagePlatform.getInstance().getUser().getUapUid());
            if (errorCode != 0)
                return errorCode;

            //下载角色信息列表
            errorCode = NdOapManagePro
                    .getIntance(getActivity())
                    .DownBindUserList(
                            NdOapManagePlatform.getInstance()
                                    .getUser().getSessionId(),
                            characterList);
            if (errorCode != 0)
                return errorCode;

            //清除所有工作组表
            errorCode = OperProject.getInstance().ClearProject(NdOapManagePlatform.getInstance().getUser().getUapUid());
            if (errorCode != 0)
                return errorCode;

            // For example, with three roles returning no data, 0 and no data, the flag is set by
            // the second and the task returns 0. If all three return no data, it returns
            // oap_no_data.
            boolean hasDataFlag = false;
            //循环获取工作组信息
            for (BindUser c: characterList) {
                //获取授权码
                errorCode = NdOapManagePro.getIntance(getActivity()).ChangeUser(c.unitid, c.oap_id, mUser, mErrorMsg);
                if (errorCode != 0)
                    return errorCode;

                //获取工作组列表
                errorCode = OapPro.getInstance(getActivity()).DownProjectInfo(mUser.getSessionId(), c,mErrorMsg);

                // Only "no data" is tolerated per role; any other failure stops the loop.
                if (errorCode == 0){
                    //如果有一个角色下有工作组，返回成功
                    hasDataFlag = true;
                }else if(errorCode != R.string.oap_no_data){
                    //无数据及失败的单独处理，如果数据全部请求完成并无数据，则提示添加工作组
                    return errorCode;
                }
            }

            if(hasDataFlag){
                return 0;
            }else{
                return R.string.oap_no_data;
            }
        }

    }

    /**
     *  分组列表数据适配器<br>
     *  分组列表扩展ExpandableListView
     */
    private class ProjectAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            // Group count follows mCharacterList, and getChildrenCount assumes mProjectList has an
            // entry at every group index.
            return mCharacterList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mProjectList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mCharacterList.get(groupPosition);
        }

        @Override
        public OapGroupInfo getChild(int groupPosition, int childPosition) {
            return mProjectList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the role's oap_id and the workgroup's gid, but hasStableIds reports false,
            // so the list does not rely on them.
            return mCharacterList.get(groupPosition).oap_id;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mProjectList.get(groupPosition).get(childPosition).gid;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        class GroupViewHolder {
            ImageView icon;
            TextView name;
            TextView add_project;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The view holder caches the lookups for recycled rows. Icon, button visibility and
            // tag are set again on every bind, so a reused row never keeps a previous role's
            // state.
            BindUser info = (BindUser) getGroup(groupPosition);
            GroupViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.nd_oap_exlistview_group_item, null);
                holder = new GroupViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.nd_tv_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tvName);
                //添加工作组按钮
                holder.add_project = (TextView) convertView.findViewById(R.id.nd_oap_addproject);
                holder.add_project.setOnClickListener(onClickCreateProject);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            if (isExpanded) {
                holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.nd_oap_tree_ex));
                // The per-role add button is shown only while that group is expanded.
                holder.add_project.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.nd_oap_tree_ec));
                holder.add_project.setVisibility(View.GONE);
            }
            holder.name.setText(info.unitname);
            // The tag carries the bound role, so onClickCreateProject knows which unitid to pass.
            holder.add_project.setTag(info);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The platform's simple_expandable_list_item_1 row is used, which the next line
                // treats as a TextView.
                convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_expandable_list_item_1, null);
            }
            TextView tv = (TextView) convertView;
            // Padding is given in raw pixels, while the text size below comes from a dimension
            // resource.
            tv.setPadding(50, 10, 0, 10);
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_small));
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setText(mProjectList.get(groupPosition).get(childPosition).gname);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_proselectbg4));
            return tv;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private View.OnClickListener onClickCreateProject = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the role stored by getGroupView and starts the add flow for its unit.
                BindUser tag = (BindUser) v.getTag();
                // 创建工作组
                startAddProject(tag.unitid);
            }
        };
    }

}
