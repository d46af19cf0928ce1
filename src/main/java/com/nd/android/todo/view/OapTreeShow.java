/*
 * Shows the organisation as a checkable tree of units, groups and people read from the local OAP
 * tables, lets the user tick recipients there or through a keyword search list, and hands the
 * final choice back on confirm. The starting selection comes from GlobalVar.selectedUseUserList,
 * or from a "member" extra, and lives in oapUser, which the tree loaders, the search list and the
 * confirm handler all read and change. ProgressTask builds the tree in the background at start,
 * ProgressUpdate wipes and re-syncs the tables before rebuilding, and loadThread fills one branch
 * on demand; results reach the UI thread through onPostExecute or mHandler. On confirm the
 * selection either goes back as a "contacts" result to a "member" caller or replaces
 * GlobalVar.selectedUseUserList.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.business.OapFaceSynThread;
import com.nd.android.todo.business.OapPro;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.OapImage;
import com.nd.android.todo.entity.OapUnit;
import com.nd.android.todo.entity.OapUser;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.view.adapter.OapSearchAdapter;
import com.nd.android.todo.view.tree.Node;
import com.nd.android.todo.view.tree.TreeAdapter;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * oap组织列表树图形化显示及选择界面
 *
 */

public class OapTreeShow extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Message codes for mHandler: LOAD_ITEM inserts and expands a lazily loaded branch, LOAD_ALL
     * only inserts it, and LOAD_RIGHT carries the permission result.
     */
    public static final int LOAD_ALL = 3;
    public static final int LOAD_ITEM = 1;
    private static final int LOAD_RIGHT = 2;
    /**
     * Written by loadThread and read by the LOAD_ITEM and LOAD_ALL handler, so it holds the
     * children of whichever branch finished loading last.
     */
    private ArrayList<Node> nodeList = new ArrayList<Node>();	//当前要显示的节点
    /**
     * The confirm handler appends to these six lists together, so index i in each describes the
     * same chosen node or user.
     */
    private ArrayList<String> mIdList = new ArrayList<String>();	//所选节点的id
    private ArrayList<String> mGroupIdList = new ArrayList<String>();	//存储所选人的unitid_pid
    private ArrayList<String> mUserNameList = new ArrayList<String>();	//选择人员的名字列表
    private ArrayList<String> mUapUidList = new ArrayList<String>(); 	//选择人员的uap 的id
    private ArrayList<String> mOapOrgIdList = new ArrayList<String>();
    private ArrayList<Integer> mTypeList = new ArrayList<Integer>();
    private Button mTvBack, mTvConfirm;
    private TextView mTvRefresh;
    /**
     * Set only by the search watcher and by ProgressUpdate; ProgressTask installs a local adapter,
     * so until one of those runs this stays null and the null checks below skip tree updates.
     */
    private TreeAdapter ta;
    private List<Node> nodes = new ArrayList<Node>();
    private EditText etSearch;
    private ListView lvSendTo, search_list;
    private TextView tvTitle, clearSearch;
    long start = 0;
    /**
     * Count of people (isUser 0) in the selection, shown in the title as 选择接收人(n); the search
     * checkbox handler re-reads it from the title text.
     */
    private int choosed = 0;
    /**
     * Working selection, shared by the tree loaders (which pass it to OperOap), the search list
     * and confirm; useUser keeps selected entries that have no OAP id, so confirm can append them
     * unchanged.
     */
    private ArrayList<OapUser> oapUser;
    private ArrayList<UseUser> useUser;
    /**
     * Set when the tree has more than one root unit; the LOAD_RIGHT handler then keeps the
     * add-member button hidden.
     */
    private boolean hasClass = false;
    private ArrayList<OapUser> searchUsers = new ArrayList<OapUser>();
    /**
     * Set by the add-member callback so that onResume rebuilds the tree once on return.
     */
    private boolean flesh = false;

    @Override
    protected void init() {
        setContentView(R.layout.tree_oap);
        SetAllowExitApplication(false);
        // ProgressTask and ProgressUpdate build the tree only while moveUids is non-null; Back and
        // Confirm set it to null again.
        GlobalVar.moveUids = new ArrayList<String>();
        mTvBack = (Button) findViewById(R.id.tvBack);
        mTvConfirm = (Button) findViewById(R.id.tvConfirm);
        this.findViewById(R.id.tvAddMember).setOnClickListener(
                new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        // Opens the platform's add-member screen; its finish callback only sets
                        // flesh, and the reload itself happens in onResume.
                        NdOapManagePlatform.getInstance().startAddMember(ctx, 85,
                                PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo),
                                null, new NdOapMisCallbackListener.IAddMemberFinishedListener() {
							
							@Override
							public void onAddFinishedProcess(
									ArrayList<ContactInfo> arg0) {
								flesh = true;
							}
						});
					}
				});
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etSearch = (EditText) findViewById(R.id.etSearchCondition);
        search_list = (ListView) findViewById(R.id.search_list);
        clearSearch = (TextView) findViewById(R.id.tvNum);
        clearSearch.setOnClickListener(this);
        mTvRefresh = (TextView) findViewById(R.id.tvRefresh);
        mTvRefresh.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        lvSendTo = (ListView) findViewById(R.id.code_list);
        lvSendTo.setOnItemClickListener(this);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Tapping anywhere on a search row toggles its checkbox, which fires OnCheckSearch
				// to update oapUser and the title.
				CheckBox check = (CheckBox)arg1.findViewById(R.id.searchCheck);
				check.setChecked(!check.isChecked());
			}
		});
        // The global selection is split before the "member" extra can replace oapUser, so useUser
        // comes from the global list either way.
        getExistUser();
        if (getIntent().hasExtra("member")) { // ProjectSet: preselect its members
        	oapUser = new ArrayList<OapUser>();
        	if (getIntent().getSerializableExtra("member") != null)
        		oapUser.addAll((ArrayList<OapUser>) getIntent().getSerializableExtra("member"));
        }
        // Example: a selection of two people (isUser 0) and one group gives choosed 2 and the
        // title 选择接收人(2).
        if(oapUser !=null){
			choosed = 0;
			for(OapUser user:oapUser){
				if(user.isUser==0){
					choosed++;
				}
			}
		}
        if (choosed != 0) {
        	tvTitle.setText("选择接收人("+choosed+")");
        }
        // A title resource from the caller replaces the counted title.
        if (getIntent().hasExtra("title")) {
        	tvTitle.setText(getIntent().getIntExtra("title", 0));
        }
        // Builds the tree off the UI thread; until it ends lvSendTo has no adapter.
        new ProgressTask().execute();
        etSearch.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String key = etSearch.getText().toString();
                // Text made only of whitespace counts as empty and returns to the tree view.
                if (key != null && !"".equals(key.trim())) {
                	clearSearch.setVisibility(View.VISIBLE);
		            //将树单选中的用户赋值给oapUser
		            ta = (TreeAdapter) lvSendTo.getAdapter();
		            // Before switching to the search list, tree-ticked nodes whose id is not yet a
		            // uid in oapUser are copied into it, so a choice made in the tree survives the
		            // search.
		            if(ta != null){
		            	List<Node> nodes = ta.getSeletedNodes();
		            	ArrayList<OapUser> tmp = new ArrayList<OapUser>();
		            	for (Node node : nodes) {
		            		boolean flag = true;
		            		for(OapUser user:oapUser){
		            			if(user.uid.equals(node.getId())){
		            				flag = false;
		            				break;
		            			}
		            		}
		            		if(flag){
		            			OapUser user = new OapUser();
		            			user .uid= node.getId();
		            			user .uap_uid= node.getUap_uid();
		            			user .unitid= node.getUnitid();
		            			user .username= node.getText();
		            			tmp.add(user);
	        				}
	                    }
		            	oapUser.addAll(tmp);
		            }
		            searchUsers.clear();
                	lvSendTo.setVisibility(View.GONE);
                	search_list.setVisibility(View.VISIBLE);
                	// searchUsers is cleared just above so each keystroke shows only the new
                	// matches for key.
                	OperOap.selectUserSearch(searchUsers, key, oapUser);
                	OnCheckSearch onCheckSearch =  new OnCheckSearch();
                	// The adapter gets oapUser and an OnCheckSearch listener, so ticking a row
                	// edits oapUser directly.
                	OapSearchAdapter stockAdapter = new OapSearchAdapter(OapTreeShow.this, searchUsers, oapUser, onCheckSearch);
                	search_list.setAdapter(stockAdapter);
                }
                else
                {
                	clearSearch.setVisibility(View.GONE);
                	if(ta != null){
                		// When the search is cleared, every tree node whose id appears in oapUser
                		// is ticked, carrying search-made choices back; the nodes built here carry
                		// only that id.
                		ArrayList<Node> tmpNodes = new ArrayList<Node>();
	                	for(OapUser oap:oapUser){
	                		Node node = new Node();
	                		node.setId(oap.uid);
	                		tmpNodes.add(node);
	                	}
	                	ta.setIsCheck(tmpNodes, true);
                	}
	                search_list.setVisibility(View.GONE);
                	lvSendTo.setVisibility(View.VISIBLE);
                }
            }
            
        });
		//初始化权限，并禁用公共关系组
        new loadRight().start();
    }
    
   
 
    @Override
	protected void onResume() {
    	//进入添加成员页面返回时，刷新树状组织结构
		super.onResume();
		// Only a return from the add-member screen sets flesh; resetting it keeps later resumes
		// from reloading again.
		if (flesh) {
			new ProgressUpdate().execute();
			flesh = false;
		}
	}
    
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeAdapter tmp = (TreeAdapter) parent.getAdapter();
        Node node = (Node) ((TreeAdapter)parent.getAdapter()).getItem(position);

        // Non-real nodes ignore taps. A collapsed node that has no children yet and is not a
        // person loads them on loadThread, and mHandler expands it afterwards; every other case
        // just toggles.
        if (node.isReal()) {
        	if(node.isExpanded()){
        		((TreeAdapter)parent.getAdapter()).ExpandOrCollapse(position);
        	}
        	else{
                if(!node.hasChildren() && node.getType()!=2) {
                	new loadThread(parent, node, position).start();
                }
                else
                {
                	((TreeAdapter)parent.getAdapter()).ExpandOrCollapse(position);
                }
        	}
        	// Tapping a person also flips its check mark through the adapter.
        	if(node.getType()==2){
               ArrayList<Node> tmpNodes= new ArrayList<Node>();
               tmpNodes.add(node);
                if(node.isChecked()){
                   tmp.checkNode(node, false);
               }
                else{
               	   tmp.checkNode(node, true);
                }
            }
        }
    }
	/**
	 * Loads a branch's departments and people with no selection list, then recurses into each
	 * group child and sets each person's icon to its stored image path, so the whole subtree below
	 * parent is filled in one call.
	 */
	public void selectUser(Node parent){
		OperOap.selectUserExtend(parent, null);
		OperOap.selectDeptExtend(parent, null);
		for(Node node:parent.getChildren()){
			//树结构创立
			if(node.getType() == 1){
				selectUser(node);
			}else if(node.getType() == 2){
				OapImage image = new OapImage();
				image.uid = node.getId();
				OperOap.selectImageById(image);
				node.setIcon(image.path);
			}
		}
	}
	/**
	 * Loads one node's direct children in the background, passing oapUser to OperOap, and sets
	 * icons on person children. Type-0 nodes skip the queries and publish their existing children.
	 * The finally block posts LOAD_ITEM even when loading throws, so every tap that starts this
	 * ends with the handler inserting and toggling whatever nodeList holds.
	 */
	public class loadThread extends Thread{
		private AdapterView<?> parent;
		private Node node;
		private int position;
		loadThread(AdapterView<?> adpapter, Node node, int position){
			this.parent = adpapter;
			this.node = node;
			this.position = position;
		}
		@Override
		public void run() {
			super.run();
			try {
				if(node.getType()!=0){
	                OperOap.selectDeptExtend(node, oapUser);
	                OperOap.selectUserExtend(node, oapUser);
	                for(Node child:node.getChildren()){
	                	if(child.getType() == 2){
	                		OapImage image = new OapImage();
	        				image.uid = child.getId();
	        				OperOap.selectImageById(image);
	        				child.setIcon(image.path);
	                	}
	                }
				}
				nodeList = node.getChildren();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// The AdapterView and position travel with the message because the handler needs
				// both to insert nodeList under the tapped row.
				Message msg = mHandler.obtainMessage();
				msg.what = LOAD_ITEM;
	            Bundle bun = new Bundle();
	            bun.putInt("position", position);
	            msg.setData(bun);
	            msg.obj = parent;
	            msg.sendToTarget();
			}
		
		}
	};

    @Override
    public void onClick(View v) {
    	int fid = v.getId();
		switch (fid) {
		case R.id.tvSearch:
			break;
		// Clearing the text fires the watcher's empty branch, which re-ticks the tree and shows it
		// again.
		case R.id.tvNum://清空搜索
			etSearch.setText("");
			break;
		case R.id.tvRefresh:
			FlurryAgent.onEvent("组织刷新");
			new ProgressUpdate().execute();
			break;
		case R.id.tvBack:
			// Cancelling leaves GlobalVar.selectedUseUserList as it was.
			this.setResult(RESULT_CANCELED);

			GlobalVar.moveUids = null;
			finish();
			break;
		case R.id.tvConfirm:
			// The tree's adapter is set when its first load ends; until then there is nothing to confirm.
			if (lvSendTo.getAdapter() == null) break;
			nodes = ((TreeAdapter) lvSendTo.getAdapter()).getSeletedNodes();
			
			mUserNameList.clear();
			mGroupIdList.clear();
			mUapUidList.clear();
			mIdList.clear();
			mOapOrgIdList.clear();
			mTypeList.clear();   
			
			for (Node node : nodes) {
				//跳过“未分组”节点
				if (node.getType() != 1 || !node.getId().equals("0")) {
					// Reached for every selected node except the 未分组 placeholder that
					// buildChildGroup adds (type 1, id "0"); units and groups are kept with their
					// type.
					mIdList.add(node.getId());
					mUserNameList.add(node.getText());
					// Group ids take the form unitid_pid; unitid 5 and pid 12 give "5_12".
					mGroupIdList.add(node.getUnitid()+"_"+node.getPid());
					mUapUidList.add(node.getUap_uid());
					// Each tree node gets the current user's organisation id, set to oap_id_unitid
					// when the tree was loaded.
					mOapOrgIdList.add(GlobalVar.userinfo.oaporgid);
					mTypeList.add(node.getType());
				}
			}
			
			//删除属于移动目标组织的成员
			for(String id:GlobalVar.moveUids){
				// For each id in GlobalVar.moveUids, the first matching oapUser entry, if any, is
				// removed.
				boolean flag = false;
				int j=0;
				for(int i=0;i<oapUser.size();i++){
					if(id.equals(oapUser.get(i).uid)){
						flag = true;
						j = i;
						break;
					}
				}
				if(flag){
					oapUser.remove(j);
				}
			}
			
			//补充未在树中选中的已选用户
				for(int i=0;i<oapUser.size();i++){
					// Each remaining oapUser entry is checked against the ids already taken from
					// the tree; ones not found, such as users chosen only in search, are appended,
					// with isUser 1 mapped to type 1 and anything else to type 2.
					boolean flag = true;
					for(String id:mIdList){
						if(oapUser.get(i).uid.equals(id)){
							flag= false;
							break;
						}
					}
					if(flag){
						mUapUidList.add(oapUser.get(i).uap_uid);
						mUserNameList.add(oapUser.get(i).username);
						mGroupIdList.add(oapUser.get(i).depts);
						mIdList.add(oapUser.get(i).uid);
						mOapOrgIdList.add(oapUser.get(i).oaporgid);
						if(oapUser.get(i).isUser ==1){
							mTypeList.add(1);
						}else{
							mTypeList.add(2);
						}
					}
					
				}
				// OapUser objects are rebuilt from the parallel lists; type 2 gives isUser 0 and
				// any other type gives isUser 1, so units of type 0 come back as isUser 1.
				ArrayList<OapUser> tmpList = new ArrayList<OapUser>();
	
				for (int i = 0; i < mIdList.size(); i++) {
					OapUser user = new OapUser();
					user.uid = mIdList.get(i);
					user.uap_uid = mUapUidList.get(i);
					user.depts = mGroupIdList.get(i);
					user.username = mUserNameList.get(i);
					user.oaporgid = mOapOrgIdList.get(i);
					if(mTypeList.get(i).intValue()==2){
						user.isUser=0;
					}else{
						user.isUser=1;
					}
					tmpList.add(user);
	
				}
	
				// A "member" caller gets only people (isUser 0), in the "contacts" extra, and the
				// global selection is not touched.
				if (getIntent().hasExtra("member")) { // ProjectSet takes the chosen users back
					ArrayList<OapUser> users = new ArrayList<OapUser>();
					for (OapUser user : tmpList) {
						if (user.isUser == 0) users.add(user);
					}
					setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("contacts", users));
					GlobalVar.moveUids = null;
					finish();
					break;
				}
				// tmpUseList is a snapshot taken after the clear; the loop below checks each
				// user's uid against that snapshot before adding.
				GlobalVar.selectedUseUserList.clear();
				ArrayList<UseUser> tmpUseList = new ArrayList<UseUser>();
				tmpUseList.addAll(GlobalVar.selectedUseUserList);
	
				
				//oap_id与user_id相同时，通过会话获取oap的uid
				if(GlobalVar.userinfo.oap_id.equals(GlobalVar.userinfo.user_id)){
					StringBuilder sb = new StringBuilder();
					// checkSession writes the session reply into sb; its "uid" field becomes
					// oap_id, and on a JSON error oap_id keeps its old value.
					OapCom.getInstance(ctx).checkSession(GlobalVar.userinfo.sid, sb);
					JSONObject json_oap;
	
					try {
						json_oap = new JSONObject(sb.toString());
	
						GlobalVar.userinfo.oap_id = json_oap.getString("uid");
						
	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
	
				for (OapUser user : tmpList) {
					boolean flag = true;
					for (UseUser use : tmpUseList) {
						if (use.oapid.equals(user.uid)) {
							flag = false;
							break;
						}
					}
					if (flag) {
						// Each new entry records the current user as reporter, using oap_id as
						// resolved above.
						UseUser use = new UseUser();
						use.type = user.isUser;
						use.depts = user.depts;
						use.unitid = user.unitid;
						use.oapid = user.uid;
						use.uapid = user.uap_uid;
						use.name = user.username;
						use.reportor_name = GlobalVar.userinfo.user_name;
						use.reportor_oapid = GlobalVar.userinfo.oap_id;
						GlobalVar.selectedUseUserList.add(use);
					}
				}
	
				// Entries without an OAP id, set aside by getExistUser, are added after the OAP
				// ones.
				GlobalVar.selectedUseUserList.addAll(useUser);
	
				GlobalVar.moveUids = null;
		        // Completion is signalled through NdOapMisCallbackListener before the activity
		        // closes.
		        NdOapMisCallbackListener.onFinished();
				finish();
				break;
		default:
			break;
		}
    }

	/**
	 * Collects the direct person children of startNode into tmpList; group children go to the
	 * one-argument overload, so people below them land in the member lists rather than in tmpList.
	 */
	public void getUser(Node startNode, ArrayList<Node> tmpList) {
		for(Node user:startNode.getChildren()){
			//树结构创立
			if(user.getType() == 2){
				tmpList.add(user);
			}
			if(user.getType()==1){
				getUser(user);
			}
		}
	}

	/**
	 * Walks the subtree depth-first and appends each person to mGroupIdList, mIdList,
	 * mUserNameList and mUapUidList, leaving mOapOrgIdList and mTypeList unchanged.
	 */
	public void getUser(Node startNode) {
		for(Node user:startNode.getChildren()){
			//树结构创立
			if(user.getType()==2){
				mGroupIdList.add(user.getUnitid()+"_"+user.getPid());
				mIdList.add(user.getId());
				mUserNameList.add(user.getText());
				mUapUidList.add(user.getUap_uid());
			}
			if(user.getType()==1){
				getUser(user);
			}
		}
	}
    
	/**
	 * 描述：从选中对象集合中分别取出属于oap和非oap用户的列表
	 */
	private void getExistUser() {
		// Entries with a non-empty oapid become OapUser copies; the rest go to useUser unchanged.
		// A null global list leaves both lists empty.
		oapUser=new ArrayList<OapUser>();
		useUser =new ArrayList<UseUser>();
		if (GlobalVar.selectedUseUserList != null) {
			for (UseUser user : GlobalVar.selectedUseUserList) {
				OapUser tmp = new OapUser();
				if(!user.oapid.equals("")){
					tmp.uid = user.oapid;
					tmp.uap_uid = user.uapid;
					tmp.username = user.name;
					tmp.spell1 = user.spell1;
					tmp.spell2 = user.spell2;
					tmp.depts = user.depts;
					tmp.unitid = user.unitid;
					tmp.isUser = user.type;
					oapUser.add(tmp);
				}else{
					useUser.add(user);
				}
			}
			
		}
	}

    /**
     * Returns the root unit nodes read by OperOap.selectUnitExtend; the list may be empty.
     */
    private ArrayList<Node> buildUnit(){
        ArrayList<Node> unitList = new ArrayList<Node>();
        OperOap.selectUnitExtend(unitList);
        return unitList;
    }

    /**
     * Attaches child units to each root in place.
     */
    private void buildChildUnit(ArrayList<Node> unitList){
        for(Node node:unitList){
            OperOap.selectUnitChildExtend(node);
        }
    }

    /**
     * For each root unit, loads its departments with oapUser, then fully loads each group child
     * through loadAllUser and sets icons on person children; type-0 children are left as read.
     */
    private void buildDept(ArrayList<Node> unitList){
        for(Node node:unitList){
            OperOap.selectDeptByUnitExtend(node, oapUser);
            for(int i=0; i<node.getChildren().size(); i++){
                Node deptnode = node.getChildren().get(i);
                if(deptnode.getType() != 0){
                    if(deptnode.getType() == 1){
                        loadAllUser(deptnode);
                    }else{
                        OapImage image=new OapImage();
                        image.uid=deptnode.getId();
                        OperOap.selectImageById(image);
                        deptnode.setIcon(image.path);
                    }
                }
            }
        }
    }

    /**
     * Recursive full load of a group: departments and people, icons for people, and recursion into
     * subgroups. Groups loaded here that have children just toggle when tapped later.
     */
    private void loadAllUser(Node node){
        OperOap.selectDeptExtend(node, oapUser);
        OperOap.selectUserExtend(node, oapUser);
        for(Node child:node.getChildren()){
            if(child.getType() == 2){
                OapImage image = new OapImage();
                image.uid = child.getId();
                OperOap.selectImageById(image);
                child.setIcon(image.path);
            }else if(child.getType() == 1){
                loadAllUser(child);
            }
        }
    }


    /**
     * Adds one 未分组 group (id "0", type 1, checkbox shown) under each unit and fills it through
     * selectUserByRoot with that unit's id; confirm leaves this node itself out of the result.
     */
    private void buildChildGroup(ArrayList<Node> unitList){
        for(Node node:unitList){
            Node tmp_node = new Node();
            tmp_node.setParent(node);
            tmp_node.setId("0");
            tmp_node.setPid(node.getId());
            tmp_node.setText("未分组");
            tmp_node.setValue("0");
            tmp_node.setType(1);
            tmp_node.setCheckBox(true);// 是否显示选择框
            node.add(tmp_node);
            OperOap.selectUserByRoot(tmp_node, node.getId(), oapUser);
        }
    }
    

    /**
     * First load: shows the loading panel, reads units for the key oap_id_unitid, syncs from the
     * server when none are stored, and then builds the tree.
     */
    private class ProgressTask extends AsyncTask<Void,Void,Integer>{
        RelativeLayout llNote;
        ArrayList<Node> roots = new ArrayList<Node>();
        @Override
        protected void onPreExecute() {
            llNote=(RelativeLayout)findViewById(R.id.llNote);
            llNote.setVisibility(View.VISIBLE);
            lvSendTo.setVisibility(View.GONE);
            search_list.setVisibility(View.GONE);
            
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ArrayList<OapUnit> unitList = new ArrayList<OapUnit>();
            // The same key is stored as oaporgid, which confirm copies onto each tree-selected
            // entry; oap_id 100 and unitid 7 give "100_7".
            OperOap.selectUnit(unitList, ""+GlobalVar.userinfo.oap_id+"_"+GlobalVar.userinfo.unitid);
            GlobalVar.userinfo.oaporgid = ""+GlobalVar.userinfo.oap_id+"_"+GlobalVar.userinfo.unitid;
            //如果单位表无数据信息，从服务器同步
            if(unitList.isEmpty()){
            	OapPro.oapSyn(ctx);
            }
            // With moveUids null, as after Back or Confirm, roots stays empty and the adapter
            // shows an empty tree.
            if(GlobalVar.moveUids!=null){
	            GlobalVar.moveUids.clear();
	            //同步群众人头像
	            
	            roots = buildUnit();
	            if(!roots.isEmpty()){
	            	for(Node unit:roots){
	            		// One face-sync thread per root unit runs alongside the rest of the build.
	            		new OapFaceSynThread(unit.getId()).start();
	            	}
	            }
	            if(!roots.isEmpty()){
	                // Order: departments and their groups first, then child units, then the 未分组
	                // node last under each unit.
	                buildDept(roots);
	                buildChildUnit(roots);
	                ArrayList<OapUser> users=new ArrayList<OapUser>();
	                OperOap.selectUserByUnit(users, roots.get(0).getId());
	                buildChildGroup(roots);
	            }
            }

            return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
            llNote.setVisibility(View.GONE);
            lvSendTo.setVisibility(View.VISIBLE);
            // This adapter is local, so the field ta stays null after the first load.
            TreeAdapter ta = new TreeAdapter(ctx,roots,true,tvTitle,choosed);
            ta.setCheckBox(true);
            ta.setExpandedCollapsedIcon(R.drawable.tree_ex,R.drawable.tree_ec);
            // Several root units start fully collapsed and hide add-member; a single unit starts
            // with its first level expanded.
            if(roots.size()>1){
                hasClass = true;
                findViewById(R.id.tvAddMember).setVisibility(View.GONE);
                ta.setExpandLevel(0);
            }else{
                ta.setExpandLevel(1);
            }
            lvSendTo.setAdapter(ta);
        }
    }
    
    /**
     * Asks the platform for the current session's permission code off the UI thread and posts it
     * as LOAD_RIGHT.
     */
    private class loadRight extends Thread{

        @Override
        public void run() {
            StringBuilder mErrorMsg = new StringBuilder();
            int ireturn =NdOapManagePro.getIntance(ctx).GetAuth(NdOapManagePlatform.getInstance().getUser().getSessionId(), mErrorMsg);
            Message msg = mHandler.obtainMessage();
            msg.what = LOAD_RIGHT;
            msg.obj = ireturn;
            msg.sendToTarget();
        }
        
    }
    /**
     * Refresh: deletes local user, department and unit rows, syncs from the server again and
     * rebuilds the tree as ProgressTask does, then also stores the new adapter in ta and
     * recomputes the title count from oapUser.
     */
    private class ProgressUpdate extends AsyncTask<Void,Void,Integer>{
        RelativeLayout llNote;
        ArrayList<Node> roots = new ArrayList<Node>();
        @Override
        protected void onPreExecute() {
            llNote=(RelativeLayout)findViewById(R.id.llNote);
            llNote.setVisibility(View.VISIBLE);
            lvSendTo.setVisibility(View.GONE);
            search_list.setVisibility(View.GONE);
            TextView tvloading=(TextView)findViewById(R.id.loading_view);
            tvloading.setText(R.string.reflesh_loading);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Tables are emptied before oapSyn so the rebuilt tree holds only freshly synced data.
            OperOap.deleteUser();
            OperOap.deleteDept();
            OperOap.deleteUnit();
            OapPro.oapSyn(ctx);
      
            if(GlobalVar.moveUids!=null){
	            GlobalVar.moveUids.clear();
	            roots = buildUnit();
	            if(!roots.isEmpty()){
	            	for(Node unit:roots){
	            		new OapFaceSynThread(unit.getId()).start();
	            	}
	                buildDept(roots);
	                buildChildUnit(roots);
	                ArrayList<OapUser> users=new ArrayList<OapUser>();
	                OperOap.selectUserByUnit(users, roots.get(0).getId());
	                buildChildGroup(roots);
	            }
            }

            return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
            llNote.setVisibility(View.GONE);
            lvSendTo.setVisibility(View.VISIBLE);
            ta = new TreeAdapter(ctx,roots,true,tvTitle,choosed);
            ta.setCheckBox(true);
            ta.setExpandedCollapsedIcon(R.drawable.tree_ex,R.drawable.tree_ec);
            if(roots.size()>1){
                hasClass = true;
                findViewById(R.id.tvAddMember).setVisibility(View.GONE);
                ta.setExpandLevel(0);
            }else{
                ta.setExpandLevel(1);
            }
            lvSendTo.setAdapter(ta);
			// Unlike init, an empty selection resets the title to 选择接收人 without a count.
			if(oapUser !=null){
				choosed = 0;
				for(OapUser user:oapUser){
					if(user.isUser==0){
						choosed++;
					}
				}
			}
			if (choosed != 0) {
				tvTitle.setText("选择接收人(" + choosed + ")");
			} else {
				tvTitle.setText("选择接收人");
			}
        }
    }

    /**
     * Runs on the UI thread, so the tree and button changes posted by loadThread and loadRight are
     * applied there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case LOAD_ITEM:
                    // LOAD_ITEM inserts the loaded children below position and then expands that
                    // row.
                    AdapterView<?> parent = (AdapterView<?>) msg.obj;
                    Bundle bun = msg.getData();
                    int position = bun.getInt("position");
                    ((TreeAdapter)parent.getAdapter()).addNewNode(nodeList,position);
                    ((TreeAdapter)parent.getAdapter()).ExpandOrCollapse(position);
                    break;
                case LOAD_ALL:
                    AdapterView<?> parent_all = (AdapterView<?>) msg.obj;
                    Bundle bun_all = msg.getData();
                    int position_all = bun_all.getInt("position");
                    ((TreeAdapter)parent_all.getAdapter()).addNewNode(nodeList,position_all);
                    break;
                // Code 0 shows add-member only when the tree has one root unit; with several roots
                // it ends hidden in either arrival order, because onPostExecute hides it too.
                case LOAD_RIGHT:
						int right=(Integer)msg.obj;
						if(right==0&&!hasClass){
							findViewById(R.id.tvAddMember).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.tvAddMember).setVisibility(View.GONE);
						}
                 
            }
        }
    };

    /**
     * Listener for the search list's checkboxes; each row's OapUser is read from the checkbox tag,
     * and the change is applied to oapUser, the tree's check marks and the title count.
     */
    public class OnCheckSearch implements CompoundButton.OnCheckedChangeListener{

        public OnCheckSearch() {

        }
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				//添加
				OapUser user = (OapUser) buttonView.getTag();
				//检测用户是否在已选择用户列表里
				boolean flag = true;
				// The loop runs over every entry without stopping early; flag only tells whether
				// the uid is already selected.
				for(OapUser u:oapUser){
					if(u.uid.equals(user.uid)){
						flag = false;
					}
				}
				if(flag){
					// Users added here get type -1, and users removed below get type 0.
					user.type = -1;
					oapUser.add(user);
					if(ta != null){
						ArrayList<Node> tmpNodes= new ArrayList<Node>();
						for(OapUser oap:oapUser){
							Node node = new Node();
							node.setId(oap.uid);
							tmpNodes.add(node);
						}
						ta.setIsCheck(tmpNodes, true);
					}
					String title = tvTitle.getText().toString();
					int choosedNum = 0;
					// The count is parsed back from the title: 选择接收人( is six characters, so
					// substring(6, length-1) is the number. Example: 选择接收人(12) has length 9,
					// giving "12", and this add makes it 13; the bare 选择接收人 (length 5) counts as
					// 0.
					if(title.length()>=8)
					{
						choosedNum = Integer.parseInt(title.substring(6,title.length()-1));
					}
					choosed = choosedNum;
					choosed++;
					if(choosed<0){
						choosed=0;
					}
					if (choosed != 0) {
						tvTitle.setText("选择接收人(" + choosed + ")");
					} else {
						tvTitle.setText("选择接收人");
					}
				}
			}
			else
			{
				//删除
				OapUser user = (OapUser) buttonView.getTag();
				// Each entry with a matching uid lowers the count by one, and j ends on the last
				// such index, which is the one removed.
				int j = -1;
				//检查用户是否存在已选择的列表中，若存在，更新数字，显示时去掉该用户
				for(int i=0;i<oapUser.size();i++)
				{
					if(oapUser.get(i).uid.equals(user.uid))
					{
						j = i;
						
						String title = tvTitle.getText().toString();
						int choosedNum = 0;
						if(title.length()>=8)
						{
							choosedNum = Integer.parseInt(title.substring(6,title.length()-1));
						}
						choosed = choosedNum;
						choosed--;
						if(choosed<0){
							choosed=0;
						}
						if (choosed != 0) {
							tvTitle.setText("选择接收人(" + choosed + ")");
						} else {
							tvTitle.setText("选择接收人");
						}
					}
				}
				if(j!=-1)
				{
					// After the removal the tree is re-ticked from the ids still in oapUser.
					user.type = 0;
					oapUser.remove(j);
					if(ta != null){
						ArrayList<Node> tmpNodes= new ArrayList<Node>();
						for(OapUser oap:oapUser){
							Node node = new Node();
							node.setId(oap.uid);
							tmpNodes.add(node);
						}
						ta.setIsCheck(tmpNodes, true);
					}
				}
			}
		}
        
    };

}
