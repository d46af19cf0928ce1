/*
 * A single-field editor for a remark. It prefills the box from the "remark" extra when the intent
 * carries extras. Save returns the text as RESULT_OK data under "REMARK". Cancel finishes with no
 * result, leaving Android's default RESULT_CANCELED.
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

public class AddMark extends BaseActivity {
    
    private EditText markView;
    private Button enter;
    private Button clear;
    
    @Override
    protected void init() {
        setContentView(R.layout.addmark);
        SetAllowExitApplication(false);
        markView = (EditText)findViewById(R.id.addMarkName);
        enter = (Button)findViewById(R.id.mark_save);
        clear = (Button)findViewById(R.id.mark_channal);
        enter.setOnClickListener(onClick);
        clear.setOnClickListener(onClick);
        if ((getIntent().getExtras() != null)) {
            String mark = getIntent().getExtras().getString("remark");
            markView.setText(mark);
            // The cursor goes to the end of the loaded remark so editing continues after the
            // existing text.
            markView.setSelection(mark.length());
        }
        markView.requestFocus();
    }
    
    private OnClickListener onClick =new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.mark_save) {
                String mark = markView.getText().toString();
                // Callers must read the upper-case key "REMARK", not the lower-case key used for
                // input.
                setResult(Activity.RESULT_OK, new Intent().putExtra("REMARK", mark));
                finish();
            }else if (id == R.id.mark_channal) {
                finish();
            }
        }
    };

}
