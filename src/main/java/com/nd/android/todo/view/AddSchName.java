/*
 * A single-field editor for a schedule name. It prefills the box from the "schname" extra when the
 * intent carries extras. Save returns the text as RESULT_OK data under "SCHNAME", and cancel
 * finishes with no result, leaving Android's default RESULT_CANCELED.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;

import java.util.Timer;

public class AddSchName extends BaseActivity {
    
    private EditText markView;
    private Button enter;
    private Button clear;
    Timer timer=new Timer();
    @Override
    protected void init() {
        setContentView(R.layout.addschname);
        SetAllowExitApplication(false);
        markView = (EditText)findViewById(R.id.addSchName);
        enter = (Button)findViewById(R.id.sch_save);
        clear = (Button)findViewById(R.id.sch_channal);
        enter.setOnClickListener(onClick);
        clear.setOnClickListener(onClick);
        if ((getIntent().getExtras() != null)) {
            String mark = getIntent().getExtras().getString("schname");
            
            // Unlike the remark and task editors in this package, this one does not move the
            // cursor to the end after loading the text.
            markView.setText(mark);
            
        }
        markView.requestFocus();
    }
    
    /**
     * One listener handles both buttons by view id; ids that match neither button are ignored.
     */
    private OnClickListener onClick =new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.sch_save) {
                String mark = markView.getText().toString();
                // Callers read the upper-case key "SCHNAME", not the input key "schname".
                setResult(Activity.RESULT_OK, new Intent().putExtra("SCHNAME", mark));
                finish();
            }else if (id == R.id.sch_channal) {
                finish();
            }
        }
    };

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
       
    }
    
    

}
