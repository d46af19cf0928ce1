/*
 * A single-field editor screen for a note. It fills the text box from the "bak" extra when the
 * starting intent carries extras, and returns the edited text to the caller. Save sends the text
 * back as result data under the key "BAK" with RESULT_OK. Cancel finishes without setting a
 * result, so the caller gets Android's default RESULT_CANCELED and no data.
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

public class AddBak extends BaseActivity {
    
    private EditText markView;
    private Button enter;
    private Button clear;
    
    
    @Override
    protected void init() {
        
        setContentView(R.layout.addbak);
        SetAllowExitApplication(false);
        markView = (EditText)findViewById(R.id.addMarkName);
        enter = (Button)findViewById(R.id.mark_save);
        clear = (Button)findViewById(R.id.mark_channal);
        // One listener serves both buttons and tells them apart by view id.
        enter.setOnClickListener(onClick);
        clear.setOnClickListener(onClick);
        if ((getIntent().getExtras() != null)) {
            String mark = getIntent().getExtras().getString("bak");
            markView.setText(mark);
            // Moving the cursor to the end of the prefilled text means new typing is appended
            // rather than inserted at the start.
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
                // The result key is upper-case while the input key is "bak", so the caller must
                // read "BAK".
                setResult(Activity.RESULT_OK, new Intent().putExtra("BAK", mark));
                finish();
            }else if (id == R.id.mark_channal) {
                finish();
            }
        }
    };
    
    

}
