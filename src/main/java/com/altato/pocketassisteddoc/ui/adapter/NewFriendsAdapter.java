/*
 * Binds incoming contact requests into rows through the BaseQuickAdapter library, which calls
 * convert once per visible item using the layout given to the constructor. Each row shows a name,
 * the request message, an avatar and the request's state. The pending button is registered as a
 * child click target, so taps reach whatever item-child click listener the screen sets on this
 * adapter. Button and label visibility is set first by department and then by the request's finish
 * state, which can override it.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.NewFriends;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class NewFriendsAdapter extends BaseQuickAdapter<NewFriends.Obj, BaseViewHolder> {

    /**
     * Finish-state codes that convert compares against getT_contact_req_finish().
     */
    private String TYPE_DEFAULT = "0";
    private String TYPE_ACCEPTED = "1";
    private String TYPE_REFUSE = "2";

    public NewFriendsAdapter(@Nullable List<NewFriends.Obj> data) {
        super(R.layout.item_phone_add, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewFriends.Obj item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_msg, item.getT_contact_req_ps())
                .addOnClickListener(R.id.tv_unaccepted);
        CircleImageView imageView = (CircleImageView) helper.getView(R.id.iv_head);
        TextView tv_type = (TextView) helper.getView(R.id.tv_type);
        TextView tv_unaccepted = (TextView) helper.getView(R.id.tv_unaccepted);
        TextView tv_accepted = (TextView) helper.getView(R.id.tv_accepted);
        String sex = item.getSex();
        item.getT_contact_req_contactType();
        item.getT_doctor_department();
        String userType = item.getUserType();
        // The avatar placeholder depends on sex and user type. Sex "1" with userType "2" gives the
        // male doctor image, and sex "1" otherwise gives the male patient image. Any other
        // non-empty sex gives the female doctor or female patient image by the same userType test.
        // An empty or null sex gives the male doctor image.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {
                if (userType.equals("2")) {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), imageView);
                } else {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), imageView);
                }
            } else {
                if (userType.equals("2")) {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, item.getHeadImage(), imageView);
                } else {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, item.getHeadImage(), imageView);
                }
            }
        } else {
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), imageView);
        }
        // With no department, the pending button is hidden and the type text is cleared; otherwise
        // both are shown. The finish-state block below can override the button: with department
        // null and finish "0", the button still shows.
        if (item.getT_doctor_department() == null) {
            tv_unaccepted.setVisibility(View.GONE);
            tv_type.setText("");
        } else {
            tv_unaccepted.setVisibility(View.VISIBLE);
            tv_type.setText(item.getT_doctor_department());
        }

        // getT_contact_req_finish() must be non-null. "0" shows only the pending button and "1"
        // shows only the accepted label. Any other value hides the accepted label and keeps the
        // button visibility set above.
        if (item.getT_contact_req_finish().equals(TYPE_DEFAULT)) {
            tv_unaccepted.setVisibility(View.VISIBLE);
            tv_accepted.setVisibility(View.GONE);
        } else if (item.getT_contact_req_finish().equals(TYPE_ACCEPTED)) {
            tv_unaccepted.setVisibility(View.GONE);
            tv_accepted.setVisibility(View.VISIBLE);
        } else {
            tv_accepted.setVisibility(View.GONE);
        }

    }
}
