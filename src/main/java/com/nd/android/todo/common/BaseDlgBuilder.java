/*
 * Base for dialog content builders. A subclass inflates its layout with setContent; the host then
 * shows the view from getContent. A Back key on that view and the dismiss helpers both forward to
 * the host's OnDismissDlgListener, which must be non-null. The HashMap given to the constructor is
 * kept for subclasses to read.
 */
package com.nd.android.todo.common;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

public abstract class BaseDlgBuilder {
    protected View content;
    protected Context mContext;
    protected HashMap<String, Object> mData;
    protected OnDismissDlgListener mOnDismissDlgListener;

    public BaseDlgBuilder(Context context, HashMap<String, Object> data, OnDismissDlgListener onDismissDlgListener) {
        mContext = context;
        mData = data;
        mOnDismissDlgListener = onDismissDlgListener;
    }

    public interface OnDismissDlgListener {
        public void dismissCurDlg();

        public void dismissThenDo(HashMap<String, Object> data);
    }

    protected void dismiss() {
        mOnDismissDlgListener.dismissCurDlg();
    }

    protected void dismissThenDo(HashMap<String, Object> data) {
        mOnDismissDlgListener.dismissThenDo(data);
    }

    /**
     * Returns false so the key event still reaches other handlers after the dismiss call.
     */
    private View.OnKeyListener onKey = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                dismiss();
            return false;
        }
    };

    /**
     * Returns null until a subclass has called setContent.
     */
    public View getContent() {
        return content;
    }

    /**
     * Inflates with a null root, so the layout's root layout parameters are not applied. The key
     * listener is attached so Back dismisses the dialog.
     */
    protected void setContent(int layoutId) {
        content = LayoutInflater.from(mContext).inflate(layoutId, null);
        content.setOnKeyListener(onKey);
    }
}
