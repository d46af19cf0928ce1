/*
 * Holds the callbacks that screens fire when a flow ends, stored as static fields shared by the
 * whole process. A caller registers a listener through a set method, and a screen later calls the
 * matching on method. Each on method forwards only when a listener is set, so firing with none
 * registered does nothing. clearCallback drops every listener except the one stored by
 * setOnFinishedistener. Registered listeners stay referenced until they are cleared or replaced.
 */
package com.nd.rj.common.oap;

import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.oap.entity.ProjectInfo;

import java.util.ArrayList;

/**
 * 各界面完成时回调给调用方的监听，由 NdOapManagePlatform 在启动界面前设置
 */
public class NdOapMisCallbackListener {

	/**
	 * Receives the identity the user picked; NdOapFragment fires it after a successful switch.
	 */
	public interface IManageProcessListener {
		void onFinishManageProcess(BindUser bindUser);
	}

	public interface ISelectProjectListener {
		void onFinishSelectProcess(OapGroupInfo groupInfo);
	}

	public interface IAddProjectFinishedListener {
		void onFinished(ProjectInfo project);
	}

	public interface IAddMemberFinishedListener {
		void onAddFinishedProcess(ArrayList<ContactInfo> members);
	}

	public interface IFinishedListener {
		void onFinished();
	}

	/**
	 * Declares no methods. Its setter stores the listener, but no method in this class fires it.
	 */
	public interface IAddOrgListener {
	}

	public interface IFragmentToggleListener {
	}

	public interface ISelectMemberListener {
	}

	/**
	 * Because it extends ISelectMemberListener, an instance can be passed to
	 * setOnSelectMemberFinished.
	 */
	public interface IAddAcceptListener extends ISelectMemberListener {
	}

	/**
	 * Each field holds at most one listener, and a later set call replaces the earlier one.
	 */
	private static IManageProcessListener mProcessListener;
	private static ISelectProjectListener mSelectProjectListener;
	private static IAddProjectFinishedListener mAddProjectListener;
	private static IAddMemberFinishedListener mAddMemberListener;
	private static IFinishedListener mFinishedListener;
	private static IAddOrgListener mAddOrgListener;
	private static IFragmentToggleListener mFragmentToggleListener;
	private static ISelectMemberListener mSelectMemberListener;

	// 不清除 setOnFinishedistener 设置的监听：它由调用方自己注册，跨越多个界面
	public static void clearCallback() {
		mProcessListener = null;
		mSelectProjectListener = null;
		mAddProjectListener = null;
		mAddMemberListener = null;
		mAddOrgListener = null;
		mFragmentToggleListener = null;
		mSelectMemberListener = null;
	}

	public static void setProcessListener(IManageProcessListener listener) {
		mProcessListener = listener;
	}

	public static void setOnAddOrgFinished(IAddOrgListener listener) {
		mAddOrgListener = listener;
	}

	public static void setOnFragmentToggle(IFragmentToggleListener listener) {
		mFragmentToggleListener = listener;
	}

	public static void setOnAddMemberFinished(IAddMemberFinishedListener listener) {
		mAddMemberListener = listener;
	}

	public static void setOnAddProjectFinished(IAddProjectFinishedListener listener) {
		mAddProjectListener = listener;
	}

	public static void setOnSelectMemberFinished(ISelectMemberListener listener) {
		mSelectMemberListener = listener;
	}

	public static void setOnSelectProjectFinished(ISelectProjectListener listener) {
		mSelectProjectListener = listener;
	}

	public static ISelectProjectListener getOnSelectProjectFinished() {
		return mSelectProjectListener;
	}

	/**
	 * Stores the listener that clearCallback leaves in place; onFinished fires it.
	 */
	public static void setOnFinishedistener(IFinishedListener listener) {
		mFinishedListener = listener;
	}

	public static void onFinishManageProcess(BindUser bindUser) {
		if (mProcessListener != null) {
			mProcessListener.onFinishManageProcess(bindUser);
		}
	}

	public static void onFinishSelectProject(OapGroupInfo groupInfo) {
		if (mSelectProjectListener != null) {
			mSelectProjectListener.onFinishSelectProcess(groupInfo);
		}
	}

	public static void onAddProjectFinished(ProjectInfo project) {
		if (mAddProjectListener != null) {
			mAddProjectListener.onFinished(project);
		}
	}

	public static void onAddMemberFinished(ArrayList<ContactInfo> members) {
		if (mAddMemberListener != null) {
			mAddMemberListener.onAddFinishedProcess(members);
		}
	}

	public static void onFinished() {
		if (mFinishedListener != null) {
			mFinishedListener.onFinished();
		}
	}
}
