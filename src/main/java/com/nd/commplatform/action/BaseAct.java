/*
 * Base of the action classes; holds the Context each start call sets.
 */
package com.nd.commplatform.action;

import android.content.Context;

public class BaseAct {
	
	protected Context context;
	
	public BaseAct() {				
	}

}
