/*
 * Wraps a list of organization entries in Item_Character row views. Each newly created row gets
 * the refresh handler, and each bind passes in the BindUser at that position. setHandler must be
 * called before rows are first created, because recycled rows keep the handler they were built
 * with.
 */
package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.todo.CustomClass.Item_Character;
import com.nd.android.todo.entity.BindUser;

import java.util.ArrayList;

public class OrgManageAdapter extends BaseAdapter{
	private Handler handlerRefresh;
	
	public void setHandler(Handler handler){
		this.handlerRefresh = handler;
	}
	
	private Context mContext;
	private ArrayList<Object> mCharacterList;
	public OrgManageAdapter(Context context,ArrayList<Object> CharacterList){
		mContext = context;
		mCharacterList = CharacterList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view is an Item_Character; a null convertView stays null
		// and leads to a new row.
		Item_Character CharacterItem = (Item_Character) convertView;
		
		if(CharacterItem == null){		
			CharacterItem = new Item_Character(mContext);
			CharacterItem.setHandlerRefesh(handlerRefresh);
		}
		
		// The list is typed as Object, but every element must be a BindUser or this cast throws.
		CharacterItem.setData((BindUser)mCharacterList.get(position));

		return CharacterItem;
	}

	public int getCount() {
		return mCharacterList.size();
	}

	public Object getItem(int position) {
		return mCharacterList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

}
