/*
 * Shows grouped titles and degrees as an expandable radio-button list and returns the user's
 * choices to the caller. The listener setup needs initView to have run first, since it attaches to
 * the adapter created there. initData reads earlier choices from the "selectjob" bundle entry, and
 * loadData turns them into preselected items while building five groups. Each item tap checks its
 * button and unchecks the previously tapped one. tv_more hands back the adapter's selection map in
 * a HashMapDataBean under the same "selectjob" key, so the result can be passed in again on a
 * later visit.
 */
package com.altato.pocketassisteddoc.ui.SelectJob;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.model.bean.HashMapDataBean;
import com.altato.pocketassisteddoc.model.bean.JobBean;
import com.altato.pocketassisteddoc.model.bean.JobTitleBean;
import com.altato.pocketassisteddoc.ui.adapter.JobAdapter;
import com.altato.pocketassisteddoc.ui.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Map;

public class SelectJobActivity extends BaseActivity {

    private TextView tv_more;

    private RecyclerView rl;

    private JobAdapter adapter;
    /**
     * Position and button of the last tapped item; they let the next tap uncheck the previous
     * button, whichever group it belongs to.
     */
    private int lastPos = 0;
    private RadioButton lastChoose = null;
    /**
     * Text of the last tapped button; the result sent back is read from the adapter, not from this
     * field.
     */
    private String selectJob = null;

