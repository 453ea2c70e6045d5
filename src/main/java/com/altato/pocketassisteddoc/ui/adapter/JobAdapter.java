/*
 * Presents an expandable list of job titles: JobTitleBean headers (type 0) fold and unfold their
 * JobBean children (type 1), which are shown as radio buttons. Selection lives in each JobBean's
 * flag, and setSelected allows at most one selected job per belong group. getSelectJob reports the
 * last tapped job, while getSelectJob2 collects every selected job into a map keyed by five title
 * fields and counts them in num.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.JobBean;
import com.altato.pocketassisteddoc.model.bean.JobTitleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * The entity last passed to setSelected, read by getSelectJob.
     */
    private MultiItemEntity lastEntity;
    private int num=0;
    public JobAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_group_job);
        addItemType(TYPE_LEVEL_1, R.layout.item_selector);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final JobTitleBean lv0 = (JobTitleBean) item;
                // The fold icon reflects the header's expanded state at bind time; the base
                // adapter's expand and collapse change which children follow the header.
                helper.setText(R.id.job_title_tv, lv0.Title)
                        .setImageResource(R.id.fold_iv, lv0.isExpanded() ? R.mipmap.ic_unfold : R.mipmap.ic_fold);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because expanding or collapsing
                        // earlier headers shifts it after the bind.
                        int position = helper.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final JobBean lv1 = (JobBean) item;

                helper.setText(R.id.select_cb, lv1.name);
                RadioButton rb = helper.getView(R.id.select_cb);
                rb.setChecked(lv1.isSelected());
                // Both the radio button and the whole row go to setSelected, so either tap toggles
                // the job.
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(helper.getAdapterPosition());
                    }
                });

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(helper.getAdapterPosition());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Clears every other job with the same belong value, then flips this one. For example, if jobs
     * at 2 and 3 share a group and 3 is selected, tapping 2 clears 3 and selects 2, and tapping 2
     * again leaves the group empty. Jobs in other groups keep their flags.
     */
    public void setSelected(int postion){

        MultiItemEntity multiItemEntity = mData.get(postion);
        if (multiItemEntity instanceof JobBean) {
            JobBean jobBean = (JobBean) multiItemEntity;
            String belong = jobBean.getBelong();
            boolean selected = jobBean.isSelected();
            //遍历不等于选中位置
            for (int i = 0; i < mData.size(); i++) {
                if (i==postion){
                    continue;
                }
                MultiItemEntity multiItemEntity2 = mData.get(i);
                if (multiItemEntity2 instanceof JobBean) {
                    JobBean job = (JobBean) multiItemEntity2;
                    if (job.getBelong() .equals(belong) ){
                        job.setSelected(false);
                    }
                }
            }
          jobBean.setSelected(!selected ? true : false);
        }
        notifyDataSetChanged();
        // Recorded even when the tap cleared the job, in which case getSelectJob returns null.
        lastEntity=multiItemEntity;
    }

    public String getSelectJob(){
        // Only the last tapped job is considered, so a job still selected in another group is not
        // reported here.
        if (lastEntity!=null){
            JobBean jobBean= (JobBean) lastEntity;
            if(jobBean.isSelected()){
                return jobBean.getName();
            }
        }
        return null;
    }
    public int getNum(){
        return num;
    }
    public Map<String,String> getSelectJob2(){
        Map<String, String> map=new HashMap<String, String>();
        num=0;
        //初始化map
        map.put("doctorTitle","");
        map.put("learnTitle","");
        map.put("education","");
        map.put("majorTitle","");
        map.put("tutorTitle","");
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity multiItemEntity2 = mData.get(i);
            if (multiItemEntity2 instanceof JobBean) {
                JobBean job = (JobBean) multiItemEntity2;
                if (job.isSelected()){
                    // num is reset at the start of each call, so getNum() reports the number of
                    // selected jobs found by the latest call.
                    num++;
                    // Each belong group writes its own key; a selected job whose belong matches
                    // none of the five is counted in num but not added to the map.
                    if (job.getBelong().equals("行政职称")){
                        map.put("doctorTitle",job.getName());
                    }else if (job.getBelong().equals("学术职称")){
                        map.put("learnTitle",job.getName());
                    }else if (job.getBelong().equals("学历学位")){
                        map.put("education",job.getName());
                    }else if (job.getBelong().equals("专业职称")){
                        map.put("majorTitle",job.getName());
                    }else if (job.getBelong().equals("导师")){
                        map.put("tutorTitle",job.getName());
                    }
                }
            }
        }
        return map;
    }
}
