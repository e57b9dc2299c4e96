/*
 * Shows the action bar's up arrow and finishes the activity when it is tapped; any other menu item
 * goes to the base composable.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 戻るボタンを表示するComposable<br>
 * アクションバーの戻るボタンを表示します。
 */
public class BackButtonComposable extends AbstractComposable {

    public BackButtonComposable(AppCompatActivity activity) {
        super(activity);
        // The activity must have a support action bar, since getSupportActionBar() is used without
        // a null check.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() != android.R.id.home) {
            result = super.onOptionsItemSelected(item);
        } else {
            mActivity.finish();
            result = true;
        }

        return result;
    }
}
