/*
 * Binds the phone's contacts into a letter-indexed list from the indexablerv library, with letter
 * headers and contact rows. Each row shows an avatar picked by user type and sex, the name, the
 * phone number, and an add button whose state depends on whether the contact is already among the
 * user's contacts. Taps on an enabled add button go to a listener of the type declared in
 * SearchPhoneContactListAdapter. That listener receives the row's adapter position and the
 * contact's phone number.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.PhoneContact;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class PhoneContactAdapter extends IndexableAdapter<PhoneContact> {
    private Context mContext;
    private List<PhoneContact> mData;
    /**
     * Optional listener for add taps; while it is null, taps on the add button do nothing.
     */
    private SearchPhoneContactListAdapter.OnAddButtonClickListen mClickListen;

    public PhoneContactAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_add_list, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((BaseViewHolder) holder).setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(final RecyclerView.ViewHolder holder, final PhoneContact entity) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        // The type label in the row layout is not used for phone contacts, so it is hidden on
        // every bind.
        vh.setVisible(R.id.tv_type, false);
        CircleImageView iv_head = (CircleImageView) vh.getView(R.id.iv_head);
        String userType = entity.getUserType();
        String sex = "" + entity.getSex();
        // User type "2" picks the doctor placeholders and anything else picks the patient ones.
        // Within each, sex "1" gives the male image, other values give the female image, and an
        // empty sex gives the male image.
        if (userType.equals("2")) {//医生
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, entity.getHeadImage(), iv_head);
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_girl, entity.getHeadImage(), iv_head);
                }
            } else {
                LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, entity.getHeadImage(), iv_head);
            }
        } else {//患者
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, entity.getHeadImage(), iv_head);
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, entity.getHeadImage(), iv_head);
                }
            } else {
                LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, entity.getHeadImage(), iv_head);
            }
        }

        vh.setText(R.id.tv_name, entity.getName());
        vh.setText(R.id.tv_msg, entity.getPhoneNum());
        // Contacts already added show "已添加" with the button disabled and its listener removed.
        // Others show "添加" with the button enabled and a new listener. Both branches set the text,
        // enabled state and listener because rows are recycled and may have held the other kind of
        // contact.
        if (entity.isInContact()) {
            vh.setText(R.id.tv_unaccepted, "已添加");
            vh.getView(R.id.tv_unaccepted).setOnClickListener(null);
            vh.getView(R.id.tv_unaccepted).setEnabled(false);
        } else {
            vh.getView(R.id.tv_unaccepted).setEnabled(true);
            vh.setText(R.id.tv_unaccepted, "添加");
            vh.getView(R.id.tv_unaccepted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListen != null) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it reflects the row's current place in the list.
                        mClickListen.onAddButtonClick(holder.getAdapterPosition(), entity.getPhoneNum());
                    }
                }
            });
        }

    }

    public SearchPhoneContactListAdapter.OnAddButtonClickListen getOnAddButtonClickListen() {
        return mClickListen;
    }

    public void setOnAddButtonClickListen(SearchPhoneContactListAdapter.OnAddButtonClickListen clickListen) {
        this.mClickListen = clickListen;
    }

    @Override
    public void setDatas(List<PhoneContact> datas) {
        // Both setDatas overloads keep a reference to the given list and then hand it to the base
        // class, which builds the index from it.
        mData = datas;
        super.setDatas(datas);
    }

    @Override
    public void setDatas(List<PhoneContact> datas, IndexCallback<PhoneContact> callback) {
        mData = datas;
        super.setDatas(datas, callback);
    }

}
