/*
 * Hosts a group-chat fragment in one of two modes, chosen by the "group" intent extra:
 * "start_group_chat" or "doctor_group". initView sets the title and builds a GroupChatFragment.
 * When the ShopShareGoods extra equals "ShopShareGoods", it marks that fragment for goods sharing.
 * It then adds the fragment to the container and constructs a GroupChatPresenter over it. The
 * search and add buttons route to different screens depending on the same mode string.
 */
package com.altato.pocketassisteddoc.ui.GroupChat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.ui.activity.AddMembersActivity;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.SearchOrDoctorGroupActivity;
import com.altato.pocketassisteddoc.util.UIHelper;

public class GroupChatActivity extends BaseActivity {

    private String mType;
    private String shopShareGoods;
    private ImageButton ib_add, ib_search;
    private WebShopShareInfo webShopShareInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_group_chat;
    }

    @Override
    public void initView() {
        ib_add = findView(R.id.ib_add);
        ib_search = findView(R.id.ib_search);
        // mType is dereferenced with equals here and in onClick, so the intent must carry a
        // "group" extra, and getExtras below needs the intent to have extras at all.
        mType = getIntent().getStringExtra("group");
        shopShareGoods = getIntent().getStringExtra("ShopShareGoods");
        webShopShareInfo = getIntent().getExtras().getParcelable("ShopShareGoodsInfo");
        // Any other mode value leaves the title unset and makes both buttons do nothing.
        if (mType.equals("start_group_chat")) {
            setPageTitle("群聊");
        } else if (mType.equals("doctor_group")) {
            setPageTitle("医生小组");
        }
        GroupChatFragment chatFragment = GroupChatFragment.newInstance();
        chatFragment.setType(mType);
        // Sharing is switched on only by the exact string "ShopShareGoods", and the parcelable
        // goods info is passed along with it.
        if (shopShareGoods != null && shopShareGoods.equals("ShopShareGoods")) {
            chatFragment.setIsShareClickGroup(true);
            chatFragment.setShareGoodsInfo(webShopShareInfo);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        // The presenter is not kept in a field; it is built with the fragment and the mode.
        new GroupChatPresenter(this, chatFragment, mType);
    }

    @Override
    public void initListener() {
        ib_search.setOnClickListener(this);
        ib_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.ib_search://搜索
                if (mType.equals("start_group_chat")) {
                    Bundle bundle = new Bundle();
                    // Only the group-chat search forwards the shared-goods extras; the
                    // doctor_group search sends just its type.
                    if (shopShareGoods != null && shopShareGoods.equals("ShopShareGoods")) {
                        bundle.putString("ShopShareGoods", "ShopShareGoods");
                        bundle.putParcelable("ShopShareGoodsInfo", webShopShareInfo);
                    }
                    bundle.putString("type", "start_group_chat");
                    UIHelper.jumpTo(mContext, SearchOrDoctorGroupActivity.class, bundle);
                } else if (mType.equals("doctor_group")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "doctor_group");
                    UIHelper.jumpTo(mContext, SearchOrDoctorGroupActivity.class, bundle);

                }
                break;
            case R.id.ib_add:
                if (mType.equals("start_group_chat")) {
                    Intent i = new Intent(this, AddNewGroupChatActivity.class);
                    i.putExtra("type", "start_group_chat");
                    startActivity(i);
                } else if (mType.equals("doctor_group")) {
                    Intent i = new Intent(this, AddMembersActivity.class);
                    // The doctor-group add opens the members screen with type "new_team" instead
                    // of reusing the mode name.
                    i.putExtra("type", "new_team");
                    startActivity(i);
                }
                break;
        }
    }
}
