/*
 * Screen showing the genre item layout. It hands an untitled CustomActionBarComposable to a
 * GenreItemComposable instead of adding the bar itself.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

/**
 * Activity for Genre Item
 */
public class GenreItemActivity extends CommonActivity {

    public GenreItemActivity(){
        super("UI-GENRE-ITEM");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genre_item_activity);
        // Only one composable is added here; the action bar is reachable only through
        // GenreItemComposable.
        mComposables.add(new GenreItemComposable(this, new CustomActionBarComposable(this)));
    }
}
