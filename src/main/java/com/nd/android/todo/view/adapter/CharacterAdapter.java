/*
 * Shows the user's bound units (BindUser) as a radio list, where only the row whose BindUser is
 * the same instance as selectedCharacter is checked. Tapping a radio button runs
 * ProgressChangeUser, whose background step asks the OnChangeUser callback to switch units. On
 * success that task records the new selection, re-syncs the visible rows, stores the unit id on
 * the platform user and calls onFinish. The add-member link beside the checked row runs
 * ProgressPostAdd, which requests authorization with the current session id and then opens
 * NdOapAddMember for the selected unit. setData must be called before the list is shown, and
 * setOnChangeUser before a row is tapped.
 */
package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.nd.android.todo.R;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.view.NdOapAddMember;
import com.nd.rj.common.util.ProgressTask;

import java.util.ArrayList;

public class CharacterAdapter extends BaseAdapter
{
    private ArrayList<BindUser> mCharacterList;
    private Context mContext;
    /**
     * Compared with == in getView and setRadioChecked, so it shows as checked only when it is the
     * very instance held in mCharacterList.
     */
    private BindUser selectedCharacter = null;
    private OnChangeUser onChangeUser;

    public interface OnChangeUser
    {
        /**
         * Called from ProgressChangeUser.doInBackground with the unit to switch to. Its return
         * value becomes that task's result, and errorMsg is the task's message buffer.
         */
        public int onChange(BindUser selectBindUser, StringBuilder errorMsg);

        /**
         * 当前关联切换成功，完成后的操作。
         * 
         * @param selectBindUser
         *            当前关联的员工
         * @param errorMsg
         *            错误信息
         * @return Update拦截,目前只作为预留返回值，暂不用。
         */
        public int onFinish(BindUser selectBindUser, StringBuilder errorMsg);
    }

    /**
     * 口袋自动加人调后台方法是同步调用的，要将其做成异步调用。
     */
    private class ProgressPostAdd extends ProgressTask
    {

        public ProgressPostAdd(Context context, int resId)
        {
            super(context, resId);
        }

        @Override
        protected void doSuccess()
        {
            // Passes the unit selected at the moment the task finishes as CUR_ORG.
            Intent intent = new Intent(mContext, NdOapAddMember.class);
            intent.putExtra("CUR_ORG", selectedCharacter);
            mContext.startActivity(intent);
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // The result of GetAuth becomes the task's result, and mErrorMsg is handed in to
            // collect any error text.
            return NdOapManagePro.getIntance(mContext).GetAuth(
                    NdOapManagePlatform.getInstance().getUser().getSessionId(), mErrorMsg);
        }
    }

    /**
     * 口袋自动加人调后台方法改人是同步调用的，要将其做成异步调用。
     * 口袋改人结束后，如果成功把radioButton置为该状态。
     */
    private class ProgressChangeUser extends ProgressTask
    {
        private BindUser character;
        private ViewGroup parent;

        public ProgressChangeUser(Context context, int resId, View v, ViewGroup parent)
        {
            super(context, resId);
            // The unit comes from the clicked button's tag when the task is built. Rebinding that
            // view later does not change which unit is switched to.
            this.character = (BindUser) v.getTag();
            this.parent = parent;
        }

        @Override
        protected void doSuccess()
        {
            // selectedCharacter is updated before setRadioChecked, so the re-sync checks the newly
            // chosen row.
            selectedCharacter = character;
            setRadioChecked(parent);
            NdOapManagePlatform.getInstance().getUser().setOapUnitId(character.unitid);// 设置基本信息中的unitId
            onChangeUser.onFinish(character, mErrorMsg);
        }

        @Override
        protected void doFail(int result)
        {
            super.doFail(result);
            // The click has already checked the pressed button. Re-syncing restores the previous
            // selection. If nothing was selected yet, every visible button is unchecked.
            setRadioChecked(parent);
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            return onChangeUser.onChange(character, mErrorMsg);
        }
    }

    public CharacterAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        // Rows are recycled, so every binding resets the text, tag, click listener and checked
        // state.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nd_oap_character_item,
                    null);
        }
        final RadioButton radioBtn = ((RadioButton) convertView.findViewById(R.id.item_radio_btn));
        radioBtn.setText(mCharacterList.get(position).unitname);
        radioBtn.setTag(mCharacterList.get(position));
        radioBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // parent is the list's ViewGroup, which the task keeps in order to re-sync every
                // visible row after the switch.
                new ProgressChangeUser(mContext, R.string.oap_changing_user, v, parent).execute();
            }
        });
        // A reference comparison: a BindUser with equal fields but a different instance stays
        // unchecked.
        if (mCharacterList.get(position) != selectedCharacter)
            radioBtn.setChecked(false);
        else
            radioBtn.setChecked(true);
        View addMember = convertView.findViewById(R.id.item_add_member);
        addMember.setVisibility(radioBtn.isChecked() ? View.VISIBLE : View.GONE);
        addMember.setOnClickListener(onAddMember);
        return convertView;
    }

    public void setData(ArrayList<BindUser> Characterlist)
    {
        mCharacterList = Characterlist;
    }

    @Override
    public int getCount()
    {
        return mCharacterList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mCharacterList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Walks only the rows currently attached to showViews; rows off screen are set again by
     * getView when rebound. Children without the radio button are skipped, and a null or empty
     * group does nothing.
     */
    public void setRadioChecked(ViewGroup showViews)
    {
        if (showViews == null || showViews.getChildCount() < 1)
            return;
        for (int i = 0; i < showViews.getChildCount(); i++)
        {
            RadioButton checedBtn = (RadioButton) showViews.getChildAt(i).findViewById(
                    R.id.item_radio_btn);

            if (checedBtn == null)
                continue;
            if (checedBtn.getTag() != null
                    && (BindUser) checedBtn.getTag() == selectedCharacter)
            {
                checedBtn.setChecked(true);
            }
            else
            {
                checedBtn.setChecked(false);
            }
            // the add-member link shows on the selected row only
            showViews.getChildAt(i).findViewById(R.id.item_add_member)
                    .setVisibility(checedBtn.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectedCharacter(BindUser selectedCharacter)
    {
        this.selectedCharacter = selectedCharacter;
    }

    public void setOnChangeUser(OnChangeUser onChangeUser)
    {
        this.onChangeUser = onChangeUser;
    }

    public BindUser getSelectedCharacter()
    {
        return selectedCharacter;
    }

    /**
     * 加人
     */
    private View.OnClickListener onAddMember = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            new ProgressPostAdd(mContext, R.string.oap_getting_auth).execute();
        }
    };
}
