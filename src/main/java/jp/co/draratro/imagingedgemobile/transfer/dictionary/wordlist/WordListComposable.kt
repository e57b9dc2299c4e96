/*
 * Drives a screen that lists the words of one dictionary, chosen by the "ARGS_DICTIONARY_ID"
 * intent extra, and lets the user search, add, edit and delete words and pick the dictionary's
 * genre. The init block reads the dictionary through a DictionaryDAO, fills the genre label and
 * action bar title, and builds a WordListAdapter over the DAO's word query, which later searches
 * swap through updateData. Taps on rows and the create menu open WordEditActivity, while genre
 * selection goes through GenreGroupActivity with request code 10 and comes back in
 * onActivityResult, which updates both the label and the stored dictionary. A cloud-sync receiver
 * is registered in onResume and removed in onStop, and the adapter is closed in onDestroy.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.wordlist

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.Date

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleItemClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryListFetchRepository
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordRealmObject
import jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList.GenreGroupActivity
import jp.co.draratro.imagingedgemobile.transfer.dictionary.wordedit.WordEditActivity

/**
 * Composable of WordListActivity
 * Constructor
 *
 * @param activity         Activity instance
 * @param customActionBar  CustomActionBarComposable instance
 */
class WordListComposable(activity: WordListActivity, customActionBar: CustomActionBarComposable) : AbstractComposable(activity) {

    /**
     * Receives "DICTIONARY_FETCH_RESULT" local broadcasts only while registered, between onResume
     * and onStop; the anonymous subclass adds no behavior of its own.
     */
    private val mBroadcastReceiver: CloudSyncBroadcastReceiver
    /**
     * lateinit because initializeListView assigns it at the end of init, after mAdapter has been
     * built.
     */
    private lateinit var mListView: ListView
    private val mDictionaryDAO: DictionaryDAO
    private val mGenreText: TextView
    /**
     * Assigned only when the options menu is created, so it must not be read before
     * onCreateOptionsMenu runs.
     */
    private lateinit var mSearchView: SearchView
    private val mAdapter: WordListAdapter
    /**
     * Null when the launching intent lacks the extra; it is passed unchanged to every DAO call and
     * to the new-word intent.
     */
    private val mDictionaryId: String?
    private val mCreateInstructionText: TextView
    private val mGenreSelectLayout: RelativeLayout

