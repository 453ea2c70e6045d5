/*
 * Shows drug records as cards, each with its creation time, a creator label, the drug text and a
 * three-column image grid. Callers supply the records and a uid-keyed user map through setData.
 * Binding looks up each record's creator in that map to build the label and stores the label on
 * the record. A tap on the card opens the details screen with the record as a parcelable.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.DrugRecordBean;
import com.altato.pocketassisteddoc.model.bean.ImageBean;
import com.altato.pocketassisteddoc.ui.activity.DrugRecordDetailsActivity;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrugRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 and no row is bound until setData supplies users and
     * context.
     */
    private List<DrugRecordBean.DrugsBean> data = new ArrayList<>();
    /**
     * Holds only the image adapter from the most recent bind; each row gets its own new instance.
     */
    private MoreImageAdapter adapter;
    private Context context;
    private Map<String, DrugRecordBean.UsersBean> users;

    /**
     * Replaces the list reference, context and user map together, then redraws every row. The
     * incoming list is held rather than copied, so later changes to it show on the next bind.
     */
    public void setData(Context context, List<DrugRecordBean.DrugsBean> data, Map<String, DrugRecordBean.UsersBean> users) {
        this.context = context;
        this.data.clear();
        this.data = data;
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drug_receord, parent, false);
        LogisticsViewHolder holder = new LogisticsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LogisticsViewHolder) {
            String createUid = data.get(position).getCreateUid();
            String doctorName = new String();
            ((LogisticsViewHolder) holder).tv_time.setText(Utils.formatDatet2(data.get(position).getCreateTime()));
            // The label depends on users holding createUid. If that user's name equals the
            // logged-in user name it is 自己创建; if userType is 2 it is the name plus 医生处方; otherwise
            // it is the name plus 创建. Every pass of the loop runs the same test, so the outcome
            // equals a single pass. An empty map or a missing uid leaves only the time and an
            // empty creator.
            for (int i = 0; i < users.size(); i++) {
                if (users.containsKey(createUid)) {
                    if (users.get(createUid).getUid().equals(createUid)) {
                        if (SharedPreUtil.getUserName().equals(users.get(createUid).getName())) {
                            ((LogisticsViewHolder) holder).tv_time.setText(Utils.formatDatet2(data.get(position).getCreateTime()) + "  自己创建");
                            doctorName = "自己创建";
                        } else {
                            if (users.get(createUid).getUserType() == 2) {
                                ((LogisticsViewHolder) holder).tv_time.setText(Utils.formatDatet2(data.get(position).getCreateTime()) + "  " + users.get(createUid).getName() + "医生处方");
                                doctorName = users.get(createUid).getName() + "医生处方";
                            } else {
                                ((LogisticsViewHolder) holder).tv_time.setText(Utils.formatDatet2(data.get(position).getCreateTime()) + "  " + users.get(createUid).getName() + "创建");
                                doctorName = users.get(createUid).getName() + "创建";
                            }
                        }
                    }
                }
            }
            ((LogisticsViewHolder) holder).tv_drug_title.setText(data.get(position).getDrugDetail());
            // Image map values become ImageBean entries in the map's iteration order, and a fresh
            // adapter is set on every bind.
            ArrayList<ImageBean> imageBeenList = new ArrayList<>();
            Map<String, String> images = data.get(position).getImages();
            Set<Map.Entry<String, String>> entiys = images.entrySet();
            for (Map.Entry<String, String> entry : entiys) {
                imageBeenList.add(new ImageBean(entry.getValue()));
            }

            adapter = new MoreImageAdapter(imageBeenList, context);
            ((LogisticsViewHolder) holder).rl.setAdapter(adapter);


            // setDrugCreater writes the label onto the record so the details screen receives it
            // inside the parcelable; the bundle is filled only when the card is tapped.
            final DrugRecordBean.DrugsBean bean = data.get(position);
            bean.setDrugCreater(doctorName);
            final Bundle bundle = new Bundle();
            ((LogisticsViewHolder) holder).cv_drug_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle.putParcelable("DrugsBean", bean);
                    UIHelper.jumpTo(context, DrugRecordDetailsActivity.class, bundle);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * An inner class, so its constructor can read the outer context for the grid; holders are
     * created only after setData, because the item count is zero before it.
     */
    class LogisticsViewHolder extends RecyclerView.ViewHolder {
        View shuxian_up;
        View shuxian_down;
        ImageView express_delivery_img;
        CardView cv_drug_record;
        RecyclerView rl;
        TextView tv_drug_title;
        TextView tv_time;

        public LogisticsViewHolder(View itemView) {
            super(itemView);

            shuxian_up = itemView.findViewById(R.id.shuxian_up);
            shuxian_down = itemView.findViewById(R.id.shuxian_down);
            express_delivery_img = (ImageView) itemView.findViewById(R.id.express_delivery_img);
            cv_drug_record = (CardView) itemView.findViewById(R.id.cv_drug_record);
            rl = (RecyclerView) itemView.findViewById(R.id.rl_item);
            tv_drug_title = (TextView) itemView.findViewById(R.id.tv_drug_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            // The three-column layout manager is set once per holder, while each bind swaps in a
            // new image adapter.
            rl.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }
}
