/*
 * Shows patients in collapsible groups and lets the user pick patients to add to a group chat or,
 * in share mode, choose one as a share target. Group rows (type 0) and patient rows (type 1)
 * arrive in a single list through setNewData. That method also builds mData, a flat mirror with
 * one placeholder ContactDao per group followed by a copy of each patient in that group. The
 * selection queries scan only this mirror. So binding a patient row looks up its mirror entry with
 * mirrorIndexOf, and a toggle writes the new state to both the patient and its copy before posting
 * the summaries on EventBus.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.model.bean.AddNewGroupMembersListAdapterEvent;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.ui.view.MyOnintertouchCustomLinearLayout;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupChatPatientAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * The list last given to setNewData, kept so mirrorIndexOf can walk the groups in the same
     * order the mirror was built.
     */
    List<MultiItemEntity> data;

    /**
     * Flat mirror of the groups: a placeholder for each group, then one ContactDao per patient in
     * that group's user list. Positions follow the group order in data, not which groups are
     * expanded.
     */
    private List<ContactDao> mData;
    private boolean noCheckBox = false;
    private WebShopShareInfo webShopShareInfo;

    public GroupChatPatientAdapter() {
        // Starts with no items; rows arrive through setNewData, and each item type maps to its own
        // layout.
        super(null);
        addItemType(TYPE_LEVEL_0, R.layout.item_groupchat_mypatient);
        addItemType(TYPE_LEVEL_1, R.layout.item_content_mypatient);
    }

    public void setNoCheckBox(boolean b) {
        noCheckBox = b;
    }

    public void setShareGoodsInfo(WebShopShareInfo web) {
        webShopShareInfo = web;
    }

    @Override
    public void setNewData(@Nullable List<MultiItemEntity> data) {
        // The mirror is rebuilt from scratch on each call, so selections carry over only through
        // the flags on the patient objects.
        super.setNewData(data);
        this.data = data;
        mData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Only group entries are mirrored, and their patients are read from the group's user
            // list, so patient rows already present in an expanded list are not counted twice.
            if (data.get(i).getItemType() == TYPE_LEVEL_0) {
                num++;
                // An empty placeholder keeps mData positions aligned with the one slot
                // mirrorIndexOf counts for each group.
                ContactDao cc = new ContactDao();
                mData.add(cc);
                PatientGroup.Obj obj = (PatientGroup.Obj) data.get(i);
                ArrayList<PatientGroup.Obj.PatientUser> users = obj.getUser();
                if (users.size() > 0) {
                    for (int j = 0; j < users.size(); j++) {
                        PatientGroup.Obj.PatientUser lv1 = users.get(j);
                        // This is a separate copy, so later selection changes must be written to
                        // both the patient and this ContactDao.
                        ContactDao dao = new ContactDao();
                        dao.setUid(lv1.getUid());
                        dao.setAge(lv1.getAge());
                        dao.setBirthday(lv1.getBirthday());
                        dao.setContactId(lv1.getContactId());
                        dao.setSex(lv1.getSex());
                        dao.setHeadImage(lv1.getHeadImage());
                        dao.setT_contact_psName(lv1.getPsName());
                        dao.setName(lv1.getName());
                        dao.setGroupMenber(lv1.isGroupMenber());
                        dao.setSelected(lv1.isSelected());
                        mData.add(dao);
                    }

                }
            }
        }

    }

    private int num = 0;

    /**
     * Finds the patient's mData position by reference identity, counting one slot per group and
     * one per user in the same order as setNewData. With group A holding a1 and a2 and group B
     * holding b1, mData is [A, a1, a2, B, b1]. For b1 the index climbs to 1 at A, to 2 and 3 past
     * a1 and a2, and to 4 at B, then returns 4. It returns -1 when the patient is in no group.
     */
    private int mirrorIndexOf(PatientGroup.Obj.PatientUser patient) {
        int index = 0;
        for (MultiItemEntity entity : data) {
            if (entity.getItemType() == TYPE_LEVEL_0) {
                index++;
                for (PatientGroup.Obj.PatientUser user : ((PatientGroup.Obj) entity).getUser()) {
                    if (user == patient) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    public int getSelectedSize() {
        return listSelected().size();
    }

    /**
     * Scans the mirror, placeholders included, and returns every entry whose selected flag is set.
     */
    public List<ContactDao> listSelected() {
        List<ContactDao> list = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected()) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    public List<ContactDao> listIsGroupMenber() {
        List<ContactDao> list = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && contact.isGroupMenber()) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    /**
     * Joins selected non-empty uids with commas and strips the last comma, so "a" and "b" give
     * "a,b" and no selection gives an empty string.
     */
    public String listSelelctedUidString() {
        StringBuilder listSelecteUid = new StringBuilder();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && !TextUtils.isEmpty(contact.getUid())) {
                    listSelecteUid.append(contact.getUid());
                    listSelecteUid.append(",");
                }
            }
            if (listSelecteUid.length() > 0)
                listSelecteUid.replace(listSelecteUid.length() - 1, listSelecteUid.length(), "");
        }
        return listSelecteUid.toString();
    }

    public int getSelectedGroupMenberSize() {
        return listIsGroupMenber().size();
    }


    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                // The header toggles on tap and reads its position at click time, because
                // expanding or collapsing other groups shifts row positions after binding.
                final AbstractExpandableItem group = (AbstractExpandableItem) item;
                // fold_iv shows ic_unfold while the group is expanded and ic_fold while it is
                // collapsed.
                helper.setImageResource(R.id.fold_iv, group.isExpanded() ? R.mipmap.ic_unfold : R.mipmap.ic_fold)
                        .itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        if (group.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });
                PatientGroup.Obj obj = (PatientGroup.Obj) item;
                // The count is the size of the group's whole user list, for example "(3)", whether
                // or not the group is expanded.
                helper.setText(R.id.tv_parent_title, obj.tagName)
                        .setText(R.id.tv_parent_count, "(" + obj.getUser().size() + ")");
                break;
            case TYPE_LEVEL_1:
                final PatientGroup.Obj.PatientUser patient = (PatientGroup.Obj.PatientUser) item;
                final int dataPosition = mirrorIndexOf(patient);
                // The lookup walks the groups in the same order setNewData mirrored them, so it
                // matches this patient whichever groups are expanded.
                final ContactDao contactDao = mData.get(dataPosition);
                // A non-empty psName takes priority over the name. Sex "2" gets the girl
                // background for the age label; any other value, including null, gets the boy one.
                helper.setText(R.id.tv_name, TextUtils.isEmpty(patient.getPsName()) ? patient.getName() : patient.getPsName())
                        .setText(R.id.tv_age, patient.getAge() + "岁")
                        .setBackgroundRes(R.id.tv_age, patient.getSex() != null && patient.getSex().equals("2") ? R.drawable.shape_rectangle_girl_bg : R.drawable.shape_rectangle_boy_bg);
                CircleImageView ivIcon = ((CircleImageView) helper.getView(R.id.iv_icon));
                String sex = patient.getSex();
                // Avatar fallback is nanhuanzhe for sex "1" or an empty sex, and nvhuanzhe for any
                // other value.
                if (!TextUtils.isEmpty(sex)) {
                    if (sex.equals("1")) {
                        LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, patient.getHeadImage(), ivIcon);
                    } else {
                        LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, patient.getHeadImage(), ivIcon);
                    }
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, patient.getHeadImage(), ivIcon);
                }

                final CheckBox checkBox = helper.getView(R.id.checkbox);
                MyOnintertouchCustomLinearLayout ll_contact = helper.getView(R.id.item_contact);
                // Rows are recycled, so each branch sets its own row listener to replace the one
                // bound for an earlier patient.
                if (noCheckBox) {
                    checkBox.setVisibility(View.GONE);
                    ll_contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posts the tapped patient's identity and profile with type "0" and
                            // pushData true, attaching the share payload only when one is set.
                            GroupShareGoodsPushDataEvent groupShareGoodsPushDataEvent = new GroupShareGoodsPushDataEvent();
                            if (webShopShareInfo != null) {
                                groupShareGoodsPushDataEvent.setWebShopShareInfo(webShopShareInfo);
                            }
                            groupShareGoodsPushDataEvent.setType("0");
                            groupShareGoodsPushDataEvent.setPushData(true);
                            groupShareGoodsPushDataEvent.setName(patient.getName());
                            groupShareGoodsPushDataEvent.setUid(patient.getUid());
                            groupShareGoodsPushDataEvent.setHeadIml(patient.getHeadImage());
                            groupShareGoodsPushDataEvent.setContactId(patient.getContactId());
                            groupShareGoodsPushDataEvent.setSex(patient.getSex());
                            groupShareGoodsPushDataEvent.setAge(patient.getAge());
                            EventBus.getDefault().post(groupShareGoodsPushDataEvent);
                        }
                    });
                } else {
                    // Patients already in the group keep their stored check state, are disabled,
                    // and ignore taps.
                    if (patient.isGroupMenber()) {
                        checkBox.setChecked(patient.isSelected());
                        checkBox.setEnabled(false);
                        ll_contact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        checkBox.setChecked(patient.isSelected());
                        checkBox.setEnabled(true);
                        ll_contact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.getAdapterPosition();
                                // The patient flag drives the checkbox and the contactDao flag
                                // drives the queries below, so both are set before the redraw and
                                // before the summaries are computed.
                                patient.setSelected(!patient.isSelected());
                                contactDao.setSelected(patient.isSelected());
                                notifyDataSetChanged();
                                AddNewGroupMembersListAdapterEvent addNewGroupMembersListAdapterEvent = new AddNewGroupMembersListAdapterEvent();
                                addNewGroupMembersListAdapterEvent.setUpdatePatData(true);
                                addNewGroupMembersListAdapterEvent.setGetSelectedSizePat(getSelectedSize());
                                addNewGroupMembersListAdapterEvent.setListSelectedPat(listSelected());
                                addNewGroupMembersListAdapterEvent.setListIsGroupMenberSizePat(getSelectedGroupMenberSize());
                                addNewGroupMembersListAdapterEvent.setListSelelctedUidStringPat(listSelelctedUidString());
                                EventBus.getDefault().post(addNewGroupMembersListAdapterEvent);
                            }
                        });
                    }
                }
                break;

        }
    }

}
