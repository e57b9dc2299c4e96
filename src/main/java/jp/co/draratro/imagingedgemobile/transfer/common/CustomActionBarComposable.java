package jp.co.draratro.imagingedgemobile.transfer.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Header class.
 */
public class CustomActionBarComposable extends AbstractComposable {
    /**
     * Set by every createCustomActionBar call, so it always holds the title view of the most
     * recently inflated bar. It stays null if no bar has been created.
     */
    private TextView mTitle;

    /**
     * Constructor
     *
     * @param activity - Activity which uses the custom action bar
     */
    public CustomActionBarComposable(AppCompatActivity activity) {
        // This constructor builds no action bar. The caller must call a createCustomActionBar
        // overload afterwards.
        super(activity);
    }

    /**
     * Constructor
     *
     * @param activity        - Activity which uses the custom action bar
     * @param titleResourceId - Title String Resource id
     */
    public CustomActionBarComposable(AppCompatActivity activity, int titleResourceId) {
        super(activity);
        createCustomActionBar(titleResourceId);
    }

    /**
     * Constructor
     *
     * @param activity        - Activity which uses the custom action bar
     * @param titleResourceId - Title String Resource id
     * @param closeIcon       - If it is true, action bar icon is replaced.
     */
    public CustomActionBarComposable(AppCompatActivity activity, int titleResourceId, boolean closeIcon) {
        super(activity);
        String title = mActivity.getString(titleResourceId);
        createCustomActionBar(title, closeIcon);
    }

    /**
     * Constructor
     *
     * @param activity - Activity which uses the custom action bar
     * @param title    - Title String
     */
    public CustomActionBarComposable(AppCompatActivity activity, String title) {
        super(activity);
        createCustomActionBar(title, false);
    }

    /**
     * Constructor
     *
     * @param activity  - Activity which uses the custom action bar
     * @param title     - Title String
     * @param closeIcon - If it is true, action bar icon is replaced.
     */
    public CustomActionBarComposable(AppCompatActivity activity, String title, boolean closeIcon) {
        super(activity);
        createCustomActionBar(title, closeIcon);
    }

    /**
     * Creates an action bar.
     *
     * @param titleResourceId - Title String Resource id
     */
    public void createCustomActionBar(int titleResourceId) {
        createCustomActionBar(mActivity.getString(titleResourceId), false);
    }

    /**
     * Creates an action bar.
     *
     * @param title - Title String
     */
    public void createCustomActionBar(String title) {
        createCustomActionBar(title, false);
    }

    /**
     * Creates an action bar.
     *
     * @param title     - Title String
     * @param closeIcon - If it is true, action bar icon is replaced.
     */
    public ActionBar createCustomActionBar(String title, boolean closeIcon) {
        // Inflated without a parent, so setCustomView decides the layout params when it attaches
        // the view.
        View actionBarContainer = LayoutInflater.from(mActivity).inflate(R.layout.actionbar_custom_view, null);
        mTitle = actionBarContainer.findViewById(R.id.action_bar_text);
        mTitle.setText(title);
        ActionBar actionBar = mActivity.getSupportActionBar();
        // Hides the built-in title so that only the custom view's text is shown.
        actionBar.setDisplayShowTitleEnabled(false);
        // The mask limits the change to the custom-view flag and leaves the other display options
        // as they were.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarContainer);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Without closeIcon the default up indicator stays. Nothing in this class restores the
        // default after the close drawable has been set.
        if (closeIcon) {
            actionBar.setHomeAsUpIndicator(R.drawable.take1_asset_close);
        }
        return actionBar;
    }

}
