/*
 * Supplies the single header block of an indexable contact list: a search box, a new-friend entry
 * with a badge, and shortcuts to group chat, doctor groups and the user's own patients.
 * onCreateContentViewHolder inflates the header and also captures the Context that the click
 * handlers and onBindContentViewHolder depend on, so binding works only after creation. The
 * new-friend count is stored through SharedPreUtil; tapping the entry zeroes it and calls
 * notifyDataSetChanged, so the rebind hides the badge.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.MenuEntity;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.ui.AllPatient.AllPatientActivity;
import com.altato.pocketassisteddoc.ui.GroupChat.GroupChatActivity;
import com.altato.pocketassisteddoc.ui.activity.MainActivity;
import com.altato.pocketassisteddoc.ui.activity.NewFriendActivity;
import com.altato.pocketassisteddoc.ui.search.SearchActivity;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

public class BannerHeaderAdapter extends IndexableHeaderAdapter<MenuEntity> {
    /**
     * This is the view type reported for this header's rows, which keeps them apart from the
     * list's other item types.
     */
    private static final int TYPE = 2;
    private MenuEntity data;
    private Context mContext;

    public BannerHeaderAdapter(String index, String indexTitle, List<MenuEntity> datas) {
        super(index, indexTitle, datas);
    }

    @Override
    public int getItemViewType() {
        return TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // The Context is kept for the click handlers and for onBindContentViewHolder, which reads
        // the stored count through it.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_members_header, parent, false);
        VH holder = new VH(view);
        holder.etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with the "type" extra set to "contact".
                Bundle b = new Bundle();
                b.putString("type", "contact");
                UIHelper.jumpTo(mContext, SearchActivity.class, b);
            }
        });
        holder.llNewFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.jumpTo(mContext, NewFriendActivity.class);
                // Clears the stored count and uid before rebinding, so onBindContentViewHolder
                // then reads 0 and hides the badge. The host Context must be a MainActivity, or
                // the cast below throws ClassCastException; the event is handed straight to its
                // onEventAsyncThread.
                SharedPreUtil.saveNewFriendsCount(mContext, 0);
                SharedPreUtil.saveNesFriendsUid(mContext, "");
                ((MainActivity) mContext).onEventAsyncThread(new UpdateContactMessageEvent(true, true));
                notifyDataSetChanged();
            }
        });
        holder.tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group chat and doctor group open the same activity and differ only in the
                // "group" extra.
                Intent intent = new Intent(mContext, GroupChatActivity.class);
                intent.putExtra("group", "start_group_chat");
                mContext.startActivity(intent);
            }
        });
        holder.tvDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupChatActivity.class);
                intent.putExtra("group", "doctor_group");
                mContext.startActivity(intent);
            }
        });
        holder.tvPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the patient list with PATIENT_DISPLAY_TYPE set to
                // "TYPE_PATIENT_ONLY_MINE".
                Intent intent = new Intent(mContext, AllPatientActivity.class);
                intent.putExtra("PATIENT_DISPLAY_TYPE", "TYPE_PATIENT_ONLY_MINE");
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MenuEntity entity) {
        VH v = (VH) holder;
        int count = SharedPreUtil.getNewFriendsCount(mContext);
        // A stored count of -1 or 0 hides the badge; any other value, for example 3, is shown as
        // the text "3".
        if (count == -1 || count == 0) {
            v.tv_msg_count.setVisibility(View.GONE);
        } else {
            v.tv_msg_count.setVisibility(View.VISIBLE);
            v.tv_msg_count.setText(count + "");
        }
    }

    /**
     * Holds the header's views, which are looked up once for each inflated header.
     */
    private class VH extends RecyclerView.ViewHolder {
        private EditText etSearch;
        private LinearLayout llNewFriend;
        private TextView tv_msg_count;
        private TextView tvGroup;
        private TextView tvDoctor;
        private TextView tvPatient;

        public VH(View itemView) {
            super(itemView);
            etSearch = (EditText) itemView.findViewById(R.id.et_search);
            llNewFriend = (LinearLayout) itemView.findViewById(R.id.ll_new_friend);
            tv_msg_count = (TextView) itemView.findViewById(R.id.tv_msg_count);
            tvGroup = (TextView) itemView.findViewById(R.id.tv_group);
            tvDoctor = (TextView) itemView.findViewById(R.id.tv_doctor);
            tvPatient = (TextView) itemView.findViewById(R.id.tv_patient);
        }
    }
}
