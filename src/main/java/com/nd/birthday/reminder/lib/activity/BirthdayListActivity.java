/*
 * Shows the current account's reminders and opens AddDayRemindActivity for adding or, with the
 * tapped item's guid, for editing. load is shared with AddDayRemindActivity: it ensures
 * DataController has a user and refills its queue from the database. onResume calls it each time
 * the screen returns, then builds the list, hiding disabled items unless the show-disabled setting
 * is on.
 */
package com.nd.birthday.reminder.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.CalendarHelper;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 提醒列表：当前账户（未登录时为默认账户）的提醒项，最近的在前
 */
public class BirthdayListActivity extends BaseActivity {
	/**
	 * Indexed by RemindInfo type. Index 0 is empty because types start at 1.
	 */
	private static final String[] TYPE_NAMES = { "", "生日", "节日", "纪念日" };

	private ListView mList;

	/** 用当前账户的数据库重新加载提醒项 */
	static void load(Context ctx) {
		DataController dc = DataController.getInstance();
		// Adopts the globally logged-in user only when DataController has none and a user id is
		// present. Otherwise the controller keeps its own user, or none.
		if (dc.getUserInfo() == null && GlobalVar.userinfo != null && !TextUtils.isEmpty(GlobalVar.userinfo.user_id)) {
			dc.setUserInfo(PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo));
		}
		// The database opened depends on the user set just above, so this must come after it.
		dc.setRemindQueue(new TableRemind().getAllRemindItems(ctx));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_list);
		mList = (ListView) findViewById(R.id.lvRemind);
		// When the adapter is empty, the list is hidden and the no-data layout is shown instead.
		mList.setEmptyView(findViewById(R.id.rlNoData));
		findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BirthdayListActivity.this, AddDayRemindActivity.class));
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				RemindInfo info = (RemindInfo) parent.getItemAtPosition(position);
				// Passing the guid puts AddDayRemindActivity into edit mode for this item.
				startActivity(new Intent(BirthdayListActivity.this, AddDayRemindActivity.class).putExtra("guid",
						info.getGuid()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so changes saved in AddDayRemindActivity appear when the user comes
		// back.
		load(this);
		DataController dc = DataController.getInstance();
		List<RemindInfo> list = dc.getRemindList();
		if (!dc.getShowDisable(this)) {
			// Uses the iterator's remove so items can be dropped while looping without a
			// ConcurrentModificationException.
			for (Iterator<RemindInfo> it = list.iterator(); it.hasNext();) {
				if (!it.next().isEnable()) {
					it.remove();
				}
			}
		}
		// Resource id 0 is never used because getView inflates its own row layout.
		mList.setAdapter(new ArrayAdapter<RemindInfo>(this, 0, list) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				if (v == null) {
					v = getLayoutInflater().inflate(R.layout.birthday_list_item, parent, false);
				}
				RemindInfo info = getItem(position);
				((TextView) v.findViewById(R.id.tvName)).setText(info.getTitle());
				((TextView) v.findViewById(R.id.tvDetailCalendar)).setText(TYPE_NAMES[info.getType()] + " "
						+ (info.isLunarCalendar() ? "农历" : "公历") + (info.getYear() > 0 ? info.getYear() + "年" : "")
						+ info.getMonth() + "月" + info.getDay() + "日" + (info.isEnable() ? "" : " 不提醒"));
				String left = "";
				if (info.getNextDay() != null) {
					// Counts calendar days from now to the next date: 0 shows today, 1 tomorrow,
					// and for example 5 shows "5天后". Items with no next date show nothing.
					long days = CalendarHelper.countDays(Calendar.getInstance(), info.getNextDay());
					left = days == 0 ? "今天" : days == 1 ? "明天" : days + "天后";
				}
				((TextView) v.findViewById(R.id.tvDayLast)).setText(left);
				return v;
			}
		});
	}
}
