package jp.co.draratro.imagingedgemobile.transfer.caption.prediction;

import android.view.View;

/**
 * 予測変換候補を表示するRecyclerView用のリスナー。
 */
interface PredictionItemOnRecyclerListener {
    /**
     * 単語が押されたときの処理。
     *
     * @param view     タップされたView
     * @param position タップされたView のポジション
     */
    void onRecyclerClicked(View view, int position);
}
