/*
 * Shows the bundled OSS license HTML in a WebView. The constructor finds the web view in the
 * activity's current layout and configures it at once. It overlays the scrollbars, clears the
 * cache and loads the packaged asset file.
 */
package jp.co.draratro.imagingedgemobile.transfer.about;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;

class OSSLicenseComposable extends AbstractComposable {

    private final WebView mWebView;

    OSSLicenseComposable(AppCompatActivity activity){
        super(activity);
        // The lookup runs in the constructor, so the activity must already hold a layout
        // containing web_view_oss.
        mWebView = mActivity.findViewById(R.id.web_view_oss);
        initWebView();
    }

    private void initWebView() {
        if (BuildImage.isDebug()) {
            // WebView.setWebContentsDebuggingEnabled is static and applies to every WebView in the
            // app process, not just this one, and it is enabled only in debug builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // WebView スクロールバーをコンテンツ内に重ねて表示する
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // WebView キャッシュを消す
        mWebView.clearCache(true);

        // WebViewにOSSライセンスを読み込む
        mWebView.loadUrl("file:///android_asset/oss_license.html");

    }

}
