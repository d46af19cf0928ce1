/*
 * Hosts the platform's screens as a stack of BaseView objects inside one LinearLayout, attaching
 * only the top view at a time. showView pushes a view, reusing or recreating it according to its
 * mode bits; showPreView pops back to the previous view; exit clears the stack and finishes the
 * activity. The static ActivityHolder.currentActivity keeps a single instance, so a second launch
 * finishes itself. Leaving the login, order or balance screens reports a result code through
 * NdMiscCallbackListener. Every shown view first passes through changeView so that it matches the
 * current orientation.
 */
package com.nd.commplatform.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.AppConstants;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.personalcenter.AccountBindView;
import com.nd.commplatform.personalcenter.PersonalCenterView;
import com.nd.commplatform.personalcenter.NicknameView;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.ui2.BaseView;
import com.nd.commplatform.ui2.WebsiteRechargeView;
import com.nd.commplatform.ui2.BalanceNotEnoughView;
import com.nd.commplatform.ui2.OrderConfirmView;
import com.nd.commplatform.ui2.PayRecordView;
import com.nd.commplatform.ui2.BindAccountView;
import com.nd.commplatform.ui2.NicknameEditView;
import com.nd.commplatform.ui2.LoginView;
import com.nd.commplatform.ui2.PaymentResultView;
import com.nd.commplatform.ui2.BuyInfoView;
import com.nd.commplatform.ui2.ConsumeRecordsView;
import com.nd.commplatform.ui2.RechargeMenuView;
import com.nd.commplatform.ui2.RechargeRecordDetailView;
import com.nd.commplatform.ui2.RegisterAgreementView;
import com.nd.commplatform.ui2.UserRegisterView;
import com.nd.commplatform.ui2.AccountInfoView;
import com.nd.commplatform.ui2.PhoneVerifyView;
import com.nd.commplatform.ui2.RechargeHomeView;
import com.nd.commplatform.ui2.SmsRechargeView;
import com.nd.commplatform.ui2.SmsRechargeResultView;
import com.nd.commplatform.ui2.bean.ND2Bean91ManageView;
import com.nd.commplatform.NdAppInfo;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;

import java.util.Stack;

public class SNSControlCenterActivity extends SNSBaseActivity {

	/**
	 * Container that holds the displayed view; exit sets it to null, and the posted display task
	 * checks for that.
	 */
	private LinearLayout sns_control_center;

