/*
 * Drives a screen that edits one dictionary word, its kana reading and up to ten shortcut rows,
 * saving changes to a DictionaryDAO whenever a field loses focus or the user presses Done. A null
 * mWordId means the word is new; registerWord stores it, takes its id and only then builds the
 * shortcut rows, so shortcuts can attach only to a stored word. Each shortcut row's EditText
 * carries its ShortcutDTO as its tag, and a null tag means nothing is stored for that row.
 * checkModifiedShortcut reconciles a row's text with its tag, and registerShortcutList writes
 * every tagged row. canBack commits pending edits when leaving, or asks to discard when the word
 * is empty.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.wordedit

import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.common.APIParamsUtil
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.StringUtil
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryListFetchRepository
import jp.co.draratro.imagingedgemobile.transfer.dictionary.IgnoreCarriageReturnFilter
import jp.co.draratro.imagingedgemobile.transfer.dictionary.ShortcutDTO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.SyncJobStatus
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO

class WordEditComposable(activity: WordEditActivity, savedInstanceState: Bundle?) : AbstractComposable(activity) {
    companion object {
        private const val ARGS_SHORTCUT_DTO_LIST = "ARGS_SHORTCUT_DTO_LIST"

        /**
         * Trims with StringUtil.trimSpace so surrounding spaces never count as a change; every
         * comparison with stored values uses this trimmed form.
         */
        private fun getInputText(editText: EditText): String {
            return StringUtil.trimSpace(editText.text.toString())
        }

        private fun setInputText(editText: EditText, text: String) {
            editText.setText(text)
        }

        /**
         * Kana is shown, saved on focus loss and compared in canBack only when the language code
         * is "ja"; otherwise the kana area is GONE.
         */
        private fun isKanaValidate(): Boolean {
            return ("ja" == APIParamsUtil.getLanguageCode())
        }

        /**
         * Attached to the word field, the kana field and every shortcut field.
         */
        private fun addEditTextLister(editView: EditText) {
            editView.addTextChangedListener(IgnoreCarriageReturnFilter(editView))
        }
    }

    private val mBroadcastReceiver: CloudSyncBroadcastReceiver
    private val mEditWord: EditText
    private val mEditKana: EditText
    private val mShortcutList: LinearLayout
    private val mDictionaryDAO: DictionaryDAO
    /**
     * Stays null until the word is stored; from then on the screen acts on an existing word.
     */
    private var mWordId: String? = null
    private var mDictionaryId: String? = null

    init {

        // Registered in onResume and unregistered in onStop.
        mBroadcastReceiver = object : CloudSyncBroadcastReceiver(mActivity, mDisplayName) {}

        mEditWord = mActivity.findViewById(R.id.word_input)
        mEditKana = mActivity.findViewById(R.id.kana_input)
        mShortcutList = mActivity.findViewById(R.id.shortcut_list)

        // Uses a new DictionaryDAO when the repository instance or its DAO is null.
        mDictionaryDAO = DictionaryListFetchRepository.getInstance()?.mDictionaryDAO ?: DictionaryDAO()

        // Only on a fresh start; after recreation, onRestoreInstanceState rebuilds the fields from
        // the bundle instead.
        if (savedInstanceState == null) {
            val intent = mActivity.intent
            mWordId = intent.getStringExtra("ARGS_WORD_ID")

            initializeEditWordView()
            initializeEditKanaView()
            // As on a restore, a new word gets its shortcut rows once it is stored (registerWord).
            if (mWordId != null) {
                initializeListShortcut(mDictionaryDAO.getShortcutsIn(mWordId))
            }

            // An existing word takes its dictionary from the stored word's parentId; a new word
            // takes it from the intent.
            val tempDictionaryId = if (mWordId != null) {
                mDictionaryDAO.getWord(mWordId ?: "")?.parentId
            } else {
                intent.getStringExtra("ARGS_DICTIONARY_ID")
            }
            mDictionaryId = tempDictionaryId
            if (mWordId != null
                    && DictionaryListFetchRepository.getInstance()?.mSyncJobStatus == SyncJobStatus.PROCESSING) {
                // Add word to sync into word database
                mDictionaryDAO.addOrUpdateWord(getWordDTO(), true)
            }
        }
    }

    /**
     * Saves the tag of every row in row order, with null for untagged rows, so
     * onRestoreInstanceState can rebuild the same rows.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("ARGS_WORD_ID", mWordId)
        outState.putString("ARGS_DICTIONARY_ID", mDictionaryId)

        val dtoList = ArrayList<ShortcutDTO?>()
        (0 until mShortcutList.childCount).mapTo(dtoList) { mShortcutList.getChildAt(it).findViewById<View>(R.id.shortcut_name).tag as ShortcutDTO? }
        outState.putParcelableArrayList(ARGS_SHORTCUT_DTO_LIST, dtoList)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Requires a non-null bundle. A null entry in the restored list gives an empty row, so
        // untagged rows keep their position.
        mWordId = savedInstanceState!!.getString("ARGS_WORD_ID")
        mDictionaryId = savedInstanceState.getString("ARGS_DICTIONARY_ID")

        initializeEditWordView()
        initializeEditKanaView()
        if (mWordId != null) {
            initializeListShortcut(savedInstanceState.getParcelableArrayList(ARGS_SHORTCUT_DTO_LIST))
        }

    }

    /**
     * Each registration here is paired with the unregistration in onStop.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter().apply {
            addAction("DICTIONARY_FETCH_RESULT")
        }
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Returns false and shows the discard dialog when the trimmed word is empty; OK there finishes
     * the activity without saving. Otherwise a WordDTO is built only for a new word or a changed
     * one. Example: stored word "cat", input "cat", kana unchanged means wordDTO stays null and no
     * word is written.
     */
    fun canBack(): Boolean {
        val word = getInputText(mEditWord)
        if (TextUtils.isEmpty(word)) {
            showDiscardChangesDialog(DialogInterface.OnClickListener({ _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mActivity.finish()
                }
            }))
            return false
        }

        val kana = getInputText(mEditKana)
        var wordDTO: WordDTO? = null
        if (mWordId == null) {
            wordDTO = WordDTO(mDictionaryId)
        } else {
            val registeredWord = WordDTO(mDictionaryDAO.getWord(mWordId ?: ""))
            if (word != registeredWord.word || (isKanaValidate() && kana != registeredWord.kana)) {
                wordDTO = registeredWord
            }
        }
        // The sequence is lazy, so forEach stops at the first duplicate and later rows go
        // unchecked, while earlier rows may already have had shortcuts removed or tags changed.
        // Any row that passes sets the flag, so registerShortcutList runs whenever at least one
        // row exists and none is a duplicate.
        var shourtcutModified = false
        (0 until mShortcutList.childCount).asSequence().map { mShortcutList.getChildAt(it).findViewById(R.id.shortcut_name) as EditText }
                .map(this@WordEditComposable::checkModifiedShortcut)
                .forEach { if (!it) {
                    return false
                } else {
                    shourtcutModified = shourtcutModified || it
                } }

        if (wordDTO != null) {
            wordDTO.word = word
            // For a new word the kana is set even when kana is hidden.
            if (isKanaValidate() || mWordId == null) {
                wordDTO.kana = kana
            }
            registerWord(wordDTO)
        }
        if (shourtcutModified) {
            registerShortcutList()
        }
        return true
    }

    /**
     * Home finishes the activity only when canBack allows it. super is still called and its result
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (canBack()) {
                    mActivity.finish()
                }
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Appends ten rows to whatever rows are already there and ignores list entries past the tenth.
     * Example: a list of 3 gives 3 filled rows and 7 empty ones. It is called once per word: on
     * creation, on restore, or from registerWord for a new word.
     */
    private fun initializeListShortcut(listShortcut: List<ShortcutDTO>?) {
        val inflater = mActivity.layoutInflater

        for (index in 0 until 10) {
            val shortcut: ShortcutDTO? =
                    if (listShortcut != null && index < listShortcut.size) {
                        listShortcut[index]
                    } else {
                        null
                    }
            val item = inflater.inflate(R.layout.word_edit_item, mShortcutList, false)
            mShortcutList.addView(item)
            val imageDelete = item.findViewById<View>(R.id.shortcut_delete)
            val editShortcut = item.findViewById<EditText>(R.id.shortcut_name).apply {
                if (shortcut != null) {
                    tag = shortcut
                    setText(shortcut.shortcut)
                }
            }
            initializeEditShortcut(editShortcut, imageDelete)

            // The text was set before the TextWatcher was added, so the delete icon's first
            // visibility has to be set here.
            if (editShortcut.text.isEmpty()) {
                imageDelete.visibility = View.INVISIBLE
            } else {
                imageDelete.visibility = View.VISIBLE
            }

            imageDelete.setOnClickListener {
                // The tag is read when the icon is clicked, not when OK is pressed. OK removes any
                // stored shortcut at once and empties the row; Cancel leaves the row as it is.
                val shortcutDTO = editShortcut.tag as ShortcutDTO?
                showDeleteMessage(editShortcut.text.toString(),
                        DialogInterface.OnClickListener({ _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (shortcutDTO != null) {
                                    mDictionaryDAO.removeShortcut(shortcutDTO)
                                }
                                editShortcut.tag = null
                                editShortcut.setText("")
                            }
                        }))
            }
        }
    }

    private fun initializeEditShortcut(editShortcut: EditText, imageDelete: View) {
        // A shortcut is committed when its field loses focus. With no word id yet, it only logs.
        editShortcut.setOnFocusChangeListener({ v, hasFocus ->
            if (hasFocus == false) {
                if (mWordId == null) {
                    DebugLogger.w("Tried to register a shortcut, but is registerd word.")
                } else {
                    if (checkModifiedShortcut(v as EditText)) {
                        registerShortcutList()
                    }
                }
            }
        })
        editShortcut.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    imageDelete.visibility = View.VISIBLE
                } else {
                    imageDelete.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        addEditTextLister(editShortcut)
    }

    /**
     * Fills the field from the stored word, if any; focus loss or the Done action saves it through
     * preRegisterWord.
     */
    private fun initializeEditWordView() {
        if (mWordId != null) {
            mEditWord.setText(mDictionaryDAO.getWord(mWordId ?: "")?.word)
        }
        mEditWord.setOnFocusChangeListener({ v, hasFocus ->
            if (hasFocus == false) {
                preRegisterWord(v as EditText)
            }
        })
        mEditWord.setOnEditorActionListener({ v, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    preRegisterWord(v as EditText)
                    true
                }
                else -> false
            }
        })
        addEditTextLister(mEditWord)
    }

    private fun initializeEditKanaView() {
        if (isKanaValidate()) {
            mActivity.findViewById<View>(R.id.kana_area).visibility = View.VISIBLE
            if (mWordId != null) {
                mEditKana.setText(mDictionaryDAO.getWord(mWordId ?: "")?.kana)
            }

            mEditKana.setOnFocusChangeListener({ v, hasFocus ->
                if (hasFocus == false) {
                    preRegisterKana(v as EditText)
                }
            })
            mEditKana.setOnEditorActionListener({ v, actionId, _ ->
                return@setOnEditorActionListener when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        preRegisterKana(v as EditText)
                        true
                    }
                    else -> false
                }
            })

            addEditTextLister(mEditKana)

        } else {
            mActivity.findViewById<View>(R.id.kana_area).visibility = View.GONE
        }
    }

    /**
     * A new word gets a fresh DTO on every call; an existing word gets a new DTO built from the
     * stored record.
     */
    private fun getWordDTO(): WordDTO {
        return if (mWordId == null) {
            WordDTO(mDictionaryId)
        } else {
            WordDTO(mDictionaryDAO.getWord(mWordId ?: ""))
        }
    }

    /**
     * On the first save of a new word, the id is read from the DTO after addOrUpdateWord and the
     * ten empty shortcut rows are built. Later calls only update the word.
     */
    private fun registerWord(wordDTO: WordDTO) {
        mDictionaryDAO.addOrUpdateWord(wordDTO, false)
        if (mWordId == null) {
            mWordId = wordDTO.id // register shortcutDTO as child.
            initializeListShortcut(ArrayList())
        }
    }

    private fun checkDuplicateShortcut(shortcut: String): Boolean {
        // Duplicates are checked only within the current word's shortcuts.
        return mDictionaryDAO.existSameShortcutInSameWord(mWordId, shortcut)
    }

    /**
     * Collects only tagged rows and writes nothing when no row is tagged.
     */
    private fun registerShortcutList() {
        val list = ArrayList<ShortcutDTO>()
        for (childIndex in 0 until mShortcutList.childCount) {
            (mShortcutList.getChildAt(childIndex).findViewById<View>(R.id.shortcut_name).tag
                    as ShortcutDTO?)?.let {
                list.add(it)
            }
        }
        if (list.isNotEmpty()) {
            mDictionaryDAO.addOrUpdateShortcutList(list)
        }
    }

    /**
     * Error dialogs use LEVEL_3; the confirmation dialogs below use LEVEL_4. Both are queued
     * through DialogManager under this screen's display name.
     */
    private fun showErrorDialog(title: String) {
        val dialog = DialogBuilder(EnumPriority.LEVEL_3).apply {
            setTitle(title)
            setPositiveButton(mActivity, android.R.string.ok, null)
        }
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    private fun showDeleteMessage(shortcut: String, listener: DialogInterface.OnClickListener) {
        val dialog = DialogBuilder(EnumPriority.LEVEL_4).apply {
            setMessage(mActivity.getString(R.string.str_dictionary_shortcut_delete_confirmation, shortcut))
            setPositiveButton(mActivity, android.R.string.ok, listener)
            setNegativeButton(mActivity, android.R.string.cancel, listener)
        }
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    /**
     * OK and Cancel share one listener, so the caller checks which button was pressed.
     */
    private fun showDiscardChangesDialog(listener: DialogInterface.OnClickListener) {
        val dialog = DialogBuilder(EnumPriority.LEVEL_4).apply {
            setMessage(mActivity, R.string.str_dictionary_settings_error_no_word)
            setPositiveButton(mActivity, android.R.string.ok, listener)
            setNegativeButton(mActivity, android.R.string.cancel, listener)
        }
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    /**
     * Returns false only when the input duplicates another shortcut of this word. An untagged row
     * with text gets a new ShortcutDTO tag that registerShortcutList stores later. A tagged row
     * that was emptied is removed from the DAO at once. A tagged row whose text changed has its
     * tag updated. Example: a row tagged "abc" is edited to "abd", which already exists, so the
     * text goes back to "abc", an error shows and false is returned.
     */
    private fun checkModifiedShortcut(editShortcut: EditText): Boolean {
        val input = getInputText(editShortcut)
        val tag = editShortcut.tag as ShortcutDTO?
        if (tag == null) {
            if (!TextUtils.isEmpty(input)) {
                if (checkDuplicateShortcut(input)) {
                    setInputText(editShortcut, "")

                    showErrorDialog(mActivity.getString(R.string.str_dictionary_error_duplicate_shortcut))
                    return false
                }
                editShortcut.tag = ShortcutDTO(mWordId, input)

                // Writes the trimmed text back, so " ab " shows as "ab".
                setInputText(editShortcut, input)
            }
        } else if (TextUtils.isEmpty(input)) {
            mDictionaryDAO.removeShortcut(tag)
            editShortcut.tag = null
        } else if (input != tag.shortcut) {
            if (checkDuplicateShortcut(input)) {
                setInputText(editShortcut, tag.shortcut)

                showErrorDialog(mActivity.getString(R.string.str_dictionary_error_duplicate_shortcut))
                return false
            }

            tag.shortcut = input
            setInputText(editShortcut, input)
        }
        return true
    }

    /**
     * An emptied word is never saved. An existing word gets its stored text back, and a new word
     * is left empty. Otherwise the word is saved when it is new or its text differs from the
     * stored one.
     */
    private fun preRegisterWord(v: EditText) {
        val wordDTO: WordDTO = getWordDTO()
        val word: String = getInputText(v)

        if (TextUtils.isEmpty(word)) {
            if (mWordId != null) {
                setInputText(v, wordDTO.word)
            }
        } else if (mWordId == null || word != wordDTO.word) {
            wordDTO.word = word
            registerWord(wordDTO)
            setInputText(v, word)
        }
    }

    /**
     * Kana is saved here only for an existing word; a new word's kana is picked up in canBack.
     * Unlike the word, an empty kana is stored.
     */
    private fun preRegisterKana(editKana: EditText) {
        if (mWordId == null) {
            return
        }

        val wordDTO: WordDTO = getWordDTO()
        val text: String = getInputText(editKana)
        if (text != wordDTO.kana) {
            wordDTO.kana = text
            registerWord(wordDTO)
            setInputText(editKana, text)
        }
    }
}
