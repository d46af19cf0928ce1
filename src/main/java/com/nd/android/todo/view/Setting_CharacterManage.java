/*
 * Shows the user's bound organisation roles in a list, lets one be made the current role, and
 * appends two action rows. onResume clears schList and asks SchDataLoader to load org info;
 * dataResponse copies the result into schList and posts the given message code to mHandler, which
 * marks the current role, appends a bind row and an add-organisation row, and refreshes the
 * adapter. The adapter sends codes 305 to 308 to the same handler for row actions, and 306
 * rewrites GlobalVar.userinfo to the chosen role. schList is shared by the loader callback, the
 * handler and the adapter.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.view.adapter.OrgManageAdapter;

import java.util.ArrayList;

public class Setting_CharacterManage extends BaseActivity implements View.OnClickListener {
    private ListView mLvCharacter;// 角色管理中View
    OrgManageAdapter orgAdapter;// 适配器
    /**
     * Same instance given to the adapter, so edits here show after notifyDataSetChanged.
     */
    private ArrayList<Object> schList;// 列表

    @Override
    protected void init() {
        setContentView(R.layout.setting_org);
        // 控件初始化
        mLvCharacter = (ListView)findViewById(R.id.mLvCharacter);
        mLvCharacter.setVerticalFadingEdgeEnabled(false);
        mLvCharacter.setVerticalScrollBarEnabled(false);

        schList = new ArrayList<Object>();
        orgAdapter = new OrgManageAdapter(this, schList);
        // The adapter reports row taps through this handler, so it is set before the list is
        // attached.
        orgAdapter.setHandler(mHandler);
        mLvCharacter.setAdapter(orgAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        SchDataLoader dataLoader = new SchDataLoader(dataResponse);
        // Cleared before each reload so returning to the screen does not duplicate rows; the
        // completion callback clears it again before filling.
        schList.clear();
        dataLoader.loadOrgInfo();

    }

    /**
     * 事件的响应
     */
    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     *  Handler事件
     */
    Handler mHandler = new Handler() {

        private BindUser nowChar;// 当前操作的角色

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Marks the first role whose oap_id equals the current user's and stops there;
                // this reads GlobalVar.userinfo, so a non-empty list needs it set.
                case 290:// 单位数据读取完毕

                    BindUser emptyCharacter = new BindUser();
                    BindUser emptyCharacter1 = new BindUser();
                    if (schList.size() > 0) {
                        for (Object accountInfo_obj : schList) {
                            BindUser accountInfo = (BindUser)accountInfo_obj;
                            // 如果selected相等为真
                            if (accountInfo.oap_id.equals(GlobalVar.userinfo.oap_id)) {
                                accountInfo.Local_Selected = true;
                                break;
                            }
                        }
                    }
                    // An empty result still gets the two action rows below, so the user can bind a
                    // role.
                    if (schList.isEmpty()) {
                        PubFun.ShowToast(ctx, R.string.org_blank_error);
                    }
                    // Both extra rows carry Local_addFlag and are appended after the data rows, so
                    // they always sit at the end of the list.
                    emptyCharacter.Local_addFlag = true;// 增加一个角色标记
                    emptyCharacter.unitname =
                            (String)ctx.getText(R.string.org_bind);
                    emptyCharacter1.Local_addFlag = true;// 增加一个添加单位标记
                    emptyCharacter1.unitname =
                            (String)ctx.getText(R.string.add_new_org);
                    schList.add(emptyCharacter);
                    schList.add(emptyCharacter1);
                    orgAdapter.notifyDataSetChanged();

                    break;
                // Load failure: shows the error text and appends the same two action rows, so
                // binding stays reachable.
                case 262: {// 数据读取失败
                    Toast.makeText(ctx, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    BindUser bindRow = new BindUser();
                    bindRow.Local_addFlag = true;
                    bindRow.unitname = (String)ctx.getText(R.string.org_bind);
                    BindUser addOrgRow = new BindUser();
                    addOrgRow.Local_addFlag = true;
                    addOrgRow.unitname = (String)ctx.getText(R.string.add_new_org);
                    schList.add(bindRow);
                    schList.add(addOrgRow);
                    orgAdapter.notifyDataSetChanged();
                    break;
                }
                case 305:// 绑定角色
                    Intent bind = new Intent(Setting_CharacterManage.this, Bind_Org.class);
                    startActivityForResult(bind, 1023);
                    break;
                case 306:// 角色按钮及角色点击
                    // msg.obj is the tapped BindUser; its fields become the current user's role.
                    nowChar = (BindUser)msg.obj;
                    boolean wasSelected = nowChar.Local_Selected;
                    GlobalVar.userinfo.oap_id = nowChar.oap_id;
                    // Combined id is oap_id, an underscore, then unitid; e.g. oap_id "u1" and
                    // unitid "42" give "u1_42".
                    GlobalVar.userinfo.oaporgid = nowChar.oap_id + "_" + nowChar.unitid;
                    GlobalVar.userinfo.unitid = nowChar.unitid;
                    GlobalVar.userinfo.user_nick_name = nowChar.username;
                    GlobalVar.userinfo.unit_name = nowChar.unitname;
                    // Both flags are raised so the schedule and task data reload for the new role.
                    GlobalVar.isSchFlesh = true;
                    GlobalVar.isTaskFlesh = true;
                    for (Object account_obj : schList) {
                        BindUser account = (BindUser)account_obj;
                        // A row counts as selected only when both unitid and oap_id match the
                        // tapped role; every other row is cleared, so the selection moves in one
                        // pass.
                        if (account.unitid.equals(nowChar.unitid)
                                && account.oap_id.equals(nowChar.oap_id)) {
                            account.Local_Selected = true;
                        } else {
                            account.Local_Selected = false;
                        }
                    }
                    orgAdapter.notifyDataSetChanged();
                    break;
                case 308:// 跳转到登录界面
                    Intent intentToOpenUrl = new Intent(Setting_CharacterManage.this, NdOpenUrl_Cookies.class);
                    Bundle extra = new Bundle();
                    extra.putString("WEB", "http://oap.example/ep");
                    intentToOpenUrl.putExtras(extra);
                    startActivity(intentToOpenUrl);
                    break;
                case 307:// 隐藏其他角色的删除按钮
                    for (Object account_obj : schList) {
                        BindUser account = (BindUser)account_obj;
                        // Every row except msg.obj, compared with equals, has its delete button
                        // hidden, so only one row shows it at a time.
                        if (!account.equals(msg.obj)) {
                            account.Local_btDelShowing = false;
                        }
                    }
                    orgAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 加载数据回调
     */
    ILoadDataResponse dataResponse = new ILoadDataResponse() {

        public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
            schList.clear();
            schList.addAll(taskInfos);
            Message msg = mHandler.obtainMessage();
            msg.what = todo_msg;
            msg.sendToTarget();
        }

        // Errors are posted as code 262 with the text in obj, which the handler shows as a toast.
        public void onLoadDataError(String errorMsg) {
            Message msg = mHandler.obtainMessage();
            msg.what = 262;
            msg.obj = errorMsg;
            msg.sendToTarget();
        }
    };

}
