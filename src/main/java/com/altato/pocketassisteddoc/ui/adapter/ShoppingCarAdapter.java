/*
 * Shows a list of strings as swipeable shopping-cart rows, each with a delete button revealed by
 * swiping. onCreateViewHolder wires a row click that toasts the row's position, and
 * onBindViewHolder sets the price text and the delete handler. The swipe library's item manager,
 * mItemManger, tracks which rows are open so a delete can close them. The backing list is the
 * caller's ArrayList, and deletes change it in place.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.altato.pocketassisteddoc.R;

import java.util.ArrayList;

public class ShoppingCarAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private ArrayList<String> mDataset;
    public ShoppingCarAdapter(Context context, ArrayList<String> dataset){
        this.mContext = context;
        this.mDataset = dataset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_car, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(v);
        // This listener is set once per holder and reads getAdapterPosition() at click time. It
        // therefore reports the row's current position rather than the position it had when
        // created.
        holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, holder.getAdapterPosition() + "", Toast.LENGTH_SHORT).show();
            }
        });
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {


            @Override
            public void onOpen(SwipeLayout layout) {
            }

        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {

            ((ItemViewHolder) holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);


            ((ItemViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes this row's layout out of the manager's set of open layouts before the
                    // data changes.
                    mItemManger.removeShownLayouts(((ItemViewHolder) holder).swipeLayout); //先关闭已经打开的
                    // Removes the bound position from the list. notifyItemRemoved animates the
                    // removal, then notifyItemRangeChanged rebinds the following rows so their
                    // delete handlers capture updated positions. For example, deleting position 2
                    // of 5 leaves 4 items and rebinds from position 2 on.
                    mDataset.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mDataset.size());
                    mItemManger.closeAllItems();
                    // The price text still belongs to the deleted row at this point, because the
                    // holder has not been rebound yet.
                    Toast.makeText(mContext, "Deleted " + ((ItemViewHolder) holder).shopping_car_price.getText().toString() + "!", Toast.LENGTH_SHORT).show();
                }
            });


            ((ItemViewHolder) holder).shopping_car_price.setText(mDataset.get(position));
            // Registers this row with the item manager so its swipe state follows the position as
            // holders are recycled.
            mItemManger.bindView(holder.itemView, position);
        }
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the item manager uses to find the swipe
        // layout in each row.
        return R.id.swipe;
    }


    /**
     * Looks up the row's views once per holder, so binds do not repeat findViewById calls.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;
        private TextView shopping_car_title;
        private TextView shopping_car_color;
        private TextView shopping_car_price;
        private TextView compile_tv;
        private TextView shopping_car_count_tv;
        private TextView delete;
        private CheckBox select;

        public ItemViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            shopping_car_title = itemView.findViewById(R.id.shopping_car_title);
            shopping_car_color = itemView.findViewById(R.id.shopping_car_color);
            shopping_car_price = itemView.findViewById(R.id.shopping_car_price);
            compile_tv = itemView.findViewById(R.id.compile_tv);
            shopping_car_count_tv = itemView.findViewById(R.id.shopping_car_count_tv);
            delete = itemView.findViewById(R.id.delete);
            select = itemView.findViewById(R.id.select);
        }
    }
}
