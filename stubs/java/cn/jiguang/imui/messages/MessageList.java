// Stand-in for Aurora IMUI 0.4.x cn.jiguang.imui.messages.MessageList (the message list view).
package cn.jiguang.imui.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.jiguang.imui.commons.models.IMessage;

/**
 * A RecyclerView laid out bottom-up (newest message at the bottom). Scrolling near the oldest message asks the
 * adapter's OnLoadMoreListener for an older page, once per growth of the list.
 */
public class MessageList extends RecyclerView {

    public MessageList(Context context) {
        super(context);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public <MESSAGE extends IMessage> void setAdapter(final MsgListAdapter<MESSAGE> adapter) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            private int mPage = 0;
            private int mPreviousTotal = 0;
            private boolean mLoading = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int total = layoutManager.getItemCount();
                if (total > mPreviousTotal) {
                    mLoading = false;
                    mPreviousTotal = total;
                }
                if (!mLoading && total > 0 && layoutManager.findLastVisibleItemPosition() + 5 > total) {
                    mLoading = true;
                    mPage++;
                    adapter.onLoadMore(mPage, total);
                }
            }
        });
        super.setAdapter(adapter);
    }
}
