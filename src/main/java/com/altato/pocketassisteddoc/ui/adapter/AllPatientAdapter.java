/*
 * Renders a two-level expandable patient list: level-0 rows are group headers that expand or
 * collapse their children when tapped, and level-1 rows are patients inside a swipe-menu row. The
 * type string given to the constructor decides which bean classes items are cast to, so every item
 * must match it: PatientGroup.Obj and its PatientUser for "TYPE_MY_PATIENT", and
 * OtherPatientList.ObjBean and its PatientBean for "TYPE_OTHER_PATIENT". Clicks on tv_type,
 * item_contact and btn_swipe are registered with the base adapter, so they reach whatever
 * child-click listener the host installs.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class AllPatientAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private String type;
    /**
     * Registers one layout per level, so the base adapter inflates rows by the item's type; no
     * initial data is passed in.
     */
    public AllPatientAdapter(String type) {
        super(null);
        addItemType(TYPE_LEVEL_0, R.layout.item_patient_group);
        addItemType(TYPE_LEVEL_1, R.layout.item_patient_contact);
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                // Header items must extend AbstractExpandableItem, and the fold icon mirrors its
                // current expanded flag, so a rebind after expand or collapse flips the icon.
                final AbstractExpandableItem lv0 = (AbstractExpandableItem) item;
                helper.setImageResource(R.id.fold_iv, lv0.isExpanded() ? R.mipmap.ic_unfold : R.mipmap.ic_fold);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind, because
                        // expanding or collapsing an earlier group shifts this header's position.
                        int position = helper.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }

                    }
                });
                // The count shows the size of the group's user list, and tv_type shows only when
                // contactTagId is not "0"; for example, a tag id of "0" hides it.
                if ("TYPE_MY_PATIENT".equals(type)){
                    PatientGroup.Obj obj = (PatientGroup.Obj) item;
                    helper.setText(R.id.tv_parent_title, obj.tagName)
                            .setText(R.id.tv_parent_count, "(" + obj.getUser().size() +")")
                            .setVisible(R.id.tv_type,!obj.getContactTagId().equals("0"))
                            .addOnClickListener(R.id.tv_type);
                }else if ("TYPE_OTHER_PATIENT".equals(type)){
                    // Groups from other doctors take their title from the doctor's name and never
                    // show tv_type.
                    OtherPatientList.ObjBean obj = (OtherPatientList.ObjBean) item;
                    helper.setText(R.id.tv_parent_title, obj.getDoctor().getName()+"医生患者")
                            .setText(R.id.tv_parent_count, "(" + obj.getPatient().size() +")")
                            .setVisible(R.id.tv_type,false);
                }
                break;
            case TYPE_LEVEL_1:
                // Level-1 layout roots must be a SwipeMenuLayout. Closing it on every bind keeps a
                // recycled row from appearing with a menu left open by its previous item.
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.itemView;
                swipeMenuLayout.quickClose();
                //item点击事件
                helper.addOnClickListener(R.id.item_contact);
                if ("TYPE_MY_PATIENT".equals(type)){
                    PatientGroup.Obj.PatientUser lv1 = (PatientGroup.Obj.PatientUser) item;
                    // The ps name is shown when present, otherwise the name. Sex is a string here:
                    // "2" picks the girl background and any other value the boy one. For the icon
                    // placeholder, a null, empty or "1" sex gives nanhuanzhe, and any other
                    // non-empty value gives nvhuanzhe; the head image is passed alongside.
                    helper.setText(R.id.tv_name, TextUtils.isEmpty(lv1.getPsName()) ? lv1.getName() : lv1.getPsName())
                            .setText(R.id.tv_age, lv1.getAge() + "岁")
                            .addOnClickListener(R.id.btn_swipe)
                            .setBackgroundRes(R.id.tv_age, lv1.getSex()!=null && lv1.getSex().equals("2") ? R.drawable.shape_rectangle_girl_bg : R.drawable.shape_rectangle_boy_bg);
                    CircleImageView ivIcon = helper.getView(R.id.iv_icon);
                    String sex = lv1.getSex();
                    if (!TextUtils.isEmpty(sex)){
                        if (sex.equals("1")){
                            LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, lv1.getHeadImage(), ivIcon);
                        }else {
                            LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, lv1.getHeadImage(), ivIcon);
                        }
                    }else {
                        LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, lv1.getHeadImage(), ivIcon);
                    }
                    // Swiping is enabled in this branch, which also registers the btn_swipe click;
                    // the other-patient branch hides btn_swipe instead.
                    swipeMenuLayout.setSwipeEnable(true);
                }else if ("TYPE_OTHER_PATIENT".equals(type)){
                    // The same display rules apply with an int sex: 2 gives the girl background.
                    // For the icon, 0 or a negative value falls back to nanhuanzhe, 1 gives
                    // nanhuanzhe, and any other positive value, such as 2, gives nvhuanzhe.
                    OtherPatientList.ObjBean.PatientBean lv1 = (OtherPatientList.ObjBean.PatientBean) item;
                    helper.setText(R.id.tv_name, TextUtils.isEmpty(lv1.getPsName()) ? lv1.getName() : lv1.getPsName())
                            .setText(R.id.tv_age, lv1.getAge() + "岁")
                            .setVisible(R.id.btn_swipe,false)
                            .setBackgroundRes(R.id.tv_age, lv1.getSex() == 2  ? R.drawable.shape_rectangle_girl_bg : R.drawable.shape_rectangle_boy_bg);
                    CircleImageView ivIcon = helper.getView(R.id.iv_icon);
                    int sex = lv1.getSex();
                    if (sex > 0){
                        if (sex == 1){
                            LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, lv1.getHeadImage(), ivIcon);
                        }else {
                            LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, lv1.getHeadImage(), ivIcon);
                        }
                    }else {
                        LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, lv1.getHeadImage(), ivIcon);
                    }
                }
                break;
                
        }
    }



}