    init {
        mBroadcastReceiver = object : CloudSyncBroadcastReceiver(mActivity, mDisplayName) {}
        val dictionaryListFetchRepository = DictionaryListFetchRepository.getInstance()
        // NOTE: リポジトリが消えている場合は生成する
        mDictionaryDAO = dictionaryListFetchRepository?.mDictionaryDAO ?: DictionaryDAO()
        val intent = mActivity.intent
        mDictionaryId = intent.getStringExtra("ARGS_DICTIONARY_ID")
        mGenreText = mActivity.findViewById(R.id.genre_text)
        val dictionaryDTO = mDictionaryDAO.getDictionary(mDictionaryId)
        // Safe calls leave both names null if no dictionary matches, which setGenreText turns into
        // the "none" genre text.
        setGenreText(dictionaryDTO?.genreGroupName, dictionaryDTO?.genreName)
        initializeActionBar(customActionBar)
        // The adapter starts with the unfiltered query (null filter); the same DAO call with
        // search text replaces it later.
        mAdapter = WordListAdapter(activity, mDisplayName, mDictionaryDAO.getWordListFilterAsync(mDictionaryId, null),
                object : WordListAdapter.OnMenuClickListener {
                    override fun onClickEdit(word: WordRealmObject) {
                        val intent = Intent(mActivity, WordEditActivity::class.java)
                        intent.putExtra("ARGS_WORD_ID", word.id)
                        mActivity.startActivity(intent)
                    }

                    override fun onClickDelete(word: WordRealmObject) {
                        val errorBuilder = DialogBuilder(EnumPriority.LEVEL_4)
                        errorBuilder.setMessage(mActivity.getString(R.string.str_dictionary_phrase_delete_confirmation, word.word))
                        // The word is removed only when OK is pressed; Cancel just closes the
                        // dialog.
                        errorBuilder.setPositiveButton(mActivity.getString(android.R.string.ok)) { _, _ -> mDictionaryDAO.removeWord(word.id) }
                        errorBuilder.setNegativeButton(mActivity.getString(android.R.string.cancel), null)
                        // The dialog is queued with DialogManager under this screen's display name
                        // at LEVEL_4 priority instead of being shown directly.
                        DialogManager.getInstance().putDialog(mDisplayName, errorBuilder)
                    }
                }
        )
        mCreateInstructionText = mActivity.findViewById(R.id.word_create_instruction_text)
        mGenreSelectLayout = mActivity.findViewById(R.id.genre_select_layout)
        // 非対応の地域/国ではジャンル選択を表示しない
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
            // Only visibility changes; the click listener below is still attached to the hidden
            // layout.
            mGenreSelectLayout.visibility = View.GONE
        }
        mGenreSelectLayout.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(view: View) {
                val editActivityIntent = Intent(mActivity, GenreGroupActivity::class.java)
                // Request code 10 is the value onActivityResult checks to recognize a genre
                // selection.
                mActivity.startActivityForResult(editActivityIntent, 10)
            }
        })
        initializeListView()
        // Passes the current time to changeStatus for this dictionary each time the screen is
        // built.
        mDictionaryDAO.changeStatus(mDictionaryId, Date())
    }


    /**
     * Initialize ActionBar.
     *
     * @param customActionBar Custom action bar composable
     */
    private fun initializeActionBar(customActionBar: CustomActionBarComposable) {
        // A missing dictionary gives a null title.
        val dto = mDictionaryDAO.getDictionary(mDictionaryId)
        customActionBar.createCustomActionBar(dto?.title)
    }

    /**
     * Initialize ListView of this activity
     */
    private fun initializeListView() {
        mListView = mActivity.findViewById<View>(R.id.word_list) as ListView
        // With the empty view set, the instruction text appears whenever the adapter has no rows,
        // whether the dictionary is empty or a search found nothing.
        mListView.emptyView = mCreateInstructionText
        mListView.adapter = mAdapter
        mListView.onItemClickListener = object : OnNoneDoubleItemClickListener() {
            override fun onNoneDoubleItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // A tapped row's position is at least 0, so the editor opens for that word's id
                // rather than creating a new word.
                showEditActivity(position)
            }
        }
    }

    private fun setGenreText(name: String?, genreName: String?) {
        // Both names must be non-empty to be shown; for example "Sports" with null gives the none
        // text, while "Sports" and "Soccer" gives "Sports - Soccer".
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(genreName)) {
            // ジャンル/ジャンルグループはNONE
            mGenreText.text = mActivity.getText(R.string.str_genre_none)
        } else {
            mGenreText.text = "$name - $genreName"
        }
    }


    /**
     * Handling the result of the genre selection activity.
     *
     * @param resultCode The integer result code returned by the child activity
     * @param data       Intent object
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen that returns no data changes neither the label nor the dictionary.
        if (data == null) {
            return
        }

        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            val genreGroupId = data.getStringExtra("ARGS_GENRE_GROUP_ID")
            // This key must match the one the genre screen puts in its result, or the group name
            // reads as null.
            val genreGroupName = data.getStringExtra("ARGS_GENRE_GROUP_NME")
            val genreId = data.getStringExtra("ARGS_GENRE_ID")
            val genreName = data.getStringExtra("ARGS_GENRE_NAME")
            // 画面更新
            setGenreText(genreGroupName, genreName)
            // 辞書更新
            mDictionaryDAO.setDictionaryGenre(mDictionaryId, genreGroupId, genreGroupName, genreId, genreName)
        }
    }

    /**
     * Register Broadcast Receivers.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("DICTIONARY_FETCH_RESULT")
        // Registered through LocalBroadcastManager, so only broadcasts sent through the same
        // in-process manager reach the receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        // Stops delivering broadcasts once the screen is no longer visible.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Close the transaction of Adapter.
     */
    override fun onDestroy() {
        // The adapter is closed before the parent's teardown and must not be used after this call.
        mAdapter.close()
        super.onDestroy()
    }

    /**
     * Initialize options menu.
     *
     * @param menu Options menu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        mActivity.menuInflater.inflate(R.menu.word_list_activity, menu)
        val searchMenu = menu.findItem(R.id.toolbar_menu_search)
        onCreateSearchView(searchMenu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    /**
     * Initialize search view.
     *
     * @param searchMenu SearchMenu
     */
    private fun onCreateSearchView(searchMenu: MenuItem) {
        mSearchView = searchMenu.actionView as SearchView
        // The search field starts collapsed to an icon until the user taps it.
        mSearchView.setIconifiedByDefault(true)
        mSearchView.isSubmitButtonEnabled = false
        // Keep the IME out of fullscreen / extract mode.
        mSearchView.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
        mSearchView.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Non-empty text switches the empty view to the "not found" message; clearing the
                // text restores the create-word hint.
                updateCreateInstructionText(!TextUtils.isEmpty(newText))
                // Each text change queries the DAO again with the current text as filter and hands
                // the new result to the adapter.
                mAdapter.updateData(mDictionaryDAO.getWordListFilterAsync(mDictionaryId, newText))
                // Returning false leaves any default handling to the SearchView.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        // Closing the search drops the filter, restoring the full list and the create-word hint;
        // returning false lets the view collapse as usual.
        mSearchView.setOnCloseListener {
            updateCreateInstructionText(false)
            mAdapter.updateData(mDictionaryDAO.getWordListFilterAsync(mDictionaryId, null))
            false
        }
    }

    /**
     * Handle the click event of the toolbar menu.
     *
     * @param item MenuItem
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The result of this when is ignored, so super runs for every item, including the two
            // handled here.
            android.R.id.home -> mActivity.finish()
            R.id.word_create -> createNewWord()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Switch word list instruction text by filtering state.
     */
    private fun updateCreateInstructionText(isFiltering: Boolean) {
        if (isFiltering) {
            mCreateInstructionText.setText(R.string.str_dictionary_search_word_not_found)
        } else {
            mCreateInstructionText.setText(R.string.str_dictionary_settings_dict_edit_empty_description)
        }
    }

    /**
     * Create a new word.
     */
    private fun createNewWord() {
        // Caps new words at 1000, judged by the adapter's current row count; at 1000 or more the
        // error dialog shows and the editor is not opened.
        if (mAdapter.count >= 1000) {
            // The same limit is formatted into the message so the text and the check agree.
            val errorMessage = mActivity.getString(R.string.str_phrase_max_number_error, 1000)
            showErrorDialog(errorMessage)
            return
        }
        // A negative position tells showEditActivity to create a new word.
        showEditActivity(-1)
    }

    /**
     * Show word edit activity to allow re-edit and create a new word.
     * If position is negative, calls a startActivity with dictionaryId, any other than that, calls with word Id.
     *
     * @param position the position of item in list
     */
    private fun showEditActivity(position: Int) {
        val intent = Intent(mActivity, WordEditActivity::class.java)
        if (position < 0) {
            // A new word gets the dictionary id so the editor knows where to add it; an existing
            // row passes its word id instead.
            intent.putExtra("ARGS_DICTIONARY_ID", mDictionaryId)
        } else {
            val item = mAdapter.getItem(position)
            // If the adapter returns no item, the word id extra is null.
            intent.putExtra("ARGS_WORD_ID", item?.id)
        }
        mActivity.startActivity(intent)
    }


    /**
     * Show error dialog with message.
     *
     * @param errorMessage error message
     */
    private fun showErrorDialog(errorMessage: String) {
        // Uses LEVEL_3, whereas the delete prompt uses LEVEL_4; DialogManager decides how those
        // levels are ordered.
        val errorBuilder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(errorMessage)
                .setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, errorBuilder)
    }

}
