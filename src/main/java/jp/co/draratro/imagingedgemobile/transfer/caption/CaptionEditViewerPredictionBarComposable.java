/*
 * Shows and hides the caption editor's prediction bar and feeds it the text being typed.
 * Construction and configuration changes look up the PredictionBar in the activity, give it the
 * shared DictionaryDAO and photo id, and wrap it in a new PredictionSearcher with one callback
 * attached. Text changes update the searcher's pending and input strings and then refresh it. The
 * callback and the keyboard events then set visibility according to mCaptionFocus. Only
 * afterTextChangedFromCaption checks the searcher for null, so the other handlers rely on
 * setupBindObject having run.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionBar;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionSearcher;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.TextWatcherImpl;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;

/**
 * This class controls the prediction bar of the caption editor
 *
 */
class CaptionEditViewerPredictionBarComposable extends AbstractCaptionEditViewerComposable {
    /**
     * PredictionSearcher
     */
    private PredictionSearcher mPredictionSearcher;
    /**
     * DictionaryDAO
     */
    private DictionaryDAO mDictionaryDAO;
    /**
     * caption focus flag
     */
    private boolean mCaptionFocus = false;
    /**
     * photo id
     */
    private long mPhotoId = -1;

    /**
     * constructor
     *
     * @param activity activity from view to bind
     * @param photoId  photo id
     */
    CaptionEditViewerPredictionBarComposable(AppCompatActivity activity, long photoId) {
        super(activity);
        // The DAO must exist before setupBindObject, because that method passes this instance to
        // the bar.
        this.mDictionaryDAO = new DictionaryDAO();
        mPhotoId = photoId;
        // The binding must come first, since setupListener calls into mPredictionSearcher.
        setupBindObject();
        setupListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.d();
    }

    @Override
    public void onDestroy() {
        DebugLogger.d();
        if (mDictionaryDAO != null) {
            mDictionaryDAO.onDestroy();
            // Setting the field to null lets onConfigurationChanged create a new DAO if it runs
            // after destruction.
            mDictionaryDAO = null;
        }
        super.onDestroy();
    }

    @Override
    void onClickBackkeyFromCaption() {
        mPredictionSearcher.clear();
        mPredictionSearcher.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDictionaryDAO == null) {
            mDictionaryDAO = new DictionaryDAO();
        }
        // The bar is looked up again and a new searcher replaces the old one, so its pending and
        // input strings start empty.
        mPhotoId = getCurrentPhotoFileId();
        setupBindObject();
        setupListener();
    }

    @Override
    void onSoftKeyboardVisible(boolean visible) {
        DebugLogger.d();
        setVisibility(visible);
    }

    // The pending input string is reset whenever the caret moves
    @Override
    void onMoveCaret(int start) {
        mPredictionSearcher.clearInputStr();
    }

    @Override
    void afterTextChangedFromCaption(String sentence, int caretPosition, TextWatcherImpl.InputDiff diff) {
        DebugLogger.d();
        if (mPredictionSearcher == null) {
            return;
        }
        // The pending string always gets the full sentence and caret, even when the diff below is
        // rejected.
        mPredictionSearcher.setPendingStr(sentence, caretPosition);
        // Typing "a" is a one-character diff and is appended at its position. Pasting "abc" is
        // three characters, so the input string is cleared instead. An empty diff string also
        // passes, and isDelete then decides the branch.
        if (isAvailableDiff(diff)) {
            if (diff.isDelete()) {
                mPredictionSearcher.deleteInputStr();
            } else {
                mPredictionSearcher.addInputStr(diff.getDiffString(), diff.getDiffPosition());
            }
        } else {
            mPredictionSearcher.clearInputStr();
        }
        mPredictionSearcher.refresh();

        // setVisibility(true) stores focus as true again and shows the bar only if the searcher
        // has words.
        if (mCaptionFocus) {
            setVisibility(true);
        }
    }

    /**
     * check if the diff is empty or a single character
     *
     * @param diff diff of old and new string
     * @return true if the diff string is empty or one character long
     */
    private boolean isAvailableDiff(TextWatcherImpl.InputDiff diff) {
        // TextUtils.isEmpty is true for null or "", so length() is only reached with a non-empty
        // string.
        return TextUtils.isEmpty(diff.getDiffString()) || diff.getDiffString().length() == 1;
    }

    @Override
    void onDecideIMEFromCaption() {
        // Only the pending string is cleared here; the input string is kept until the caret moves
        // or a multi-character diff arrives.
        mPredictionSearcher.clearPendingStr();
    }

    /**
     * buid object
     */
    protected void setupBindObject() {
        DebugLogger.d();
        PredictionBar predictionBar = mActivity.findViewById(R.id.caption_edit_prediction_bar);
        predictionBar.setDictionaryDAO(mDictionaryDAO);
        predictionBar.setPhotoId(mPhotoId);
        mPredictionSearcher = new PredictionSearcher(predictionBar);
    }

    /**
     * setup listener
     */
    protected void setupListener() {
        DebugLogger.d();
        mPredictionSearcher.setCallback(mPredictionCallback);
    }

    /**
     * call back of PredictionSearcher
     * inputStr: Incomplete input string
     * word: input string
     */
    private PredictionBar.Callback mPredictionCallback = new PredictionBar.Callback() {
        @Override
        public void didTapPredictionItem(@NonNull String inputStr, int caretPosition, @NonNull String word, EditText caption) {
            DebugLogger.d("[didTapPredictionItem inputStr:" + inputStr + "  word:" + word + "]");
            // The editor replaces the partly typed inputStr at caretPosition with the chosen word
            // before the searcher is cleared.
            getCaptionEditor().replaceCaptionData(inputStr, caretPosition, word);
            mPredictionSearcher.clear();
            updateVisibilytyPredictionBar();
        }

        @Override
        public void afterRefresh() {
            updateVisibilytyPredictionBar();
        }

        @Override
        public void afterClearing() {
            //expects to be called from PredictionSearcher
        }
    };

    /**
     * change  visivility of prediction bar
     *
     * @param foucus if have caption focus
     */
    private void setVisibility(boolean foucus) {
        // The stored flag is what afterTextChangedFromCaption and updateVisibilytyPredictionBar
        // read later.
        mCaptionFocus = foucus;
        if (foucus) {
            if (mPredictionSearcher.getWordListSize() > 0) {
                mPredictionSearcher.setVisibility(View.VISIBLE);
            } else {
                mPredictionSearcher.setVisibility(View.GONE);
            }
        } else {
            mPredictionSearcher.setVisibility(View.GONE);
        }
    }

    /**
     * change visibility of prediction bar after refresh
     */
    private void updateVisibilytyPredictionBar() {
        if (mCaptionFocus) {
            // Unlike setVisibility, an empty word list does not hide the bar here. With focus and
            // zero words the visibility is left unchanged.
            if (mPredictionSearcher.getWordListSize() > 0) {
                mPredictionSearcher.setVisibility(View.VISIBLE);
            }
        } else {
            mPredictionSearcher.setVisibility(View.GONE);
        }
    }
}
