/*
 * Drop-down list of saved users, shown under an anchor view. Each show reloads LoginPro's user
 * list into a UserAdapter, sizes the inner PopupWindow to the anchor's width and fades the list
 * in. Tapping a row, or the adapter's delete callback, reports a UserInfo to the caller's
 * IUserOper and dismisses the window; outside touches and the menu key also dismiss it.
 */
package com.nd.rj.birthday.login.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.rj.birthday.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;

public class NdUserPopup extends PopupWindow 
          implements 
          UserAdapter.IOnOper {
    protected final View anchor;
    /**
     * The window that is actually shown and dismissed; preShow sets root as its content.
     */
    protected final PopupWindow window;
    protected View root;
    protected Drawable background = null;
    protected final WindowManager windowManager;
    protected final Context context;
    protected final LayoutInflater inflater;
    private ListView lvUserList;
    private UserAdapter mAdapter;

    /**
     * Called without a null check on every selection path, so the constructor needs a non-null
     * oper.
     */
    private IUserOper mOper;

    public NdUserPopup(View anchor,IUserOper oper) {
    	super(anchor);
        mOper=oper;
        this.anchor = anchor;
        this.window = new PopupWindow(anchor.getContext());
        // With outside-touchable set in preShow, a touch outside arrives as ACTION_OUTSIDE and
        // closes the window.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    protected void initView() {
        root = (ViewGroup) inflater.inflate(R.layout.bd_nd_user_popup, null);
        // Focusable in touch mode so the key listener receives the menu key while the window has
        // focus.
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()) {
                    window.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        lvUserList = (ListView) root.findViewById(R.id.lvUserList);
        setContentView(root);

        lvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position indexes the data loaded by the most recent initData.
                UserInfo mUser = (UserInfo) mAdapter.getItem(position);
                mOper.onSelectUser(mUser);
                window.dismiss();
            }
        });
    }

    /**
     * Runs on every show, so the list reflects users saved or removed since it was last opened;
     * the adapter is created once and reused.
     */
    private void initData(){
    	ArrayList<UserInfo> users = LoginPro.getInstance(context).getUserList();
		if (mAdapter == null) {
			mAdapter = new UserAdapter(context, this);
		}
		mAdapter.setData(users);
		lvUserList.setAdapter(mAdapter);
    }
    
    public void show(int deltaX) {
        preShow();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Drops below the anchor, shifted 2 pixels up so it slightly overlaps the anchor's bottom
        // edge.
        window.showAsDropDown(anchor, 0, -2);
        // Fades from 10% to full opacity over 100 ms.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(100);
        root.startAnimation(animation);

    }

    protected void preShow() {
    	initData();
        // A non-null background is always set; PopupWindow relies on one to handle outside touches
        // and dismissal.
        if (background == null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }
        // Uses the anchor's last measured width, which is 0 until the anchor has been laid out.
        int width = anchor.getMeasuredWidth();
        window.setWidth(width);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(root);
    }
    
    public interface IUserOper {
        void onSelectUser(UserInfo mSelectUser);
    }

	@Override
	public void onDelete() {
		if(mAdapter.getCount()>0){
			UserInfo mUser = (UserInfo) mAdapter.getItem(0);
            mOper.onSelectUser(mUser);
		}else {
			mOper.onSelectUser(null);
		}
		window.dismiss();
	}

}
