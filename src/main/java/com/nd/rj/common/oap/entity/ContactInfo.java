/*
 * A person to invite as a member, passed to OapCom.addMember; the name and contact method must
 * both be non-empty.
 */
package com.nd.rj.common.oap.entity;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = "";
	public String contactMethod = "";	// 手机号或邮箱
	public long phoneCid;				// 通讯录联系人id
}
