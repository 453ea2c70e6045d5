// Stand-in for IndexableRecyclerView 1.x me.yokeyword.indexablerv.IndexableHeaderAdapter (members the app calls).
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows shown above the indexed content of an IndexableLayout, under an optional title row (indexTitle).
 */
public abstract class IndexableHeaderAdapter<T> {

    private final String mIndexTitle;
    private final List<T> mDatas;
    private Runnable mObserver;

    /**
     * The index argument is ignored here, as this stub has no side index bar; in the library it is
     * this header's entry in that bar.
     */
    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        mIndexTitle = indexTitle;
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void addData(T data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mObserver != null) {
            mObserver.run();
        }
    }

    String getIndexTitle() {
        return mIndexTitle;
    }

    List<T> getDatas() {
        return mDatas;
    }

    void setObserver(Runnable observer) {
        mObserver = observer;
    }
}
