package com.nd.commplatform.common;

import com.nd.commplatform.activity.SNSBaseActivity;

/** The control center activity now running, or null. */
public class ActivityHolder {
	public static SNSBaseActivity currentActivity;
}
