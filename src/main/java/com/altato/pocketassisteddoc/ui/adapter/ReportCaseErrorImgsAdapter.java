/*
 * Shows a grid of local images followed by an add slot, for up to nine images. The field num
 * counts extra slots, 1 or 0, and getItemCount adds it to the base count. When num is 1,
 * getItemViewType gives the last position the add-slot type, and onBindViewHolder binds that slot
 * itself instead of passing it to convert. Both kinds of row register ll_content as a child click
 * target, so the screen tells an image tap from an add tap by position.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.Collection;
import java.util.List;

public class ReportCaseErrorImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * 1 while the add slot is shown, 0 once nine images are present.
     */
    private int num = 1;
    private String tip;
    private boolean sign = false;


    public ReportCaseErrorImgsAdapter(String tip) {
        super(R.layout.item_report_case_error_imgs, null);
        // An empty or null tip falls back to the default add-slot text.
        tip = TextUtils.isEmpty(tip) ? "添加图片说明":tip;
        if (super.getItemCount() == 9) {
            num = 0;
        }
        this.tip = tip;
    }

    @Override
    public void addData(@NonNull Collection<? extends String> newData) {
        super.addData(newData);
        if (newData != null) {
            // A batch of exactly nine hides the add slot without a rebind. A smaller non-empty
            // batch hides it only when the total reaches nine (e.g. 6 already held plus 3 added)
            // and then rebinds. An empty batch shows the slot again.
            if (newData.size() == 9) {//个数是9的时候，隐藏添加按钮
                num = 0;
            } else if (newData.size() > 0 && newData.size() != 9) {
                int itemCount = super.getItemCount();
                if (itemCount == 9) { //图片总数达到9张时隐藏添加按钮
                    num = 0;
                    notifyDataSetChanged();
                }
            } else {
                num = 1;
            }
        }
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    @NonNull
    @Override
    public List<String> getData() {
        // After setSign(true), the next getData call puts the add slot back and clears the flag,
        // so the reset happens only once.
        if (sign) {
            num = 1;
            sign = false;
        }
        return super.getData();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        //条目类型，添加图片类型
        if (holder.getItemViewType() == 666) {
            holder.setText(R.id.tv_title1, tip)
                    .setVisible(R.id.tv_title1, true)
                    .addOnClickListener(R.id.ll_content)
                    .setVisible(R.id.iv_icon, false)
                    .setVisible(R.id.iv_add, true);
        } else {//图片类型
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv_icon);
        LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.default_image, item, iv);
        helper
                .setVisible(R.id.tv_title1, false)
                .setVisible(R.id.iv_icon, true)
                .setVisible(R.id.iv_add, false)//默认的添加图片的条目不显示
                .addOnClickListener(R.id.ll_content);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + num;
    }

    @Override
    public int getItemViewType(int position) {
        //暂且用666的值表示添加图片按钮的类型
        return num == 1 ? position + 1 == getItemCount() ? 666 : super.getItemViewType(position) : super.getItemViewType(position);
    }

}
