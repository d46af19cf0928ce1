/*
 * Lists UseUser contacts with check boxes and keeps the shared GlobalVar.selectedUseUserList in
 * step with what the user ticks. Each row view is tagged with its position as a string, and its
 * check box with "a" plus the position. This lets the single onCheck listener tell a row tap from
 * a box tap and find the contact. Ticking adds the contact to the shared list and sets isCheck,
 * while unticking removes every matching entry. For non-project contacts a long press offers
 * deletion, first on the server and then locally. setSelectList rebuilds every isCheck flag from
 * the shared list.
 */
package com.nd.android.todo.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperUseUser;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.UseUser;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter
{

    private AlertDialog dia;

    private ArrayList<UseUser> mList;
    /**
     * When true, rows get no long-press delete and setSelectList matches by oapid alone.
     */
    private boolean isProjectUser = false;
    private Context mContext;

    public ContactAdapter(Context context,
            ArrayList<UseUser> list, boolean isProjectUser)
    {
        mContext = context;
        this.isProjectUser = isProjectUser;
        mList = list;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        if (vi == null)
        {
            vi = LayoutInflater.from(mContext).inflate(
                    R.layout.nd_oap_use_item, null);
        }

        TextView tvContactvName = ((TextView) vi
                .findViewById(R.id.tvContactName));
        tvContactvName.setText(mList.get(position).name);

        TextView tvContactMethod = ((TextView) vi
                .findViewById(R.id.tvContactMethod));
        tvContactMethod.setText(mList.get(position).contactinfo);
        // An empty contactinfo falls back to orgname, unless orgname is the text "null".
        if (mList.get(position).contactinfo.equals("")
                && !mList.get(position).orgname.equals("null"))
        {
            tvContactMethod.setText(mList.get(position).orgname);
        }

        // Text longer than 13 characters is cut to 13 plus "..", so a 20-character text becomes 15
        // characters.
        if (tvContactMethod.getText().toString().length() > 13)
        {
            tvContactMethod.setText(tvContactMethod.getText().toString()
                    .substring(0, 13)
                    +"..");
        }

        CheckBox cb = (CheckBox) vi.findViewById(R.id.cbContact);
        if (mList.get(position).isCheck == true)
        {
            cb.setChecked(true);
        }
        else
            cb.setChecked(false);
        // The row tag is the bare position and the box tag is "a" plus the position. onCheck and
        // the long-press handler parse these tags to find the contact.
        vi.setTag(position + "");
        vi.setOnClickListener(onCheck);
        cb.setOnClickListener(onCheck);
        cb.setTag("a" + position);
        if (isProjectUser == false)// 非项目联系人
        {
            // isProjectUser is fixed at construction, so every row of one adapter gets the same
            // long-press treatment.
            vi.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    String position_str = (String) v.getTag();
                    // Strips a leading "a" in case the tag belongs to a check box; row tags are
                    // plain numbers.
                    if (position_str.startsWith("a"))
                        position_str = position_str.substring(1,
                                position_str.length());
                    final int position = Integer.valueOf(position_str);
                    final UseUser use = mList.get(position);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setTitle("删除常用联系人");
                    builder.setMessage("确定删除" + use.name + "?");
                    builder.setPositiveButton("删除",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    // The local delete and the list removal happen only when the
                                    // server call returns 0, and the dialog is dismissed either
                                    // way. Removal shifts the later positions, and
                                    // notifyDataSetChanged rebinds the rows so their tags match
                                    // again.
                                    if (MainPro
                                            .deleteContactToServer(use.id) == 0)
                                    {
                                        OperUseUser.DelUseUserById(use.id);
                                        mList.remove(position);
                                        notifyDataSetChanged();
                                    }
                                    dia.dismiss();
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    dia.dismiss();
                                }
                            });

                    dia = builder.create();

                    dia.setView(null, 0, 0, 0, 0);
                    dia.show();

                    return true;
                }
            });
        }

        return vi;
    }

    /**
     * One handler serves both row taps and check-box taps, and the tag prefix tells them apart.
     */
    private View.OnClickListener onCheck = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            String position_str = (String) view.getTag();
            boolean isChecked = true;

            CheckBox cb = (CheckBox) view.findViewById(R.id.cbContact);
            // For a row tap the box has not changed yet, so the new state is the inverse of its
            // current one.
            isChecked = ((CheckBox) view.findViewById(R.id.cbContact))
                    .isChecked() ? false : true;
            // A check box has already toggled itself before onClick, so the inversion is undone.
            // Tapping an unchecked box makes it checked, isChecked becomes false and then flips
            // back to true, and the contact is added.
            if (position_str.startsWith("a"))
            {
                isChecked = isChecked ? false : true;
                position_str = position_str.substring(1, position_str.length());
            }

            int position = Integer.valueOf(position_str);
            if (isChecked)
            {
                // Adds the contact to the shared selection and marks it checked.
                GlobalVar.selectedUseUserList.add(mList.get(position));
                mList.get(position).isCheck = true;
                cb.setChecked(true);
            }
            else
            {
                UseUser use = mList.get(position);
                if (GlobalVar.selectedUseUserList != null)
                {
                    for (int i = 0; i < GlobalVar.selectedUseUserList.size(); i++)
                    {
                        int flag = -1;
                        // An entry matches when both share an oapid that is neither "0" nor empty,
                        // or when both have the same name and contactinfo.
                        if ((!GlobalVar.selectedUseUserList.get(i).oapid.equals("0")
                                && !GlobalVar.selectedUseUserList.get(i).oapid.equals("")
                                && GlobalVar.selectedUseUserList.get(i).oapid.equals(use.oapid)) || 
                                (GlobalVar.selectedUseUserList.get(i).name.equals(use.name)&&GlobalVar.selectedUseUserList.get(i).contactinfo.equals(use.contactinfo)))
                        {
                            flag = i;
                        }

                        if (flag != -1)
                        {
                            GlobalVar.selectedUseUserList.remove(flag);
                            // Stepping i back after a removal keeps the next entry from being
                            // skipped. With matches at 1 and 2, removing index 1 moves the second
                            // match to index 1, which is then checked again.
                            i--;
                        }
                    }
                }

                mList.get(position).isCheck = false;
                cb.setChecked(false);
            }

            notifyDataSetChanged();
        }
    };

    /**
     * Clears each contact's isCheck and sets it again if any entry of the shared selection
     * matches. In project mode a match needs the same oapid; otherwise name, contactinfo and uapid
     * must all be equal.
     */
    public void setSelectList()
    {
        for (int i = 0; i < mList.size(); i++)
        {
            mList.get(i).isCheck = false;
            for (UseUser use : GlobalVar.selectedUseUserList)
            {
                if (isProjectUser == true)
                {

                    if (mList.get(i).oapid.equals(use.oapid))
                    {
                        mList.get(i).isCheck = true;
                    }
                    else
                        continue;
                }
                else
                {
                    if (mList.get(i).name.equals(use.name) 
                    		&&mList.get(i).contactinfo.equals(use.contactinfo) 
                    		&&mList.get(i).uapid.equals(use.uapid))
                    {
                        mList.get(i).isCheck = true;
                    }
                    else
                        continue;
                }
                // Reached only on a match, since a mismatch continues. The scan of the shared list
                // therefore stops at the first match.
                break;
            }
        }
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged itself.
     */
    public void setList(ArrayList<UseUser> list)
    {
        mList = list;
    }
}
