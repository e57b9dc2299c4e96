/*
 * Base activity that passes each lifecycle, menu, permission, result, saved-state and USB callback
 * to its composables in list order. Around that it keeps the screen on between onStart and onStop.
 * It ties its dialogs to DialogManager under the view name on resume, pause and destroy, and sends
 * back presses through an overridable onBackInvoked. On resume it finishes itself when the
 * signed-in user id differs from the one captured in onCreate, except on a fixed set of screens
 * that do not depend on the user.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.auth.SignInActivity;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.ImagingEdgeLinkageActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.ImagingEdgeServiceIntroActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.PermissionCheckActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.WelcomeActivity;

/*
 * Serval - Common Activity Class
 */
public class CommonActivity extends AppCompatActivity {
    static {
        // Loads the native OpenCV library once, when the class is first initialized and before any
        // subclass instance exists.
        System.loadLibrary("opencv_java4");
    }

    /**
     * Filled by subclasses; composables added after super.onCreate returns miss the onCreate
     * dispatch and only receive onStart and later callbacks.
     */
    protected List<AbstractComposable> mComposables = new ArrayList<>();

    private String mViewName;
    private String mUserId;

    /**
     * The view name keys this screen's dialogs in DialogManager and is what name() returns.
     */
    public CommonActivity(String viewName) {
        mViewName = viewName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (AbstractComposable composable : mComposables) {
            composable.onCreate(savedInstanceState);
        }

        // Enabled from the start and bound to this activity's lifecycle, so every back press
        // reaches onBackInvoked instead of the default handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackInvoked();
            }
        });

        // Baseline for the user check in onResume.
        mUserId = AuthUtil.getUserId();
    }

    /**
     * 戻るボタンが押下された時に呼び出される関数
     */
    protected void onBackInvoked() {
        // Composables are told first and then the activity always finishes; subclasses override
        // this to keep the screen open.
        for (AbstractComposable composable : mComposables) {
            composable.onBackPressed();
        }

        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        for (AbstractComposable composable : mComposables) {
            composable.onStart();
        }

        // スクリーンをオフにしないようにする設定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (AbstractComposable composable : mComposables) {
            composable.onRestart();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        for (AbstractComposable composable : mComposables) {
            composable.onResume();
        }

        // DialogManagerの共通処理
        DialogManager.getInstance().onResume(this, name());

        // Read again on every resume; e.g. an id captured as A in onCreate that is now B closes a
        // user-dependent screen.
        String userId = AuthUtil.getUserId();

        DebugLogger.d("USER ID: " + mUserId + "->" +  userId + " @ " + this);
        if (!mUserId.equals(userId) && !isUserIdIndependentActivity()) {
            DebugLogger.d("USER ID CHANGED");
            finish();
        }
    }

    /**
     * Userに依存しないActivityかどうか
     *
     * @return trueの場合はUserに依存しないActivity
     */
    private boolean isUserIdIndependentActivity() {
        // Screens listed here survive a user change; any other activity finishes on its next
        // resume after the user id changes.
        return this instanceof WelcomeActivity || this instanceof ImagingEdgeLinkageActivity || this instanceof ImagingEdgeServiceIntroActivity || this instanceof PermissionCheckActivity || this instanceof SignInActivity || this instanceof ImageListActivity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    // 画面の向きをマニフェストの設定に合わせる
    private void setupOrientation() {
        try {
            final ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            setRequestedOrientation(activityInfo.screenOrientation);

            // 少し遅れて再度設定する
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(activityInfo.screenOrientation);
                }
            }, 300);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        for (AbstractComposable composable : mComposables) {
            composable.onPause();
        }

        // DialogManagerの共通処理
        DialogManager.getInstance().onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        // The keep-screen-on flag is cleared before the composables are stopped.
        super.onStop();

        // スクリーンをオフにしないようにする設定解除
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        for (AbstractComposable composable : mComposables) {
            composable.onStop();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Composables are destroyed after the framework's onDestroy, then every dialog registered
        // under this screen's name is removed.
        super.onDestroy();
        for (AbstractComposable composable : mComposables) {
            composable.onDestroy();
        }
        // dispose all dialogs
        DialogManager.getInstance().delete(name(), null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (AbstractComposable composable : mComposables) {
            composable.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stops at the first composable that returns true, so later composables add no items;
        // returns false, and no menu is shown, when none does.
        for (AbstractComposable composable : mComposables) {
            if (composable.onCreateOptionsMenu(menu)) {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every composable is asked, and the result is true if any of them returned true.
        boolean result = false;
        for (AbstractComposable composable : mComposables) {
            if (composable.onPrepareOptionsMenu(menu)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Each composable sees every item even after an earlier one handled it, so two composables
        // reacting to android.R.id.home both run.
        for (AbstractComposable composable : mComposables) {
            if (composable.onOptionsItemSelected(item)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (AbstractComposable composable : mComposables) {
            composable.onPostCreate(savedInstanceState);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbstractComposable composable : mComposables) {
            composable.onConfigurationChanged(newConfig);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (AbstractComposable composable : mComposables) {
            composable.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Composables write into outState before the framework saves its own state.
        for (AbstractComposable composable : mComposables) {
            composable.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Composables restore after the framework, the reverse of the save order.
        super.onRestoreInstanceState(savedInstanceState);
        for (AbstractComposable composable : mComposables) {
            composable.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * USBデバイス接続時に呼び出される
     */
    public void onUsbDeviceAttached() {
        // Not a framework callback; it only forwards the event to each composable.
        for (AbstractComposable composable : mComposables) {
            composable.onUsbDeviceAttached();
        }
    }

    /**
     * USBデバイス切断時に呼び出される
     */
    public void onUsbDeviceDetached() {
        for (AbstractComposable composable : mComposables) {
            composable.onUsbDeviceDetached();
        }
    }

    /**
     * Activityの画面名称を返す
     *
     * @return 画面名称
     */
    public String name() {
        return mViewName;
    }
}
