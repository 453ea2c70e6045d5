/*
 * Shows a list of drug images loaded from URLs and reports taps on a row to an
 * OnRecyclerViewItemClickListener. The adapter itself is the click listener of every row. Each
 * bind stores the row's position in the root view's tag, and onClick reads it back to tell the
 * listener which image was tapped.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.ImageBean;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class ImageDrugDetailAdapter extends RecyclerView.Adapter<ImageDrugDetailAdapter.ImageHolder>
        implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<ImageBean> imgs;
    private Context mContext;
    public ImageDrugDetailAdapter(List<ImageBean> imgs, Context mContext) {
        this.imgs = imgs;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageHolder imageHolder = new ImageHolder(mInflater.inflate(R.layout.item_image_drug_detail_adapter, parent,
                false));
        // One shared listener serves all rows and works out the row from the tag set in
        // onBindViewHolder.
        imageHolder.root.setOnClickListener(this);
        return imageHolder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String url = imgs.get(position).getImgRes();
        // An empty URL skips loading and clears the image. Non-empty URLs fall back to picture_not_found if they fail.
        if (!TextUtils.isEmpty(url)){
            LoadImgUtil.setImg(mContext,R.drawable.picture_not_found,url,holder.iv);
        } else {
            holder.iv.setImageDrawable(null);
        }
        // Set on every bind, so a recycled row reports its current position rather than the one it
        // was created for.
        holder.root.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer stored in onBindViewHolder; taps are dropped while no
            // listener is set.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * Holds the image view and the row's root, which carries the click listener and the position
     * tag.
     */
    class ImageHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        ViewGroup root;
        public ImageHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            root = (ViewGroup) itemView;
        }
    }
}
