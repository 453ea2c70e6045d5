/*
 * Screen for logistics information. initView binds an image, several text views and a
 * RecyclerView, and attaches a new LogisticsAdapter to the list. The listener, data and click
 * hooks are empty, so nothing in this class fills the text views or feeds the adapter.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.ui.adapter.LogisticsAdapter;

public class LogisticsInformationFragment extends BaseFragment {

  private ImageView logisticsIv;
  private TextView logisticsTv;
  private TextView logisticsState;
  private TextView expressTv;
  private TextView emsTv;
  private RecyclerView rl;
  private LogisticsAdapter adapter;

  /**
   * The factory takes no parameters and sets no arguments bundle.
   */
  public static LogisticsInformationFragment newInstance() {
    LogisticsInformationFragment fragment = new LogisticsInformationFragment();
    return fragment;
  }

  @Override public int getLayoutRes() {
    return R.layout.fragment_logistics_information;
  }

  @Override public void initView() {
    logisticsIv = (ImageView) findView(R.id.logistics_iv);
    logisticsTv = (TextView) findView(R.id.logistics_tv);
    logisticsState = (TextView) findView(R.id.logistics_state);
    expressTv = (TextView) findView(R.id.express_tv);
    emsTv = (TextView) findView(R.id.ems_tv);
    rl = (RecyclerView) findView(R.id.rl);

    adapter = new LogisticsAdapter();
    rl.setAdapter(adapter);
  }

  @Override public void initListener() {

  }

  @Override public void initData() {

  }

  @Override public void onClick(View v, int id) {

  }
}
