/*
 * Lists a patient's case records, each row showing a title, a date with who created it, detail
 * sections that expand and collapse in place, and a three-column grid of attached images. For each
 * record, convert copies the fields into a CaseRecordBean and builds the image URL list. It then
 * wires title and detail taps either to the edit screen or to a toast, depending on whether the
 * current user created the record or has a TYPE_MINE contact entry for its creator. Tapping an
 * image opens a viewer over the same URL list at the tapped position.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.CaseQuery;
import com.altato.pocketassisteddoc.model.bean.CaseRecordBean;
import com.altato.pocketassisteddoc.ui.activity.BigPhotoViewActivity;
import com.altato.pocketassisteddoc.ui.patientArchives.EditCaseRecordActivity;
import com.altato.pocketassisteddoc.ui.view.ListImgsSerializable;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CaseRecordAdapter extends BaseQuickAdapter<CaseQuery.CasesRecord, BaseViewHolder> {

    /**
     * Used for toasts and for opening the photo viewer; image loading and the edit screen use the
     * base adapter's mContext instead.
     */
    private Context context;

    public CaseRecordAdapter(@Nullable List<CaseQuery.CasesRecord> data, Context context) {
        super(R.layout.item_case_record, data);
        this.context = context;
    }

    /**
     * convert runs on every bind, including the rebind after notifyItemChanged, so every text,
     * visibility and listener is set again on each pass.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final CaseQuery.CasesRecord item) {

        // A parcelable copy of the record's text fields is built on every bind so the edit screen
        // receives it under "CaseRecordBean"; images are not copied into it and travel separately
        // as the URL list.
        final CaseRecordBean caseRecordBean = new CaseRecordBean();
        caseRecordBean.setCaseId(item.getCaseId());
        caseRecordBean.setCaseTime(item.getCaseTime());
        caseRecordBean.setCreateTime(item.getCreateTime());
        caseRecordBean.setCurrentDisease(item.getCurrentDisease());
        caseRecordBean.setDiagnosis(item.getDiagnosis());
        caseRecordBean.setDoctortSuggestion(item.getDoctortSuggestion());
        caseRecordBean.setExamination(item.getExamination());
        caseRecordBean.setPatientComplaint(item.getPatientComplaint());
        caseRecordBean.setSecondExamination(item.getSecondExamination());
        caseRecordBean.setSuggestion(item.getSuggestion());
        caseRecordBean.setTitle(item.getTitle());
        caseRecordBean.setPatientId(item.getPatientId());
        caseRecordBean.setPs(item.getPs());

        // getInstance is cast to SimpleDateFormat so applyPattern can force a year-month-day
        // format. The same formatter serves the date label and the "time" bundle value, and it is
        // created per bind, so rows share no formatter.
        final SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy-MM-dd");
        helper.addOnClickListener(R.id.ib_more);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_date = helper.getView(R.id.tv_date);

        if (!TextUtils.isEmpty(item.getTitle())) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(item.getTitle());
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // The creator label has three outcomes. A logged-in uid equal to createUid gives 自己创建;
        // otherwise a non-empty doctorName gives that name plus 创建; with neither it reads 病人创建.
        String createUid = item.getCreateUid();
        String doctorName = item.getDoctorName();
        SharedPreUtil.getUserName();
        String doctorUid = SharedPreUtil.getUid();
        if (doctorUid.equals(createUid)) {
            tv_date.setText(sdf.format(new Date(item.getCaseTime())) + "  自己创建");
        } else if (!TextUtils.isEmpty(doctorName)) {
            tv_date.setText(sdf.format(new Date(item.getCaseTime())) + "  " + doctorName + "创建");
        } else {
            tv_date.setText(sdf.format(new Date(item.getCaseTime())) + "  病人创建");
        }

        // If both complaint and current history are empty, the expander and detail block are
        // hidden even when the diagnosis or other fields have content. Otherwise every section is
        // written with its label and an empty string for missing text, the expander text follows
        // the record's open flag, and rl_detail is shown only while open.
        if (TextUtils.isEmpty(item.getPatientComplaint()) && TextUtils.isEmpty(item.getCurrentDisease())) {
            helper.setVisible(R.id.tv_more_detail, false);
            helper.setVisible(R.id.rl_detail, false);
        } else {
            helper.setText(R.id.tv_patient_complaint, "主诉：" + (TextUtils.isEmpty(item.getPatientComplaint()) ? "" : item.getPatientComplaint()))
                    .setText(R.id.tv_current_disease, "现病史：" + (TextUtils.isEmpty(item.getCurrentDisease()) ? "" : item.getCurrentDisease()))
                    .setText(R.id.tv_diagnosis, "诊断：" + (TextUtils.isEmpty(item.getDiagnosis()) ? "" : item.getDiagnosis()))
                    .setText(R.id.tv_doctor_suggestion, "治疗处理：" + (TextUtils.isEmpty(item.getDoctortSuggestion()) ? "" : item.getDoctortSuggestion()))
                    .setText(R.id.tv_second_examination, "实验室检查及辅助检查：" + (TextUtils.isEmpty(item.getSecondExamination()) ? "" : item.getSecondExamination()))
                    .setText(R.id.tv_suggestion, "建议：" + (TextUtils.isEmpty(item.getSuggestion()) ? "" : item.getSuggestion()))
                    .setText(R.id.tv_examination, "体格检查：" + (TextUtils.isEmpty(item.getExamination()) ? "" : item.getExamination()))
                    .setVisible(R.id.tv_more_detail, true)
                    .setText(R.id.tv_more_detail, item.isOpen() ? "收起" : "更多信息")
                    .setVisible(R.id.rl_detail, item.isOpen())
                    .addOnClickListener(R.id.ib_more);
        }

        // The open flag lives on the record itself, so toggling it and calling notifyItemChanged
        // rebinds only this row and the state survives recycling. getAdapterPosition is read at
        // click time, so a row that has moved still refreshes its current position.
        helper.getView(R.id.tv_more_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setOpen(!item.isOpen());
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

        // A new three-column layout manager and image adapter are attached on each bind. URLs are
        // the image map's values in HashMap iteration order, which need not match key order; an
        // empty map gives an empty grid.
        RecyclerView rvImages = helper.getView(R.id.rv_images);
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        final ArrayList<String> urls = new ArrayList<>();
        HashMap<String, String> images = item.getImages();
        for (String key : images.keySet()) {
            urls.add(images.get(key));
        }
        CaseImagesAdapter ca = new CaseImagesAdapter(urls);
        rvImages.setAdapter(ca);

        // The detail block and the title each get a listener in every branch, so a recycled row
        // never keeps a listener from an earlier record. The record's creator can always open the
        // edit screen.
        if (doctorUid.equals(createUid)) {
            helper.getView(R.id.rl_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle is built at click time from the captured record, URL list and
                    // formatter, and every path that opens the edit screen uses the same six keys.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("RecordImages", urls);
                    bundle.putString("title", item.getTitle());
                    bundle.putString("caseId", item.getCaseId());
                    bundle.putString("time", sdf.format(new Date(item.getCaseTime())));
                    bundle.putString("PATIENT_ID", item.getPatientId());
                    bundle.putParcelable("CaseRecordBean", caseRecordBean);
                    UIHelper.jumpTo(mContext, EditCaseRecordActivity.class, bundle);
                }
            });
            helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("RecordImages", urls);
                    bundle.putString("title", item.getTitle());
                    bundle.putString("caseId", item.getCaseId());
                    bundle.putString("time", sdf.format(new Date(item.getCaseTime())));
                    bundle.putString("PATIENT_ID", item.getPatientId());
                    bundle.putParcelable("CaseRecordBean", caseRecordBean);
                    UIHelper.jumpTo(mContext, EditCaseRecordActivity.class, bundle);
                }
            });
        } else {
            // For a record created by someone else, editing is allowed only when the local contact
            // table has an entry whose FromId is the creator uid and whose FilterType is
            // TYPE_MINE; greenDAO's unique() returns null when nothing matches. This database
            // query runs on every bind of such a row.
            ContactUserInfo info = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.FromId.eq(item.getCreateUid()), ContactUserInfoDao.Properties.FilterType.eq("TYPE_MINE")).unique();
            if (info != null) {
                helper.getView(R.id.rl_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("RecordImages", urls);
                        bundle.putString("title", item.getTitle());
                        bundle.putString("caseId", item.getCaseId());
                        bundle.putString("time", sdf.format(new Date(item.getCaseTime())));
                        bundle.putString("PATIENT_ID", item.getPatientId());
                        bundle.putParcelable("CaseRecordBean", caseRecordBean);
                        UIHelper.jumpTo(mContext, EditCaseRecordActivity.class, bundle);
                    }
                });
                helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("RecordImages", urls);
                        bundle.putString("title", item.getTitle());
                        bundle.putString("caseId", item.getCaseId());
                        bundle.putString("time", sdf.format(new Date(item.getCaseTime())));
                        bundle.putString("PATIENT_ID", item.getPatientId());
                        bundle.putParcelable("CaseRecordBean", caseRecordBean);
                        UIHelper.jumpTo(mContext, EditCaseRecordActivity.class, bundle);
                    }
                });
            } else {
                // Without such a contact, taps only show a toast saying that only the attending
                // doctor can modify the case record.
                helper.getView(R.id.rl_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyToast.shortToast(context, "只有主治医生可以修改看病记录");
                    }
                });
                helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyToast.shortToast(context, "只有主治医生可以修改看病记录");
                    }
                });
            }

        }
    }

    /**
     * Nested adapter for the image grid; as an inner class, its click handler can reach the outer
     * adapter's context.
     */
    private class CaseImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Keeps the whole URL list so a tap can hand every image, not just the tapped one, to the
         * viewer.
         */
        private List<String> data2;

        private CaseImagesAdapter(@Nullable List<String> data) {
            super(R.layout.item_case_record_img, data);
            this.data2 = data;

        }

        @Override
        protected void convert(final BaseViewHolder helper, final String item) {

            // The image row layout's root view must itself be an ImageView for this cast to
            // succeed.
            ImageView iv = (ImageView) helper.itemView;
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.default_image, item, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ListImgsSerializable listImgsSerializable = new ListImgsSerializable();
                    listImgsSerializable.setStringList(data2);
                    bundle.putSerializable("ListImgsSerializable", listImgsSerializable);
                    // The viewer gets the list wrapped in ListImgsSerializable plus the tapped
                    // position; for the third of five images, position is 2.
                    bundle.putInt("position", helper.getAdapterPosition());
                    UIHelper.jumpTo(context, BigPhotoViewActivity.class, bundle);
                }
            });
        }

    }
}
