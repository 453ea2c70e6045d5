/*
 * Binds patients into a letter-indexed list from the indexablerv library, which groups the entries
 * and asks this adapter for two kinds of row: a letter header and a patient row. Header rows only
 * get their index letter. Patient rows get an avatar, a display name and an age tag from a
 * MyPatientFragBean. Both kinds are built as BaseViewHolder so binding can use its chained
 * setters, and the context given to the constructor is kept for image loading.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.MyPatientFragBean;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class MyPatientFragmentAdapter extends IndexableAdapter<MyPatientFragBean> {
    /**
     * Context handed to LoadImgUtil whenever an avatar is loaded; set once by the constructor.
     */
    private Context mContext;

    public MyPatientFragmentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void setDatas(List<MyPatientFragBean> datas, IndexCallback<MyPatientFragBean> callback) {
        super.setDatas(datas, callback);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypatientfragment, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((BaseViewHolder) holder).setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MyPatientFragBean entity) {
        // Content rows are always created by onCreateContentViewHolder as BaseViewHolder, so this
        // cast holds for every patient row.
        BaseViewHolder vh = (BaseViewHolder) holder;
        String doctorSex = entity.getSex();
        // The avatar placeholder follows sex: "1" or an empty or null value picks the male patient
        // image, and any other value picks the female one. The head image is passed along with it.
        if (!TextUtils.isEmpty(doctorSex)) {
            if (doctorSex.equals("1")) {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, entity.getHeadImage(), (ImageView) vh.getView(R.id.iv_head));
            } else {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, entity.getHeadImage(), (ImageView) vh.getView(R.id.iv_head));
            }
        } else {
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, entity.getHeadImage(), (ImageView) vh.getView(R.id.iv_head));
        }
        // The display name prefers psName, falls back to name, then to an empty string, so a
        // recycled row never keeps the previous patient's name.
        if (!TextUtils.isEmpty(entity.getPsName())) {
            vh.setText(R.id.tv_name, entity.getPsName());
        } else {
            vh.setText(R.id.tv_name, entity.getName() != null ? entity.getName() : "");
        }
        // The age tag is hidden when age is empty; otherwise it shows the age with "岁" appended,
        // e.g. age "35" shows "35岁". Its background is the girl style only for sex "2"; any other
        // sex, null included, gets the boy style. Visibility is set in both branches because rows
        // are recycled.
        if (TextUtils.isEmpty(entity.getAge())) {
            vh.setVisible(R.id.tv_age, false);
        } else {
            vh.setVisible(R.id.tv_age, true);
            vh.setText(R.id.tv_age, entity.getAge() + "岁")
                    .setBackgroundRes(R.id.tv_age,
                    entity.getSex() != null && entity.getSex().equals("2") ? R.drawable.shape_rectangle_girl_bg : R.drawable.shape_rectangle_boy_bg);
        }
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_letter);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        CircleImageView iv_head;
        TextView tv_name;
        TextView tv_age;

        public ContentVH(View itemView) {
            super(itemView);
            iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
        }
    }


}
