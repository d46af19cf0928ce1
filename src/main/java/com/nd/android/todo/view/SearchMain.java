/*
 * Gathers search options on one screen: item types, title and mark fields, a start date, a status
 * filter and a same-time or just-one mode. On find, it records the entered word in a ';'-joined
 * preference used for autocomplete, then opens SearchList with the shared Search object packed
 * into a Bundle. init must run before any listener fires, since the listeners use the views and
 * the Search object it creates. The date picker and status dialog write back into start_show,
 * status_show and search, which find then reads.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Search;

import java.util.Calendar;
import java.util.Date;

public class SearchMain extends BaseActivity {
    private Calendar mCalendar;
    private RelativeLayout start_detail;
    private TextView start_show;
    private RelativeLayout status_detail;
    private TextView status_show;
    private AlertDialog dia = null;
    /**
     * Suggestion words loaded once in init by splitting the preference on ';', or an empty array
     * when nothing is stored.
     */
    private String[] word;
    private AutoCompleteTextView search_text;
    private ArrayAdapter<String> wordArray;
    /**
     * One Search object is reused for every search, so status and isSameTime keep their values
     * between presses of find.
     */
    private Search search;

    private CheckBox markSelected, titleSelected, taskSelected, schSelected;
    private Button find, sametime, justone;

    private View.OnClickListener onButton = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.find:
                    search.isTask = taskSelected.isChecked();
                    search.isSch = schSelected.isChecked();
                    search.isMark = markSelected.isChecked();
                    search.isTitle = titleSelected.isChecked();
                    search.start = (String) start_show.getText();
                    // The label is cleared before the type check below, so a rejected search also
                    // loses the picked date.
                    start_show.setText("");
                    // At least one of task or schedule must be checked; otherwise a toast is
                    // shown, and the text is kept and nothing is launched.
                    if (!search.isTask && !search.isSch)
                    {
                        PubFun.ShowToast(SearchMain.this, R.string.search_type_error);
                        break;
                    }
                    
                    search.content = search_text.getText().toString();

                    if (!search.content.equals("")) {
                        // Trimming happens after the emptiness test, so input of only spaces
                        // becomes "" here and still goes through the steps below.
                        search.content = search.content.trim();
                    }

                    boolean ishas = false;
                    // Compares only against the array loaded in init, which is not updated here.
                    for (int i = 0; i < word.length; i++) {
                        if (word[i].equals(search.content)) {
                            ishas = true;
                            break;
                        }
                    }
                    if (!ishas)
                    {
                        // This appends the trimmed text to the stored value;
                        // init later splits that value on ';' to fill the suggestions.
                        String saved = SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.WORD");
                        // For example, a stored "milk" and new content "eggs" give "milk;eggs"; an
                        // empty or missing value stores just "eggs".
                        SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.WORD",
                                (saved == null || saved.equals("")) ? search.content : saved + ";" + search.content);
                    }

                    search_text.setText("");
                    FlurryAgent.onEvent("搜索");

                    Intent i = new Intent(SearchMain.this, SearchList.class);

                    //单引号要转义成两个
                    search.content = search.content.replace("'", "''");
                    Bundle bundle = PubFunction.translateToBundle(search);
                    i.putExtras(bundle);
                    startActivityForResult(i, 1015);
                    break;
                case R.id.justone:
                
                    // The two mode buttons swap backgrounds so the active one shows sch_btn and
                    // the other birtday_btn.
                    search.isSameTime = false;
                    sametime.setBackgroundResource(R.drawable.birtday_btn);
                    justone.setBackgroundResource(R.drawable.sch_btn);
                    break;
                case R.id.sametime:
                
                    search.isSameTime = true;
                    sametime.setBackgroundResource(R.drawable.sch_btn);
                    justone.setBackgroundResource(R.drawable.birtday_btn);
                    break;
                case R.id.status_detail:
                    showStatus();
                    break;
            }
        }
    };
    private View.OnClickListener onDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_start_time_show:
                case R.id.search_start_time_detail:
                    // A shown date is parsed back into mCalendar so the picker opens on it; if
                    // parsing fails, mCalendar keeps its earlier value.
                    if (start_show.getText() != null && !start_show.getText().equals("")) {
                        String endtime = (String) start_show.getText();
                        try {
                            mCalendar.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd", endtime));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no date shown, the picker starts from the current time.
                        mCalendar = Calendar.getInstance();
                    }
                    DateSelecter mDateDlg =
                            new DateSelecter(SearchMain.this, 2, mCalendar.getTime(),
                                    onSetStartDate, onClearDate);
                    mDateDlg.show(v);
                    break;
              
            }
        }
    };
    private DateSelecter.OnDlgListener onSetStartDate = new DateSelecter.OnDlgListener() {
        @Override
        public void SelectDate(int dateType, Date date) {
            mCalendar.setTime(date);
            // Uses the same yyyy-MM-dd pattern that onDateClick parses, so a picked date can be
            // read back the next time the picker opens.
            start_show.setText(DateTimeFun.getFmtDate("yyyy-MM-dd", date));
        }
    };

    private DateSelecter.OnClearListener onClearDate = new DateSelecter.OnClearListener() {
        @Override
        public void ClearDate() {
            // Only the label is emptied; mCalendar is replaced with the current time the next time
            // the picker opens with an empty label.
            start_show.setText("");
        }
    };


    /**
     * Builds the screen, binds listeners and sets the defaults that find relies on.
     */
    protected void init() {

        setContentView(R.layout.search);
        // enable ExitApplicaion;
        SetAllowExitApplication(true);

        taskSelected = (CheckBox)findViewById(R.id.taskSelected);

        find = (Button)findViewById(R.id.find);
        find.setOnClickListener(onButton);

        schSelected = (CheckBox)findViewById(R.id.schSelected);
        titleSelected = (CheckBox)findViewById(R.id.titleSelected);
        markSelected = (CheckBox)findViewById(R.id.markSelected);
        sametime = (Button) findViewById(R.id.sametime);
        justone = (Button) findViewById(R.id.justone);
        sametime.setOnClickListener(onButton);
        justone.setOnClickListener(onButton);

        status_show = (TextView) findViewById(R.id.status_show);

        start_show = (TextView) findViewById(R.id.search_start_time_show);
        start_detail = (RelativeLayout) findViewById(R.id.search_start_time_detail);
        start_detail.setOnClickListener(onDateClick);
        mCalendar = Calendar.getInstance();

        status_detail = (RelativeLayout) findViewById(R.id.status_detail);

        search_text = (AutoCompleteTextView) findViewById(R.id.search_text);

        search = new Search();
        status_detail.setOnClickListener(onButton);
        
        String words = SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.WORD");
        // A null or empty preference gives an empty array, so the duplicate loop in find and the
        // adapter still work.
        if (words != null && !words.equals(""))
        {
            word = words.split(";");
        }
        else
        {
            word = new String[0];
        }
        
        // The adapter is built once over this array, so words saved by find appear as suggestions
        // only after init runs again.
        wordArray = new ArrayAdapter<String>(SearchMain.this,
                android.R.layout.simple_dropdown_item_1line, word);

        search_text.setWidth(200);
        search_text.setAdapter(wordArray);

        // 初始化选
        taskSelected.setChecked(true);

        titleSelected.setChecked(true);

        status_show.setText("所有状态");
    }


    /**
     * Opens a single-choice status dialog and stores the chosen index in search.status, or null
     * for index 0.
     */
    private void showStatus() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SearchMain.this);
        builder.setTitle("请选择重复类型");
        int status = 0;
        // search.status is only ever set below from a dialog index, so the parse gets a value such
        // as "1"; a null status preselects item 0.
        if (search.status != null)
            status = Integer.valueOf(search.status);
        builder.setSingleChoiceItems(R.array.status, status, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 means no filter and clears the status. For example, index 1 is stored as
                // "1", and its label is chosen by comparing the index with Const.STATUS.NORMAL.
                if (which == 0) {
                    search.status = null;
                    status_show.setText("所有状态");
                } else {
                    search.status = String.valueOf(which);
                    if (which == Const.STATUS.NORMAL)
                        status_show.setText("未完成");
                    else
                        status_show.setText("已完成");
                }
                dialog.dismiss();
            }
        });

        dia = builder.create();

        // Passes no custom view and zero spacing to the dialog.
        dia.setView(null, 0, 0, 0, 0);

        dia.show();
    }

   

 

    protected void onResume() {
        super.onResume();
        // The flag is reset after the search box is cleared, so the clearing happens once for each
        // user change.
        if (GlobalVar.changeUser) {
            search_text.setText("");
            GlobalVar.changeUser = false;

        }
    }
}
