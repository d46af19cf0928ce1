/*
 * A scroll view wrapping a TableLayout that flows acceptor views into right-aligned rows.
 * setAcceptor measures each item's name text to estimate its width and starts a new row when the
 * running width reaches the screen width minus a reserved margin. Each new row grows the table and
 * the scroller by one row height, and an empty list collapses the scroller entirely.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nd.android.todo.R;

import java.util.ArrayList;

public class CalendarUI extends ScrollView {
  private ScrollView sv;

  private TableLayout acceptorName;
  private Context ctx;
  /**
   * Row height in pixels; the four size fields are raised on wide screens by setAcceptor and keep
   * those values for later calls.
   */
  private int height = 65;
  /**
   * Width reserved out of the screen width; the remainder is the space for one row.
   */
  private int width_tx = 170;
  /**
   * Minimum width counted for one item.
   */
  private int width_tx2 = 79;
  /**
   * Padding added to the measured text width of each item.
   */
  private int width_tx3 = 35;

  public CalendarUI(Context context) {
    this(context, null);
  }

  public CalendarUI(Context context, AttributeSet attrs) {
    super(context, attrs);
    ctx = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    View layout = inflater.inflate(R.layout.acceptor_ui, this, true);
    sv = (ScrollView) layout.findViewById(R.id.accptorScroll);
    acceptorName = (TableLayout) layout.findViewById(R.id.acceptorName);
  }

  /**
   * Lays out the acceptor views in right-aligned rows, starting a new row when the
   * available width is used up.
   * 
   * @param acceptor
   * @param screenwidth
   */
  public void setAcceptor(ArrayList<View> acceptor, int screenwidth) {
    // For example, with a 720 px screen the row space is 550; since that is at least 550 it drops
    // to 520, and the wide-screen sizes 89, 45 and 75 apply.
    int acceptor_widthmax = screenwidth - width_tx;
    if (acceptor_widthmax >= 550) {
      acceptor_widthmax = acceptor_widthmax - 30;
      width_tx2 = 89;
      width_tx3 = 45;
      height = 75;
    }

    acceptorName.removeAllViews();
    if (acceptor.isEmpty()) {
      // With no acceptors the scroller gets zero height and is hidden, so it takes no room.
      sv.getLayoutParams().height = 0;
      sv.setVisibility(GONE);
    } else {
      acceptorName.getLayoutParams().height = height;
      sv.setVisibility(VISIBLE);
      sv.getLayoutParams().height = height;
      int fac = 0;
      float width_view = 0;
      ArrayList<LinearLayout> accLinerList = new ArrayList<LinearLayout>();
      int widthtmp = 0;
      LinearLayout ln_tmp = new LinearLayout(ctx);
      ln_tmp.setGravity(Gravity.RIGHT);
      ln_tmp.setTag(fac);
      acceptorName.addView(ln_tmp);
      accLinerList.add(ln_tmp);
      for (View acceptortmp : acceptor) {
        TextView et = (TextView) acceptortmp.findViewById(R.id.accept_name);
        Paint paint = new Paint();
        paint.setTextSize(et.getTextSize());
        float tf = paint.measureText(et.getText().toString());
        // With the default sizes, a name measuring 30 px counts as 30 + 35 = 65 and is then raised
        // to the 79 minimum.
        widthtmp = (int) tf + width_tx3;
        if (widthtmp < width_tx2) {
          widthtmp = width_tx2;
        }
        width_view += widthtmp;
        if (width_view >= acceptor_widthmax) {
          // Heights are set before the new row is added, so height times (rows so far + 1) equals
          // the new row count; at the default size, a second row gives 130.
          acceptorName.getLayoutParams().height =
              height + height * accLinerList.size();
          sv.getLayoutParams().height = height + height * accLinerList.size();
          LinearLayout ln_tmp2 = new LinearLayout(ctx);
          ln_tmp2.setGravity(Gravity.RIGHT);
          ln_tmp2.setTag(fac++);
          ln_tmp2.addView(acceptortmp);
          accLinerList.add(ln_tmp2);
          acceptorName.addView(ln_tmp2);
          // The running width restarts at the width of the item that opened the new row.
          width_view=widthtmp;
        } else {
          accLinerList.get(accLinerList.size() - 1).addView(acceptortmp);
        }
      }
    }
  }
}