	/**
	 * Navigation stack with the top as the visible view; the bottom element is the first view
	 * opened, and its id decides which callback exit fires.
	 */
	private Stack<BaseView> stackView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 means resources are unresolved, so the platform is initialised and a
		// toast is shown instead; the container and stack stay unset.
		if (ResourceIds.LayoutIds.controlCenter == 0) {
			NdAppInfo appInfo = new NdAppInfo();
			appInfo.setCtx(this);
			NdCommplatform.getInstance().initial(appInfo);
			
			Toast.makeText(this, ResourceIds.StringIds.activityDispose, Toast.LENGTH_LONG).show();
		} else {
			setContentView(ResourceIds.LayoutIds.controlCenter);
			
			// Another instance is already registered, so this one closes immediately.
			if (ActivityHolder.currentActivity != null) {
				finish();
			} else {
				ActivityHolder.currentActivity = this;
				this.ctx = this;
				sns_control_center = (LinearLayout) findViewById(ResourceIds.ViewIds.controlCenter);
				stackView = new Stack<BaseView>();
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// If the activity is restored with no session key, it closes rather than showing views
		// that need a login.
		if(LoginManager.getInstance().getSessionKey()==null){
			exit();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The top view gets the first chance to consume the key.
		if (getStack() != null && !getStack().isEmpty())
			if (getStack().peek().onKeyDown(keyCode, event))
				return true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {

				// These ids match createView: 14 login, 1 order confirm, 9 buy info, 8 balance not
				// enough; backing out of login reports -12.
				if (getStack().peek().getId() == 14) { // login view
					NdMiscCallbackListener.finishLoginProcess(-12);
				} else if (getStack().peek().getId() == 1 || getStack().peek().getId() == 9) { // confirm pay / pay success
					String nd_cooOrderSerial = null;
					try {
						// The serial is removed after reading so that it is reported only once.
						nd_cooOrderSerial = getIntent().getStringExtra("nd_cooOrderSerial");
						getIntent().removeExtra("nd_cooOrderSerial");
					} catch (Exception e) {
					}

					int checkStatusVal = LoginManager.getInstance().checkStringStatus(nd_cooOrderSerial);
					NdMiscCallbackListener.finishPayProcess(checkStatusVal);
				} else if (getStack().peek().getId() == 8) { // balance not enough
					boolean payAfterRecharge = false;
					try {
						payAfterRecharge = ControlCenterHelper.getActivity().getIntent().getBooleanExtra("SNSBalanceNoEnoughView_payAfterRecharge", false);
						ControlCenterHelper.getActivity().getIntent().removeExtra("SNSBalanceNoEnoughView_payAfterRecharge");
					} catch (Exception e) {
					}

					// -18003 is reported unless the flow continues to payment after recharging.
					if (!payAfterRecharge)
						NdMiscCallbackListener.finishPayProcess(-18003);
				}

				// Back navigation is done here; any exception falls back to the default Activity
				// key handling.
				ActivityHolder.currentActivity.showPreView();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}


	/**
	 * 若软键盘处于开启状态，则关闭
	 */
	public void hideSoftInput() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The window token comes from the first child, so nothing happens while the container is
		// empty.
		if (sns_control_center != null && sns_control_center.getChildCount() > 0)
			im.hideSoftInputFromWindow(sns_control_center.getChildAt(0).getWindowToken(), 0);
	}

	@Override
	public void showView(int view) {
		// Clears the whole stack first, so the new view becomes the only one, with -1 as its
		// caller.
		Stack<BaseView> stack = getStack();

		while (!stack.isEmpty()) {
			BaseView baseView = stack.pop();
			baseView.cancelAll();
		}

		showView(-1, view);
	}

	/**
	 * Same cancellation as showView(int) but nothing new is displayed.
	 */
	public void clearView() {
		Stack<BaseView> stack = getStack();
		while (!stack.isEmpty()) {
			BaseView view = stack.pop();
			view.cancelAll();
		}
	}

	@Override
	public void showView(int currView, int view) {
		hideSoftInput();
		// Looks for an instance with this id already on the stack.
		BaseView nextView = getView(view);

		if (nextView == null) {
			nextView = createView(view);
		} else {
			// mode bit 1: the view is created anew each time it is shown
			if ((nextView.getMode() & 1) != 0) {
				nextView = createView(view);
			} else {
				// Removing the reused view lets the push move it to the top, for example [17,5,9]
				// becomes [17,9,5] for view 5; with mode bit 1 set, a fresh instance is pushed and
				// the earlier one stays where it is.
				removeView(nextView.getId());
			}
		}
		// createView returns null for unknown ids and sometimes for id 15; then nothing is pushed,
		// but viewProcess still runs.
		if (nextView != null) {
			if (!getStack().isEmpty()) {
				// The previous top is only closed and stays on the stack, unlike popped views,
				// which get cancelAll.
				getStack().peek().close();
			}
			getStack().push(nextView);
			// Pushed before changeView so that an orientation replacement is swapped in at the
			// same stack index.
			nextView = changeView(nextView);
			showView(nextView);
			nextView.onEnter(true, currView);
		}

		// Runs after onEnter so that the toggle applies to the view just entered.
		viewProcess(currView, view);
	}

	@Override
	public void showPreView() {
		hideSoftInput();
		// editProcessPreView returns false when it has already handled the back step itself.
		if (editProcessPreView()) {
			Stack<BaseView> stackView = getStack();

			if (stackView.isEmpty()) {
				exit();
			} else {
				// The leaving view's id is passed to the revealed view's onEnter as its caller.
				int aPageId = stackView.peek().getId();
				BaseView preView = stackView.pop();
				preView.cancelAll();

				// Popping the last view ends the activity.
				if (stackView == null || stackView.isEmpty()) {
					exit();
				} else {

					BaseView view = stackView.peek();

					// mode bit 2: the view is created anew when navigated back to
					if ((view.getMode() & 2) != 0) {
						int id = view.getId();
						stackView.pop();
						view = createView(id);
						getStack().push(view);
					}
					view = changeView(view);
					showView(view);
					view.onEnter(false, aPageId);
				}
			}
		}
	}

	@Override
	public void exit() {
		// A null holder means this instance never registered (a duplicate launch), so it only
		// finishes.
		if (ActivityHolder.currentActivity != null) {
			int fristViewId = -1;
			// The bottom view's id is taken before the stack is emptied, because the callbacks
			// below depend on it.
			if (!getStack().isEmpty()) {
				fristViewId = getStack().firstElement().getId();
			}

			hideSoftInput();

			Stack<BaseView> stack = getStack();

			while (!stack.isEmpty()) {
				BaseView view = stack.pop();

				view.cancelAll();
			}

			if (sns_control_center != null) {
				sns_control_center.removeAllViews();
				sns_control_center = null;
			}
			ActivityHolder.currentActivity.finish();
			// Clearing the holder lets a later launch register as the single instance.
			ActivityHolder.currentActivity = null;
			System.gc();

			// 根据第一个界面的类型执行回调
			if (fristViewId == 1 || fristViewId == 9) {
				String nd_cooOrderSerial = null;
				try {
					nd_cooOrderSerial = getIntent().getStringExtra("nd_cooOrderSerial");
					getIntent().removeExtra("nd_cooOrderSerial");
				} catch (Exception e) {
				}

				int checkStatusVal = LoginManager.getInstance().checkStringStatus(nd_cooOrderSerial);
				NdMiscCallbackListener.finishPayProcess(checkStatusVal);
			} else if (fristViewId == 8) {
				boolean payAfterRecharge = false;
				try {
					payAfterRecharge = ControlCenterHelper.getActivity().getIntent().getBooleanExtra("SNSBalanceNoEnoughView_payAfterRecharge", false);
					ControlCenterHelper.getActivity().getIntent().removeExtra("SNSBalanceNoEnoughView_payAfterRecharge");
				} catch (Exception e) {
				}

				if (!payAfterRecharge)
					NdMiscCallbackListener.finishPayProcess(-18003);
			}

			// The background listener is notified last, after any pay callback.
			if (AppConstants.platformBackground != null) {
				AppConstants.platformBackground.onPlatformBackground();
			}
		} else {
			finish();
		}
	}

	/**
	 * Entering consume records (5) toggles it unless the caller was 20 or 21: showView(9,5) gives
	 * onToggle(true), while showView(-1,5) gives onToggle(false).
	 */
	private void viewProcess(int currView, int view) {
		if (view == 5) {
			if (currView != 21 && currView != 20) {
				if (currView == 9) {
					getStack().peek().onToggle(true);
				} else {
					getStack().peek().onToggle(false);
				}
			}
		}

	}

	/**
	 * Back from recharge home (17) exits if a balance-not-enough view (8) is on the stack;
	 * otherwise it pops down to view 44 and shows it. If 44 is absent, the stack empties and true
	 * lets showPreView exit.
	 */
	private boolean editProcessPreView() {
		Stack<BaseView> stackView = getStack();

		if (stackView.peek().getId() == 17) {
			if (getView(8) != null) {
				exit();
				return false;
			}

			// go back to the bean management view, dropping the views above it
			while (!stackView.isEmpty()) {
				BaseView view = stackView.peek();
				if (view.getId() == 44) {
					if ((view.getMode() & 2) != 0) {
						int id = view.getId();
						// The view is the top element here, so removing it and pushing the new one
						// keeps the stack order.
						removeView(id);
						view = createView(id);
						getStack().push(view);
					}
					view = changeView(view);
					showView(view);
					// -1 because the popped views are skipped and there is no single caller.
					view.onEnter(false, -1);
					return false;
				} else {
					stackView.pop();
					view.cancelAll();
				}
			}
		}
		return true;
	}

	/**
	 * Linear scan from the bottom of the stack; returns the lowest view with a matching id, or
	 * null.
	 */
	private BaseView getView(int viewId) {
		BaseView view = null;
		Stack<BaseView> stack = getStack();
		int size = stack.size();
		for (int i = 0; i < size; i++) {
			int id = stack.elementAt(i).getId();
			if (id == viewId) {
				view = stack.elementAt(i);
				break;
			}
		}
		return view;
	}
	
	/**
	 * Returns false when no view has the id, since the stack holds no null entries.
	 */
	private boolean removeView(int viewId) {
		BaseView view = getView(viewId);
		Stack<BaseView> stack = getStack();
		return stack.remove(view);
	}

	private void showView(final BaseView view) {
		// Posting defers the swap to the UI thread queue, so the container may already be cleared
		// by exit when it runs.
		sns_control_center.post(new Runnable() {
			@Override
			public void run() {
				if (sns_control_center != null) {
					sns_control_center.removeAllViews();
					sns_control_center.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	private BaseView changeView(BaseView oldView) {
		boolean isPortrait = ControlCenterHelper.isPortrait();
		BaseView view = oldView;
		// XOR is true only when the view's stored orientation differs from the current one;
		// configure(0) may return a new instance, which takes the old one's stack slot.
		if (oldView.portrait ^ isPortrait) {
			view = oldView.configure(0);
			if (view != oldView) {
				Stack<BaseView> stackView = getStack();
				int index = stackView.indexOf(oldView);
				if (-1 != index) {
					stackView.remove(index);
					stackView.add(index, view);
				}
			}
		}
		// The id and orientation flag are copied even when no replacement happened, keeping later
		// lookups by id valid.
		view.setId(oldView.getId());
		view.portrait = isPortrait;
		return view;
	}

	private Stack<BaseView> getStack() {
		return stackView;
	}

	/**
	 * Maps view ids to view classes; unlisted ids return null, and each created view is tagged
	 * with its id for stack lookups.
	 */
	private BaseView createView(int viewId) {
		BaseView view = null;
		switch (viewId) {
		case 1:
			view = new OrderConfirmView(ctx);
			break;

		case 2:
			view = new PhoneVerifyView(ctx);
			break;

		case 3:
			view = new SmsRechargeView(ctx);
			break;

		case 4:
			view = new SmsRechargeResultView(ctx);
			break;

		case 5:
			view = new ConsumeRecordsView(ctx);
			break;

		case 6:
			view = new NicknameEditView(ctx);
			break;

		case 7:
			view = new BindAccountView(ctx);
			break;

		case 8:
			view = new BalanceNotEnoughView(ctx);
			break;

		case 9:
			view = new BuyInfoView(ctx);
			break;

		case 14:
			view = new LoginView(ctx);
			break;

		case 15:
			// A one-shot intent flag that defaults to true; when it is false, null is returned and
			// no view is shown.
			String key = UserRegisterView.class.getName() + "_getPreAccount";
			boolean value = getIntent().getBooleanExtra(key, true);
			getIntent().removeExtra(key);
			if (value) {
				view = new UserRegisterView(ctx);
			}
			break;

		case 16:
			view = new RegisterAgreementView(ctx);
			break;

		case 17:
			view = new RechargeHomeView(ctx);
			break;

		case 18:
			view = new WebsiteRechargeView(ctx);
			break;

		case 20:
			view = new PayRecordView(ctx);
			break;

		case 21:
			view = new RechargeRecordDetailView(ctx);
			break;

		case 22:
			view = new PaymentResultView(ctx);
			break;

		case 23:
			view = new AccountInfoView(ctx);
			break;

		case 28:
			view = new AccountBindView(ctx);
			break;

		case 31:
			view = new NicknameView(ctx);
			break;

		case 32:
			view = new PersonalCenterView(ctx);
			break;

		case 44:
			view = new ND2Bean91ManageView(ctx);
			break;

		case 51:
			view = new RechargeMenuView(ctx);
			break;
		default:
			return null;
		}
		if (null != view) {
			view.setId(viewId);
		}
		return view;
	}
}
