/*
 * Screen showing the genre group layout: a custom action bar titled from a string resource,
 * followed by a GenreGroupComposable given this activity.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

/**
 * Activity for Genre Group
 */
public class GenreGroupActivity extends CommonActivity {

    public GenreGroupActivity(){
        // A fixed tag is handed to CommonActivity; how it is used is up to the superclass.
        super("UI-GENRE-GROUP");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genre_group_activity);
        // The action bar is added before the genre group composable, so it comes first in
        // mComposables.
        mComposables.add(new CustomActionBarComposable(this, R.string
                .str_genre_group_title));
        mComposables.add(new GenreGroupComposable(this));
    }
}
