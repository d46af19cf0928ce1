/*
 * Shows a tree of Node objects as a flat, indented ListView with optional check boxes. allsCache
 * holds every node in depth-first order. alls holds the rows currently visible, and getCount,
 * getItem and getView read from it. Expand, collapse and level changes rebuild alls from
 * allsCache. Check-state methods update both lists, then call notifyDataSetChanged. checkNode also
 * keeps a count of checked type-2 nodes in the title TextView and parses that count back out of
 * the title on each call.
 */
package com.nd.android.todo.view.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends BaseAdapter {
	/**
	 * Every node added, in depth-first order; visible rows are rebuilt from this list and
	 * selections are read from it.
	 */
	private ArrayList<Node> allsCache = new ArrayList<Node>();
	/**
	 * Visible rows; every position argument (getView, ExpandOrCollapse, addNewNode) indexes this
	 * list.
	 */
	private ArrayList<Node> alls = new ArrayList<Node>();

	private Context ctx;
	private LayoutInflater inflater;
	private TextView tv;
	/**
	 * Overwritten from the title text at the start of each checkNode call, so the constructor
	 * value lasts only until the first check.
	 */
	private int choosed;
	private TreeAdapter adapter = this;
	private boolean hasCheckBox = true;
	/**
	 * -1 means no icon was set; getView then leaves whatever image the recycled row already shows.
	 */
	private int expandedIcon = -1, collapsedIcon = -1;
	
	public TreeAdapter(Context ctx, ArrayList<Node> items, boolean fg, TextView titleView,int choose) {
		tv = titleView;
		choosed = choose;
		this.ctx = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (items != null) {
			for (Node n : items) {
				addNode(n);
			}

			// Drops the first node added, the first item's root, from both lists; this needs at
			// least one item, or remove(0) throws.
			if (!fg) {
				alls.remove(0);
				allsCache.remove(0);
			}
		}
	}

	/**
	 * Inserts items after the row at position in alls, and after every node in allsCache with the
	 * same id; the inserted nodes' children are not added.
	 */
	public void addNewNode(ArrayList<Node> items,int position) {
		Node temp = alls.get(position);
		alls.addAll(position+1, items);
		for(int i = 0 ; i<allsCache.size();i++){
			Node n = allsCache.get(i);
			if(n.getId().equals(temp.getId())){
				allsCache.addAll(i+1, items);
			}
		}
	}
	/**
	 * Pre-order recursion, so a parent always comes before its descendants in both lists.
	 */
	public void addNode(Node n) {
		alls.add(n);
		allsCache.add(n);
		if (!n.isLeaf()) {
			for (int i = 0; i < n.getChildren().size(); i++) {
				addNode((Node) n.getChildren().get(i));
			}
		}
	}
	/**
	 * Walks up through the ancestors, unchecking each one and recording its id in
	 * GlobalVar.moveUids, until a node has no parent.
	 */
	private void setCheckFlase(Node node){
		if(node.getParent()!=null){
			GlobalVar.moveUids.add(node.getParent().getId());
			node.getParent().setChecked(false);
			setCheckFlase(node.getParent());
		}
	}
	/**
	 * 勾选或取消一个节点时,其所有子节点都会被自动勾选或取消.
	 */
	public void checkNode(Node n, boolean fg) {
		// The count sits after the 6-character title prefix and before the closing bracket: for
		// "选择接收人(12)", length 9, this gives substring(6, 8) = "12". A title with no count gives 0.
		String text = tv.getText().toString();
		if(text.length()>=8){
			text = text.substring(6, text.length()-1);
		}else{
			text = "0";
		}
		choosed = Integer.parseInt(text);
		// The count changes only when a user node's state really flips, so checking an already
		// checked user does not count it twice.
		if (n.getType() == 2) {// 只计算用户数
			if (fg && !n.isChecked()) {
				choosed++;
			}
			else if(!fg && n.isChecked()){
				choosed--;
			}
		}
		if(choosed < 0){
			choosed = 0;
		}
		if(choosed!=0){
			tv.setText("选择接收人(" + choosed + ")");
		}else{
			tv.setText("选择接收人");
		}
		// Set after the count step, because that step compares against the old state.
		n.setChecked(fg);
		// 如果是取消某分组的勾选，则把所有上级分组的勾选全都进行取消
		if (!fg) {
			GlobalVar.moveUids.add(n.getId());
			setCheckFlase(n);
		}
		// Each recursive call parses the title again, so the count accumulates over the whole
		// subtree, and notify runs once per node.
		for (int i = 0; i < n.getChildren().size(); i++) {
			checkNode(n.getChildren().get(i), fg);
		}
		adapter.notifyDataSetChanged();

	}
	/**
	 * 将传入的分组或用户进行全选或者不全选
	 */
	public void setIsCheck(List<Node> selectedlist, boolean selectFlag) {
		// Sets every node to the opposite state first, then gives the listed ids selectFlag;
		// matching is by id in both lists.
		for(Node n : alls){
			n.setChecked(!selectFlag);
		}
		for(Node n : allsCache){
			n.setChecked(!selectFlag);
		}
		for(Node n : selectedlist){
			for(Node n2 : alls){
				if(n2.getId().equals(n.getId())){
					n2.setChecked(selectFlag);
				}
			}
			for(Node n2 : allsCache){
				if(n2.getId().equals(n.getId())){
					n2.setChecked(selectFlag);
				}
			}
		}
		this.notifyDataSetChanged();
	}
	/**
	 * 全选或者全不选的情况
	 */
	public void setSelection(boolean fg) {
		for(Node n : alls){
			n.setChecked(fg);
		}
		for(Node n : allsCache){
			n.setChecked(fg);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * 反选
	 */
	public void setReverse() {
		
		// Toggles every node in both lists; a node held in both lists is toggled twice.
		for(Node n : alls){
			if(n.isChecked()){
				n.setChecked(false);
			}else{
				n.setChecked(true);
			}
		}
		for(Node n : allsCache){
			if(n.isChecked()){
				n.setChecked(false);
			}else{
				n.setChecked(true);
			}
		}
		this.notifyDataSetChanged();
	}
	/**
	 * 返回勾上的node
	 * */
	public List<Node> getSeletedNodes() {
		// Reads allsCache, so checked nodes hidden under a collapsed parent are still returned.
		List<Node> L2 = new ArrayList<Node>();
		for (int i = 0; i < allsCache.size(); i++) {
			Node temp = allsCache.get(i);
			if(temp.isChecked()){
				L2.add(temp);
			}
		}
		return L2;
	}

	/**
	 * 辅助方法.
	 */
	private void filterNode(Node n) {
		// Keeps roots and nodes whose isParentCollapsed() is false. The children of the node whose
		// value matches n are marked collapsed, so reopening it shows only one level.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			Node temp = allsCache.get(i);
			if (!temp.isParentCollapsed() || temp.isRoot()) {

				if (temp.getValue().equals(n.getValue())) {
					List<Node> L = temp.getChildren();
					for (int j = 0; j < L.size(); j++) {
						L.get(j).setExpanded(false);
					}
				}

				alls.add(temp);
			}

		}
	}
	/**
	 * 是否带CHECKBOX框,默认是带的
	 */
	public void setCheckBox(boolean fg){
		hasCheckBox = fg;
	}
	public void setNode(Node node) {
		alls.add(node);
		this.notifyDataSetChanged();
	}

	/**
	 * 去掉提示加载字符
	 */
	public void removeLoadView() {
		// Removes the last row whose id is "x". If no row has that id, the fresh Node is removed
		// instead, which matches nothing in alls.
		Node n = new Node();
		for (int i = 0; i < alls.size(); i++) {
			if (alls.get(i).getId().equals("x")) {
				n = alls.get(i);
			}
		}
		if (n != null) {
			alls.remove(n);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * 设置打开或关闭的ICON
	 */
	public void setExpandedCollapsedIcon(int expandedID, int collapsedID) {
		expandedIcon = expandedID;
		collapsedIcon = collapsedID;
	}

	/**
	 * 展开某一层
	 * @param layer  要展开的节点level
	 */
	public void setExpandLevel(int layer) {

		// Shows levels up to layer, with nodes above it expanded and nodes at it collapsed. For
		// example, with layer 1, level-0 nodes are shown expanded, level-1 nodes are shown
		// collapsed, and level-2 nodes are hidden.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			Node temp = allsCache.get(i);
			
			if (temp.getLevel() <= layer) {
				if (temp.getLevel() < layer) {
					temp.setExpanded(true);
				} else {
					temp.setExpanded(false);
				}
				alls.add(temp);
			}

		}
		this.notifyDataSetChanged();
	}

	/**
	 * 展开或收起某个节点
	 */
	public void ExpandOrCollapse(int position) {
		// The position refers to the visible list, not to allsCache.
		Node n = alls.get(position);

		if (n != null) {
			n.setExpanded(!n.isExpanded());
			filterNode(n);
			this.notifyDataSetChanged();
		}

	}

	/**
	 * 缓存列表项视图的帮助类
	 */
	public class ViewHolder {
		TextView tvText;
		TextView countText;
		TextView loadingText;
		ImageView ivIcon;
		ImageView ivExEc;
		CheckBox chbSelect;
	}

	public int getCount() {
		return alls.size();
	}

	public Object getItem(int position) {
		return alls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Views are recycled; the click listener is attached once and reads its node from the tag
		// on the check box.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_tree, null);
			holder = new ViewHolder();

			//checkbox
			holder.chbSelect = (CheckBox)convertView.findViewById(R.id.chbSelect);
			holder.chbSelect.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Node n = (Node)v.getTag();
					checkNode(n,((CheckBox)v).isChecked());
				}
			});
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.countText = (TextView) convertView.findViewById(R.id.countText);
			holder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			holder.loadingText = (TextView) convertView.findViewById(R.id.tvLoadText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Node n = alls.get(position);
		if (n != null) {
			if (n.isLoading()) {
				holder.loadingText.setVisibility(View.VISIBLE);
				holder.tvText.setVisibility(View.GONE);
				holder.loadingText.setText(n.getText());
				holder.chbSelect.setVisibility(View.GONE);
			} else {
				holder.loadingText.setVisibility(View.GONE);
				holder.tvText.setVisibility(View.VISIBLE);
				// The tag is refreshed on each bind, so a recycled check box acts on the node it
				// now shows.
				holder.chbSelect.setTag(n);
				holder.chbSelect.setChecked(n.isChecked());
				// Type-0 nodes never get a check box, whatever the other flags say.
				if(n.hasCheckBox() && hasCheckBox && n.getType()!=0){
					holder.chbSelect.setVisibility(View.VISIBLE);
				}else{
					holder.chbSelect.setVisibility(View.GONE);
				}
				
				//分组和用户都有可能未绑定

				
				holder.tvText.setText(n.getText());
				
				if(n.isReal()==false){
					holder.tvText.setText(n.getText()+"(未绑定)");
				}
			
				// Style is reset on each bind, because a recycled row keeps the look of its
				// previous node.
				holder.ivIcon.setVisibility(View.GONE);
				holder.tvText.setTextSize(19);
				holder.tvText.setTextColor(Color.BLACK);
				if (n.getType() == 2) {// 联系人图标
					holder.tvText.setTextSize(16);
					holder.tvText.setTextColor(Color.GRAY);
					holder.ivIcon.setVisibility(View.VISIBLE);
					if (n.getIcon() != null && !n.getIcon().equals("")) {

						// The icon is decoded from a file path on every bind.
						Bitmap bit = BitmapFactory.decodeFile(n.getIcon());
						holder.ivIcon.setImageBitmap(bit);
					}else{
						holder.ivIcon.setImageBitmap(null);
						holder.ivIcon.setBackgroundResource(R.drawable.default_face);
					}
					holder.ivExEc.setVisibility(View.GONE);
					holder.countText.setVisibility(View.GONE);
				} else {// 文件夹图标
					holder.ivExEc.setVisibility(View.VISIBLE);
					holder.countText.setVisibility(View.GONE);
					if (n.isExpanded()) {
						if (expandedIcon != -1)
							holder.ivExEc.setImageResource(expandedIcon);
					} else {
						if (collapsedIcon != -1)
						holder.ivExEc.setImageResource(collapsedIcon);
					}
					
				}
				
			}
			// 设置每一格的缩进
			convertView.setPadding(n.getLevel() * 18, 3, 3, 3);

		}
		return convertView;
	}

}
