/*
 * Drives the two-page IPTC shortcut screen: a swipe-locked pager holds a display page and an edit
 * page, and the options menu moves between them. Each page change invalidates the menu so the menu
 * for the current page is inflated, and each move refreshes the description text. Leaving the edit
 * page with the home button compares its selection with the stored setting and asks for
 * confirmation through DialogManager if they differ. The finish item saves before leaving.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Arrays
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum

// Specified pane numbers
private const val PAGE_NUM_DISPLAY = 0 // Show display shortcut list
private const val PAGE_NUM_EDIT = 1 // Show edit shortcut list
/**
 * Page count for the adapter, so pages are indexed 0 and 1.
 */
private const val SHORTCUT_SETTING_PANE_NUM = PAGE_NUM_EDIT + 1

/**
 * Composes the IPTC shortcut display and edit pages.
 */
class IptcShortcutComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    private var viewPager: FlickLockViewPager? = null
    private val descriptionText: TextView
    private var adapter: FragmentIptcShortCutPagerAdapter? = null

    fun isListPage(): Boolean {
        // Returns false when the pager view was not found, since null never equals
        // PAGE_NUM_DISPLAY.
        return viewPager?.currentItem == PAGE_NUM_DISPLAY
    }

    private fun bindViews() {
        val fragmentManager = mActivity.supportFragmentManager
        adapter = FragmentIptcShortCutPagerAdapter(fragmentManager)
        // If the view is missing or of another type, viewPager is left null and the later pager
        // steps do nothing.
        viewPager = mActivity.findViewById<View>(R.id.iptc_shortcut_view_pager) as? FlickLockViewPager
        viewPager?.apply {
            adapter = this@IptcShortcutComposable.adapter
            // Lock on swipe
            lock()
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Makes onCreateOptionsMenu run again so the display or edit menu matches the
                    // new page.
                    mActivity.invalidateOptionsMenu()
                }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        updateDescriptionText()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        viewPager?.let {
            if (it.currentItem == PAGE_NUM_DISPLAY) {
                mActivity.menuInflater.inflate(R.menu.iptc_shortcut_display, menu)
            } else {
                mActivity.menuInflater.inflate(R.menu.iptc_shortcut_edit, menu)
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes the activity on the display page; on the edit page it may first ask
            // before discarding changes.
            android.R.id.home -> {
                viewPager?.apply {
                    if (currentItem == PAGE_NUM_DISPLAY) {
                        mActivity.finish()
                    } else {
                        moveToListPageIfNoChanged()
                    }
                }
            }
            R.id.iptc_shortcut_edit -> {
                moveToEditPage()
            }
            R.id.iptc_shortcut_edit_finish -> {
                // Saves first, so the setting is stored before the display page is shown.
                saveShortcutSetting()
                moveToListPage()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun moveToListPageIfNoChanged() {
        var newSelectedKeys = arrayOf<String>()
        // A missing edit fragment or a null array counts as an empty selection.
        adapter?.getEditFragment(viewPager)?.getSelectedArray()?.let { selectedArray ->
            newSelectedKeys = selectedArray
        }

        var oldSelectedKeys = arrayOf<String>()
        IptcShortcutUseCase(mActivity).loadSetting()?.let { setting ->
            oldSelectedKeys = setting
        }

        // Arrays.equals compares order as well as content, so a reordered selection counts as a
        // change. isEmptyToInit treats a first edit as unchanged: with nothing stored and exactly
        // one key selected, for example old [] and new ["x"], the page is left without a prompt.
        val isListChanged = !Arrays.equals(oldSelectedKeys, newSelectedKeys)
        val isEmptyToInit = oldSelectedKeys.isEmpty() && newSelectedKeys.size == 1
        if (isListChanged && !isEmptyToInit) {
            showShortcutKeyChangeOrNotDialog()
        } else {
            moveToListPage()
        }
    }

    private fun moveToEditPage() {
        viewPager?.currentItem = PAGE_NUM_EDIT
        // updateAll runs before resetScroll, so the scroll reset applies to the refreshed list.
        updateEditPage()
        adapter?.getEditFragment(viewPager)?.resetScroll()
        updateDescriptionText()
    }

    private fun moveToListPage() {
        viewPager?.currentItem = PAGE_NUM_DISPLAY
        adapter?.getDisplayFragment(viewPager)?.resetScroll()
        updateDescriptionText()
    }


    private fun updateEditPage() {
        adapter?.getEditFragment(viewPager)?.updateAll()
    }

    private fun updateDescriptionText() {
        // Image-list and FTP-history modes use separate texts for the display and edit pages;
        // every other mode shows the shortcut-edit text on both pages.
        descriptionText.text = when (ServalApplication.getInstance().iptcShortcutMode) {
            IptcShortCutModeEnum.IMAGE_LIST,
            IptcShortCutModeEnum.FTP_HISTORY -> {
                if (isListPage()) {
                    ServalApplication.getInstance().applicationContext.getString(R.string.str_iptc_metadata_display_msg)
                } else {
                    ServalApplication.getInstance().applicationContext.getString(R.string.str_iptc_metadata_display_edit_msg)
                }
            }
            else -> {
                ServalApplication.getInstance().applicationContext.getString(R.string.str_iptc_shortcut_edit_msg)
            }
        }
    }

    private fun saveShortcutSetting() {
        adapter?.getEditFragment(viewPager)?.saveShortcutSetting()
    }

    private fun showShortcutKeyChangeOrNotDialog() {
        // The same tag marks the dialog for deletion and removes it from DialogManager when OK is
        // pressed.
        val dialogTag = javaClass.name + ".DeleteKey"
        adapter?.getEditFragment(viewPager)?.let { fragment ->
            val dialog = DialogBuilder(EnumPriority.LEVEL_3)
            dialog.setMessage(mActivity, R.string.str_iptc_shortcut_edit_not_save_msg)
            dialog.setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                moveToListPage()
                DialogManager.getInstance().delete(fragment.name(), dialogTag)
            }
            // Cancel has no listener, so the edit page stays as it is.
            dialog.setNegativeButton(mActivity, android.R.string.cancel, null)
            dialog.setDeleteKey(dialogTag)
            // The dialog is queued under the edit fragment's name, the same key that fragment
            // passes to DialogManager.onResume.
            DialogManager.getInstance().putDialog(fragment.name(), dialog)
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the current page's fragment, so only that
     * page's name reaches DialogManager.onResume.
     */
    class FragmentIptcShortCutPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return SHORTCUT_SETTING_PANE_NUM
        }

        /**
         * Any position other than PAGE_NUM_DISPLAY gives an edit fragment.
         */
        override fun getItem(position: Int): Fragment {
            return if (position == PAGE_NUM_DISPLAY) {
                IptcShortcutDisplayFragment.newInstance()
            } else {
                IptcShortcutEditFragment.newInstance()
            }
        }

        private fun findFragmentByPosition(viewPager: ViewPager, position: Int): AbstractIptcShortcutFragment {
            // instantiateItem returns the fragment already attached for the position, or creates
            // one through getItem, so callers get the live page.
            return instantiateItem(viewPager, position) as AbstractIptcShortcutFragment
        }

        fun getEditFragment(viewPager: ViewPager?): IptcShortcutEditFragment? {
            if (viewPager != null) {
                val fragment = findFragmentByPosition(viewPager, PAGE_NUM_EDIT)
                if (fragment is IptcShortcutEditFragment) {
                    return fragment
                }
            }

            return null
        }

        fun getDisplayFragment(viewPager: ViewPager?): IptcShortcutDisplayFragment? {
            if (viewPager != null) {
                val fragment = findFragmentByPosition(viewPager, PAGE_NUM_DISPLAY)
                if (fragment is IptcShortcutDisplayFragment) {
                    return fragment
                }
            }

            return null
        }
    }

    /**
     * Declared after the properties because Kotlin runs initializers in source order.
     * descriptionText must be set before bindViews calls updateDescriptionText. If this block came
     * earlier, the null initializers of viewPager and adapter would overwrite what bindViews
     * assigned.
     */
    init {

        descriptionText = activity.findViewById(R.id.iptc_description)
        bindViews()
    }
}
