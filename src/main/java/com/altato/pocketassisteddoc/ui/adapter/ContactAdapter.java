/*
 * The IndexableAdapter asks for a title holder for each letter header and a content holder for
 * each contact. Both are BaseViewHolder instances, so binding can use its chained setters. Content
 * rows load the avatar through LoadImgUtil, with a placeholder picked by sex.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.ContactPerson;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Letter-indexed doctor contacts: avatar (placeholder by sex), ps name or name, and department.
 */
public class ContactAdapter extends IndexableAdapter<ContactPerson.Obj> {
    /**
     * Used to load avatars while binding.
     */
    private Context mContext;

    public ContactAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and the list adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((BaseViewHolder) holder).setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ContactPerson.Obj entity) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        // Sex "1" gets the male placeholder, anything else the female one.
        LoadImgUtil.setAvaterImg(mContext, "1".equals(entity.getSex()) ? R.mipmap.ic_doctor_man : R.mipmap.ic_doctor_girl,
                entity.getHeadImage(), (ImageView) vh.getView(R.id.iv_head));
        // The ps name is shown when it is non-empty, otherwise the contact's name. The department
        // label is hidden when the department is empty.
        vh.setText(R.id.tv_name, !TextUtils.isEmpty(entity.getT_contact_psName()) ? entity.getT_contact_psName() : entity.getName())
                .setText(R.id.tv_type, entity.getT_doctor_department())
                .setVisible(R.id.tv_type, !TextUtils.isEmpty(entity.getT_doctor_department()));
    }
}
