/*
 * Shows and edits one project's name and description, lets its creator add members, and saves the
 * changes on the platform in a background task. init loads the project whose id arrives in the
 * "proid" extra. It grants admin rights when the creator id equals the signed-in user's oap id,
 * and switches between an editable admin layout and a read-only member layout. Picked members come
 * back through onActivityResult into mSelectContact and mSelectOapUser, which MemberGridAdapter
 * shows as one grid ending in an add cell. Saving runs doFinish and then ModifyGroup, which reads
 * those lists and the edited project object.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.ui.CustomeDialog;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.business.ProjectPro;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.android.todo.entity.OapUser;
import com.nd.rj.common.oap.view.NdOapImportContact;
import com.nd.rj.common.util.ProgressTask;

import java.util.ArrayList;

/**
 * 项目资料修改界面
 */
public class ProjectSet extends BaseActivity implements View.OnClickListener{
    private TextView tvBack;

    private EditText etProjectName;

    private EditText etProjectInfo;

    private TextView tvFinish;

    private TextView tvDelete;

    private TextView tvExit;

    private TextView tvArchive;

    private ImageView ivClear;

    private LinearLayout llAdmin;

    private LinearLayout llMember;

    /**
     * Created in init with only gid set and filled by the platform lookups; doFinish edits it in
     * place before ModifyGroup sends it.
     */
    private OapGroupInfo project;
    private String projectName;
    private String projectDescript;
    private boolean isAdmin=false;//是否是管理员
    /**
     * Set only by doFinish; the background task reads it to decide whether local tasks get the new
     * name.
     */
    private boolean isChangeName=false;//是否改变名称
    /**
     * The current user as an organisation member, built in init from GlobalVar.userinfo; its
     * oap_id goes to AddMember, and the whole object goes to the member picker as CUR_ORG.
     */
    private BindUser mSelectCharacter;
    /**
     * Adds the trailing add cell to the grid count; nothing here sets it to false, so the adapter
     * treats the last position as that cell.
     */
    private boolean mOrgExists = true;
    //修改项目Tab
    private GridView mMemberGridView;
    private MemberGridAdapter mMemberAdapter;
    /**
     * Contacts picked through request 1003; created in init and refilled in place, so the adapter
     * keeps reading the same list.
     */
    private ArrayList<ContactInfo> mSelectContact;
    /**
     * Organisation users picked through request 1001; null until that picker first returns, and
     * each return replaces the whole list.
     */
    private ArrayList<OapUser> mSelectOapUser;
    private TextView tvTitle;
    /**
     * Last member step reached by ModifyGroup, as a Process value; reset to 0 after a full
     * success.
     */
    private int mProcess;
    private class Process {
        private static final int PROCESS_COMPLETE = 0;
        private static final int PROCESS_ADD_ORG = 1;
        private static final int PROCESS_ADD_ORG_Member = 2;
        private static final int PROCESS_ADD_PROJECT = 3;
        private static final int PROCESS_ADD_PROJECT_MEMBER =4;
        
    }
    @Override
    protected void init() {
        this.setContentView(R.layout.project_set);
        ctx=this;

        Intent intent=this.getIntent();
        if(intent.getExtras()!=null){
            // The id comes as a string extra and is parsed to a long, so a missing or non-numeric
            // value throws here.
            String projectId=(String) this.getIntent().getExtras().get("proid");
            // 查找该项目信息
            project = new OapGroupInfo();
            project.gid = Long.parseLong(projectId);
            mSelectCharacter=new BindUser();
            mSelectCharacter.oap_id=Long.valueOf(GlobalVar.userinfo.oap_id);
            mSelectCharacter.unitid=Integer.valueOf(GlobalVar.userinfo.unitid);
            mSelectCharacter.uid=Long.valueOf(GlobalVar.userinfo.user_id);
            // Both lookups fill the same project object, but ireturn is reassigned by the second
            // call. Only GetProjectInfoDetailByCom's result decides whether the name, description
            // and admin flag are taken.
            int ireturn = NdOapManagePlatform.getInstance().GetProjectInfo(ctx
                                            , GlobalVar.userinfo.user_name
                                            , project
                                            , Long.parseLong(GlobalVar.userinfo.user_id) , project.gid);

            ireturn = NdOapManagePlatform.getInstance().GetProjectInfoDetailByCom(project,GlobalVar.userinfo.sid);
            
            // 设置项目详细信息
            if (ireturn == 0 ) {
                projectName=project.gname;
                projectDescript=project.introduction;
                // Example: creatorid 42 and oap_id "42" make this user admin; any other creator
                // leaves isAdmin false and selects the read-only layout.
                isAdmin=(project.creatorid == Long.parseLong(GlobalVar.userinfo.oap_id));//判断是否是管理员
            }
        }
        //修改项目TAB
        mSelectContact = new ArrayList<ContactInfo>();
        mMemberGridView = (GridView) findViewById(R.id.memberGrid);
        TextView showtv=(TextView)findViewById(R.id.showtv);
        mMemberAdapter=new MemberGridAdapter();
        // The grid starts with just the add cell, because mSelectContact is empty and
        // mSelectOapUser is still null.
        mMemberGridView.setAdapter(mMemberAdapter);
        mMemberAdapter.notifyDataSetChanged();
        tvBack= (TextView)this.findViewById(R.id.ivMenu);
        tvBack.setOnClickListener(this);
        
       
        etProjectName=(EditText)this.findViewById(R.id.etProject);
        etProjectInfo=(EditText)this.findViewById(R.id.etProjectInfo);
        tvFinish=(TextView)this.findViewById(R.id.tvFinish);
        tvFinish.setOnClickListener(this);
        tvDelete=(TextView)this.findViewById(R.id.tvDelete);
        tvExit=(TextView)this.findViewById(R.id.tvExit);
        ivClear=(ImageView)this.findViewById(R.id.ivClear);
        llAdmin=(LinearLayout)this.findViewById(R.id.llAdminLayout);
        llMember=(LinearLayout)this.findViewById(R.id.llMemberLayout);
        
        
        tvDelete.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        etProjectName.setText(project.gname);
        etProjectInfo.setText(project.introduction);
      //根据是否是管理员，显示相应的布局
        if(isAdmin){
            mMemberGridView.setVisibility(View.VISIBLE);
            showtv.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.VISIBLE);
            tvFinish.setText("保存");
            // The clear icon shows only while the name field has focus and holds non-blank text;
            // it updates on focus changes, not as text is typed.
            etProjectName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus && !etProjectName.getText().toString().trim().equals("")){
                        ivClear.setVisibility(View.VISIBLE);
                    }else{
                        ivClear.setVisibility(View.INVISIBLE);
                    }
                    
                }
            });
        }else{
            // Other users get the member layout, with the member grid hidden and both text fields
            // disabled and unfocusable.
            llAdmin.setVisibility(View.GONE);
            mMemberGridView.setVisibility(View.GONE);
            llMember.setVisibility(View.VISIBLE);
            etProjectName.setEnabled(false);
            etProjectName.setFocusable(false);
            etProjectInfo.setEnabled(false);
            etProjectInfo.setFocusable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // This check sits outside the switch, so the add-member hint opens the contact importer
        // with the current picks; its result returns as request 1003.
        if(view.getId()==R.id.tvAddMemberHint) {
            Intent intent = new Intent(ctx, NdOapImportContact.class);
            intent.putExtra("SELECT_CONTACT", mSelectContact);
            intent.putExtra("LOCAL_CHOOSE", true);
            startActivityForResult(intent, 1003);
        }
        switch (view.getId()) {
        
        case R.id.tvDelete:
            delete();
            break;
        case R.id.tvFinish:
            doFinish();
            break;
        case R.id.ivMenu:
            finish();
            break;
        case R.id.ivClear:
            etProjectName.setText("");
            etProjectName.requestFocus();
            break;
        case R.id.tvExit:
            exit();
            break;
            default:
                break;
        }
        

    }
    /**
     * 项目删除
     */
    private void delete(){

        // Delete uses dialog mode 2 and exit below uses mode 3; CustomeDialog receives the project
        // and carries out the flow.
        new CustomeDialog(this,project).showDialog(2);


    }
    
    /**
     * 退出该项目
     */
    private void exit(){

        new CustomeDialog(this,project).showDialog(3);


    }
    
    
    private void doFinish() {
        projectName=etProjectName.getText().toString().trim();
        projectDescript=etProjectInfo.getText().toString().trim();
                
        // 判断是否输入 项目名称
        if (StrFun.StringIsNullOrEmpty(projectName)) {
            PubFun.ShowToast(this, String.format(
                    ctx.getString(R.string.alert_input),
                    ctx.getString(R.string.project_name)));
            return;
        }else{
            // The old name has to be compared before project.gname is overwritten on the next
            // line, or isChangeName could never become true.
            if(!project.gname.equals(projectName)){
                isChangeName=true;
            }
            project.gname=projectName;
            project.introduction=projectDescript;
            new ModifyGroup(this, R.string.wait_save).execute();
           
        }

    }
       /**
        * 保存项目信息
        */
       private class ModifyGroup extends ProgressTask {

           /**
            * Saves project fields, then adds selected members. mProcess records the last member
            * step reached.
            */
           public ModifyGroup(Context context, int titleId) {
               super(context, titleId);
           }

          

           @Override
           protected void doSuccess() {
               // Runs after a successful save; the new name goes back to the caller under
               // "PROJECT" with RESULT_OK, and then the screen closes.
               PubFun.ShowToast(ctx, R.string.process_ok);
               Intent intent = new Intent();
               intent.putExtra("PROJECT", projectName);
               setResult(RESULT_OK, intent);

               finish();
           }

          

           @Override
           protected Integer doInBackground(Void... params) {

               // ireturn holds each step's result, so with no members selected the task reports
               // success once ChangeUser and groupModify succeed.
               int ireturn = 0;
               UserInfo user = new UserInfo();
               user.setSessionId(GlobalVar.userinfo.sid);
               StringBuilder errMsg = new StringBuilder();

               
               // 更新用户所在的组织
               ireturn = NdOapManagePro.getIntance(ctx).ChangeUser(
                       project.unitid, Long
                               .parseLong(GlobalVar.userinfo.oap_id),
                       user, errMsg);
               if(ireturn != 0) {
                   return ireturn;
               }

               // 项目修改
               ireturn = NdOapManagePlatform.getInstance().groupModify(ctx,
                       project, mErrorMsg, GlobalVar.userinfo.user_name,
                       GlobalVar.userinfo.sid);
               if(ireturn != 0 && ireturn != 200) {
                   return ireturn;
               }
               ireturn = 0;
               // On a rename, local tasks are updated with the project's gid and new name, and
               // GlobalVar.setStart is called with the personal tag type.
               if(isChangeName){//修改项目名称
                   OperTask.getInstance().UpdateTaskByProName(ctx, String.valueOf(project.gid), project.gname);
                   GlobalVar.setStart(Const.TAGTYPE.personaltype);
               }
 
               long[] userid = null;
               // Contacts are imported whenever any are selected, including on a rerun after a
               // failure at the project-member step, since their ids are not kept between runs.
               if (mSelectContact != null && mSelectContact.size() > 0){
                    // Contact slots come first; when organisation users are also picked, the array
                    // gets room for them after those slots. Example: 2 contacts and 3 users give
                    // length 5.
                    if(mSelectOapUser != null && mSelectOapUser.size() > 0) userid = new long[mSelectOapUser.size() + mSelectContact.size()];
                    else userid = new long[mSelectContact.size()];
                    mProcess = Process.PROCESS_ADD_ORG_Member;
                    // userid is handed to AddMember together with the contacts, and its contact
                    // slots are what the filter below reads.
                    ireturn = NdOapManagePro.getIntance(ctx).AddMember(
                            mSelectContact, GlobalVar.userinfo.sid,
                            mSelectCharacter.oap_id, userid,
                            false, mErrorMsg);
                    if(ireturn != 0) {
                        return ireturn;
                    }
               }
               
            // mProcess only takes 0, 2 or 4 in this class, so this block runs on every save.
            if(mProcess < 5){
                if(mSelectOapUser != null && mSelectOapUser.size() > 0) {
                    // With no contacts picked, the array holds only the users and iContactSize is
                    // 0. Example: 2 contacts and 3 users fill indexes 2, 3 and 4 from users 0, 1
                    // and 2.
                    if(userid == null) userid = new long[mSelectOapUser.size()];
                    int isize = mSelectOapUser.size() + mSelectContact.size();
                    int iContactSize=mSelectContact.size();
                    for (int i = iContactSize; i < isize; i++) {
                        userid[i] = Long.parseLong(mSelectOapUser.get(i-iContactSize).uid);
                    }
                 }           
            
            
                // Two passes drop the signed-in user's own id: the first counts the others to size
                // tmp, and the second copies them. Example: {5, 7, 9} with own id 7 gives tmp {5,
                // 9}.
                if (userid != null && userid.length > 0) {
                    int j =0;
                    for (int i = 0; i < userid.length; i++) {
                        if (userid[i] != Long.parseLong(GlobalVar.userinfo.oap_id)) j++;
                    }
                    long[] tmp = new long[j];
                    j = 0;
                    for (int i = 0; i < userid.length; i++) {
                        if (userid[i] != Long.parseLong(GlobalVar.userinfo.oap_id)) {
                            tmp[j] = userid[i];
                            j++;
                        }
                    }
                    //当去掉自己后，若tmp数组长度大于0，则调用该方法，加入项目人员
                    if (tmp.length > 0) {
                        mProcess = Process.PROCESS_ADD_PROJECT_MEMBER;
                        ireturn = ProjectPro.getInstance(ctx).AddProjectMember(Long.valueOf(GlobalVar.userinfo.unitid),
                                Long.valueOf(GlobalVar.userinfo.oap_id), project.gid, tmp, mErrorMsg);
                    }
                    // If only the user's own id was picked, tmp is empty, no call is made, and
                    // ireturn stays 0 from the earlier steps.
                    if(ireturn != 0) {
                        return ireturn;
                    }
                }
            }
            
            
               
               
               // Cleared only after every step succeeds; each early return leaves the last step
               // reached in mProcess.
               mProcess = 0;
               return ireturn;
           }

       }

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the admin flag and the last saved name and description are written to the bundle.
        outState.putBoolean("isAdmin", isAdmin);
        outState.putString("projectName", projectName);
        outState.putString("projectDescript", projectDescript);
    }

   
    /**
     * Shows picked contacts first, then picked organisation users, then one add cell; every
     * position method splits on mSelectContact.size(). Example: 2 contacts and 1 user give a count
     * of 4, with the add cell at position 3.
     */
    private class MemberGridAdapter extends BaseAdapter {
        private class ViewHolder {
            TextView tvContactName;

            ImageButton btnDel;

            ImageView ivAvater;
        }

        /**
         * getView stores each delete button's grid position as its tag, so one shared listener can
         * remove the right entry.
         */
        private View.OnClickListener onDel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                removeItem(position);
            }
        };

        @Override
        public int getCount() {
            int size = mSelectContact.size();
            // mSelectOapUser is null until the user picker first returns, so it adds nothing
            // before then.
            if (mSelectOapUser != null) size += mSelectOapUser.size();
            if (mOrgExists)
                size++;
            return size;
        }

        @Override
        public Object getItem(int position) {
            return position < mSelectContact.size() ? mSelectContact.get(position) : mSelectOapUser.get(position - mSelectContact.size());
        }

        public void removeItem(int position) {
            if (position < mSelectContact.size()) mSelectContact.remove(position);
            else mSelectOapUser.remove(position - mSelectContact.size());
            // getView resets each button tag when the grid redraws, so later deletes use the
            // shifted positions.
            this.notifyDataSetChanged();
        }
        
        @Override
        public long getItemId(int position) {
            // Contacts use phoneCid, users use their parsed uid, and the last position, the add
            // cell, gets -1.
            return position < mSelectContact.size() ? mSelectContact.get(position).phoneCid
                    : position < getCount() - 1 ? Long.parseLong(mSelectOapUser.get(position - mSelectContact.size()).uid) : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are reused: a new one is inflated with a ViewHolder stored as its tag;
            // otherwise the holder is read back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.nd_oap_member_grid_item, null);
                holder = new ViewHolder();
                holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
                holder.btnDel = (ImageButton) convertView.findViewById(R.id.btnDel);
                holder.btnDel.setOnClickListener(onDel);
                holder.ivAvater = (ImageView) convertView.findViewById(R.id.ivAvater);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is reset first, because a reused view may have been the add cell, with
            // its icon, hidden delete button and click listener.
            holder.ivAvater.setImageResource(R.drawable.nd_oap_avater_middle);
            holder.ivAvater.setBackgroundDrawable(null);
            holder.btnDel.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
            if (position < mSelectContact.size()) {
                holder.tvContactName.setText(mSelectContact.get(position).name);
            } else if (position < getCount() - 1) {
                holder.tvContactName.setText(mSelectOapUser.get(position - mSelectContact.size()).username);
            }
            else
            {
                // The last position is the add cell: no delete button, the add icon, and a click
                // that opens the organisation member picker.
                holder.btnDel.setVisibility(View.GONE);
                holder.tvContactName.setText(R.string.oap_add);
                holder.ivAvater.setImageResource(R.drawable.nd_oap_grid_add);
                holder.ivAvater.setBackgroundResource(R.drawable.nd_oap_grid_add);

                convertView.setOnClickListener(onImportFromUnit);
            }

            // The add cell also gets a tag, but its delete button is gone, so onDel cannot fire
            // for it.
            holder.btnDel.setTag(position);

            return convertView;
        }
    }
    
    private View.OnClickListener onImportFromUnit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the organisation tree picker with the current user's membership and the users
            // already picked; the answer arrives as request 1001.
            Intent intent = new Intent(ctx, OapTreeShow.class);
            intent.putExtra("CUR_ORG", mSelectCharacter);
            intent.putExtra("title", R.string.oap_select_member);
            intent.putExtra("member", mSelectOapUser);
 
            startActivityForResult(intent, 1001);
        }
    };
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request 1001 is the organisation picker and 1003 the contact importer; either result is
        // applied whenever data is non-null, whatever resultCode holds.
        case 1001:
            if(data != null){
                // The returned list replaces the previous user picks instead of adding to them.
                mSelectOapUser = data.getParcelableArrayListExtra("contacts");
                mMemberAdapter.notifyDataSetChanged();
                mMemberGridView.setVisibility(View.VISIBLE);
            }
            break;

        case 1003:// 添加联系人
            if (data != null) {
                @SuppressWarnings("unchecked")
                ArrayList<ContactInfo> list = (ArrayList<ContactInfo>) data.getSerializableExtra("SELECT_CONTACT");
                // The contact list is refilled in place instead of reassigned, so it stays the
                // object that init created and the adapter reads.
                mSelectContact.clear();
                mSelectContact.addAll(list);
                mMemberAdapter.notifyDataSetChanged();
                mMemberGridView.setVisibility(View.VISIBLE);
            }
            break;

        }
    }


}
