/*
 * Implements the word list row binding by tracking pending work in a dirty-flag bitmask. Bit 0x1
 * marks a changed word and bit 0x2 marks a full invalidation. setWord and invalidateAll set bits
 * and request a rebind. executeBindings, run later, takes and clears the flags under a lock, then
 * copies the word's text into wordName when either bit was set. The constructor maps the row's
 * views into a three-slot array, clears their tags and invalidates once, so the first pass always
 * runs.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordRealmObject;

public class WordListItemBindingImpl extends WordListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the word_menu id to slot 2 of the bindings array that the private constructor
        // reads; slots 0 and 1 are not listed in this table.
        sViewsWithIds.put(R.id.word_menu, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public WordListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a three-element array: slot 0 is the RelativeLayout
        // root, slot 1 is wordName and slot 2 is wordMenu.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WordListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.wordName.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first executeBindings writes the name even if setWord
        // is never called; with mWord still null, the text is set from null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any earlier flags, but the result, 0x2, still passes the 0x3
                // mask in executeBindings, so nothing is skipped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the binding id of the "word" variable
        if (12 == variableId) {
            setWord((WordRealmObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWord(@Nullable WordRealmObject Word) {
        this.mWord = Word;
        synchronized(this) {
            // ORs in the word bit so a pending invalidate-all (0x2) is kept. For example, 0x2
            // becomes 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setWord arriving during
            // binding sets new bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String wordWord = null;
        jp.co.draratro.imagingedgemobile.transfer.dictionary.WordRealmObject word = mWord;

        // The 0x3 mask covers both bits. After construction the flags are 0x2, and 0x2 & 0x3 = 2,
        // so the word is read even without a setWord call.
        if ((dirtyFlags & 0x3L) != 0) {



                if (word != null) {
                    // read word.word
                    wordWord = word.getWord();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // wordWord stays null when no word is set, so the name text is set from null rather
            // than from the last word.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wordName, wordWord);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): word
        flag 1 (0x2L): null
    flag mapping end*/
}