    private HashMapDataBean dataBean;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_job;
    }

    @Override
    public void initView() {
        setPageTitle("职务职称","完成");
        tv_more = findView(R.id.tv_more);
        rl = findView(R.id.rl);
        rl.addItemDecoration(new SpaceItemDecoration(1));
        rl.setLayoutManager(new LinearLayoutManager(MyApp.getContext()));
        adapter = new JobAdapter(null);
        rl.setAdapter(adapter);
        // With the item animator removed, adapter updates redraw rows without animating them.
        rl.setAnimation(null);
        rl.setItemAnimator(null);
    }

    @Override
    public void initListener() {
        tv_more.setOnClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RadioButton selectButton = (RadioButton) adapter.getViewByPosition(rl, position, R.id
                        .select_cb);
                selectButton.setChecked(true);
                selectJob = selectButton.getText().toString();
                // Re-tapping the same position keeps it checked, while a tap on a new position
                // unchecks the previous button, e.g. tapping 院长 then 教授 leaves only 教授 checked.
                if (lastChoose != null && lastPos != position) {
                    lastChoose.setChecked(false);
                }
                lastChoose = selectButton;
                lastPos = position;

            }
        });
    }

    @Override
    public void initData() {
        // Earlier choices arrive under the same "selectjob" key that onClick writes into its
        // result.
        if (mBundle != null) {
            dataBean = (HashMapDataBean) mBundle.getSerializable("selectjob");
        }
        loadData();
    }

    @Override
    public void onClick(View v, int id) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_more:
                Map<String, String> selectjob = adapter.getSelectJob2();
                int num = adapter.getNum();
                // Zero chosen items, as counted by the adapter, keeps the activity open and shows
                // a toast instead of returning.
                if (num == 0) {
                    showToast("请至少选择一个职务职称");
                } else {
                    // The adapter's map is wrapped in HashMapDataBean so it travels as a single
                    // Serializable extra.
                    HashMapDataBean bean = new HashMapDataBean(selectjob);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selectjob" , bean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 构建职称分类列表，并勾选已选中的职称
     */
    public void loadData(){
        // Each group below reads one map key (doctorTitle, learnTitle, education, majorTitle,
        // tutorTitle) and marks at most one child whose text equals the stored value; an empty or
        // unmatched value leaves the whole group unselected.
        Map<String , String> map = dataBean.getMap();
        ArrayList<MultiItemEntity> res = new ArrayList<>();

        // Each child stores its group title through setBelong, the same string passed to that
        // group's JobTitleBean header.
        String belongTo1 = "行政职称";
        JobTitleBean lv0 = new JobTitleBean(belongTo1);
        JobBean lv00 = new JobBean("院长");
        lv00.setBelong(belongTo1);
        JobBean lv01 = new JobBean("副院长");
        lv01.setBelong(belongTo1);
        JobBean lv02 = new JobBean("主任");
        lv02.setBelong(belongTo1);
        JobBean lv03 = new JobBean("副主任");
        lv03.setBelong(belongTo1);
        String key = "doctorTitle";
        // For example, a stored doctorTitle of 副院长 checks only lv01, while a value of 教授 matches
        // nothing here, since only this group's four titles are tested.
        String target = map.get(key);
        if (!TextUtils.isEmpty(target)) {
            if (target.equals("院长")) {
                lv00.setSelected(true);
            }else if (target.equals("副院长")) {
                lv01.setSelected(true);
            } else if (target.equals("主任")) {
                lv02.setSelected(true);
            } else if (target.equals("副主任")) {
                lv03.setSelected(true);
            }
        }
        lv0.addSubItem(lv00);
        lv0.addSubItem(lv01);
        lv0.addSubItem(lv02);
        lv0.addSubItem(lv03);
        // Groups are appended to res in the order they appear on screen, each header carrying its
        // children as sub-items.
        res.add(lv0);


        String belongTo2 = "学术职称";
        JobTitleBean lv1= new JobTitleBean(belongTo2);
        JobBean lv10 = new JobBean("教授");
        lv10.setBelong(belongTo2);
        JobBean lv11= new JobBean("副教授");
        lv11.setBelong(belongTo2);
        JobBean lv12 = new JobBean("讲师");
        lv12.setBelong(belongTo2);
        JobBean lv13 = new JobBean("研究员");
        lv13.setBelong(belongTo2);
        JobBean lv14 = new JobBean("副研究员");
        lv14.setBelong(belongTo2);
        key = "learnTitle";
        target = map.get(key);
        if (!TextUtils.isEmpty(target)) {
            if (target.equals("教授")) {
                lv10.setSelected(true);
            }else if (target.equals("副教授")) {
                lv11.setSelected(true);
            } else if (target.equals("讲师")) {
                lv12.setSelected(true);
            } else if (target.equals("研究员")) {
                lv13.setSelected(true);
            } else if (target.equals("副研究员")) {
                lv14.setSelected(true);
            }
        }
        lv1.addSubItem(lv10);
        lv1.addSubItem(lv11);
        lv1.addSubItem(lv12);
        lv1.addSubItem(lv13);
        lv1.addSubItem(lv14);
        res.add(lv1);


        String belongTo3 = "学历学位";
        JobTitleBean lv2= new JobTitleBean(belongTo3);
        JobBean lv20 = new JobBean("博士");
        lv20.setBelong(belongTo3);
        JobBean lv21= new JobBean("硕士");
        lv21.setBelong(belongTo3);
        key = "education";
        target = map.get(key);
        if (!TextUtils.isEmpty(target)) {
            if (target.equals("博士")) {
                lv20.setSelected(true);
            }else if (target.equals("硕士")) {
                lv21.setSelected(true);
            }
        }
        lv2.addSubItem(lv20);
        lv2.addSubItem(lv21);
        res.add(lv2);


        String belongTo4 = "专业职称";
        JobTitleBean lv3= new JobTitleBean(belongTo4);
        JobBean lv30 = new JobBean("主任医师");
        lv30.setBelong(belongTo4);
        JobBean lv31= new JobBean("副主任医师");
        lv31.setBelong(belongTo4);
        JobBean lv32 = new JobBean("主治医师");
        lv32.setBelong(belongTo4);
        JobBean lv33 = new JobBean("医师");
        lv33.setBelong(belongTo4);
        key = "majorTitle";
        target = map.get(key);
        if (!TextUtils.isEmpty(target)) {
            if (target.equals("主任医师")) {
                lv30.setSelected(true);
            }else if (target.equals("副主任医师")) {
                lv31.setSelected(true);
            } else if (target.equals("主治医师")) {
                lv32.setSelected(true);
            } else if (target.equals("医师")) {
                lv33.setSelected(true);
            }
        }
        lv3.addSubItem(lv30);
        lv3.addSubItem(lv31);
        lv3.addSubItem(lv32);
        lv3.addSubItem(lv33);
        res.add(lv3);


        String belongTo5 = "导师";
        JobTitleBean lv4= new JobTitleBean(belongTo5);
        JobBean lv40 = new JobBean("博士生导师");
        lv40.setBelong(belongTo5);
        JobBean lv41= new JobBean("研究生导师");
        lv41.setBelong(belongTo5);
        key = "tutorTitle";
        target = map.get(key);
        if (!TextUtils.isEmpty(target)) {
            if (target.equals("博士生导师")) {
                lv40.setSelected(true);
            }else if (target.equals("研究生导师")) {
                lv41.setSelected(true);
            }
        }
        lv4.addSubItem(lv40);
        lv4.addSubItem(lv41);
        res.add(lv4);

        // setNewData replaces the list with the five headers, and expandAll then opens them so
        // every child row is visible without tapping a header.
        adapter.setNewData(res);
        adapter.expandAll();
    }

}
