/*
 * One organisation identity bound to a UAP user, filled from the server list or from a
 * tb_bind_user row, and serializable for intent extras.
 */
package com.nd.rj.common.oap.entity;

import com.nd.android.todo.entity.NDBaseClass;

import java.io.Serializable;

public class BindUser extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;

	public long oap_id;		// 组织内的OAP用户id
	public int unitid;		// 组织id
	public long uid;		// UAP用户id
	public String unitname = "";
	public String username = "";
}
