/*
 * Shows up to three images from a list of ImageBean. When the list is longer, it lays a dimmed
 * overlay with a plus count over the last visible cell. getItemCount caps the rows at maxSize.
 * onBindViewHolder loads each url and adds or strips that overlay as holders are recycled between
 * positions.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.ImageBean;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.List;

public class MoreImageAdapter extends RecyclerView.Adapter<MoreImageAdapter.ImageHolder> {
    private List<ImageBean> imgs;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Cap on visible cells. It also sets how many images the overlay count reports as hidden.
     */
    private int maxSize = 3;

    public MoreImageAdapter(List<ImageBean> imgs, Context mContext) {
        this.imgs = imgs;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(mInflater.inflate(R.layout.item_moreimage_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String url = imgs.get(position).getImgRes();
        // Empty urls skip loading and clear the cell's picture.
        if (!TextUtils.isEmpty(url)) {
            LoadImgUtil.setImg(mContext, R.drawable.picture_not_found, url, holder.iv);
        } else {
            holder.iv.setImageDrawable(null);
        }
        // A rebound holder's old overlay is removed first so overlays never stack. The item
        // layout is expected to have exactly one child of its own.
        if (position == getItemCount() - 1 && maxSize < imgs.size()) {
            // This runs only for the last visible cell, and only when more images exist than
            // maxSize allows.
            if (holder.root.getChildCount() > 1) {
                holder.root.removeViewAt(holder.root.getChildCount() - 1);
            }
            RelativeLayout layout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView ii = new ImageView(mContext);
            // A black ImageView at 0.36 alpha fills the cell as the dim layer. The count text is
            // added after it, so it draws on top, centred.
            ii.setBackgroundColor(Color.parseColor("#000000"));
            ii.setAlpha(0.36F);
            TextView tvCount = new TextView(mContext);
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvCount.setTextColor(Color.parseColor("#FFFFFFFF"));
            // The number is how many images are left out, size minus maxSize. For example, 7
            // images give 3 cells, and the third reads +4.
            tvCount.setText("+" + (imgs.size() - maxSize));
            layout.addView(ii, params);
            layout.addView(tvCount, tvParams);
            holder.root.addView(layout);
        } else if (holder.root.getChildCount() > 1) {
            holder.root.removeViewAt(holder.root.getChildCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the smaller of the list size and maxSize. For example, 2 images give 2 cells and
        // no overlay, since the overlay needs more images than maxSize.
        return maxSize > imgs.size() ? imgs.size() : maxSize;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        ViewGroup root;

        public ImageHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            // root is the item view itself, and the overlay is added to and removed from its
            // children.
            root = (ViewGroup) itemView;
        }
    }
}
