/*
 * Shows the genres of one group, whose id and name come from the launching Intent's extras, and
 * puts the group name in the custom action bar. Tapping a genre returns RESULT_OK with the group
 * id and name plus the chosen genre's id and name, then finishes. GenreGroupComposable's
 * onActivityResult receives that result and forwards it. Property initialisers run in declaration
 * order before init, so the group id and name are already read when init builds the action bar and
 * the list.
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
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleItemClickListener
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryListFetchRepository
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreListDAO

class GenreItemComposable(activity: GenreItemActivity, customActionBar: CustomActionBarComposable):
    AbstractComposable(activity as AppCompatActivity) {

    private val mListView: ListView

    private val mGenreListDAO: GenreListDAO

    /**
     * This is null when the extra is missing, and it is passed unchanged to getGenre and back out
     * in the result.
     */
    private val mGenreGroupId:String? =
        mActivity.intent.getStringExtra("ARGS_GENRE_GROUP_ID")
    private val mGenreGroupName:String? =
        mActivity.intent.getStringExtra("ARGS_GENRE_GROUP_NME")

    init {
        val instance = DictionaryListFetchRepository.getInstance()
        mGenreListDAO = instance?.mGenreListDAO ?: GenreListDAO()

        // Both the DAO and the ListView must be assigned before initializeListView runs below.
        mListView = activity.findViewById(R.id.genre_item_listview)

        initializeActionBar(customActionBar)
        initializeListView()
    }

    private fun initializeActionBar(customActionBar: CustomActionBarComposable) {
        customActionBar.createCustomActionBar(mGenreGroupName)
    }

    private fun initializeListView() {
        val genreItemAdapter =
            GenreItemAdapter(mActivity, mGenreListDAO.getGenre(mGenreGroupId))
        mListView.adapter = genreItemAdapter
        mListView.onItemClickListener = object : OnNoneDoubleItemClickListener() {
            override fun onNoneDoubleItemClick(parent: AdapterView<*>, view: View,
                                               position: Int, id: Long) {
                // The item is looked up through the adapter at the tapped position, so it always
                // matches what the row displays.
                val item = (parent.adapter as GenreItemAdapter).getItem(position)
                val genreId = item.genreId
                val genreName = item.genreName
                val intent = Intent()
                // The group id and name are echoed back under the same keys used at launch, so the
                // caller gets the full selection in one Intent.
                intent.putExtra(
                    "ARGS_GENRE_GROUP_ID",
                    mGenreGroupId
                )
                intent.putExtra(
                    "ARGS_GENRE_GROUP_NME",
                    mGenreGroupName
                )
                intent.putExtra("ARGS_GENRE_ID", genreId)
                intent.putExtra("ARGS_GENRE_NAME", genreName)
                // setResult must come before finish for the result to reach the caller.
                // GenreGroupComposable copies all of these extras unchanged.
                mActivity.setResult(Activity.RESULT_OK, intent)
                mActivity.finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button finishes without setResult, so the caller gets a canceled result with null
        // data and does not forward anything.
        if (item.itemId == android.R.id.home) {
            mActivity.finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
