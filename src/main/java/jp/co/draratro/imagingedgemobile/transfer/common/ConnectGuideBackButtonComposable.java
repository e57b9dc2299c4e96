/*
 * Action-bar composable for connect-guide screens whose up button asks the application's activity
 * manager to remove the connect-guide activities, rather than finishing only the current one.
 * Other items go to CustomActionBarComposable.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class ConnectGuideBackButtonComposable extends CustomActionBarComposable {
    public ConnectGuideBackButtonComposable(AppCompatActivity activity, String title) {
        super(activity, title, true);
    }
    public ConnectGuideBackButtonComposable(AppCompatActivity activity, int titleRes) {
        super(activity, titleRes, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() != android.R.id.home) {
            result = super.onOptionsItemSelected(item);
        } else {
            // Returns true without calling the superclass, so the base composable never handles
            // home here.
            ServalApplication.getInstance().getActivityManager().removeConnectGuideActivities();
            result = true;
        }

        return result;
    }
}
