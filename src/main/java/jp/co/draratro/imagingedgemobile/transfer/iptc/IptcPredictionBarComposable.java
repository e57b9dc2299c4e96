/*
 * Drives the word prediction bar that appears while IPTC value fields are edited. Each ExEditText
 * passed to the set...Listener methods gets a TextWatcherImpl. The watcher clips the text to the
 * length of the IptcTag held in the view's tag, then feeds the typed characters to a
 * PredictionSearcher, which fills the PredictionBar. Tapping a suggestion replaces the typed
 * fragment through replaceIptcData. A global layout listener judges whether the soft keyboard is
 * open from how much the visible window shrinks. mIsOpenSoftKeyboard, shared by the layout, text
 * and tap paths, decides whether the bar may be shown.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionBar;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionSearcher;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.TextWatcherImpl;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.KeyboardUtil;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListArtworkOrObjectBinding;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListCopyrightOwnersBinding;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListImageCreatorsBinding;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListImageRegistryEntriesBinding;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListLicensorsBinding;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListLocationShownBinding;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;

/**
 * Composable class of PredictionBar
 */
public class IptcPredictionBarComposable extends AbstractComposable {

    /**
     * The keyboard counts as open when the visible window height shrinks by more than a quarter of
     * the screen height in portrait, or of the screen width in landscape. For example, a 1080x2400
     * portrait screen gives 600 px, and after rotation to 2400x1080 the landscape threshold is
     * 2400 / 4 = 600 px.
     */
    private static final int RATIO_OF_SCR_VERTICAL = 4;
    private static final int RATIO_OF_SCR_HORIZONTAL = 4;

    /**
     * Created only on the first setup, kept across configuration changes, handed to the
     * PredictionBar and released in onDestroy.
     */
    private DictionaryDAO mDictionaryDAO;
    private PredictionSearcher mPredictionSearcher;
    /**
     * Latest keyboard-open estimate from the layout listener. It is reset on pause, so the bar
     * stays hidden until a text change follows a layout pass that again reports the keyboard open.
     */
    private boolean mIsOpenSoftKeyboard = false;

    public IptcPredictionBarComposable(AppCompatActivity activity) {
        super(activity);
        // Both setup calls look views up by id, so the activity's content view must already be set
        // when this object is constructed.
        setUpPredictionBarListener();
        getViewSize();
    }

