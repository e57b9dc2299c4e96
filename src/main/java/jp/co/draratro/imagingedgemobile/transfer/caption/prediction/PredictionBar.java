/*
 * A horizontal strip of word suggestions from a dictionary. Callers use search to look words up
 * and refresh to show a list, along with the text it matched and that text's start index. The bar
 * and its PredictionItemAdapter share one list object: clear empties that object in place, and
 * refresh hands the new list to the adapter before notifying it. A tap comes back through the item
 * listener, which passes the word, the stored input and the EditText to the Callback and updates
 * the word's last use date in the dictionary. setDictionaryDAO must run before search or a tap,
 * since both use the DAO without a null check.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.prediction;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 予測変換バーView。
 */
public class PredictionBar extends LinearLayout {
    /**
     * Implemented by the screen that hosts the bar. afterRefresh fires before the adapter receives
     * the new list. afterClearing fires after the shared list has been emptied.
     */
    public interface Callback {
        /**
         * 予測変換候補がタップされた時のコールバック。
         *
         * @param inputString 入力文字列
         * @param inputStart  入力文字列開始位置
         * @param word        タップされた候補単語
         * @param editText    EditText
         */
        void didTapPredictionItem(String inputString, int inputStart, String word, EditText editText);

        /**
         * 予測変換候補の更新が完了した時のコールバック。
         */
        void afterRefresh();

        /**
         * 予測変換候補のクリアが完了した時のコールバック。
         */
        void afterClearing();
    }

    /**
     * 予測変換候補を表示するRecyclerView。
     */
    private RecyclerView mPredictionView;
    /**
     * RecyclerViewのAdaptor。
     */
    private PredictionItemAdapter mAdapter;
    /**
     * 生成されているView。
     */
    private View mView;
    /**
     * 辞書へのアクセス用クラス。
     */
    private DictionaryDAO mDictionaryDAO;
    /**
     * このViewを呼び出しているContext。
     */
    private Context mContext;
    /**
     * Callback。
     */
    private Callback mCallback;
    /**
     * 予測変換候補の単語リスト。
     */
    private List<WordDTO> mWordList = new ArrayList<>();
    /**
     * 写真ID。
     */
    private long mPhotoId = -1L;
    /**
     * EditText。
     */
    private EditText mEditText;
    /**
     * 入力された文字列。
     */
    private String mInputString;
    /**
     * 入力された文字列の開始位置。
     */
    private int mInputStart;
    /**
     * 予測変換候補がタップされた時のリスナー。
     */
    private PredictionItemOnRecyclerListener mPredictionListener = new PredictionItemOnRecyclerListener() {
        // position comes from the adapter, which binds from the same list object that mWordList
        // holds after each refresh, so the index picks the word that was shown.
        @Override
        public void onRecyclerClicked(View view, int position) {
            String word = mWordList.get(position).getWord();
            if (mCallback != null) {
                mCallback.didTapPredictionItem(mInputString, mInputStart, word, mEditText);
            }
            // 最終利用日更新
            mDictionaryDAO.updateWordLastUseDate(word);
        }
    };

    /**
     * Every constructor calls init, so the layout is inflated whichever constructor the layout
     * system uses.
     */
    public PredictionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PredictionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PredictionBar(Context context) {
        super(context);
        init(context);
    }

    public void setDictionaryDAO(DictionaryDAO dictionaryDAO) {
        mDictionaryDAO = dictionaryDAO;
    }

    public void setPhotoId(long photoId) {
        mPhotoId = photoId;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public int getWordListSize() {
        return mWordList.size();
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * 予測変換候補を更新する。
     *
     * @param list  更新する予測変換候補
     * @param input 入力された文字列
     * @param start 入力された文字列の開始位置
     */
    public void refresh(List<WordDTO> list, String input, int start) {
        // A blank input such as "  " or an empty list first clears the current list and reports
        // afterClearing. The method then goes on to adopt the given list anyway.
        if (input == null || TextUtils.isEmpty(input.trim()) || CollectionUtils.isEmpty(list)) {
            clear();
        }
        // The field is replaced here and the adapter is pointed at the same object below. The
        // clear above emptied the previous list object, not this one.
        mWordList = list;
        mInputString = input;
        mInputStart = start;

        if (mCallback != null) {
            mCallback.afterRefresh();
        }
        mAdapter.setItemList(mWordList);
        // A full notify is used because the whole list object may have changed.
        mAdapter.notifyDataSetChanged();

        // 更新後は一番左までスクロール。
        mPredictionView.scrollToPosition(0);

        // 予測変換候補0件はバーを隠す。
        if (CollectionUtils.isEmpty(mWordList)) {
            // This only hides the bar; refresh never makes it visible again, so callers must
            // restore visibility themselves, for example through PredictionSearcher.setVisibility.
            setVisibility(GONE);
        }
    }

    /**
     * 辞書からの抽出。
     *
     * @param str 検索する文字列
     * @return 検索結果
     */
    public List<WordDTO> search(String str) {
        // 0文字のときは0件のリストを返す
        if (str == null || TextUtils.isEmpty(str.trim())) {
            // A blank string returns a new empty list without querying the DAO, e.g. "  " gives
            // zero results.
            return new ArrayList<>();
        }
        return mDictionaryDAO.findWords(str);
    }

    /**
     * 予測変換候補のクリア。
     */
    public void clear() {
        // The adapter holds this same list, so it is emptied too and the adapter is notified.
        mWordList.clear();
        mAdapter.notifyDataSetChanged();
        // Only the input string is dropped; mInputStart keeps its last value until the next
        // refresh sets it.
        mInputString = null;
        if (mCallback != null) {
            mCallback.afterClearing();
        }
    }

    /**
     * View の初期化。
     *
     * @param context Context
     */
    private void init(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout to the bar, so the returned view is the
        // bar itself, and the RecyclerView is then looked up inside it.
        mView = LayoutInflater.from(context).inflate(R.layout.caption_edit_viewer_prediction_bar, this);
        // 予測変換 View
        View predictionView = mView;
        setupPredictionView(predictionView);
    }

    /**
     * 予測変換 View の初期化。
     *
     * @param v この View と依存する View
     */
    private void setupPredictionView(View v) {
        mPredictionView = (RecyclerView) v.findViewById(R.id.prediction_view);
        // RecyclerViewに、レイアウトマネージャを設定
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter starts with the very list object that mWordList holds, which is why clear
        // can empty it in place and have the adapter see the change.
        mAdapter = new PredictionItemAdapter(mWordList, mPredictionListener);
        mPredictionView.setLayoutManager(layoutManager);
        mPredictionView.setAdapter(mAdapter);
        // RecyclerViewのアイテムサイズが一定の場合は最優化の設定
        mPredictionView.setHasFixedSize(true);
    }
}
