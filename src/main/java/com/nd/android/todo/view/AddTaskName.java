/*
 * A single-field editor for a task name. It prefills the box from the "taskname" extra when the
 * intent carries extras and places the cursor at the end. Save returns the text as RESULT_OK data
 * under "TASKNAME", and cancel finishes with no result, leaving Android's default RESULT_CANCELED.
 * The activity owns a Timer, which onDestroy cancels.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;

import java.util.Timer;

public class AddTaskName extends BaseActivity {
    
    private EditText markView;
    private Button enter;
    private Button clear;
    Timer timer=new Timer();
    @Override
    protected void init() {
        setContentView(R.layout.addtask);
        SetAllowExitApplication(false);
        markView = (EditText)findViewById(R.id.addTaskName);
        enter = (Button)findViewById(R.id.task_save);
        clear = (Button)findViewById(R.id.task_channal);
        enter.setOnClickListener(onClick);
        clear.setOnClickListener(onClick);
        markView.requestFocus();
        
       if(getIntent().getExtras()!=null){
           String mark = getIntent().getExtras().getString("taskname");
           markView.setText(mark);
           // The cursor goes to the end so typing continues after the loaded name.
           markView.setSelection(mark.length());
       }
        markView.requestFocus();
    }
    
    private OnClickListener onClick =new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.task_save) {
                String mark = markView.getText().toString();
                // The caller must read the upper-case key "TASKNAME".
                setResult(Activity.RESULT_OK, new Intent().putExtra("TASKNAME", mark));
                finish();
            }else if (id == R.id.task_channal) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
       
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer ends its background thread, so it does not outlive the activity.
        // The cancel comes before the superclass teardown.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Key handling is passed to the superclass unchanged, so back and other keys behave as they do
     * in BaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
    

}
