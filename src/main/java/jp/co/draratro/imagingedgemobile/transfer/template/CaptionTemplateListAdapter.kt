/*
 * Backs a list view of caption templates read from a DAO, showing each template's title with a
 * menu button on every row. The list is a snapshot taken at construction and is only reread when
 * updateList runs, which also makes the view redraw. Tapping a row's menu opens a dialog from
 * MenuDialogFactory. The chosen action is passed on with the row's position to the callback given
 * to setCallback, and is dropped if no callback is set.
 */
package jp.co.draratro.imagingedgemobile.transfer.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.template.factory.MenuDialogFactory

class CaptionTemplateListAdapter(private val mContext: Context,
                                 private val mDisplayName: String,
                                 private val mTemplateDAO: CaptionTemplateDAO) : BaseAdapter() {
    private var mCallback: ListAdapterCallback? = null

    /**
     * Later changes in the DAO stay invisible to getCount, getItem and getView until updateList
     * replaces this snapshot.
     */
    private var mTemplateList: List<CaptionTemplateDTO> = mTemplateDAO.displayTemplates

    /**
     * Holds the two looked-up child views so a recycled row skips findViewById, and is kept as the
     * row view's tag.
     */
    private class ViewHolder(view: View) {
        val mTitle: TextView = view.findViewById(R.id.captiontemplate_title)
        val mMenu: View = view.findViewById(R.id.captiontemplate_menu)
    }

    override fun getCount(): Int {
        return mTemplateList.size
    }

    override fun getItem(position: Int): CaptionTemplateDTO {
        return mTemplateList[position]
    }

    /**
     * The id is just the position, so ids are not stable once the list is reread.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var cv = convertView
        if (cv == null) {
            cv = LayoutInflater.from(mContext).inflate(R.layout.captiontemplate_list_item, parent, false)
            // The holder is attached only on first inflation, and recycled views reuse the one
            // they already carry.
            cv.tag = ViewHolder(cv)
        }
        val holder = cv.tag as ViewHolder
        holder.mTitle.text = getItem(position).title
        // The listener is replaced on every bind so that a recycled row never keeps the position
        // of the row it showed before.
        holder.mMenu.setOnClickListener { showMenu(position) }
        return cv
    }

    fun setCallback(callback: ListAdapterCallback?) {
        mCallback = callback
    }

    fun updateList() {
        mTemplateList = mTemplateDAO.displayTemplates
        notifyDataSetChanged()
    }

    /**
     * The position is the one the row had when it was bound, and it is not looked up again when a
     * menu action fires.
     */
    private fun showMenu(position: Int) {
        MenuDialogFactory(mContext, mDisplayName).show(object : MenuDialogFactory.Callback {
            override fun clickToTitleEdit() {
                mCallback?.clickToTitleEdit(position)
            }
            override fun clickToEdit() {
                mCallback?.clickToEdit(position)
            }
            override fun clickToCopy() {
                mCallback?.clickToCopy(position)
            }
            override fun clickToDelete() {
                mCallback?.clickToDelete(position)
            }
        })
    }

    interface ListAdapterCallback {
        public fun clickToTitleEdit(position: Int)

        public fun clickToEdit(position: Int)

        public fun clickToCopy(position: Int)

        public fun clickToDelete(position: Int)
    }
}
