/*
 * Stores reminders in a "remind" table inside a database chosen per account, and syncs it with a
 * server. Each method opens the database, works in it, and closes it while holding the class-wide
 * lock, so calls from different threads do not overlap. Rows are never dropped right away: delete
 * sets deleted=1 and a new modify time. sync sends every row changed since the last sync, merges
 * server rows that have a later modify time, and then purges deleted rows that are now synced.
 * getAllRemindItems returns the non-deleted rows as a queue sorted by next date, with a converted
 * twin for double-calendar items.
 */
package com.nd.birthday.reminder.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 提醒项表，每个账户一个数据库；删除只做标记，同步后才真正删除
 */
public class TableRemind {
	private static final String TABLE = "remind";

	/**
	 * The database file name comes from the uid of DataController's current user, so the user must
	 * be set before any call here. The table is created on first use.
	 */
	private static SQLiteDatabase open(Context ctx) {
		DataController dc = DataController.getInstance();
		SQLiteDatabase db = ctx.openOrCreateDatabase(dc.getDatabaseName(dc.getUid(dc.getUserInfo())),
				Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS remind (guid TEXT PRIMARY KEY, title TEXT, type INTEGER,"
				+ " lunar INTEGER, dbl INTEGER, year INTEGER, month INTEGER, day INTEGER, enable INTEGER,"
				+ " modify INTEGER, deleted INTEGER DEFAULT 0)");
		return db;
	}

	public PriorityBlockingQueue<RemindInfo> getAllRemindItems(Context ctx) {
		// The queue orders items by next date through Utils.sRemindInfoCmp. 11 is only the initial
		// capacity.
		PriorityBlockingQueue<RemindInfo> queue = new PriorityBlockingQueue<RemindInfo>(11, Utils.sRemindInfoCmp);
		DataController dc = DataController.getInstance();
		int h = dc.getRemindHour(ctx);
		int m = dc.getRemindMinute(ctx);
		synchronized (TableRemind.class) {
			SQLiteDatabase db = open(ctx);
			// Rows marked deleted are left out. Column positions 0 to 8 match the reads below.
			Cursor c = db.rawQuery("SELECT guid, title, type, lunar, dbl, year, month, day, enable FROM remind WHERE deleted=0", null);
			while (c.moveToNext()) {
				RemindInfo info = new RemindInfo();
				info.setGuid(c.getString(0));
				info.setTitle(c.getString(1));
				info.setType(c.getInt(2));
				info.setLunarCalendar(c.getInt(3) == 1);
				info.setDoubleCalendar(c.getInt(4) == 1);
				info.setDate(c.getInt(5), c.getInt(6), c.getInt(7));
				info.setEnable(c.getInt(8) == 1);
				// Next date and alarm time are computed at load time from the saved remind hour
				// and minute. They are not stored in the table.
				info.refreshRecentlyAlarmTime(h, m);
				queue.add(info);
				// A double-calendar item gets a second entry converted to the other calendar. The
				// clone keeps the same guid. The twin is added only if the conversion yields an
				// alarm time.
				if (info.isDoubleCalendar()) {
					RemindInfo other = info.cloneObj();
					if (other.changeCalendarType(h, m)) {
						queue.add(other);
					}
				}
			}
			c.close();
			db.close();
		}
		return queue;
	}

	/**
	 * Every save stamps modify with the current time so the next sync sends it. It also resets
	 * deleted to 0, so saving a guid that was soft-deleted brings the row back.
	 */
	private static ContentValues values(RemindInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("guid", info.getGuid());
		cv.put("title", info.getTitle());
		cv.put("type", info.getType());
		cv.put("lunar", info.isLunarCalendar() ? 1 : 0);
		cv.put("dbl", info.isDoubleCalendar() ? 1 : 0);
		cv.put("year", info.getYear());
		cv.put("month", info.getMonth());
		cv.put("day", info.getDay());
		cv.put("enable", info.isEnable() ? 1 : 0);
		cv.put("modify", System.currentTimeMillis());
		cv.put("deleted", 0);
		return cv;
	}

	public long insert(Context ctx, RemindInfo info) {
		synchronized (TableRemind.class) {
			SQLiteDatabase db = open(ctx);
			// replace inserts, or overwrites the row with the same guid because guid is the
			// primary key. Returns the row id, or -1 on failure.
			long id = db.replace(TABLE, null, values(info));
			db.close();
			return id;
		}
	}

	public void update(Context ctx, List<RemindInfo> list) {
		synchronized (TableRemind.class) {
			SQLiteDatabase db = open(ctx);
			for (RemindInfo info : list) {
				db.update(TABLE, values(info), "guid=?", new String[] { info.getGuid() });
			}
			db.close();
		}
	}

	/**
	 * Soft delete: marks matching guids as deleted and stamps modify, so sync can tell the server
	 * before the rows are purged.
	 */
	public void delete(Context ctx, List<RemindInfo> list) {
		ContentValues cv = new ContentValues();
		cv.put("deleted", 1);
		cv.put("modify", System.currentTimeMillis());
		synchronized (TableRemind.class) {
			SQLiteDatabase db = open(ctx);
			for (RemindInfo info : list) {
				db.update(TABLE, cv, "guid=?", new String[] { info.getGuid() });
			}
			db.close();
		}
	}

	public static void deleteDefaultAccountDatabase(Context ctx) {
		synchronized (TableRemind.class) {
			ctx.deleteDatabase(DataController.getInstance().getDefaultAccountDatabaseName());
		}
	}

	/**
	 * 与服务器同步：发送上次同步后改过的项，合并服务器返回的项（较新的为准）
	 */
	public boolean sync(Context ctx) {
		// Without a logged-in user nothing is sent and false is returned.
		DataController dc = DataController.getInstance();
		if (!dc.isLogin()) {
			return false;
		}
		long since = dc.getSyncTime(ctx);
		// Taken before reading local changes. Purging and the next "since" value both use it, so a
		// row changed while the request is in flight has a later modify time and is sent on the
		// next sync.
		long start = System.currentTimeMillis();
		try {
			JSONArray items = new JSONArray();
			synchronized (TableRemind.class) {
				SQLiteDatabase db = open(ctx);
				// SELECT * returns columns in table order: guid and title first, then the numeric
				// columns, which the index test below relies on.
				Cursor c = db.rawQuery("SELECT * FROM remind WHERE modify>?", new String[] { String.valueOf(since) });
				while (c.moveToNext()) {
					JSONObject o = new JSONObject();
					for (int i = 0; i < c.getColumnCount(); i++) {
						// Columns 0 and 1 are sent as strings and all the others as longs.
						o.put(c.getColumnName(i), i < 2 ? c.getString(i) : c.getLong(i));
					}
					items.put(o);
				}
				c.close();
				db.close();
			}
			JSONObject req = new JSONObject();
			req.put("uid", dc.getUid(dc.getUserInfo()));
			req.put("since", since);
			req.put("items", items);
			HttpURLConnection conn = (HttpURLConnection) new URL(DataController.getUpgradeUrl() + "remind/sync").openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Cookie", "PHPSESSID=" + dc.getUserInfo().getSessionId());
			JSONArray res;
			try {
				OutputStream os = conn.getOutputStream();
				os.write(req.toString().getBytes("UTF-8"));
				os.close();
				// On a non-200 response the sync time is left unchanged, so the same rows are sent
				// again next time.
				if (conn.getResponseCode() != 200) {
					return false;
				}
				Scanner sc = new Scanner(conn.getInputStream(), "UTF-8");
				try {
					// The \A delimiter makes next() read the whole response body as a single
					// token.
					res = new JSONObject(sc.useDelimiter("\\A").next()).getJSONArray("items");
				} finally {
					sc.close();
				}
			} finally {
				conn.disconnect();
			}
			synchronized (TableRemind.class) {
				SQLiteDatabase db = open(ctx);
				for (int i = 0; i < res.length(); i++) {
					JSONObject o = res.getJSONObject(i);
					Cursor c = db.rawQuery("SELECT modify FROM remind WHERE guid=?", new String[] { o.getString("guid") });
					// A server row wins when the guid is missing locally or the local modify time
					// is older. If the times are equal, the local row is kept.
					boolean newer = !c.moveToFirst() || c.getLong(0) < o.getLong("modify");
					c.close();
					if (newer) {
						ContentValues cv = new ContentValues();
						for (Iterator<?> it = o.keys(); it.hasNext();) {
							String key = (String) it.next();
							// Every value is stored as text. SQLite's column affinity converts
							// numeric text back to INTEGER for the typed columns.
							cv.put(key, o.getString(key));
						}
						db.replace(TABLE, null, cv);
					}
				}
				// Purges only soft-deleted rows stamped no later than start, that is, deletions
				// this sync could have sent. Deletions made after start stay for the next sync.
				db.delete(TABLE, "deleted=1 AND modify<=?", new String[] { String.valueOf(start) });
				db.close();
			}
			// Reached only when the request and merge succeeded. Any exception skips this and
			// returns false.
			dc.setSyncTime(ctx, start);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
