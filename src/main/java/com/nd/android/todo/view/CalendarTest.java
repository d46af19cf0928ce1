/*
 * Prints the device calendar provider's events. The static block picks content URIs by SDK level,
 * using one authority from level 8 on and another below it. A click on btn queries every event and
 * writes each column name and string value to standard output, row by row.
 */
package com.nd.android.todo.view;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;

public class CalendarTest extends BaseActivity{
	private EditText markView;
	private Button clear;
	private Button enter;
	private String calId = "";
	private static String calanderURL = "";
	private static String calanderEventURL ="";
	private static String calanderRemiderURL = "";
	static {
		// Build.VERSION.SDK is a string, hence the parse; the choice is made once, when the class
		// loads.
		if(Integer.parseInt(Build.VERSION.SDK) >= 8){
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		}else{
			calanderURL = "content://calendar/calendars";
			calanderEventURL ="content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}
	
	@Override
	protected void init() {
		setContentView(R.layout.calendartest);
		SetAllowExitApplication(false);
		Button btn = (Button)findViewById(R.id.btn);
		btn.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(arg0.getId()==R.id.btn){
				Cursor eventCursor = getContentResolver().query(Uri.parse(calanderEventURL), null, null, null, null);
				// A null cursor returns early; otherwise the cursor is closed after the loop, even
				// when it has no rows.
				if(eventCursor == null) return;
				 if(eventCursor.getCount()>0) {
					 eventCursor.moveToFirst();
					 while(!eventCursor.isAfterLast()){
						 System.out.println(eventCursor.getPosition()+"=======================");
						 for(int i=0;i<eventCursor.getColumnCount();i++){
							 String columnName = eventCursor.getColumnName(i);
							 System.out.println("columnName="+columnName);
							 System.out.println("value="+eventCursor.getString(eventCursor.getColumnIndex(columnName)));
						 }
						 System.out.println(eventCursor.getPosition()+"=======================");
						 eventCursor.moveToNext();
					 }
				 }
				 eventCursor.close();
			}
		}
	};
}
