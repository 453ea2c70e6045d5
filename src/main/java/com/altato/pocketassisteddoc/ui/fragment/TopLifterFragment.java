/*
 * Estimates weeks and days of pregnancy from an entered crown-rump length. The number plus 6.5 is
 * read as weeks and shown in ResultlPinkDialog2.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.ui.view.ResultlPinkDialog2;

public class TopLifterFragment extends BaseFragment {

    private TextView sure;
    private EditText top_lifter_et;

    public TopLifterFragment() {
        // Required empty public constructor
    }


    public static TopLifterFragment newInstance() {
        TopLifterFragment fragment = new TopLifterFragment();
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_top_lifter;
    }

    @Override
    public void initView() {
        top_lifter_et = (EditText) findView(R.id.top_lifter_et);
        sure = (TextView) findView(R.id.sure);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(TopLifterFragment.this);

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure: {
                if (TextUtils.isEmpty(top_lifter_et.getText())) {
                    showToast("请输入顶臀径");
                } else {
                    try {
                        float len = Float.parseFloat(top_lifter_et.getText().toString());
                        // Example: input 3 gives 9.5, shown as 9周3天. Non-numeric text makes
                        // parseFloat throw, and the catch shows the correction toast instead.
                        new ResultlPinkDialog2(getContext(), getDay(len+6.5f)).show();
                    } catch (Exception e) {
                        showToast("请输入正确的顶臀径");
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * 计算妊娠天数
     *
     * @param len 顶臀径
     */

    private String getDay(float len) {
        // The integer part is weeks. The fraction times seven, truncated, is days: 9.5 gives 9
        // weeks and 3.5 days, which truncates to 3.
        int l1 = (int) len; //周数
        int l2 = (int) ((len - l1) * 7); //天数
        return l1 + "周" + l2 + "天";
    }

}
