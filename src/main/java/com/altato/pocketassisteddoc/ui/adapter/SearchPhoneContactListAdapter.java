/*
 * Binds phone-book entries into the same row layout as user search results, choosing an avatar
 * placeholder from user type and sex and showing an add button per entry. The adapter does not do
 * the add itself. Tapping 添加 sends the row position and phone number to a listener registered
 * through setOnAddButtonClickListen. Entries already marked as contacts show a disabled 已添加 label
 * instead.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.PhoneContact;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class SearchPhoneContactListAdapter extends BaseQuickAdapter<PhoneContact, BaseViewHolder> {

    /**
     * Read when the button is tapped, not when the row is bound, so it can be set after rows are
     * shown; while it is null, add taps do nothing.
     */
    private OnAddButtonClickListen mClickListen;

    public SearchPhoneContactListAdapter(List<PhoneContact> data) {
        super(R.layout.item_search_add_list, data);
    }



    @Override
    protected void convert(final BaseViewHolder holder, final PhoneContact item) {
        holder.setVisible(R.id.tv_type, false);
        CircleImageView iv_head = (CircleImageView)holder.getView(R.id.iv_head);
        String userType = item.getUserType();
        // Converted to text for the comparisons below, so a numeric 1 becomes "1".
        String sex = item.getSex()+"";
        // User type "2" selects the doctor placeholders and any other type the patient ones.
        // Within each, "1" picks male, an empty sex falls back to male, and any other text picks
        // female.
        if (userType.equals("2")){
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), iv_head);
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_girl, item.getHeadImage(), iv_head);
                }
            } else {
                LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), iv_head);
            }
        }else {
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), iv_head);
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, item.getHeadImage(), iv_head);
                }
            } else {
                LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), iv_head);
            }
        }
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_msg, item.getPhoneNum());


        // Rows are recycled, so both branches reset the label, the enabled flag and the listener.
        if (item.isInContact()){
            holder.setText(R.id.tv_unaccepted, "已添加")
                    .getView(R.id.tv_unaccepted).setOnClickListener(null);
            holder.getView(R.id.tv_unaccepted).setEnabled(false);
        } else {
            holder.getView(R.id.tv_unaccepted).setEnabled(true);
            holder.setText(R.id.tv_unaccepted, "添加")
                    .getView(R.id.tv_unaccepted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListen != null) {
                        // getAdapterPosition() is read at tap time, so it gives the row's current
                        // position even after earlier rows shift. It can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed or waiting
                        // for layout, so listeners must check it.
                        mClickListen.onAddButtonClick(holder.getAdapterPosition(), item.getPhoneNum());
                    }
                }
            });
        }
    }


    public OnAddButtonClickListen getOnAddButtonClickListen() {
        return mClickListen;
    }

    public void setOnAddButtonClickListen(OnAddButtonClickListen clickListen) {
        this.mClickListen = clickListen;
    }

    /**
     * Callback that receives the tapped row's adapter position and the entry's phone number.
     */
    public interface OnAddButtonClickListen {
        void onAddButtonClick(int pos, String phone);
    }
}
