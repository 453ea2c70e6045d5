/*
 * Shows the patients passed in under PATIENT_PERSON in a three-column grid and returns the index
 * of the one tapped. A tap sets RESULT_OK with a POSITION extra and finishes, so the caller
 * resolves the index against the list it sent.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.ui.adapter.SelectRelativeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectRelativeActivity extends BaseActivity {
    private RecyclerView list;
    private SelectRelativeAdapter adapter;
    private List<PatientPerson> persons = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_relative;
    }

    @Override
    public void initView() {
        setPageTitle("选择患者");
        list = (RecyclerView) findView(R.id.list);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Without a launch bundle, the empty list from the field initializer is kept and the grid
        // shows no items.
        if (mBundle != null) {
            persons = mBundle.getParcelableArrayList("PATIENT_PERSON");
        }
        list.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new SelectRelativeAdapter(persons);
        adapter.setOnClickListener(new SelectRelativeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent();
                // The index is returned instead of the person, so the result refers back to the
                // caller's own list.
                intent.putExtra("POSITION", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        list.setAdapter(adapter);

    }

    @Override
    public void onClick(View v, int id) {

    }
}
