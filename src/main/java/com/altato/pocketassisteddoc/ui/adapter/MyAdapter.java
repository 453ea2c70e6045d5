/*
 * Lists an array of strings as text rows, colouring the selected one and reporting taps to a
 * listener. setCurrPosition stores which index counts as selected. onBindViewHolder compares each
 * row's text with that entry's text to pick the colour.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.ui.holder.MyHolder;

public class MyAdapter extends RecyclerView.Adapter<MyHolder> {

    String[] mDatas = new String[0];
    private Context mContext;
    private int mCurrPosition;
    private OnItemClickListener mOnItemClickListener;

    public MyAdapter(String[] mDatas, Context context) {
        this.mDatas = mDatas;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Global.inflate(R.layout.item_text);
        final MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.tvContent.setText(mDatas[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at tap time, so the reported position follows any
                // moves since binding. setOnItemClickListener must have been called before any
                // tap.
                mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }
        });

        // The match is by text, not by index, so every row equal to the selected string is
        // highlighted. mCurrPosition must be a valid index into mDatas.
        if (mDatas[mCurrPosition].equals(mDatas[position]))
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.title_bar_bg));
        else
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.gray1));
    }

    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    /**
     * Only stores the index, so rows change colour when they are next bound.
     */
    public void setCurrPosition(int currPosition) {
        mCurrPosition = currPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
