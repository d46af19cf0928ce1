/*
 * Runs the OAP icon sync for one unit id on a background thread.
 */
package com.nd.android.todo.business;

public class OapFaceSynThread extends Thread {
	private String unitid;

	public OapFaceSynThread(String unitid) {
		this.unitid = unitid;
	}

	public void run() {
			OapPro.oapIconSyn(unitid);
	}

}
