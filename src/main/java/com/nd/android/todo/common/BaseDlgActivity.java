/*
 * Hosts one reusable Dialog whose content comes from a BaseDlgBuilder and serves as that builder's
 * dismiss listener. The builder calls dismissCurDlg or dismissThenDo, both of which close the
 * dialog and then run afterDismiss. afterDismiss reads the "OPERATOR_FROM" entry of the last data
 * passed in; FROM_EXIT finishes the activity and exits the app.
 */
package com.nd.android.todo.common;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.todo.R;

import java.util.HashMap;

public class BaseDlgActivity extends BaseActivity implements BaseDlgBuilder.OnDismissDlgListener {
    protected Dialog dialog;
    /**
     * Holds the map from the most recent dismissThenDo. Later plain dismissCurDlg calls see the
     * same map again in afterDismiss.
     */
    protected HashMap<String, Object> dismissData;
    boolean isDialogAniEnd = true;

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void afterDismiss() {
        // The cast expects an Integer under "OPERATOR_FROM"; any other value type throws
        // ClassCastException.
        if (dismissData != null && dismissData.get("OPERATOR_FROM") != null) {
            int from = (Integer) dismissData.get("OPERATOR_FROM");
            switch (from) {
                case Const.FROM_EXIT:
                    finish();
                    PubFunction.ExitApplication(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog is created on first use. While it is showing, a new builder's content is ignored
     * rather than replacing the current content.
     */
    protected final void showCustomDlg(BaseDlgBuilder dlg) {
        if (dialog == null)
            initDialog();
        if (dialog.isShowing() == false) {
            dialog.setContentView(dlg.getContent());
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void dismissCurDlg() {
        if (dialog != null) {
            dialog.dismiss();
        }

        afterDismiss();
    }

    @Override
    public final void dismissThenDo(HashMap<String, Object> data) {
        dismissData = data;
        dismissCurDlg();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is emptied each time it is created, so any items added earlier are dropped
        // before the super call.
        if (menu.size() != 0)
            menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    protected void initDialog() {
        dialog = new Dialog(this, R.style.dialog);
    }
}
