/*
 * Feeds a RecyclerView with one fixed description row at adapter position 0, followed by one row
 * per access point in the held list, so list index i is shown at position i+1. getItemViewType
 * picks the row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * only the access point rows. addOrUpdateItem merges new scan entries by SSID and sends narrow
 * change notices, while clearApListAll empties the list and redraws everything.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.ApInfo;

public class ApListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, so clearing or adding here also changes the caller's list.
     */
    private List<ApInfo> mApListInfos;
    private final ApListViewHolder.SSIDItemClickListener mSSIDItemClickListener;

    public enum ViewType {
        ITEM_TYPE_DESCRIPTION,
        ITEM_TYPE_AP_LIST
    }

    ApListRecyclerViewAdapter(List<ApInfo> list, ApListViewHolder.SSIDItemClickListener listener) {
        mApListInfos = list;
        mSSIDItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == ViewType.ITEM_TYPE_DESCRIPTION.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ap_list_recycler_description, parent, false);
            viewHolder = new DescriptionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ap_list_recycler_item, parent, false);
            viewHolder = new ApListViewHolder(view, mSSIDItemClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ViewType.ITEM_TYPE_AP_LIST.ordinal()) {
            if (position > mApListInfos.size() + 1)
                return;
            // Position 0 is the description row, so list entries are shifted by one
            ((ApListViewHolder) holder).updateApInfo(mApListInfos.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the description row; the comparison works because
        // ITEM_TYPE_DESCRIPTION has ordinal 0.
        if (position == ViewType.ITEM_TYPE_DESCRIPTION.ordinal()) {
            return ViewType.ITEM_TYPE_DESCRIPTION.ordinal();
        }
        return ViewType.ITEM_TYPE_AP_LIST.ordinal();
    }

    @Override
    public int getItemCount() {
        // One extra row for the description, so an empty list still shows 1 row.
        return mApListInfos.size() + 1;
    }

    public int getApListInfosLength() {
        return mApListInfos.size();
    }

    public void clearApListAll() {
        mApListInfos.clear();
        notifyDataSetChanged();
    }

    public void addOrUpdateItem(ApInfo inApInfo) {
        int index = -1;
        // Entries are matched by SSID alone, and the first match wins.
        for (int i = 0; i < mApListInfos.size(); i++) {
            if (mApListInfos.get(i).getSsid().equals(inApInfo.getSsid())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            mApListInfos.add(inApInfo);
            // After the add, the size equals the new entry's adapter position: with 2 entries, the
            // third goes to list index 2 and is shown at position 3.
            notifyItemInserted(mApListInfos.size());
        } else if (!mApListInfos.get(index).equals(inApInfo)) {
            mApListInfos.set(index, inApInfo);
            notifyItemChanged(index + 1);
        }
    }
}
