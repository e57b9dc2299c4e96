/*
 * Shows the list of genre groups and, when one is tapped, opens GenreItemActivity with request
 * code 11, passing the group's id and name as extras. When that activity comes back with RESULT_OK
 * and data for request 11, this screen copies the returned extras into a new Intent, sets that as
 * its own RESULT_OK result and finishes. The chosen genre therefore passes straight through to
 * whichever activity started this one. Genre data comes from the DAO held by the
 * DictionaryListFetchRepository singleton, or from a new GenreListDAO when that is unavailable.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleItemClickListener
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryListFetchRepository
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreListDAO

class GenreGroupComposable(activity: GenreGroupActivity):
    AbstractComposable(activity as AppCompatActivity) {
    private val mListView: ListView

    private val mGenreListDAO: GenreListDAO

    init {
        val instance = DictionaryListFetchRepository.getInstance()
        // The elvis fallback creates a fresh GenreListDAO when getInstance() returns null or its
        // DAO is null.
        mGenreListDAO = instance?.mGenreListDAO ?: GenreListDAO()
        mListView = activity.findViewById(R.id.genre_group_listview)
        // initializeListView reads both mListView and mGenreListDAO, so it must run after both are
        // assigned above.
        initializeListView()
    }

    private fun initializeListView() {
        val genreGroupAdapter = GenreGroupAdapter(mActivity, mGenreListDAO.getGenreGroup())
        mListView.adapter = genreGroupAdapter
        mListView.onItemClickListener = object : OnNoneDoubleItemClickListener() {
            override fun onNoneDoubleItemClick(parent: AdapterView<*>, view: View,
                                               position: Int, id: Long) {
                val item = (parent.adapter as GenreGroupAdapter).getItem(position)
                val intent = Intent(mActivity, GenreItemActivity::class.java)
                intent.putExtra("ARGS_GENRE_GROUP_ID", item.genreGroupId)
                intent.putExtra("ARGS_GENRE_GROUP_NME", item.genreGroupName)
                // Request code 11 must match the check in onActivityResult, or the returned
                // selection is ignored and this screen stays open.
                mActivity.startActivityForResult(intent, 11)
                // An exit animation of 0 means the outgoing screen gets no transition animation.
                mActivity.overridePendingTransition(
                    R.anim.enter_from_left,
                    0
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A child that finishes without an Intent returns null data, so nothing is forwarded even
        // when resultCode is RESULT_OK.
        if (data == null) {
            return
        }

        if (requestCode != 11 ||
            Activity.RESULT_OK != resultCode) {
            return
        }

        // The extras are copied into a new Intent rather than forwarding data itself. If data
        // carries no extras, an empty Intent is still returned with RESULT_OK.
        val intent = Intent()
        val extras = data.extras
        if (extras != null) {
            intent.putExtras(extras)
        }
        mActivity.setResult(Activity.RESULT_OK, intent)
        mActivity.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button finishes without setting a result, so the caller receives the default
        // canceled result. The super call still runs and decides the returned value.
        if (item.itemId == android.R.id.home) {
            mActivity.finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