    @Override
    public void onDestroy() {
        DebugLogger.d();
        // The null check lets onDestroy run more than once without releasing the DAO twice.
        if (mDictionaryDAO != null) {
            mDictionaryDAO.onDestroy();
            mDictionaryDAO = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        DebugLogger.d();
        // Clearing the flag and the search on pause means suggestions from before the pause are
        // not shown again on return.
        mIsOpenSoftKeyboard = false;
        mPredictionSearcher.clear();
        mPredictionSearcher.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * It's a callback for the change of configuration.
     * @param newConfig New Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the callback and a new searcher to whichever view now has iptc_prediction_bar.
        // The DictionaryDAO is reused, because mPredictionSearcher is already non-null at this
        // point.
        setUpPredictionBarListener();
        // Thresholds are recomputed from the new screen size, which swaps width and height after a
        // rotation.
        getViewSize();
    }

    /**
     *  Initialize PredictionSearcher.
     */
    private void setUpPredictionBarListener() {
        DebugLogger.d();
        // mPredictionSearcher is null only on the first call, which is what limits DAO creation to
        // once.
        if (mPredictionSearcher == null) {
            mDictionaryDAO = new DictionaryDAO();
        }
        PredictionBar predictionBar = mActivity.findViewById(R.id.iptc_prediction_bar);
        predictionBar.setDictionaryDAO(mDictionaryDAO);
        predictionBar.setCallback(new PredictionBar.Callback() {
            @Override
            public void didTapPredictionItem(String iptcCharaValue, int startPosition,
                    String predictName, EditText editText) {
                DebugLogger.d("[didTapPredictionItem inputStr:" + iptcCharaValue + "  word:" + predictName + "]");
                // Swaps the typed fragment for the chosen word, then clears the searcher before
                // the visibility check so the bar reflects the emptied search.
                replaceIptcData(iptcCharaValue, startPosition, predictName, editText);
                mPredictionSearcher.clear();
                updateVisibilityPredictionBar();
            }
            @Override
            public void afterRefresh() {
                // After a refresh, the bar is shown if the keyboard is open and words were found.
                // With the keyboard open and no words, visibility is left as it was.
                updateVisibilityPredictionBar();
            }
            @Override
            public void afterClearing() {}
        });
        // A new searcher wraps the bar on every call. The callbacks above read the field when they
        // run, so they always reach the newest searcher.
        mPredictionSearcher = new PredictionSearcher(predictionBar);
    }

    /**
     *  Get View height and width.
     */
    private void getViewSize() {
        Display displayMetrics = mActivity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        displayMetrics.getSize(screenSize);
        int checkDiffSizeVer = screenSize.y / RATIO_OF_SCR_VERTICAL;
        int checkDiffSizeHdr = screenSize.x / RATIO_OF_SCR_HORIZONTAL;
        ViewGroup viewGroupRoot = mActivity.findViewById(android.R.id.content);
        // Attaches to the first child of the content frame. Every layout pass re-estimates the
        // keyboard state, so the bar follows the keyboard as it opens and closes.
        viewGroupRoot.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        DebugLogger.d();
                        // The thresholds are captured when getViewSize runs, so they hold the
                        // screen size measured at that moment.
                        setVisibility(checkSoftKeyboardOpen(checkDiffSizeVer, checkDiffSizeHdr));
                    }
                });
    }

    /**
     * Set PredictionSearcher to EditTextView in ArtworkOrObject
     *
     * @param binding IptcEditListArtworkOrObjectBinding instance.
     */
    public void setArtworkOrObjectEditTextViewListener(IptcEditListArtworkOrObjectBinding binding) {
        setUpEditTextViewListener(new ExEditText[]{
                binding.iptcIcArtworkOrObjectTitle.iptcEditValue,
                binding.iptcIcArtworkOrObjectCreator.iptcEditValue,
                binding.iptcIcArtworkOrObjectCreatorId.iptcEditValue,
                binding.iptcIcArtworkOrObjectDateCreated.iptcEditValue,
                binding.iptcIcArtworkOrObjectCircaDateCreated.iptcEditValue,
                binding.iptcIcArtworkOrObjectStylePeriod.iptcEditValue,
                binding.iptcIcArtworkOrObjectSource.iptcEditValue,
                binding.iptcIcArtworkOrObjectSrcInventoryNum.iptcEditValue,
                binding.iptcIcArtworkOrObjectSrcInventoryUrl.iptcEditValue,
                binding.iptcIcArtworkOrObjectNotice.iptcEditValue,
                binding.iptcIcArtworkOrObjectOwnerName.iptcEditValue,
                binding.iptcIcArtworkOrObjectOwnerId.iptcEditValue,
                binding.iptcIcArtworkOrObjectLicensorName.iptcEditValue,
                binding.iptcIcArtworkOrObjectLicensorId.iptcEditValue,
                binding.iptcIcArtworkOrObjectContentDesc.iptcEditValue,
                binding.iptcIcArtworkOrObjectContributionDesc.iptcEditValue,
                binding.iptcIcArtworkOrObjectPhysicalDesc.iptcEditValue
                });
    }

    /**
     * Set PredictionSearcher to EditTextView in CopyrightOwners
     *
     * @param binding IptcEditListCopyrightOwnersBinding instance.
     */
    public void setCopyrightOwnersEditTextViewListener(IptcEditListCopyrightOwnersBinding binding) {
        setUpEditTextViewListener(new ExEditText[]{
                binding.iptcIcCopyrightOwnersName.iptcEditValue,
                binding.iptcIcCopyrightOwnersIdentifier.iptcEditValue
                });
    }

    /**
     * Set PredictionSearcher to EditTextView in ImageCreators
     *
     * @param binding IptcEditListImageCreatorsBinding instance.
     */
    public void setImageCreatorsEditTextViewListener(IptcEditListImageCreatorsBinding binding) {
        setUpEditTextViewListener(new ExEditText[]{
                binding.iptcIcImageCreatorsName.iptcEditValue,
                binding.iptcIcImageCreatorsIdentifier.iptcEditValue
        });
    }

    /**
     * Set PredictionSearcher to EditTextView in ImageRegistryEntries
     *
     * @param binding IptcEditListImageRegistryEntriesBinding instance.
     */
    public void setImageRegistryEntriesEditTextViewListener(IptcEditListImageRegistryEntriesBinding binding) {
        setUpEditTextViewListener(new ExEditText[]{
                binding.iptcIcRegistryOrganizationIdentifier.iptcEditValue,
                binding.iptcIcRegistryImageIdentifier.iptcEditValue,
                binding.iptcIcRegistryEntryRole.iptcEditValue
                });
    }

    /**
     * Set PredictionSearcher to EditTextView in Licensors
     *
     * @param binding IptcEditListLicensorsBinding instance.
     */
    public void setLicensorsEditTextViewListener(IptcEditListLicensorsBinding binding) {
        setUpEditTextViewListener(new ExEditText[]{
                binding.iptcIcLicensorsId.iptcEditValue,
                binding.iptcIcLicensorsName.iptcEditValue,
                binding.iptcIcLicensorsUrl.iptcEditValue,
                binding.iptcIcLicensorsStreetAddress.iptcEditValue,
                binding.iptcIcLicensorsExtendedAddress.iptcEditValue,
                binding.iptcIcLicensorsCity.iptcEditValue,
                binding.iptcIcLicensorsStateRegion.iptcEditValue,
                binding.iptcIcLicensorsPostalCode.iptcEditValue,
                binding.iptcIcLicensorsCountry.iptcEditValue,
                binding.iptcIcLicensorsEmail.iptcEditValue,
                binding.iptcIcLicensorsTelephone1.iptcEditValue,
                binding.iptcIcLicensorsTelephone2.iptcEditValue
                });
    }

    /**
     * Set PredictionSearcher to EditTextView in LocationShown
     *
     * @param binding IptcEditListLocationShownBinding instance.
     */
    public void setLocationShownEditTextViewListener(IptcEditListLocationShownBinding binding) {
        setUpEditTextViewListener(new ExEditText[]{
                binding.iptcIcLocationShownSublocation.iptcEditValue,
                binding.iptcIcLocationShownCity.iptcEditValue,
                binding.iptcIcLocationShownState.iptcEditValue,
                binding.iptcIcLocationShownCountry.iptcEditValue,
                binding.iptcIcLocationShownWorldRegion.iptcEditValue,
                binding.iptcIcLocationShownLocationId.iptcEditValue
                });
    }

    /**
     * Each view passed here must carry its IptcTag as the view tag, because length limiting casts
     * getTag to IptcTag.
     */
    private void setUpEditTextViewListener(ExEditText[] editTexts) {
        for (ExEditText editText : editTexts) {
            setUpEditTextViewListener(editText);
        }
    }

    /**
     * Set the listeners for PredictionSearcher to EditText.
     *
     * @param editText ExEditText for setting PredictionSearcher
     */
    public void setUpEditTextViewListener(ExEditText editText) {
        // Calling this twice on one view adds a second text watcher, because
        // addTextChangedListener adds, while setOnFocusChangeListener replaces the earlier focus
        // listener.
        addTextChangeListenerToEditText(editText);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a field hides the keyboard and drops the search, so suggestions from
                // this field are discarded.
                if (!hasFocus) {
                    KeyboardUtil.hide(v.getContext(), v);
                    mPredictionSearcher.clear();
                }
            }
        });

        editText.setCallback(new ExEditText.Callback() {
            @Override
            public void onClickBackkey(View editText) {
                mPredictionSearcher.clear();
            }
            @Override
            public void onMoveCaret(int start) {
                // A caret move resets only the typed fragment (clearInputStr), not the whole
                // searcher as the back key does.
                mPredictionSearcher.clearInputStr();
            }
        });
    }

    private void addTextChangeListenerToEditText(ExEditText editText) {
        editText.addTextChangedListener(new TextWatcherImpl(new TextWatcherImpl.Callback() {
            @Override
            public void afterTextChanged(String pendStr, int val1, int val2, TextWatcherImpl.InputDiff inputDiff) {
                if (editText.getText() == null) {
                    return;
                }

                // Check value over string length
                if (isIptcDataOverLength(editText)) {
                    // limitLength calls setText, which runs the text watchers again on the
                    // shortened text before this pass continues.
                    limitLength(pendStr, editText);
                }

                if (mPredictionSearcher == null) {
                    return;
                }

                // Set full character string to PredictionSearcher
                mPredictionSearcher.setPendingStr(pendStr, val1);

                // Check one by one character(length=1)
                if (isAvailableDiff(inputDiff)) {
                    // A diff of zero or one character continues the current fragment: a delete
                    // removes the last input character, and an insert adds the character at its
                    // position.
                    if (inputDiff.isDelete()) {
                        mPredictionSearcher.deleteInputStr();
                    } else {
                        mPredictionSearcher.addInputStr(inputDiff.getDiffString(), inputDiff.getDiffPosition());
                    }
                } else {
                    // A longer diff, such as a two-or-more-character insertion, restarts the
                    // fragment instead of extending it.
                    mPredictionSearcher.clearInputStr();
                }

                if (mPredictionSearcher != null) {
                    mPredictionSearcher.setEditText(editText);
                    mPredictionSearcher.refresh();
                    // The bar is shown only if the last layout pass saw the keyboard open;
                    // setVisibility(true) still hides it when refresh found no words.
                    if (mIsOpenSoftKeyboard) {
                        setVisibility(true);
                    }
                }
            }

            @Override
            public void decideIME(int val1) {
                // When the IME decides the input, pending text is dropped and the bar is hidden
                // until the next edit.
                mPredictionSearcher.clearPendingStr();
                mPredictionSearcher.setVisibility(View.GONE);
            }
        }));
    }

    private boolean isAvailableDiff(TextWatcherImpl.InputDiff inputDiff) {
        // True for a null or empty diff string or exactly one character; TextUtils.isEmpty handles
        // null before length is read.
        return TextUtils.isEmpty(inputDiff.getDiffString()) || inputDiff.getDiffString().length() == 1;
    }

    private int getIptcTagOverLength(EditText editText) {
        // The cast requires the tag to be an IptcTag: any other tag throws ClassCastException, and
        // a missing tag leads to a NullPointerException on getIptcLength.
        IptcTag iptcTag = (IptcTag) editText.getTag();
        return iptcTag.getIptcLength();
    }

    private boolean isIptcDataOverLength(EditText editText) {
        // Strictly greater, so text exactly at the limit is accepted; for example, limit 32 with
        // length 33 is over, and length 32 is not.
        return getIptcTagOverLength(editText) < editText.length();
    }

    private void limitLength(String iptcStr, EditText editText) {
        if (editText.getText() == null) {
            return;
        }
        // calculate Whether it is over the limit.
        // Delete the characters over the limit just before the caret.
        int remainNum = getRemainingLength(true, editText);
        // Zero or positive means the text fits, so nothing is deleted.
        if (remainNum >= 0) {
            return;
        }
        int movingStrLen = iptcStr.length() + remainNum;
        // deleteCount always works out to -remainNum. For example, limit 10, text length 13 and
        // the caret at 8 give remainNum -3 and deleteCount 3, so characters 5 to 8 just before the
        // caret are removed. The caret must be at least deleteCount characters from the start.
        int deleteCount = iptcStr.length() - movingStrLen;
        int deleteEndPosition = editText.getSelectionEnd();
        int deleteStartPos = deleteEndPosition - deleteCount;
        editText.getText().delete(deleteStartPos, deleteEndPosition);

        // re-acquires the final position and places a caret.
        int caretPosition = editText.getSelectionEnd();
        String eText = editText.getText().toString();
        editText.setText(eText);
        moveCaretTo(caretPosition, editText);
    }

    private void replaceIptcData(String diffStr, int diffPos, String wordStr, EditText editText) {
        StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
        int remainNum = getRemainingLength(true, editText);
        // Room for the word is the typed fragment plus the space still free. For example, limit
        // 20, text length 18 and fragment "ca" give 2 + 2 = 4, so "camera" is cut to "came".
        int predictStrCount = diffStr.length() + remainNum;
        if (predictStrCount < wordStr.length()) {
            wordStr = wordStr.substring(0, predictStrCount);
        }
        int startPosition = diffPos;
        // Only the typed fragment starting at diffPos is replaced; text before and after it is
        // kept.
        int endPosition = diffPos + diffStr.length();
        stringBuilder.replace(startPosition, endPosition, wordStr);
        editText.setText(stringBuilder.toString());
        // The caret lands right after the inserted word; for example, diffPos 5 with "came" puts
        // it at 9.
        int caretPosition = diffPos + wordStr.length();
        moveCaretTo(caretPosition, editText);
    }

    private int getRemainingLength(boolean isAllRange, EditText editText) {
        // Both callers pass true, meaning the limit minus the whole text length. The false branch
        // counts only text outside the selection, which is the space left if the selection were
        // replaced.
        if(isAllRange) {
            return getIptcTagOverLength(editText) - editText.getText().length();
        } else {
            // Min and max make the result independent of selection direction; a selection from 7
            // back to 3 gives 4.
            int selectLength = Math.max(editText.getSelectionStart(), editText.getSelectionEnd())
                    - Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            int leftLength = editText.getText().length() - selectLength;
            return getIptcTagOverLength(editText) - leftLength;
        }
    }

    /**
     * Move the caret position to the specified position.
     * Possible for perfect to the beginning or end when you pass the too small or large value
     *
     * @param position caret position
     * @param editText Target input type TextView(EditText)
     */
    private void moveCaretTo(int position, EditText editText) {
        // Clamps out-of-range values; for example, -2 becomes 0, and 50 in a 12-character text
        // becomes 12.
        if (position < 0) {
            position = 0;
        } else if (editText.getText().length() < position) {
            position = editText.getText().length();
        }
        editText.setSelection(position);
    }

    private boolean checkSoftKeyboardOpen(int checkDiffSizeVer, int checkDiffSizeHdr) {
        ViewGroup viewGroupRoot = mActivity.findViewById(android.R.id.content);
        View rootView = viewGroupRoot.getChildAt(0);

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int heightRoot = rootView.getRootView().getHeight();
        // The part of the root view's height not covered by the visible frame; for example, a root
        // of 2400 and a frame of 1500 give 900, which is above 600, so the keyboard counts as
        // open.
        int deffHeight = heightRoot - r.height();
        Configuration config = mActivity.getResources().getConfiguration();
        // Landscape compares against the width-based threshold, and portrait against the
        // height-based one.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return deffHeight > checkDiffSizeHdr;
        }
        return deffHeight > checkDiffSizeVer;
    }

    private void setVisibility(boolean isOpen) {
        // The estimate is stored even when the bar is hidden, so later text edits know whether
        // they may show it.
        mIsOpenSoftKeyboard = isOpen;
        if (isOpen) {
            if (mPredictionSearcher.getWordListSize() > 0) {
                mPredictionSearcher.setVisibility(View.VISIBLE);
            } else {
                mPredictionSearcher.setVisibility(View.GONE);
            }
        } else {
            mPredictionSearcher.setVisibility(View.GONE);
        }
    }

    private void updateVisibilityPredictionBar() {
        // Unlike setVisibility, an open keyboard with an empty word list leaves the current
        // visibility unchanged.
        if (mIsOpenSoftKeyboard) {
            if (mPredictionSearcher.getWordListSize() > 0) {
                mPredictionSearcher.setVisibility(View.VISIBLE);
            }
        } else {
            mPredictionSearcher.setVisibility(View.GONE);
        }
    }
}
