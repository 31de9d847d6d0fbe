/*
 * RecyclerView adapter that lists dealers by name and phone and marks a single selected row with a
 * check image. The selected position lives in the adapter and is read by each view holder when it
 * binds. A tap on a row moves the selection, redraws the old and the new row, and then passes the
 * click on to an optional AdapterView.OnItemClickListener.
 */
package com.ixvino.dealertool.ui.contactinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.DealerDetail;

import java.util.List;

public class DealerListAdapter extends RecyclerView.Adapter<DealerListAdapter.DealerListViewHolder> {

    /**
     * The caller's list is stored directly, so changes made to it later show up here once the
     * adapter is notified.
     */
    private List<DealerDetail> mDealerDetailList;
    private Context mContext;
    /**
     * Position of the checked row; -1 means no row is checked, since no adapter position is
     * negative.
     */
    private int mSelectedItem = -1;

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Despite its name, stateNameList holds the DealerDetail rows. selectedItem sets the row that
     * starts out checked.
     */
    public DealerListAdapter(Context context, List<DealerDetail> stateNameList, int selectedItem) {
        mContext = context;
        mDealerDetailList = stateNameList;
        mSelectedItem = selectedItem;
    }

    @Override
    public DealerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dealer_list_item, parent, false);
        return new DealerListViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(DealerListViewHolder holder, int position) {
        DealerDetail dealerDetail = mDealerDetailList.get(position);
        // An exception during binding is printed and dropped, so the row may stay partly filled
        // from its last use.
        try {
            holder.updateViewState(dealerDetail, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDealerDetailList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The listener gets a null AdapterView as its parent; only the row view, its adapter position
     * and its item id are meaningful.
     */
    public void onItemHolderClick(DealerListViewHolder itemHolder) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(),
                    itemHolder.getItemId());
        }
    }

    class DealerListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView dealerName;
        private TextView dealerPhoneNum;
        private ImageView checkbox;

        private DealerListAdapter mAdapter;

        public DealerListViewHolder(View itemView, DealerListAdapter adapter) {
            super(itemView);
            mAdapter = adapter;

            dealerName = itemView.findViewById(R.id.dealername);
            dealerPhoneNum = itemView.findViewById(R.id.dealerphonenum);
            checkbox = itemView.findViewById(R.id.checkmark);

            itemView.setOnClickListener(this);
        }

        public void updateViewState(DealerDetail dealerDetail, int position) throws Exception {
            // INVISIBLE rather than GONE keeps the check's space reserved, so row layout does not
            // shift when the selection moves.
            checkbox.setVisibility((position == mSelectedItem) ? View.VISIBLE : View.INVISIBLE);
            dealerName.setText(dealerDetail.getName());
            dealerPhoneNum.setText(dealerDetail.getPhone());
        }

        @Override
        public void onClick(View v) {
            // The old position is kept so both rows can be redrawn, e.g. selection 2 and a tap on
            // row 5 gives notifyItemChanged(2) and then notifyItemChanged(5). Tapping the checked
            // row redraws it twice.
            int selection = mSelectedItem;
            mSelectedItem = getAdapterPosition();
            notifyItemChanged(selection);
            notifyItemChanged(mSelectedItem);

            // inform that user has selected this item
            mAdapter.onItemHolderClick(DealerListViewHolder.this);
        }


    }
}
