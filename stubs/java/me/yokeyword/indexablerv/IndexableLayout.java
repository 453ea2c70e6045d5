// Stand-in for IndexableRecyclerView 1.x me.yokeyword.indexablerv.IndexableLayout (members the app calls).
package me.yokeyword.indexablerv;

import android.content.Context;
import android.icu.text.Transliterator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A RecyclerView that shows the header adapters' rows on top, then the adapter's entities grouped under index titles
 * by the first letter of getFieldIndexBy() (a Chinese character by its pinyin, through the platform's ICU
 * transliterator): A-Z in order, everything else (digits, symbols) under "#" at the end. Inside a letter the entities keep their given order (upstream MODE_FAST).
 * Every caller hides the side index bar, so this stand-in has none.
 */
public class IndexableLayout extends FrameLayout {

    public static final int MODE_FAST = 0;

    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    /**
     * Title rows here scroll away with the list; the library also pins the current group's title
     * at the top of the list, which this stub does not.
     */
    private final RecyclerView mRecyclerView;
    private final RealAdapter mRealAdapter = new RealAdapter();
    private final List<IndexableHeaderAdapter> mHeaderAdapters = new ArrayList<>();
    private IndexableAdapter<IndexableEntity> mAdapter;

    private final Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            rebuild();
        }
    };

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.setAdapter(mRealAdapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = (IndexableAdapter<IndexableEntity>) (IndexableAdapter) adapter;
        adapter.setObserver(mObserver);
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> adapter) {
        mHeaderAdapters.add(adapter);
        adapter.setObserver(mObserver);
        rebuild();
    }

    /**
     * The side index bar is not built (every caller hides it).
     */
    public void setIndexBarVisibility(boolean visible) {
    }

    /**
     * Only MODE_FAST, the mode every caller uses, is implemented.
     */
    public void setCompareMode(int mode) {
    }

    private void rebuild() {
        List<Row> rows = new ArrayList<>();
        for (IndexableHeaderAdapter header : mHeaderAdapters) {
            if (header.getIndexTitle() != null && mAdapter != null) {
                rows.add(new Row(TYPE_TITLE, header.getIndexTitle(), null, -1, null));
            }
            for (Object data : header.getDatas()) {
                rows.add(new Row(header.getItemViewType(), null, data, -1, header));
            }
        }
        if (mAdapter != null && mAdapter.getItems() != null) {
            List<IndexableEntity> items = mAdapter.getItems();
            Map<String, List<Integer>> groups = new TreeMap<>();
            List<Integer> others = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                String letter = indexLetter(items.get(i).getFieldIndexBy());
                if (letter.equals("#")) {
                    others.add(i);
                    continue;
                }
                if (!groups.containsKey(letter)) {
                    groups.put(letter, new ArrayList<Integer>());
                }
                groups.get(letter).add(i);
            }
            Map<String, List<Integer>> ordered = new LinkedHashMap<>(groups);
            if (!others.isEmpty()) {
                ordered.put("#", others);
            }
            List<IndexableEntity> shown = new ArrayList<>();
            for (Map.Entry<String, List<Integer>> group : ordered.entrySet()) {
                rows.add(new Row(TYPE_TITLE, group.getKey(), null, -1, null));
                for (int position : group.getValue()) {
                    rows.add(new Row(TYPE_CONTENT, null, items.get(position), position, null));
                    shown.add(items.get(position));
                }
            }
            if (mAdapter.getIndexCallback() != null) {
                mAdapter.getIndexCallback().onFinished(shown);
            }
        }
        mRealAdapter.setRows(rows);
    }

    private static String indexLetter(String field) {
        if (field == null || field.isEmpty()) {
            return "#";
        }
        String latin = Transliterator.getInstance("Han-Latin; Latin-Ascii").transliterate(field.substring(0, 1));
        char c = latin.isEmpty() ? '#' : Character.toUpperCase(latin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static class Row {
        final int type;
        final String title;
        final Object data;
        final int originalPosition;
        final IndexableHeaderAdapter header;

        Row(int type, String title, Object data, int originalPosition, IndexableHeaderAdapter header) {
            this.type = type;
            this.title = title;
            this.data = data;
            this.originalPosition = originalPosition;
            this.header = header;
        }
    }

    private class RealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Row> mRows = new ArrayList<>();

        void setRows(List<Row> rows) {
            mRows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                final RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        IndexableAdapter.OnItemContentClickListener<IndexableEntity> listener = mAdapter.getOnItemContentClickListener();
                        if (position == RecyclerView.NO_POSITION || listener == null) {
                            return;
                        }
                        Row row = mRows.get(position);
                        listener.onItemClick(v, row.originalPosition, position, (IndexableEntity) row.data);
                    }
                });
                return holder;
            }
            for (IndexableHeaderAdapter header : mHeaderAdapters) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no header adapter for view type " + viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            if (row.type == TYPE_TITLE) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.type == TYPE_CONTENT) {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            } else {
                row.header.onBindContentViewHolder(holder, row.data);
            }
        }
    }
}
