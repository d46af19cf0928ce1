/*
 * Plain holder of a project's ids and texts, given to IAddProjectFinishedListener.
 */
package com.nd.rj.common.oap.entity;

public class ProjectInfo {
	public long oapid;
	public long momoid;
	public String name = "";
	public String descript = "";
	public String unitname = "";
}
