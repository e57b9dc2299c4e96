/*
 * Puts each WordDTO's word into a prediction_item row of a RecyclerView and forwards a row click,
 * with its position, to a listener. The adapter reads directly from the list reference it was
 * given, so its owner must call setItemList and a notify method whenever it swaps or changes that
 * list.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.prediction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;

/**
 * 予測変換候補を表示するRecyclerView用のAdaptor。
 */
class PredictionItemAdapter extends RecyclerView.Adapter<PredictionItemAdapter.ViewHolder> {
    /**
     * 予測変換候補を表示するRecyclerView用の ViewHolder。
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.prediction_item_textview);
        }
    }

    /**
     * アイテムリスト。
     */
    private List<WordDTO> mItemList;
    /**
     * リスナー。
     */
    private PredictionItemOnRecyclerListener mListener;

    /**
     * The listener is stored as given and called without a null check on every row click.
     */
    PredictionItemAdapter(List<WordDTO> itemList, PredictionItemOnRecyclerListener listener) {
        setItemList(itemList);
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // position ごとに ViewType の変更が必要な場合、ここで return する値を変える
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.prediction_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int finalPosition) {
        holder.mTextView.setText(mItemList.get(finalPosition).getWord());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRecyclerClicked(view, finalPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the current list, so an emptied shared list shows no rows after a
        // notify.
        return mItemList.size();
    }

    void setItemList(List<WordDTO> itemList) {
        mItemList = itemList;
    }
}
