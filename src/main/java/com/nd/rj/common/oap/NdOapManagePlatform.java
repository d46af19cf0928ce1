/*
 * A process-wide singleton that opens the organisation, member and project screens and wraps
 * project sync, lookup and edit operations. Most screen launchers first clear the callbacks held
 * in NdOapMisCallbackListener, then store the context, user and often the app id in the
 * singleton's fields, and register the caller's listener. They then either start an activity
 * through a new-task intent carrying extras, or return a Fragment with those extras as its
 * arguments. Data methods open CfgDBHelper for the user's name before touching the local store.
 * Delete, quit and modify retry once after a checkSession call when the first network attempt
 * fails.
 */
package com.nd.rj.common.oap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.android.todo.entity.OapUser;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.view.OapTreeShow;
import com.nd.android.todo.view.UseChooseShow;
import com.nd.rj.common.login.communication.OapHttpRequest;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IAddAcceptListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IAddMemberFinishedListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IAddOrgListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IAddProjectFinishedListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IFragmentToggleListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IManageProcessListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.ISelectMemberListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.ISelectProjectListener;
import com.nd.rj.common.oap.atomoperation.OperOap;
import com.nd.rj.common.oap.atomoperation.OperProject;
import com.nd.rj.common.oap.business.OapPro;
import com.nd.rj.common.oap.business.ProjectPro;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.communication.ProjectCom;
import com.nd.rj.common.oap.dbreposit.CfgDBHelper;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.oap.entity.project.MemberInfo;
import com.nd.rj.common.oap.view.NdOapAddSimpleMember;
import com.nd.rj.common.oap.view.NdOapFragment;
import com.nd.rj.common.oap.view.NdOapImportContact;
import com.nd.rj.common.oap.view.NdOapManageActivity;
import com.nd.rj.common.oap.view.project.AddProjectFragment;
import com.nd.rj.common.oap.view.project.NdOapAddProjectActivity;
import com.nd.rj.common.oap.view.project.NdOapSelectProjectActivity;
import com.nd.rj.common.oap.view.project.SelectProjectFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NdOapManagePlatform {

    /**
     * Created lazily by getInstance and never reset, so the fields below keep whatever the last
     * entry point wrote and stay visible to every later call.
     */
    private static NdOapManagePlatform mInstance = null;

    /**
     * Overwritten by nearly every entry point. GetProjectInfoDetailByCom reads this field instead
     * of taking a context, so an earlier call must already have set it.
     */
    public Context mContext;
    /**
     * Set only by startOapManage, startAddProject, startSelectProject and the two project fragment
     * getters. The other launchers leave the previous value in place.
     */
    public int mAppid;
    /**
     * The user from the most recent launcher, setUserInfo or SyncAllProject call. getUser
     * substitutes an empty UserInfo while this is null.
     */
    private UserInfo mUser;

    private NdOapManagePlatform() {

    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The first call creates the instance and later calls return the same object.
     */
    public static NdOapManagePlatform getInstance() {

        if (mInstance == null) {
            mInstance = new NdOapManagePlatform();
        }
        return mInstance;
    }

    public void startOapManage(Context context, int nAppId, UserInfo user, boolean bCanSwitch,
            IManageProcessListener listener) {

        // A null user makes the call do nothing: no callbacks are cleared and no screen starts.
        if (user != null) {
            // Clearing before registering drops listeners left by an earlier flow, so only this
            // flow's process listener can be called back.
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            mAppid = nAppId;
            NdOapMisCallbackListener.setProcessListener(listener);
            Bundle bundle = new Bundle();
            mUser = user;
            bundle.putSerializable("USER", user);
            bundle.putBoolean("CAN_SWITCH_USER", bCanSwitch);
            bundle.putInt("APPID", nAppId);

            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException here.
            Intent intent = new Intent((Activity) context, NdOapManageActivity.class);
            // NEW_TASK lets the start succeed whatever task the caller's context belongs to.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public Fragment getOapManageFragment(Context context, int nAppId, UserInfo user, boolean bCanSwitch,
        IAddOrgListener listener, IFragmentToggleListener toggleListener) {
        // Returns null for a null user. Otherwise the fragment gets the same USER, CAN_SWITCH_USER
        // and APPID arguments as the manage activity, plus show_title=false. It registers the
        // add-org and toggle listeners rather than a process listener, and it does not update
        // mAppid.
        Fragment retFragment = null;

        if (user == null) {
            return null;
        } else {
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            NdOapMisCallbackListener.setOnAddOrgFinished(listener);
            NdOapMisCallbackListener.setOnFragmentToggle(toggleListener);
            Bundle bundle = new Bundle();
            mUser = user;
            bundle.putSerializable("USER", user);
            bundle.putBoolean("CAN_SWITCH_USER", bCanSwitch);
            bundle.putInt("APPID", nAppId);
            bundle.putBoolean("show_title", false);
            retFragment = new NdOapFragment();
            retFragment.setArguments(bundle);
        }

        return retFragment;
    }

    public void swtichForOapManage(Context context, int nAppId, UserInfo user, IManageProcessListener listener) {
        // Same as startOapManage with user switching always allowed.
        startOapManage(context, nAppId, user, true, listener);
    }

    public void startAddMember(Context context, int nAppId, ArrayList<ContactInfo> selectContact,
            IAddMemberFinishedListener addMemberListener) {
        // No user is passed, so _startAddMember marks the screen as a local contact choice.
        NdOapMisCallbackListener.clearCallback();
        _startAddMember(context, nAppId, null, selectContact, addMemberListener, NdOapImportContact.class);
    }

    public void startAddMember(Context context, int nAppId, UserInfo user, ArrayList<ContactInfo> selectContact,
            IAddMemberFinishedListener addMemberListener) {
        NdOapMisCallbackListener.clearCallback();
        _startAddMember(context, nAppId, user, selectContact, addMemberListener, NdOapImportContact.class);

    }

    private void _startAddMember(Context context, int nAppId, UserInfo user, ArrayList<ContactInfo> selectContact,
            IAddMemberFinishedListener addMemberListener, Class<? extends Activity> activityClass) {
        // Shared by the add-member and simple-member launchers and differs only in the activity
        // class. It does not clear callbacks itself, so only callers that clear first drop earlier
        // listeners. The cast below requires an Activity context.
        mContext = context;
        Intent intent = new Intent((Activity) context, activityClass);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // selectContact may be null; it is still put under SELECT_CONTACT, and the screen then
        // gets no preselection.
        intent.putExtra("SELECT_CONTACT", selectContact);

        // With no user, the screen works on local contacts. With a user, it adds the chosen
        // contacts to the user's organisation and mUser is replaced. Both report to the listener.
        NdOapMisCallbackListener.setOnAddMemberFinished(addMemberListener);
        if (user == null) {
            intent.putExtra("LOCAL_CHOOSE", true);
        } else {
            mUser = user;
            intent.putExtra("LOCAL_CHOOSE", false);
        }

        context.startActivity(intent);
    }

    public void startAddSimpleMember(Context context, int nAppId, UserInfo user, ArrayList<ContactInfo> selectContact,
            IAddMemberFinishedListener addMemberListener) {
        // Unlike startAddMember, neither simple-member overload clears earlier callbacks before
        // registering the listener.
        _startAddMember(context, nAppId, user, selectContact, addMemberListener, NdOapAddSimpleMember.class);
    }

    public void startAddSimpleMember(Context context, int nAppId, ArrayList<ContactInfo> selectContact,
            IAddMemberFinishedListener addMemberListener) {
        _startAddMember(context, nAppId, null, selectContact, addMemberListener, NdOapAddSimpleMember.class);
    }

    public void startChooseContact(Context context, boolean bNeedOther, IAddMemberFinishedListener addMemberListener) {
        // Delegates with no preselected contacts.
        startChooseContact(context, null, bNeedOther, addMemberListener);
    }

    public void startChooseContact(Context context, ArrayList<ContactInfo> list, boolean bNeedOther,
            IAddMemberFinishedListener addMemberListener) {
        // Always a local choice. NEED_ADDOTHER carries bNeedOther, and the list is forwarded as
        // the preselection.
        NdOapMisCallbackListener.clearCallback();
        mContext = context;
        NdOapMisCallbackListener.setOnAddMemberFinished(addMemberListener);
        Intent intent = new Intent((Activity) context, NdOapImportContact.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LOCAL_CHOOSE", true);
        intent.putExtra("SELECT_CONTACT", list);
        intent.putExtra("NEED_ADDOTHER", bNeedOther);
        context.startActivity(intent);
    }

    public UserInfo getUser() {
        // Never returns null: when no user has been set, an empty UserInfo is created and kept,
        // and a later launcher or setUserInfo replaces it.
        if(mUser == null){
            mUser = new UserInfo();
        }
        return mUser;
    }

    public void startAddProject(Context context, int nAppId, ArrayList<BindUser> mList, UserInfo user, long unitid,
            IAddProjectFinishedListener listener) {
        // Ignored entirely when user is null.
        if (user != null) {
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            mAppid = nAppId;
            NdOapMisCallbackListener.setOnAddProjectFinished(listener);
            Bundle bundle = new Bundle();
            mUser = user;
            bundle.putSerializable("USER", user);
            bundle.putInt("APPID", nAppId);
            // The unitid extra is written only for positive ids, so 0 or -1 leaves it absent
            // rather than storing a non-positive id. putSerializable boxes the long into a Long.
            if (unitid > 0) {
                bundle.putSerializable("unitid", unitid);
            }
            // The character list is attached only when non-null, so the receiving screen sees
            // either a list or no key at all.
            if (mList != null)
                bundle.putSerializable("character_list", mList);
            Intent intent = new Intent((Activity) context, NdOapAddProjectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void startOapTree(Context context, UserInfo user, ArrayList<OapUser> list, boolean bCanChooseSelf,
            ISelectMemberListener listener) {
        // A null user skips everything, including clearing callbacks.
        if (user != null) {
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            mUser = user;
            NdOapMisCallbackListener.setOnSelectMemberFinished(listener);
            // Opens the configuration store for this user's name before the tree screen starts, so
            // that screen works against that user's store.
            CfgDBHelper.getInstance().open(context, user.getUserName());

            Intent intent = new Intent((Activity) context, OapTreeShow.class);
            intent.putExtra("member", list);
            intent.putExtra("can_choose_self", bCanChooseSelf);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /*
     * 选择开通告知界面活动启动接口
     */
    public void startAddAccept(Context context, UserInfo user, ArrayList<UseUser> list,IAddAcceptListener listener) {
        // The accept listener is registered through setOnSelectMemberFinished, the same setter the
        // member tree uses. can_choose_self is always true here, and the per-user store is opened
        // before launch.
        if (user != null) {
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            mUser = user;
            NdOapMisCallbackListener.setOnSelectMemberFinished(listener);
            CfgDBHelper.getInstance().open(context, user.getUserName());

            Intent intent = new Intent((Activity) context, UseChooseShow.class);
            intent.putExtra("selectacc", list);
            intent.putExtra("can_choose_self", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void startSelectProject(Context context, int nAppId, UserInfo user, boolean bCanSwitch,
            ISelectProjectListener listener) {

        // As with startOapManage, a null user means no effect. The per-user store is opened before
        // the select-project screen starts.
        if (user != null) {
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            mAppid = nAppId;
            CfgDBHelper.getInstance().open(context, user.getUserName());
            NdOapMisCallbackListener.setOnSelectProjectFinished(listener);
            Bundle bundle = new Bundle();
            mUser = user;
            bundle.putSerializable("USER", user);
            bundle.putBoolean("CAN_SWITCH_USER", bCanSwitch);
            bundle.putInt("APPID", nAppId);

            Intent intent = new Intent((Activity) context, NdOapSelectProjectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

    public Fragment getAddProjectFragment(Context context, int nAppId, UserInfo user,
            IManageProcessListener listener) {
        // Delegates with no character list.
        return getAddProjectFragment(context, nAppId, null, user, listener);
    }

    public Fragment getAddProjectFragment(Context context, int nAppId, ArrayList<BindUser> mList, UserInfo user,
            IManageProcessListener listener) {
        // Returns null for a null user. Otherwise it clears callbacks, registers the process
        // listener and builds an AddProjectFragment with USER and APPID, plus character_list only
        // when one is given.
        Fragment retFragment = null;

        if (user == null) {
            return null;
        } else {
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            mAppid = nAppId;
            NdOapMisCallbackListener.setProcessListener(listener);
            Bundle bundle = new Bundle();
            mUser = user;
            bundle.putSerializable("USER", user);
            bundle.putInt("APPID", nAppId);
            if (mList != null)
                bundle.putSerializable("character_list", mList);
            retFragment = new AddProjectFragment();
            retFragment.setArguments(bundle);
        }

        return retFragment;
    }

    public Fragment getSelectProjectFragment(Context context, int nAppId, UserInfo user,
            IManageProcessListener listener) {
        // Same pattern as getAddProjectFragment, but builds a SelectProjectFragment and never
        // attaches a character list.
        Fragment retFragment = null;

        if (user == null) {
            return null;
        } else {
            NdOapMisCallbackListener.clearCallback();
            mContext = context;
            mAppid = nAppId;
            NdOapMisCallbackListener.setProcessListener(listener);
            Bundle bundle = new Bundle();
            mUser = user;
            bundle.putSerializable("USER", user);
            bundle.putInt("APPID", nAppId);
            retFragment = new SelectProjectFragment();
            retFragment.setArguments(bundle);
        }

        return retFragment;
    }

    public void setAddOrgListener(IAddOrgListener listener) {
        // Replaces only the add-org callback; other registered callbacks stay as they are.
        NdOapMisCallbackListener.setOnAddOrgFinished(listener);
    }

    public void setUserInfo(UserInfo user) {
        mUser = user;
    }

    /**
     * 根据用户id和作业项目id，本地获取作业项目信息
     * 
     * @param context
     * @param userName
     * @param project
     * @param userid
     *            用户id
     * @param gid
     *            作业项目id
     * @return
     */
    public int GetProjectInfo(Context context, String userName, OapGroupInfo project, long userid, long gid) {
        // Opens the store for userName, then looks the project up locally through NdOapManagePro
        // and returns that helper's status code unchanged.
        mContext = context;
        CfgDBHelper.getInstance().open(context, userName);
        return NdOapManagePro.getIntance(context).GetProjectInfo(project, userid, gid);
    }

    /**
     * 同步所有作业项目
     * 
     * @param context
     * @param user
     *            用户信息
     * @param receive
     *            错误信息返回
     * @return
     */
    public synchronized int SyncAllProject(Context context, UserInfo user, StringBuilder receive) {
        // Synchronized on the singleton, so two syncs never run at once. user must be non-null
        // because its name opens the store. Error text from the sync is written into receive.
        mContext = context;
        mUser = user;
        CfgDBHelper.getInstance().open(context, user.getUserName());
        return OapPro.getInstance(context).SyncAllProject(user, receive);
    }

    /**
     * 获取作业项目成员，id，名称，角色，头像地址
     * 
     * @param context
     * @param sid
     *            session
     * @param oapProjectId
     *            OAP项目id
     * @param unitId
     *            课程id
     * @param gid
     *            作业项目id
     * @param memberList
     *            成员列表
     * @param error
     *            错误信息
     * @return
     */

    public int GetProjectMembers(Context context, String sid, long oapProjectId, long unitId, long gid,
            ArrayList<MemberInfo> memberList, StringBuilder error) {
        // Fetches members through OapPro without opening the local store. The result code passes
        // through, and members land in memberList.
        mContext = context;
        return OapPro.getInstance(context).GetGroupMembers(sid, oapProjectId, unitId, gid, memberList, error);
    }

    /**
     * 获取课程下所有作业
     * 
     * @param context
     * @param user
     * @param courseid
     *            课程id
     * @return
     */
    public int GetProjectsByUnitid(Context context, UserInfo user, long courseid, ArrayList<OapGroupInfo> list, long oapid) {
        // Opens the store for the user, then lists the course's projects locally, keyed by the
        // user's UapUid and the given oapid.
        mContext = context;
        CfgDBHelper.getInstance().open(context, user.getUserName());
        return ProjectPro.getInstance(context).GetProjectsByUnitid(courseid, list, user.getUapUid(),oapid);
    }

    /**
     * 同步单个作业项目
     * 
     * @param projectItem
     *            项目信息
     * @param session
     * @return
     */
    public int GetProjectInfoDetailByCom(OapGroupInfo projectItem, String session) {
        // Uses the stored mContext and sets the session on the shared request object before
        // fetching. Both 0 and 200 count as success, and only then is the response parsed into
        // projectItem. Any other code is returned with projectItem untouched, and a parse failure
        // returns -1.
        int ret = 0;
        try {
            OapHttpRequest.getInstance_2(mContext).setSessionId(session);
            StringBuilder rs = new StringBuilder();
            ret = OapCom.getInstance((mContext)).GetGroupInfoDetail(rs, projectItem.gid);
            if (ret == 0 || ret == 200) {
                JSONObject obj = new JSONObject(rs.toString());
                projectItem.LoadFormJson(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }
    
    /**
     * 删除作业项目
     * @param context
     * @param projectid 作业项目id
     * @param courseid 课程id
     * @param userid OAP id
     * @param errorMsg
     * @param username
     * @param userSession
     * @param uapuid 用户id
     * @return
     */
    public int deleteProject(Context context, long projectid,long courseid,long userid,StringBuilder errorMsg,String username,String userSession,
            long uapuid){
        // Deletes on the server first. A 0 or 200 reply removes the local group row for uapuid,
        // and the local delete's result is returned.
        int error = ProjectCom.getInstance(context).deleteProject(projectid, courseid, userid, errorMsg );
        if(error == 0||error == 200){
            CfgDBHelper.getInstance().open(context, username);
            return OperProject.getInstance().DeleteGroup( projectid, uapuid);
        }else{
            // On failure the session is refreshed through checkSession, whose reply in receive is
            // not inspected, and the delete is tried exactly once more. A second failure returns
            // the server code.
            StringBuilder receive = new StringBuilder();
            OapCom.getInstance(context).checkSession(userSession, receive);
            error = ProjectCom.getInstance(context).deleteProject(projectid, courseid, userid, errorMsg);
            if (error == 0 || error == 200) {
                CfgDBHelper.getInstance().open(context, username);
                return OperProject.getInstance().DeleteGroup(projectid, uapuid);
            } else {
                return error;
            }
            
        }
    }
    /**
     * 当前用户退出作业（真正意义上是退出所属的组，再作业用到的项目就是组）
     * @param context
     * @param gid 组id(项目id)
     * @param unitid 课程id
     * @param userid OAP用户id
     * @param errorMsg
     * @param username
     * @param userSession
     * @param uid uid用户id
     * @return
     */
    public int quitProject(Context context,long gid,long unitid,long userid,StringBuilder errorMsg,String username,String userSession,long uid){
        // Same two-attempt pattern as deleteProject. After a successful server quit, the local
        // group row for gid and uid is removed and that result is returned.
        StringBuilder receive = new StringBuilder();
        int error=ProjectCom.getInstance(context).quitProject(gid, unitid, userid, errorMsg);
        if(error==0||error==200){
            CfgDBHelper.getInstance().open(context, username);
            return OperProject.getInstance().DeleteGroup(gid, uid);
        }else{
            // Refreshes the session and retries the quit once; errorMsg is reused for the second
            // attempt.
            OapCom.getInstance(context).checkSession(userSession, receive);
            error=ProjectCom.getInstance(context).quitProject(gid, unitid, userid, errorMsg);
            if (error == 0 || error == 200) {
                CfgDBHelper.getInstance().open(context, username);
                return OperProject.getInstance().DeleteGroup(gid, uid);
            }else{
                return error;
            }
        }
    }
    
    /**
     * 作业项目修改
     * @param context
     * @param group 作业项目信息
     * @param errorMsg 错误信息
     * @param userName 用户名
     * @param userSession session
     * @return
     */
    public int groupModify(Context context,OapGroupInfo group,StringBuilder errorMsg,String userName,String userSession){
        // A null group returns 0 without any network or store call.
        if(group==null){
            return 0;
        }
        StringBuilder receive=new StringBuilder();
        // Only 200 counts as success here, not 0 as in delete and quit. The local UpdateGroup
        // result is discarded, so the return value is always the server code.
        int error = OapCom.getInstance(context).groupModify(context,group, receive);
        if (error == 200) {
            CfgDBHelper.getInstance().open(context, userName);
            OperProject.getInstance().UpdateGroup(group);
        } else {
            // receive is reused for checkSession and then for the retried modify.
            OapCom.getInstance(context).checkSession(userSession, receive);
            error = OapCom.getInstance(context).groupModify(context,group, receive);
            if (error == 200) {
                CfgDBHelper.getInstance().open(context, userName);
                OperProject.getInstance().UpdateGroup(group);
            }
        }
        return error;
    }
    
    /**
     * 根据用户id本地获取所有作业项目
     * @param list
     * @param userid
     * @return
     */
    public int getAllProjectByUserid(ArrayList<OapGroupInfo> list,long userid){
        // Reads the local store without opening it, so an earlier call must already have opened
        // CfgDBHelper for the right user.
        return OperProject.getInstance().GetProjectInfoByUserid(list,userid);
    }
    
    /**
     * 根据用户id获取绑定列表
     * @param list
     * @param userid
     * @return
     */
    public int getBindUserByUserid(ArrayList<BindUser> list,String userid){
        // Also reads the local store without opening it first.
        return OperOap.getInstance().selectBindUserByUserid(userid, list);
    }
    
    /**
     * 删除一些成员
     * @param context
     * @param oapid
     * @param projectid
     * @param unitid
     * @param list
     * @param errorMsg
     * @return
     */
    public int RemoveProjectMembers(Context context,long oapid, long projectid, long unitid, ArrayList<Long> list,
            StringBuilder errorMsg) {        
        // Goes straight to the network layer; the local store is not opened or updated here.
        mContext = context;
        return ProjectCom.getInstance(context).removeMember(context,projectid, unitid, oapid,list,errorMsg);
    }
    /**
     * 对某一个作业项目添加成员
     * @param context
     * @param oapid
     * @param gid
     * @param unitid
     * @param list
     * @param errorMsg
     * @return
     */
    public int addMember(Context context,long oapid,long gid,long unitid,ArrayList<Long> list,StringBuilder errorMsg){
        // Converts the boxed ids into a long array of the same length, e.g. [5, 9] becomes {5, 9}.
        // A null list or a null element throws NullPointerException while unboxing.
        long[] lng=new long[list.size()];
        for(int i=0;i<list.size();i++){
            lng[i]=list.get(i).longValue();
        }
        return ProjectPro.getInstance((context)).AddProjectMember(unitid, oapid, gid, lng, errorMsg);
    }
}
