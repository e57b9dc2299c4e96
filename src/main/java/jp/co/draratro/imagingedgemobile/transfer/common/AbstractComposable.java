/*
 * Gives a unit of screen logic the same lifecycle, state, result, permission, menu and back-press
 * hooks as its host AppCompatActivity, plus USB attach and detach hooks. Every hook is empty or
 * returns a fixed default, so subclasses override only the ones they need. The constructor keeps
 * the activity and, when the activity is a CommonActivity, the value of its name() as a display
 * name.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class AbstractComposable {
    public final AppCompatActivity mActivity;
    /**
     * This is null whenever the activity passed in is not a CommonActivity, so subclasses must
     * allow for a null display name.
     */
    protected String mDisplayName;

    public AbstractComposable(AppCompatActivity activity) {
        mActivity = activity;
        if (activity instanceof CommonActivity) {
            CommonActivity commonActivity = (CommonActivity) activity;
            mDisplayName = commonActivity.name();
        } else {
            mDisplayName = null;
        }
    }

    public void onCreate(final Bundle savedInstanceState) {
    }

    public void onPostCreate(@Nullable final Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    public void onBackPressed() {
    }

    /**
     * The defaults follow the Android Activity convention: no menu is created, menu preparation
     * returns true, and item selection returns false so that normal menu processing can go on.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
    /**
     * These USB attach and detach hooks have no Activity counterpart and do nothing by default.
     */
    public void onUsbDeviceAttached() {
    }

    public void onUsbDeviceDetached() {
    }
}
