/*
 * Renders one account row from a BindUser and turns taps into Handler messages. setData stores the
 * entity and picks the name text, selection background and delete-button visibility from its
 * Local_ flags. The three click listeners then read those same flags to decide which message code
 * to post. The entity and the Handler are shared state between binding and clicking, so
 * setHandlerRefesh and setData must both run before the row can be tapped, or the listeners
 * dereference null.
 */
package com.nd.android.todo.CustomClass;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.entity.BindUser;

public class Item_Character extends LinearLayout{



	
	/**
	 * Both constructors keep the context because the click listeners later compare unitname
	 * against a string resource loaded through it.
	 */
	public Item_Character(Context context) {
		super(context);
        ctx = context;
		ini(context);

	}

	public Item_Character(Context context, AttributeSet attrs) {
		super(context, attrs);
        ctx = context;

		ini(context);
	}


	private Context ctx;
    private TextView tvName;
    private TextView tvSelection;


    private Button mBtDel;
    private BindUser mCharacter;

	/**
	 * Inflates item_account straight into this layout with attach set to true, so findViewById on
	 * this view finds the children; listeners are attached once here and reused across every later
	 * setData call.
	 */
	private void ini(Context context)
	{

		LayoutInflater lif=LayoutInflater.from(context);
		lif.inflate(R.layout.item_account, this,true);

		tvName=(TextView) findViewById(R.id.tvName);
		tvSelection=(TextView) findViewById(R.id.tvSelection);
		tvSelection.setOnClickListener(clickSelection);
		mBtDel=(Button) findViewById(R.id.btDel);
		mBtDel.setOnClickListener(clickBtDel);

		this.setOnClickListener(clickAdd);

	}

    private Handler mHandlerRefresh;


     public void setHandlerRefesh(Handler handlerRefresh)
     {
         mHandlerRefresh=handlerRefresh;
     }
     private static final int CHANGE_SELECTION = 0;
     private static final int ADD=1;
     private static final int LOGIN=2;
     private static final int DEL=3;

     /**
      * Delete button: posts code 304 with the bound entity as obj, so the receiver knows which
      * account the tap belongs to.
      */
     private OnClickListener clickBtDel=new OnClickListener() {
         @Override
         public void onClick(View arg0) {


             Message msg=new Message();
             msg.what = 304;
             msg.obj=mCharacter;
             mHandlerRefresh.sendMessage(msg);
         }
     };
     /**
      * Tap on the selection icon. For an add row it posts 308 when unitname matches the
      * add_new_org text and 305 otherwise, with no obj. For a normal row it acts only in delete
      * mode: it flips Local_btDelShowing and posts 307 with the entity. The icon is not redrawn
      * here, so the flip shows only when setData runs again.
      */
     private OnClickListener clickSelection=new OnClickListener()
     {
         @Override
         public void onClick(View arg0) {


             if(mCharacter.Local_addFlag)
             {
                 Message msg=new Message();
                 if(mCharacter.unitname.equals(ctx.getString(R.string.add_new_org))) {
                     msg.what = 308;
                 }
                 else
                 {
                     msg.what = 305;
                 }

                 mHandlerRefresh.sendMessage(msg);
             }
             else
             {
                 if(mCharacter.Local_delShowing) {

                     mCharacter.Local_btDelShowing = !mCharacter.Local_btDelShowing;
                     Message msg = new Message();

                     msg.what = 307;
                     msg.obj=mCharacter;
                     mHandlerRefresh.sendMessage(msg);
                 }

             }

         }
     };





     /**
      * Tap anywhere on the row. The add-row branch mirrors the selection icon, but for a normal
      * row it posts 306 with the entity only outside delete mode, so in delete mode a row tap does
      * nothing.
      */
     private OnClickListener clickAdd=new OnClickListener(){


         @Override
         public void onClick(View arg0) {

             if(mCharacter.Local_addFlag)
             {
                 Message msg=new Message();

                 if(mCharacter.unitname.equals(ctx.getString(R.string.add_new_org)))
                 {
                     msg.what = 308;
                 }
                 else
                 {
                     msg.what = 305;
                 }

                 mHandlerRefresh.sendMessage(msg);
             }
             else
             {
                 if(!mCharacter.Local_delShowing)
                 {
                         Message msg = new Message();
                         msg.what = 306;
                         msg.obj=mCharacter;
                         mHandlerRefresh.sendMessage(msg);

                 }

             }



         }

     };




     /**
      * Keeps a reference to the entity itself, so the listeners' flag changes land on the caller's
      * object. Name text example: unitname Sales with username bob shows Sales(bob); a null or
      * empty username shows just Sales.
      */
     public void setData(BindUser Character)
     {

         mCharacter=Character;

         if(Character.Local_addFlag)
         {

             tvSelection.setBackgroundResource(R.drawable.crm_selector_add_account);


             if(Character.username!=null&&!Character.username.equals(""))
             {
                 tvName.setText(Character.unitname + "(" + Character.username + ")");
             }
             else
             {
                 tvName.setText(Character.unitname);
             }

             // The add row never shows the delete button, whatever its other flags say.
             mBtDel.setVisibility(View.GONE);

         }
         else
         {
             if(Character.username!=null&&!Character.username.equals(""))
             {
                 tvName.setText(Character.unitname + "(" + Character.username + ")");
             }
             else
             {
                 tvName.setText(Character.unitname);
             }


             // In delete mode the icon follows Local_btDelShowing and the delete button appears
             // only when it is true; outside delete mode the button is hidden and the icon follows
             // Local_Selected instead.
             if(Character.Local_delShowing)
             {

                 if(Character.Local_btDelShowing)
                 {
                     tvSelection.setBackgroundResource(R.drawable.crm_del_able);

                     mBtDel.setVisibility(View.VISIBLE);
                 }
                 else
                 {
                     tvSelection.setBackgroundResource(R.drawable.crm_del_unable);
                     mBtDel.setVisibility(View.GONE);
                 }
             }
             else
             {
                 mBtDel.setVisibility(View.GONE);
                 if(Character.Local_Selected)
                 {
                     tvSelection.setBackgroundResource(R.drawable.crm_account_select);
                 }
                 else
                 {
                     tvSelection.setBackgroundResource(R.drawable.crm_account_unselect);
                 }
             }



         }







     }


}
