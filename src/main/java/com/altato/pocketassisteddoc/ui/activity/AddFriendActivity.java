/*
 * Offers three ways to add a friend, each a tappable row that opens its own screen: search, phone
 * contacts or scanning. initView binds the rows, initListener routes their taps to onClick, and
 * onClick picks the screen by the tapped view's id. initData has nothing to load.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.search.SearchAddActivity;

/**
 *添加好友
 */
public class AddFriendActivity extends BaseActivity {
    private LinearLayout llSearchAdd;
    private LinearLayout llPhoneAdd;
    private LinearLayout llScanAdd;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_friend;
    }

    @Override
    public void initView() {
        super.setPageTitle("添加好友");
        // Uses findViewById directly; the casts assume the layout defines these ids as
        // LinearLayouts.
        llSearchAdd= (LinearLayout) findViewById(R.id.ll_search_add);
        llPhoneAdd= (LinearLayout) findViewById(R.id.ll_phone_add);
        llScanAdd= (LinearLayout) findViewById(R.id.ll_scan_add);
    }


    @Override
    public void initListener() {
        llSearchAdd.setOnClickListener(this);
        llPhoneAdd.setOnClickListener(this);
        llScanAdd.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }


    @Override
    public void onClick(View v, int id) {
        // Switches on v.getId() rather than the id parameter; taps from any other view are
        // ignored.
        switch (v.getId()){
            case R.id.ll_search_add:
                Intent intent = new Intent(this,SearchAddActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_phone_add:
                Intent intent1 = new Intent(this,PhoneContactActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_scan_add:
                Intent intent2 = new Intent(mContext,ScanActivity.class);
                startActivity(intent2);
                break;
            default:
                break;

        }
    }
}
