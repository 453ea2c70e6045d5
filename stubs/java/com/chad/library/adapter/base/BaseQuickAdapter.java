// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x com.chad.library.adapter.base.BaseQuickAdapter (members the app calls).
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter that inflates the item layout and calls convert for every data row. Header, empty and
 * load-more views are extra view types around the data rows; click positions are data positions (headers excluded).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mIsUseEmpty = true;
    private boolean mHeadAndEmptyEnable;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    private boolean mOpenAnimationEnable;
    private int mLastPosition = -1;

    private MultiTypeDelegate<T> mMultiTypeDelegate;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        mLastPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        compatibilityDataSizeChanged(0);
        notifyItemRangeChanged(internalPosition, mData.size() - internalPosition);
    }

    private void compatibilityDataSizeChanged(int size) {
        if (mData.size() == size) {
            notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- counts and view types

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getEmptyViewCount() {
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mIsUseEmpty) {
            return 0;
        }
        return mData.size() == 0 ? 1 : 0;
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * This stub has no footer views. The library also counts a footer layout here, after the
     * load-more row.
     */
    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0;
            return position == 0 && header ? HEADER_VIEW : EMPTY_VIEW;
        }
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        int adjPosition = position - numHeaders;
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        if (mMultiTypeDelegate != null) {
            return mMultiTypeDelegate.getDefItemViewType(mData, position);
        }
        return super.getItemViewType(position);
    }

    // ---------------------------------------------------------------- holders

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            case LOADING_VIEW:
                holder = createLoadMoreViewHolder(parent);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mLayoutResId;
        if (mMultiTypeDelegate != null) {
            layoutId = mMultiTypeDelegate.getLayoutId(viewType);
        }
        return createBaseViewHolder(parent, layoutId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Header and empty views are single instances: a second holder of the same type takes them over.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // This stub always builds a plain BaseViewHolder and casts it to K. A K that is a subclass
        // of BaseViewHolder is therefore never actually created. The library creates a holder of
        // the adapter's K class by reflection.
        return (K) new BaseViewHolder(view);
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        View view = holder.itemView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMoreView(holder);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This stub only records the RecyclerView. The library also sets a span size lookup on a
        // GridLayoutManager, so that header, empty and load-more rows fill the whole width.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // The library marks these rows full-span in a StaggeredGridLayoutManager before returning.
        // This stub returns without doing so.
        if (type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
            return;
        }
        // The first time a row shows, it slides in from the right (upstream SLIDEIN_RIGHT, the only animation the app uses).
        if (mOpenAnimationEnable && holder.getLayoutPosition() > mLastPosition) {
            View view = holder.itemView;
            ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0).setDuration(300).start();
            mLastPosition = holder.getLayoutPosition();
        }
    }

    /**
     * The animation type is ignored in this stub, and every row slides in from the right. The
     * library picks the animation by type.
     */
    public void openLoadAnimation(int animationType) {
        this.mOpenAnimationEnable = true;
    }

    // ---------------------------------------------------------------- recycler view, header and empty views

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int index = mHeaderLayout.getChildCount();
        mHeaderLayout.addView(header, index);
        if (mHeaderLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
        return index;
    }

    public int setHeaderView(View header) {
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            return addHeaderView(header);
        }
        mHeaderLayout.removeViewAt(0);
        mHeaderLayout.addView(header, 0);
        return 0;
    }

    public void setEmptyView(int layoutResId) {
        // This needs a RecyclerView from bindToRecyclerView, from attachment or from the
        // two-argument setOnLoadMoreListener. Without one, this stub fails with a
        // NullPointerException.
        setEmptyView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        mIsUseEmpty = true;
        notifyDataSetChanged();
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
    }

    @Nullable
    public View getViewByPosition(int position, int viewId) {
        return getViewByPosition(mRecyclerView, position, viewId);
    }

    @Nullable
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return viewHolder == null ? null : viewHolder.getView(viewId);
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        setOnLoadMoreListener(requestLoadMoreListener);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        int oldLoadMoreCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newLoadMoreCount = getLoadMoreViewCount();
        if (oldLoadMoreCount == 1 && newLoadMoreCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldLoadMoreCount == 0 && newLoadMoreCount == 1) {
            mLoadMoreStatus = STATUS_DEFAULT;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreStatus = STATUS_END;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreStatus = STATUS_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1 || mLoadMoreStatus != STATUS_DEFAULT || !mNextLoadEnable) {
            return;
        }
        mLoadMoreStatus = STATUS_LOADING;
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    private K createLoadMoreViewHolder(ViewGroup parent) {
        // This stub's load-more row is a plain TextView with fixed texts. The library's default
        // load-more view is a layout with a progress bar, and it can be replaced with
        // setLoadMoreView.
        TextView view = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the failure row tries again.
                if (mLoadMoreStatus == STATUS_FAIL) {
                    mLoadMoreStatus = STATUS_DEFAULT;
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            }
        });
        return createBaseViewHolder(view);
    }

    private void bindLoadMoreView(BaseViewHolder holder) {
        TextView view = (TextView) holder.itemView;
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                view.setText("正在加载中...");
                break;
            case STATUS_FAIL:
                view.setText("加载失败，请点我重试");
                break;
            case STATUS_END:
                view.setText("没有更多数据");
                break;
            default:
                view.setText("");
        }
    }

    // ---------------------------------------------------------------- expandable items

    private IExpandable getExpandableItem(int position) {
        T item = getItem(position);
        return item instanceof IExpandable ? (IExpandable) item : null;
    }

    @SuppressWarnings("unchecked")
    public int expand(int position) {
        position -= getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return 0;
        }
        List<T> subItems = expandable.getSubItems();
        int subItemCount = 0;
        if (!expandable.isExpanded() && subItems != null) {
            // Only one level is inserted. The library also inserts the children of sub-items that
            // are themselves marked expanded.
            mData.addAll(position + 1, subItems);
            subItemCount = subItems.size();
        }
        expandable.setExpanded(true);
        int parentPos = position + getHeaderLayoutCount();
        notifyItemChanged(parentPos);
        notifyItemRangeInserted(parentPos + 1, subItemCount);
        return subItemCount;
    }

    public int collapse(int position) {
        position -= getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return 0;
        }
        int subItemCount = 0;
        List subItems = expandable.getSubItems();
        if (expandable.isExpanded() && subItems != null) {
            // Only direct sub-items are removed. The library also removes, recursively, the
            // sub-items of any expanded child.
            for (int i = subItems.size() - 1; i >= 0; i--) {
                int pos = mData.indexOf(subItems.get(i));
                if (pos > position) {
                    mData.remove(pos);
                    subItemCount++;
                }
            }
        }
        expandable.setExpanded(false);
        int parentPos = position + getHeaderLayoutCount();
        notifyItemChanged(parentPos);
        notifyItemRangeRemoved(parentPos + 1, subItemCount);
        return subItemCount;
    }

    @SuppressWarnings("unchecked")
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            IExpandable expandable = getExpandableItem(i);
            if (expandable != null && !expandable.isExpanded()) {
                List<T> subItems = expandable.getSubItems();
                if (subItems != null) {
                    mData.addAll(i + 1, subItems);
                }
                expandable.setExpanded(true);
            }
        }
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- multi type

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
