/*
 * Feeds a list view with one row per genre from a Realm query result, showing each genre's name.
 * It borrows GenreGroupAdapter's ViewHolder to cache the row's text view.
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
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreRealmObject;

/**
 * adapter for GenreList
 */
public class GenreItemAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The adapter keeps this reference, and count and items are read from it on each call.
     */
    private final RealmResults<GenreRealmObject> mGenres;

    public GenreItemAdapter(Context context, RealmResults<GenreRealmObject> genres) {
        this.mContext = context;
        this.mGenres = genres;
    }

    @Override
    public int getCount() {
        return mGenres.size();
    }

    @Override
    public GenreRealmObject getItem(int position) {
        return mGenres.get(position);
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
            convertView = inflater.inflate(R.layout.genre_item, null);

            // The holder type is shared with GenreGroupAdapter; here it points at the genre_name
            // view of the genre_item layout.
            GenreGroupAdapter.ViewHolder holder = new GenreGroupAdapter.ViewHolder();
            holder.mText = (TextView) convertView.findViewById(R.id.genre_name);
            convertView.setTag(holder);
        }
        GenreGroupAdapter.ViewHolder holder = (GenreGroupAdapter.ViewHolder) convertView.getTag();
        // Reads straight from mGenres rather than through getItem; both return the same object.
        holder.mText.setText(mGenres.get(position).getGenreName());
        return convertView;
    }
}
