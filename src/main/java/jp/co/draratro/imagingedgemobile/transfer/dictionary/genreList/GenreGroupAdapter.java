/*
 * Feeds a list view with one row per genre group from a Realm query result, showing each group's
 * name. GenreItemAdapter reuses its ViewHolder type.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.realm.RealmResults;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreGroupRealmObject;

public class GenreGroupAdapter extends BaseAdapter {
    /**
     * Caches the row's TextView so recycled rows skip findViewById. It is package-visible so
     * GenreItemAdapter can share it.
     */
    static class ViewHolder {
        public TextView mText;
    }

    private final Context mContext;
    /**
     * The adapter keeps this reference, and getCount and getItem read it on every call.
     */
    private final RealmResults<GenreGroupRealmObject> mGenreGroups;

    public GenreGroupAdapter(Context context, RealmResults<GenreGroupRealmObject> mGenreGroups) {
        this.mContext = context;
        this.mGenreGroups = mGenreGroups;
    }

    @Override
    public int getCount() {
        return mGenreGroups.size();
    }

    @Override
    public GenreGroupRealmObject getItem(int position) {
        return mGenreGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the list does not supply layout params for the row's
            // root.
            convertView = inflater.inflate(R.layout.genre_group_item, null);

            ViewHolder holder = new ViewHolder();
            holder.mText = (TextView) convertView.findViewById(R.id.genre_group_name);
            convertView.setTag(holder);
        }
        // New and recycled rows both carry a holder in their tag, set when the row was inflated
        // above.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.mText.setText(getItem(position).getGenreGroupName());
        return convertView;
    }
}
