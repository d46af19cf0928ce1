/*
 * Holds one entry of a tree: identifying strings, display flags, and links to a parent and a list
 * of children. The parent link and the child list are kept separately, so a caller building the
 * tree must both add the child and set its parent. Level and hidden state are not stored but are
 * worked out by walking up the parent chain on every call.
 */
package com.nd.android.todo.view.tree;

import java.util.ArrayList;

/**
 * A node of the organisation tree shown by TreeAdapter. type: 0 unit, 1 department, 2 user. The row
 * with id "x" is the "loading" row.
 */
public class Node {
	private Node parent = null;
	private ArrayList<Node> children = new ArrayList<Node>();
	/**
	 * String fields start as empty strings rather than null.
	 */
	private String id = "";
	private String pid = "";
	private String text = "";
	private String value = "";
	private String icon = "";
	private String unitid = "";
	private String uap_uid = "";
	private int type = 0;
	private boolean hasCheckBox = true;
	private boolean isChecked = false;
	private boolean isExpanded = false;
	private boolean isReal = true;
	private boolean hasUser = false;

	/**
	 * Only appends to this node's child list and leaves n's parent unset; call n.setParent(this)
	 * as well, or isRoot, getLevel and isParentCollapsed on n will treat it as a root.
	 */
	public void add(Node n) {
		children.add(n);
	}

	/**
	 * Returns the node's own list, so adding to or removing from it changes this node's children.
	 */
	public ArrayList<Node> getChildren() {
		return children;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getUap_uid() {
		return uap_uid;
	}

	public void setUap_uid(String uap_uid) {
		this.uap_uid = uap_uid;
	}

	public boolean hasCheckBox() {
		return hasCheckBox;
	}

	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public boolean isReal() {
		return isReal;
	}

	public void setReal(boolean isReal) {
		this.isReal = isReal;
	}

	public void setHasUser(boolean hasUser) {
		this.hasUser = hasUser;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * Calling equals on the literal means a null id gives false instead of throwing.
	 */
	public boolean isLoading() {
		return "x".equals(id);
	}

	/** whether some ancestor is collapsed (the node is then hidden) */
	public boolean isParentCollapsed() {
		// Recurses to the root. For a grandchild whose parent is expanded but whose grandparent is
		// collapsed, the first test fails, the recursive call finds the collapsed grandparent, and
		// the result is true. A root is never hidden.
		return parent != null && (!parent.isExpanded() || parent.isParentCollapsed());
	}

	/**
	 * Counts the steps up to the root: a root gives 0, its child 1, and a grandchild 2.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
