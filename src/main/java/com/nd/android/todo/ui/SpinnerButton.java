/*
 * Makes a text view that acts as a button and shows a popup holding a caller-supplied view. The
 * popup is built only in setResIdAndViewCreatedListener. With the two XML constructors it stays
 * null until that method is called, and clicks do nothing. In vertical mode a click centres the
 * popup under the button with a drop-down animation and background. In horizontal mode it shifts
 * the popup up and left. Each click then passes a view to ViewCreatedListener, even if the popup
 * was already open.
 */
package com.nd.android.todo.ui;

import android.app.ActionBar;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.todo.R;

public class SpinnerButton extends TextView {

	public static interface ViewCreatedListener {
		/**
		 * Event handler whenever the menu view created.
		 */
		void onViewCreated(View view);
	}

	/**
	 * A popup sized from its content's measured size, with the content taken from the enclosing
	 * button's mResId.
	 */
	public class UMSpinnerDropDownItems extends PopupWindow {

		/**
		 * Width in pixels: the content's natural width, or a value set through setWidthInDp.
		 */
		private int mViewWidth;
		private int mViewHeight;

		public UMSpinnerDropDownItems(Context c) {
			super(c);

			loadViews();
		}

		@SuppressWarnings("deprecation")
		private void loadViews() {
			// mResId must already be set; this is why setResIdAndViewCreatedListener assigns it
			// before building the popup.
			final View view = mResId;

			// Measured with UNSPECIFIED specs, so the stored size is the content's natural size.
			onMeasured(view);

			setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
			setHeight(ActionBar.LayoutParams.WRAP_CONTENT);

			setContentView(view);

			setFocusable(true);

			// Creating the popup notifies the listener once with the content view.
			if (mViewCreatedListener != null) {
				mViewCreatedListener.onViewCreated(view);
			}
		}

		public void setWidthInDp(int width) {
			final float scale = mContext.getResources().getDisplayMetrics().density;
			// Converts dp to pixels and rounds: 100 dp at density 1.5 gives 150.5, cast to 150.
			mViewWidth = (int) (width * scale + 0.5f);
			setWidth((int) (width * scale + 0.5f));
		}

		private void onMeasured(View view) {
			int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			view.measure(widthMeasureSpec, heightMeasureSpec);

			mViewWidth = view.getMeasuredWidth();
			mViewHeight = view.getMeasuredHeight();
		}

		public int getmViewWidth() {
			return mViewWidth;
		}

		public void setmViewWidth(int mViewWidth) {
			this.mViewWidth = mViewWidth;
		}

		public int getmViewHeight() {
			return mViewHeight;
		}

		public void setmViewHeight(int mViewHeight) {
			this.mViewHeight = mViewHeight;
		}
	}

	private UMSpinnerDropDownItems mPopupWindow;
	private View mResId;
	private ViewCreatedListener mViewCreatedListener;
	private boolean isHor = false;

	private Context mContext;

	public SpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initButton(context);
	}

	public SpinnerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initButton(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param view
	 * @param materialMenuListener
	 * @param ishori
	 */
	public SpinnerButton(Context context, View view,
			ViewCreatedListener materialMenuListener, boolean ishori) {
		super(context);
		// Set before the popup is built, because the popup constructor receives mContext.
		mContext = context;
		setResIdAndViewCreatedListener(view, materialMenuListener, ishori);
		initButton(context);
	}

	private void initButton(Context context) {
		mContext = context;
		setOnClickListener(new UMSpinnerButtonOnClickListener());
	}

	public UMSpinnerDropDownItems getPopupWindow() {
		return mPopupWindow;
	}

	public void setPopupWindow(UMSpinnerDropDownItems mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
	}

	public View getResId() {
		return mResId;
	}

	class UMSpinnerButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				if (!mPopupWindow.isShowing()) {
					int i;

					if (!isHor) {
						mPopupWindow
								.setAnimationStyle(R.style.Animation_dropdown);
						mPopupWindow.getBackground().setAlpha(255);
						mPopupWindow.setBackgroundDrawable(mContext
								.getResources().getDrawable(
										R.drawable.pop_bottom));
						// Centres the popup under the button, less 7 px: a 200 px button and a 150
						// px popup give (200 - 150 - 7) / 2 = 21.
						i = (getWidth() - mPopupWindow.getmViewWidth() - 7) / 2;
						mPopupWindow.showAsDropDown(SpinnerButton.this, i, -5);
					} else {
						i = (getHeight() - mPopupWindow.getHeight() - 7) / 2;
						mPopupWindow
								.setAnimationStyle(R.style.Animation_leftdown);
						mPopupWindow.getBackground().setAlpha(255);
						// 稍微移动了下pop位置x,y
						mPopupWindow.showAsDropDown(SpinnerButton.this, -50,
								-50);
					}
				}
				// Vertical mode passes the clicked button; horizontal mode passes the popup
				// content.
				if (!isHor) {
					if (mViewCreatedListener != null) {
						mViewCreatedListener.onViewCreated(v);
					}
				} else {
					if (mViewCreatedListener != null) {
						mViewCreatedListener.onViewCreated(mResId);
					}
				}
			}
		}
	}

	public void dismiss() {
		// Needs a popup, that is, a prior call to setResIdAndViewCreatedListener.
		mPopupWindow.dismiss();
	}

	public void setResIdAndViewCreatedListener(View view,
			ViewCreatedListener materialMenuListener, boolean ishor) {
		mViewCreatedListener = materialMenuListener;
		mResId = view;
		isHor = ishor;
		// Each call builds a new popup around the given view and replaces the stored one.
		mPopupWindow = new UMSpinnerDropDownItems(mContext);
	}
}
