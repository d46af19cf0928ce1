/*
 * Shows the tags (Project records) of either a project or the current user, and lets the user
 * either tick which ones are in use or pick one to return to the caller. init reads the extras
 * ischeck, tagtype and projectid, fills pro_al through OperProject, seeds choosedidlist from tags
 * whose usetype is 1, and then calls setData to choose the adapter for the mode. One shared click
 * listener handles creating a tag (saved locally, then sent to the server by an upThread), picking
 * a swatch colour through colortype and isRadom, and writing the chosen set back. A long press
 * opens a dialog that deletes a tag from the server and the local store, and removes it from the
 * list. init must run before any click, because it sets tagtype, projectid and listView.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.communication.TodoCom;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.view.adapter.LabelAdapter;
import com.nd.android.todo.view.adapter.LabelCheckAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public class TagChoose extends BaseActivity {

    private Button addButton, clear, enter;


    Timer timer = new Timer();
    private EditText markView;


    /**
     * Project id passed in the extras; it scopes the OperProject queries, the usage update on
     * commit, and the owner of new project tags.
     */
    private String projectid;

    /**
     * True means checkbox mode, with the addButton committing the selection; false means browse
     * mode, where tapping a row returns that tag. It stays false when no extras are given.
     */
    private boolean ischeck;
    private BaseAdapter mAdapter;
    /**
     * Ids of the ticked tags, kept as a set so that repeated check events for the same id leave
     * one entry. It is filled in init, changed by the checkbox listener and by adding a tag in
     * check mode, and written to the store when the addButton is pressed.
     */
    private Set<String> choosedidlist = new HashSet<String>();
    /**
     * Backing list that both adapters display, so an adapter position indexes it directly. Any
     * change must be followed by mAdapter.notifyDataSetChanged().
     */
    private ArrayList<Project> pro_al = new ArrayList<Project>();
    private ListView listView;
    /**
     * Colour key "e1" to "e14" given to the next new tag; init replaces the initial "e1" with a
     * random key.
     */
    private String colortype = "e1";
    private String tagtype;
    /**
     * While true, every added tag draws a fresh random key, so consecutive tags can get different
     * colours; choosing a fixed swatch sets it to false.
     */
    private boolean isRadom = true;
    private ArrayList<View> tagViews;

    /**
     * Single listener for all buttons, dispatched on the clicked view's id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View arg0) {
            int fid = arg0.getId();
            if (fid == R.id.btnBack) {
                finish();
            } else if (fid == R.id.addButton) {
                // Clears the usage flag on every tag under projectid first, then sets it for each
                // chosen id, so unticked tags end up unused. Reversing the two steps would wipe
                // out the selection just saved.
                OperProject.UpdateProjectAllIsNoUse(projectid);
                for (String id : choosedidlist) {
                    OperProject.UpdateProjectIsUse(id, projectid);
                }
                TagChoose.this.finish();
            } else if (fid == R.id.addTag) {
                TextView tv = (TextView) findViewById(R.id.addEt);
                tv.clearFocus();
                String content = tv.getText().toString().trim();
                // The name is trimmed before the check, so surrounding spaces do not count toward
                // the 12-character limit. A Toast duration of 1 equals Toast.LENGTH_LONG.
                if (content.length() > 12) {
                    Toast.makeText(ctx, "标签名不能大于12个字符", 1).show();
                } else if (content.equals("")) {
                    Toast.makeText(ctx, R.string.blank_error, 1).show();
                } else {
                    Project pro_new = new Project();
                    pro_new.name = content;

                    if (isRadom)
                        colortype = "e" + (int) (1 + Math.random() * (14 - 1 + 1));
                    pro_new.colortype = colortype;
                    pro_new.issyn = 0;
                    pro_new.status = 1;
                    Toast.makeText(ctx, R.string.add_tag_success, 1).show();
                    tv.setText("");
                    // 收取键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
                    // In check mode a new tag starts as used, and its id is also added to
                    // choosedidlist below, so the next commit keeps it selected.
                    if (ischeck)
                        pro_new.usetype = 1;
                    // Project tags are owned by projectid, and personal tags by the logged-in
                    // user's id.
                    if (tagtype.equals(Const.TAGTYPE.orgtype)) { // 项目
                        pro_new.uid = projectid;
                        pro_new.type = Const.TAGTYPE.orgtype;
                    } else {
                        pro_new.type = Const.TAGTYPE.personaltype;
                        pro_new.uid = GlobalVar.userinfo.user_id;
                    }
                    OperProject.InsertVersion(pro_new);
                    pro_al.add(pro_new);
                    if (ischeck)
                        choosedidlist.add(pro_new.id);

                    // 添加标签更新
                    new upThread(pro_new).start();

                    mAdapter.notifyDataSetChanged();
                }
            } else if (fid == R.id.radomTv) {
                // Resets every swatch highlight, highlights the random option, and draws a key
                // now; addTag draws again anyway while isRadom is true.
                isRadom = true;
                setColor();
                findViewById(R.id.radomTv).setBackgroundResource(R.drawable.label_ra_02);

                colortype = "e" + (int) (1 + Math.random() * (14 - 1 + 1));

            } else if (fid == R.id.e1Tv) {
                // Each swatch branch turns random off, resets the highlights, marks this swatch
                // with its "_04" drawable, and fixes colortype to the matching key.
                isRadom = false;
                setColor();
                findViewById(R.id.e1Tv).setBackgroundResource(R.drawable.label_01_04);
                colortype = "e1";
            } else if (fid == R.id.e2Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e2Tv).setBackgroundResource(R.drawable.label_02_04);
                colortype = "e2";
            } else if (fid == R.id.e3Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e3Tv).setBackgroundResource(R.drawable.label_03_04);
                colortype = "e3";
            } else if (fid == R.id.e4Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e4Tv).setBackgroundResource(R.drawable.label_04_04);
                colortype = "e4";
            } else if (fid == R.id.e5Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e5Tv).setBackgroundResource(R.drawable.label_05_04);
                colortype = "e5";
            } else if (fid == R.id.e6Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e6Tv).setBackgroundResource(R.drawable.label_06_04);
                colortype = "e6";
            } else if (fid == R.id.e7Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e7Tv).setBackgroundResource(R.drawable.label_07_04);
                colortype = "e7";
            } else if (fid == R.id.e8Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e8Tv).setBackgroundResource(R.drawable.label_08_04);
                colortype = "e8";
            } else if (fid == R.id.e9Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e9Tv).setBackgroundResource(R.drawable.label_09_04);
                colortype = "e9";
            } else if (fid == R.id.e10Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e10Tv).setBackgroundResource(R.drawable.label_10_04);
                colortype = "e10";
            } else if (fid == R.id.e11Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e11Tv).setBackgroundResource(R.drawable.label_11_04);
                colortype = "e11";
            } else if (fid == R.id.e12Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e12Tv).setBackgroundResource(R.drawable.label_12_04);
                colortype = "e12";
            } else if (fid == R.id.e13Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e13Tv).setBackgroundResource(R.drawable.label_13_04);
                colortype = "e13";
            } else if (fid == R.id.e14Tv) {
                isRadom = false;
                setColor();
                findViewById(R.id.e14Tv).setBackgroundResource(R.drawable.label_14_04);
                colortype = "e14";
            } else if (fid == R.id.sch_save) {
                String mark = markView.getText().toString();
                setResult(RESULT_OK, new Intent().putExtra("SCHNAME", mark));
                finish();
            } else if (fid == R.id.sch_channal) {
                finish();
            }
        }
    };

    /**
     * Sets the layout before any findViewById, because every later lookup depends on it.
     */
    protected void init() {
        setContentView(R.layout.tagmainchoose);
        SetAllowExitApplication(false);

        colortype = "e" + (int) (1 + Math.random() * (14 - 1 + 1));

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            ischeck = bundle.getBoolean("ischeck"); // 标签选择还是标签浏览
            tagtype = bundle.getString("tagtype"); // project or person
            projectid = bundle.getString("projectid"); // 项目里面可以用到 项目id
        }

        // Check mode loads tags with GetAllProject, and browse mode loads them with
        // GetAllProjectUnUse; both fill pro_al in place.
        if (ischeck) {
            OperProject.GetAllProject(pro_al, tagtype, projectid);
        } else {
            OperProject.GetAllProjectUnUse(pro_al, tagtype, projectid); // 标签自身
        }

        final TextView tv = (TextView) findViewById(R.id.titlename);
        if (tagtype.equals(Const.TAGTYPE.orgtype)) {
            tv.setText("项目标签");
        } else {
            tv.setText("个人标签");
        }
        // Pre-ticks the tags already marked as used, so an unchanged commit writes back the same
        // set.
        for (Project pro : pro_al) {
            if (pro.usetype == 1) {
                choosedidlist.add(pro.id);
            }
        }
        listView = (ListView) findViewById(R.id.lvLabelList);
        // Long-press delete works in both modes; setData registers the same listener again in
        // check mode.
        listView.setOnItemLongClickListener(onLongTagClick);
        setData();

        findViewById(R.id.addButton).setOnClickListener(onClick);

        findViewById(R.id.btnBack).setOnClickListener(onClick);
        findViewById(R.id.radomTv).setOnClickListener(onClick);
        findViewById(R.id.e1Tv).setOnClickListener(onClick);
        findViewById(R.id.e2Tv).setOnClickListener(onClick);
        findViewById(R.id.e3Tv).setOnClickListener(onClick);
        findViewById(R.id.e4Tv).setOnClickListener(onClick);
        findViewById(R.id.e5Tv).setOnClickListener(onClick);
        findViewById(R.id.e6Tv).setOnClickListener(onClick);
        findViewById(R.id.e7Tv).setOnClickListener(onClick);
        findViewById(R.id.e8Tv).setOnClickListener(onClick);
        findViewById(R.id.e9Tv).setOnClickListener(onClick);
        findViewById(R.id.e10Tv).setOnClickListener(onClick);
        findViewById(R.id.e11Tv).setOnClickListener(onClick);
        findViewById(R.id.e12Tv).setOnClickListener(onClick);
        findViewById(R.id.e13Tv).setOnClickListener(onClick);
        findViewById(R.id.e14Tv).setOnClickListener(onClick);
        findViewById(R.id.addTag).setOnClickListener(onClick);
        findViewById(R.id.addTag).setOnClickListener(onClick);

    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its background thread does not outlive the activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds the adapter for the current mode from pro_al; it needs listView and ischeck to be set
     * first.
     */
    private void setData() {


        if (ischeck) {
            addButton = (Button) findViewById(R.id.addButton);

            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(onClick);
            mAdapter = new LabelCheckAdapter(this, new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Keeps choosedidlist and the matching Project's usetype in step, so a redraw
                    // of the row shows the current check state. The checkbox's tag must hold the
                    // project id, and every project with that id is updated.
                    if (isChecked) {
                        choosedidlist.add((String) buttonView.getTag());
                        for (Project pro : pro_al) {
                            if (pro.id.equals((String) buttonView.getTag())) {
                                pro.usetype = 1;
                            }
                        }
                    } else {
                        choosedidlist.remove((String) buttonView.getTag());
                        for (Project pro : pro_al) {
                            if (pro.id.equals((String) buttonView.getTag())) {
                                pro.usetype = 0;
                            }
                        }
                    }
                }
            });
            ((LabelCheckAdapter) mAdapter).setData(pro_al);
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            listView.setOnItemLongClickListener(onLongTagClick);

        } else {
            mAdapter = new LabelAdapter(this);
            ((LabelAdapter) mAdapter).setData(pro_al);
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    Intent intent = new Intent();
                    // Returns the tapped tag as "id;name", for example id "p1" and name "Work"
                    // give "p1;Work", and then closes the screen. arg2 is used directly as an
                    // index into pro_al.
                    intent.putExtra("PROJECT", pro_al.get(arg2).id
                            + ";" + pro_al.get(arg2).name);
                    setResult(RESULT_OK, intent);
                    TagChoose.this.finish();
                }
            });
        }

    }

    /**
     * Puts every swatch, including the random one, back to its unselected drawable ("_05" or
     * "ra_01"), so the one highlighted next is the only one marked.
     */
    private void setColor() {
        findViewById(R.id.radomTv).setBackgroundResource(R.drawable.label_ra_01);

        findViewById(R.id.e1Tv).setBackgroundResource(R.drawable.label_01_05);
        findViewById(R.id.e2Tv).setBackgroundResource(R.drawable.label_02_05);
        findViewById(R.id.e3Tv).setBackgroundResource(R.drawable.label_03_05);
        findViewById(R.id.e4Tv).setBackgroundResource(R.drawable.label_04_05);
        findViewById(R.id.e5Tv).setBackgroundResource(R.drawable.label_05_05);
        findViewById(R.id.e6Tv).setBackgroundResource(R.drawable.label_06_05);
        findViewById(R.id.e7Tv).setBackgroundResource(R.drawable.label_07_05);
        findViewById(R.id.e8Tv).setBackgroundResource(R.drawable.label_08_05);
        findViewById(R.id.e9Tv).setBackgroundResource(R.drawable.label_09_05);
        findViewById(R.id.e10Tv).setBackgroundResource(R.drawable.label_10_05);
        findViewById(R.id.e11Tv).setBackgroundResource(R.drawable.label_11_05);
        findViewById(R.id.e12Tv).setBackgroundResource(R.drawable.label_12_05);
        findViewById(R.id.e13Tv).setBackgroundResource(R.drawable.label_13_05);
        findViewById(R.id.e14Tv).setBackgroundResource(R.drawable.label_14_05);
    }

    /**
     * Asks for confirmation, then deletes the long-pressed tag. The dialog is kept in dia so the
     * button listeners can dismiss it; each long press replaces it.
     */
    private AdapterView.OnItemLongClickListener onLongTagClick = new AdapterView.OnItemLongClickListener() {
        private AlertDialog dia;

        public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,
                                       long arg3) {
            final Project pro = pro_al.get(arg2);
            AlertDialog.Builder builder = new AlertDialog.Builder(TagChoose.this);
            builder.setTitle("删除标签");
            builder.setMessage("确定删除" + pro.name + "?");
            builder.setPositiveButton("删除",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuffer recieve = new StringBuffer();
                            // A user counts as logged in only if userinfo exists and user_id is
                            // not empty; otherwise the tag is only deleted locally.
                            if (GlobalVar.userinfo != null && !GlobalVar.userinfo.user_id.equals("")) {
                                // A return value of 0 from the server delete leads to deleting the
                                // local record. Any other value re-saves the tag with issyn 0 and
                                // status -2, which the existing comment calls pending sync
                                // deletion. In both cases the user is told the delete succeeded.
                                if (TodoCom.DeleteProject(pro.id, recieve) == 0) {
                                    OperProject.DeleteProject(pro);

                                    // Finds the tag by id rather than by arg2. The last match
                                    // wins, and j stays -1 if the tag is no longer in the list, in
                                    // which case nothing is removed.
                                    int j = -1;
                                    for (int i = 0; i < pro_al.size(); i++) {
                                        if (pro_al.get(i).id.equals(pro.id)) {
                                            j = i;
                                        }
                                    }
                                    if (j != -1)
                                        pro_al.remove(j);

                                    Toast.makeText(ctx, "删除成功", Toast.LENGTH_LONG).show();
                                    mAdapter.notifyDataSetChanged();
                                    dia.dismiss();
                                } else {
                                    // 服务器删除失败时标记为待同步删除
                                    pro.issyn = 0;
                                    pro.status = -2;
                                    OperProject.InsertVersion(pro);

                                    int j = -1;
                                    for (int i = 0; i < pro_al.size(); i++) {
                                        if (pro_al.get(i).id.equals(pro.id)) {
                                            j = i;
                                        }
                                    }
                                    if (j != -1)
                                        pro_al.remove(j);

                                    Toast.makeText(ctx, "删除成功", Toast.LENGTH_LONG).show();
                                    mAdapter.notifyDataSetChanged();
                                    dia.dismiss();
                                }


                            } else {
                                // Without a logged-in user, the tag is deleted only from the local
                                // store.
                                OperProject.DeleteProject(pro);
                                int j = -1;
                                for (int i = 0; i < pro_al.size(); i++) {
                                    if (pro_al.get(i).id.equals(pro.id)) {
                                        j = i;
                                    }
                                }
                                if (j != -1)
                                    pro_al.remove(j);

                                Toast.makeText(ctx, "删除成功", Toast.LENGTH_LONG).show();
                                mAdapter.notifyDataSetChanged();
                                dia.dismiss();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dia.dismiss();
                }
            });
            dia = builder.create();
            // Clears the dialog's custom view and padding before showing it.
            dia.setView(null, 0, 0, 0, 0);
            dia.show();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };


    /**
     * 后台同步数据
     */
    class upThread extends Thread {
        private Project pro;

        public upThread(Project pro) {
            super();
            this.pro = pro;
        }

        @Override
        public void run() {
            MainPro.AddPro(pro);
        }

    }
}
