// Stands for the android-wheel library (kankan.wheel.widget), which no registry serves.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show text. With itemTextResource NO_RESOURCE the item view itself is
 * the TextView; with itemResource NO_RESOURCE or TEXT_VIEW_ITEM_RESOURCE a TextView is made.
 */
public abstract class AbstractWheelTextAdapter {
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	public static final int NO_RESOURCE = 0;
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textColor = DEFAULT_TEXT_COLOR;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * No index range check is made here, unlike the library, which gives null for an index outside
	 * the items.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		// NO_RESOURCE here also yields a new, styled TextView; in the library only
		// TEXT_VIEW_ITEM_RESOURCE does, and NO_RESOURCE gives no view.
		boolean made = itemResourceId == NO_RESOURCE || itemResourceId == TEXT_VIEW_ITEM_RESOURCE;
		if (convertView == null) {
			convertView = made ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = itemTextResourceId != NO_RESOURCE ? (TextView) convertView.findViewById(itemTextResourceId)
				: convertView instanceof TextView ? (TextView) convertView : null;
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			if (made) {
				configureTextView(textView);
			}
		}
		return convertView;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(DEFAULT_TEXT_SIZE);
		view.setLines(1);
	}
}
