// Stand-in for IndexableRecyclerView 1.x me.yokeyword.indexablerv.IndexableAdapter (members the app calls).
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The content of an IndexableLayout: the entities, how their title and content rows are made and bound, and the
 * content click listener. The layout does the grouping and re-reads the entities on every notifyDataSetChanged.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<T> mDatas;
    private IndexCallback<T> mCallback;
    private OnItemContentClickListener<T> mContentClickListener;
    private Runnable mObserver;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        setDatas(datas, null);
    }

    /**
     * Sets the entities; the callback gets them in the order the layout shows them.
     */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        mDatas = datas;
        mCallback = callback;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mObserver != null) {
            mObserver.run();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    List<T> getItems() {
        return mDatas;
    }

    IndexCallback<T> getIndexCallback() {
        return mCallback;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    void setObserver(Runnable observer) {
        mObserver = observer;
    }

    public interface IndexCallback<T> {
        void onFinished(List<T> datas);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
