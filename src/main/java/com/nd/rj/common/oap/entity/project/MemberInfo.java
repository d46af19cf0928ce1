/*
 * One project member, filled by LoadFormJson in GetGroupMembers.
 */
package com.nd.rj.common.oap.entity.project;

import com.nd.android.todo.entity.NDBaseClass;

public class MemberInfo extends NDBaseClass {
	public long uid;
	public String nick = "";
}
