/*
 * Hosts the upload history screen as a fragment that hands its behavior to composables.
 * onCreateView inflates the layout and rebuilds the composable list: first the history composable,
 * which receives the inflated view, then the back button composable. Resume, pause and menu
 * selection are then forwarded to every composable in list order.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.ftp.history.FtpHistoryComposable;

/**
 * アップロード履歴画面
 */
public class FtpHistoryFragment extends Fragment {

    //すべてのコンポーネント
    protected List<AbstractComposable> mComposables = new ArrayList<>();

    public FtpHistoryFragment() {
        DebugLogger.d();
    }

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static FtpHistoryFragment newInstance() {
        DebugLogger.d();
        return new FtpHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLogger.d();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLogger.d();
        View view = inflater.inflate(R.layout.ftp_history_activity, container, false);

        // The list is cleared first, so recreating the view does not leave composables from the
        // old view alongside the new ones.
        mComposables.clear();
        // The cast means the fragment must be hosted by an AppCompatActivity.
        mComposables.add(new FtpHistoryComposable((AppCompatActivity) getActivity(), view));
        mComposables.add(new BackButtonComposable((AppCompatActivity) getActivity()));
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLogger.d();
        // いずれかのコンポーネントが処理した場合は true を返す
        boolean handled = false;
        // Every composable sees the item even after one has handled it. The result is true if any
        // of them did.
        for (AbstractComposable mComposable : mComposables) {
            if (mComposable.onOptionsItemSelected(item)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onResume() {
        DebugLogger.d();
        super.onResume();
        // The fragment's own onResume runs before the composables are resumed.
        for (AbstractComposable mComposable : mComposables) {
            mComposable.onResume();
        }
    }

    @Override
    public void onPause() {
        DebugLogger.d();
        super.onPause();
        // Composables are paused after the fragment's own onPause, in the same order they were
        // resumed.
        for (AbstractComposable mComposable : mComposables) {
            mComposable.onPause();
        }
    }
}
