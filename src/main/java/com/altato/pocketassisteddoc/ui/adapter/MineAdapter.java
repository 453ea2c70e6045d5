/*
 * Builds a fixed five-row profile screen: a user header, a tool row and three menu blocks, each
 * with its own layout and view holder. getItemViewType maps positions 0 to 4 straight onto the
 * five type constants. onCreateViewHolder inflates the matching layout, fills the header from
 * SharedPreUtil and registers the adapter itself as click listener on every tappable block.
 * Because onBindViewHolder does nothing, all content is set once when a holder is created. onClick
 * hands each of those clicks unchanged to the OnRecyclerViewItemClick given to the constructor,
 * which has to tell them apart by view id.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.OnRecyclerViewItemClick;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * These are the view type values. getItemViewType returns them for positions 0 to 4 and
     * onCreateViewHolder branches on them, so each must stay distinct.
     */
    private int USERMSGTYPE = 0;
    private int USERTOOLTYPE = 1;
    private int USERITEM1TYPE = 2;
    private int USERITEM2TYPE = 3;
    private int USERITEM3TYPE = 4;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created.
     */
    private Context mContext;
    /**
     * Receives every forwarded click, so it must be non-null before the first tap on any wired
     * block.
     */
    private OnRecyclerViewItemClick listener;

    public MineAdapter(OnRecyclerViewItemClick listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The holder stays null if viewType matches none of the five constants, but
        // getItemViewType only produces those values for the five positions.
        RecyclerView.ViewHolder holder = null;
        if (viewType == USERMSGTYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_msg_item, parent, false);
            holder = new UserMsgViewHolder(view);
            ((UserMsgViewHolder) holder).user_name.setText(
                    TextUtils.isEmpty(SharedPreUtil.getUserName()) ?
                            "" : SharedPreUtil.getUserName());
            // The header name, avatar and number are read from shared preferences here, when the
            // holder is created, because onBindViewHolder sets nothing. A changed stored profile
            // appears only when a new header holder is created.
            String sex = SharedPreUtil.getDoctorSex();
            // A stored sex of 男 picks the ic_doctor_man placeholder, any other non-empty value
            // picks ic_doctor_girl, and an empty value falls back to ic_doctor_man.
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("男")) {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, SharedPreUtil.getHeardIcon(), ((UserMsgViewHolder) holder).user_head);
                } else {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, SharedPreUtil.getHeardIcon(), ((UserMsgViewHolder) holder).user_head);
                }
            } else {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, SharedPreUtil.getHeardIcon(), ((UserMsgViewHolder) holder).user_head);
            }
            ((UserMsgViewHolder) holder).user_id.setText(SharedPreUtil.getDoctorNum());

            ((UserMsgViewHolder) holder).about_me_ll.setOnClickListener(this);
            ((UserMsgViewHolder) holder).qr_code.setOnClickListener(this);
        } else if (viewType == USERTOOLTYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_tool_item, parent, false);
            // The four tool entries each send their taps through onClick.
            holder = new UserToolViewHolder(view);
            ((UserToolViewHolder) holder).patient_ll.setOnClickListener(this);
            ((UserToolViewHolder) holder).tool_ll.setOnClickListener(this);
            ((UserToolViewHolder) holder).subsequent_ll.setOnClickListener(this);
            ((UserToolViewHolder) holder).drug_ll.setOnClickListener(this);
        } else if (viewType == USERITEM1TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item1, parent, false);
            // The five entries of the first menu block register this adapter for clicks.
            holder = new UserItem1(view);
            ((UserItem1) holder).market_ll.setOnClickListener(this);
            ((UserItem1) holder).order_msg_ll.setOnClickListener(this);
            ((UserItem1) holder).ll_order_share.setOnClickListener(this);
            ((UserItem1) holder).order_ll.setOnClickListener(this);
            ((UserItem1) holder).commodity_ll.setOnClickListener(this);
        } else if (viewType == USERITEM2TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item2, parent, false);
            // The address and integral entries of the second block register for clicks.
            holder = new UserItem2(view);
            ((UserItem2) holder).address_ll.setOnClickListener(this);
            ((UserItem2) holder).integral_ll.setOnClickListener(this);
        } else if (viewType == USERITEM3TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item3, parent, false);
            // The third block has a single tap target, the settings entry.
            holder = new UserItem3(view);
            ((UserItem3) holder).setting_ll.setOnClickListener(this);
        }
        return holder;
    }

    /**
     * Nothing is rebound, so each row's content and listeners come entirely from
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Fixed at five rows, one per view type, whatever data exists elsewhere.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 map to types of the same numeric value. A position outside that range
        // would come back unchanged, but getItemCount never yields one.
        if (position == 0) {
            position = USERMSGTYPE;
        } else if (position == 1) {
            position = USERTOOLTYPE;
        } else if (position == 2) {
            position = USERITEM1TYPE;
        } else if (position == 3) {
            position = USERITEM2TYPE;
        } else if (position == 4) {
            position = USERITEM3TYPE;
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        // Every listed id is forwarded with the same call, so the listener must branch on
        // v.getId(). A click from an unlisted id is dropped.
        switch (v.getId()) {
            case R.id.market_ll:
                listener.onItemClick(v);
                break;
            case R.id.order_msg_ll:
                listener.onItemClick(v);
                break;
            case R.id.ll_order_share:
                listener.onItemClick(v);
                break;
            case R.id.order_ll:
                listener.onItemClick(v);
                break;
            case R.id.commodity_ll:
                listener.onItemClick(v);
                break;
            case R.id.address_ll:
                listener.onItemClick(v);
                break;
            case R.id.integral_ll:
                listener.onItemClick(v);
                break;
            case R.id.setting_ll:
                listener.onItemClick(v);
                break;
            case R.id.about_me_ll:
                listener.onItemClick(v);
                break;
            case R.id.qr_code:
                listener.onItemClick(v);
                break;
            case R.id.patient_ll:
                listener.onItemClick(v);
                break;
            case R.id.tool_ll:
                listener.onItemClick(v);
                break;
            case R.id.subsequent_ll:
                listener.onItemClick(v);
                break;
            case R.id.drug_ll:
                listener.onItemClick(v);
                break;
        }
    }

    /**
     * Header holder. about_me_ll and qr_code are its two click targets, wired in
     * onCreateViewHolder.
     */
    class UserMsgViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout about_me_ll;
        private CircleImageView user_head;
        private TextView user_name;
        private TextView user_type;
        private TextView user_id;
        private ImageView qr_code;

        public UserMsgViewHolder(View itemView) {
            super(itemView);
            about_me_ll = (LinearLayout) itemView.findViewById(R.id.about_me_ll);
            user_head = (CircleImageView) itemView.findViewById(R.id.user_head);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            user_type = (TextView) itemView.findViewById(R.id.user_type);
            user_id = (TextView) itemView.findViewById(R.id.user_id);
            qr_code = (ImageView) itemView.findViewById(R.id.qr_code);
        }
    }

    /**
     * Holder for the tool row's four tap areas.
     */
    class UserToolViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout patient_ll, tool_ll, subsequent_ll, drug_ll;

        public UserToolViewHolder(View itemView) {
            super(itemView);
            patient_ll = (LinearLayout) itemView.findViewById(R.id.patient_ll);
            tool_ll = (LinearLayout) itemView.findViewById(R.id.tool_ll);
            subsequent_ll = (LinearLayout) itemView.findViewById(R.id.subsequent_ll);
            drug_ll = (LinearLayout) itemView.findViewById(R.id.drug_ll);
        }
    }

    /**
     * Holder for the first menu block, whose five LinearLayouts are the tap targets.
     */
    class UserItem1 extends RecyclerView.ViewHolder {
        private LinearLayout market_ll, order_msg_ll, ll_order_share, order_ll, commodity_ll;
        private TextView market_number, order_msg_number, order_number, commodity_number;

        public UserItem1(View itemView) {
            super(itemView);
            market_ll = (LinearLayout) itemView.findViewById(R.id.market_ll);
            order_msg_ll = (LinearLayout) itemView.findViewById(R.id.order_msg_ll);
            ll_order_share = (LinearLayout) itemView.findViewById(R.id.ll_order_share);
            order_ll = (LinearLayout) itemView.findViewById(R.id.order_ll);
            commodity_ll = (LinearLayout) itemView.findViewById(R.id.commodity_ll);
            market_number = (TextView) itemView.findViewById(R.id.market_number);
            order_msg_number = (TextView) itemView.findViewById(R.id.order_msg_number);
            order_number = (TextView) itemView.findViewById(R.id.order_number);
            commodity_number = (TextView) itemView.findViewById(R.id.commodity_number);
        }
    }

    /**
     * Holder for the second menu block's two tap areas.
     */
    class UserItem2 extends RecyclerView.ViewHolder {
        private LinearLayout address_ll, integral_ll;

        public UserItem2(View itemView) {
            super(itemView);
            address_ll = (LinearLayout) itemView.findViewById(R.id.address_ll);
            integral_ll = (LinearLayout) itemView.findViewById(R.id.integral_ll);
        }

    }

    /**
     * Holder for the last block's single settings entry.
     */
    class UserItem3 extends RecyclerView.ViewHolder {
        private LinearLayout setting_ll;

        public UserItem3(View itemView) {
            super(itemView);
            setting_ll = (LinearLayout) itemView.findViewById(R.id.setting_ll);
        }

    }
}
