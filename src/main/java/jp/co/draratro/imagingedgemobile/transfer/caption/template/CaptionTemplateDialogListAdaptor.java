/*
 * Draws each caption template as a row with a title, a caption preview and a radio button, reusing
 * row views through a ViewHolder kept in the view's tag. The checked state lives on the items, not
 * the views, so each bind resets a recycled row from its item. A radio tap unchecks every item,
 * checks its own, redraws the rows and reports the item's index to the Callback.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * 定型文選択ダイアログ用リストアダプター。
 */
class CaptionTemplateDialogListAdaptor extends ArrayAdapter<CaptionTemplateItem> {
    /**
     * 個別タップ時のコールバック。
     */
    interface Callback {
        void onClick(int index);
    }

    private static class ViewHolder {
        RadioButton mSelected;
        TextView mTitle;
        TextView mPreview;
    }

    private LayoutInflater mInflater;
    private List<CaptionTemplateItem> mItemList;
    private Callback mCallback;

    CaptionTemplateDialogListAdaptor(Context context, List<CaptionTemplateItem> list) {
        // The platform single-choice layout only satisfies the superclass constructor; getView
        // inflates the app's own row layout instead.
        super(context, android.R.layout.simple_list_item_single_choice, list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemList = list;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // The count and getItem read mItemList, the same list object that was passed to the
        // superclass.
        return mItemList.size();
    }

    @Override
    public CaptionTemplateItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row is inflated and its three views are cached in a holder in the tag;
        // a reused row takes the holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.caption_template_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.caption_template_dialog_title);
            holder.mPreview = (TextView) convertView.findViewById(R.id.caption_template_dialog_preview);
            holder.mSelected = (RadioButton) convertView.findViewById(R.id.caption_template_dialog_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CaptionTemplateItem item = this.getItem(position);
        if (item != null) {
            holder.mTitle.setText(item.getTitle());
            holder.mPreview.setText(item.getCaption());
            holder.mSelected.setChecked(item.isChecked());
            // A new listener on each bind captures the current item, so a recycled radio button
            // acts for the row it now shows.
            holder.mSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int size = mItemList.size();
                    for (int i = 0; i < size; i++) {
                        mItemList.get(i).setChecked(false);
                    }
                    item.setChecked(true);
                    notifyDataSetChanged();
                    if (mCallback != null) {
                        // The index comes from indexOf on the list, not from the bound position.
                        mCallback.onClick(mItemList.indexOf(item));
                    }
                }
            });
        }
        return convertView;
    }
}
