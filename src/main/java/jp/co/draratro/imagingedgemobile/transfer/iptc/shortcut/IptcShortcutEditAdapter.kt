/*
 * Lets the user choose and order shortcut tags from a list that mixes category header rows with
 * tag rows. Each tag item's index is its place in the selection order, or -1 when it is not
 * selected, and count tracks how many items are selected. Toggling a row runs
 * CustomCheckedChangeListener, which appends the item at the end or removes it and shifts later
 * indices down. getSelectedData turns the indices back into tag names in that order. The shortcut
 * mode read from ServalApplication sets the selection limit, whether rows can be disabled, and
 * whether numbers are shown from one.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum

/**
 * Category headers are drawn at half opacity, enabled tags fully opaque and disabled tags faded.
 */
private const val CATEGORY_ALPHA = 0.5f
private const val ENABLE_TAG_ALPHA = 1.0f
private const val DISABLE_TAG_ALPHA = 0.4f

class IptcShortcutEditAdapter(
    _data: List<IptcShortcutListItem>,
    private val callback: OnItemSelectEventCallback
) : RecyclerView.Adapter<IptcShortcutEditAdapter.ViewHolder>() {

    var data: List<IptcShortcutListItem> = _data
        set(value) {
            field = value
            // count is recomputed before the redraw, because the listener and getSelectedData both
            // rely on it matching the number of items whose index is not -1.
            resetCount(value)
            notifyDataSetChanged()
        }

    /**
     * These remember the last handled toggle, so a repeated event for the same row and state is
     * ignored.
     */
    private var lastChecked: Boolean = false
    private var lastPosition = -1
    private var count: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = if (viewType == ViewType.CATEGORY.ordinal) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.iptc_shortcut_edit_category_item, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.iptc_shortcut_edit_item, parent, false)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new listener is made per bind so it captures this row's position; edit taps are
        // forwarded to the outer callback.
        holder.setData(data[position], CustomCheckedChangeListener(position)) { iptcTag, originalName ->
            callback.onTapEditButton(iptcTag, originalName)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].isCategory) {
            ViewType.CATEGORY.ordinal
        } else {
            ViewType.TAG.ordinal
        }
    }

    private fun resetCount(list: List<IptcShortcutListItem>) {
        count = 0
        list.forEach {
            if (it.index != -1) {
                count++
            }
        }
    }

    fun getSelectedData(): Array<String> {
        // Slots are filled by item index, so indices must lie in 0 until count or the store
        // throws. For example, count 3 with indices 0, 2 and 1 gives tag names in selection order.
        val selectedData = arrayOfNulls<String>(count)
        data.forEach {
            if (it.index != -1) {
                selectedData[it.index] = it.iptcTag.name
            }
        }
        val result = arrayListOf<String>()
        // Empty slots are dropped, so gaps in the indices shorten the result instead of leaving
        // nulls.
        for (i in 0 until selectedData.size) {
            if (selectedData[i] != null) {
                result.add(selectedData[i]!!)
            }
        }
        return result.toTypedArray()
    }

    enum class ViewType {
        TAG, CATEGORY, ;
    }

    interface OnItemSelectEventCallback {
        fun onSelectedOverLimit()
        fun onTapEditButton(tag: IptcTag, originalName: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rootView: View = itemView
        private val tagNameView: TextView = itemView.findViewById(R.id.iptc_tag_name)
        /**
         * These views are looked up as nullable and every use is guarded, so a layout without them
         * still binds.
         */
        private val toggleButton: ToggleButton? =
            itemView.findViewById(R.id.iptc_shortcut_tag_check)
        private val editFlameLayout: FrameLayout? =
            itemView.findViewById(R.id.edit_flame)

        fun setData(
            item: IptcShortcutListItem,
            callback: CompoundButton.OnCheckedChangeListener,
            onClickEditButton: (IptcTag, String) -> Unit
        ) {
            // Holders are reused, so the old listener is removed before isChecked changes;
            // otherwise binding would fire the previous row's selection logic.
            resetViewState()
            if (item.isCategory) {
                tagNameView.alpha = CATEGORY_ALPHA
                tagNameView.text = item.categoryName
            } else {
                tagNameView.text = item.fieldName
                when (ServalApplication.getInstance().iptcShortcutMode) {
                    IptcShortCutModeEnum.IMAGE_LIST,
                    IptcShortCutModeEnum.FTP_HISTORY -> {
                        setEnableTag()
                        // In these modes every tag is selectable and the edit control is hidden
                        // but keeps its space.
                        editFlameLayout?.visibility = View.INVISIBLE
                    }

                    IptcShortCutModeEnum.DEFAULT -> {
                        if (item.isEnableTag) {
                            setEnableTag()
                        } else {
                            setDisableTag()
                        }
                    }

                    else -> {}
                }
                toggleButton?.let {
                    val index = item.index
                    // check
                    it.isChecked = item.index != -1
                    // The label is the index plus one in IMAGE_LIST and FTP_HISTORY modes, so
                    // index 0 shows "1"; unchecked rows show no text.
                    val newIndex = if (ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.IMAGE_LIST ||
                        ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.FTP_HISTORY
                    ) {
                        index + 1
                    } else {
                        index
                    }

                    // selected listener
                    it.setOnCheckedChangeListener(callback)
                    // text
                    it.text = if (it.isChecked) {
                        newIndex.toString()
                    } else {
                        null
                    }
                }

                editFlameLayout?.setOnClickListener {
                    onClickEditButton(
                        item.iptcTag,
                        IptcCommonFunction.getOriginalTagName(item.iptcTag)
                    )
                }
            }
        }

        private fun setEnableTag() {
            tagNameView.alpha = ENABLE_TAG_ALPHA
            toggleButton?.let {
                it.isEnabled = true
                it.alpha = ENABLE_TAG_ALPHA
            }
            // Tapping anywhere on the row toggles the button, which goes through the same
            // checked-change listener.
            rootView.setOnClickListener {
                toggleButton?.toggle()
            }
        }

        private fun setDisableTag() {
            tagNameView.alpha = DISABLE_TAG_ALPHA
            toggleButton?.let {
                it.isEnabled = false
                it.alpha = DISABLE_TAG_ALPHA
            }
            // Disabled rows lose the row click, so they cannot be toggled from the row either.
            rootView.setOnClickListener(null)
        }

        private fun resetViewState() {
            tagNameView.text = null
            toggleButton?.let {
                it.setOnCheckedChangeListener(null)
                it.isChecked = false
            }
            editFlameLayout?.let {
                it.isEnabled = true
                it.alpha = ENABLE_TAG_ALPHA
            }
        }
    }

    inner class CustomCheckedChangeListener(private val position: Int) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // A check is refused only when count already exceeds limit. For example, with limit 2
            // checking is still accepted at count 2 and refused from count 3.
            val limit = if (ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.IMAGE_LIST ||
                ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.FTP_HISTORY
            ) {
                2
            } else {
                10
            }
            if (limit < count && isChecked) {
                // The listener is detached while the check is reverted so that this method is not
                // re-entered, then reattached.
                buttonView?.setOnCheckedChangeListener(null)
                buttonView?.isChecked = false
                buttonView?.setOnCheckedChangeListener(this)
                callback.onSelectedOverLimit()
            } else {
                // This skips a second event for the same row and state, so count is not changed
                // twice.
                if (!(lastPosition == position && lastChecked == isChecked)) {
                    lastChecked = isChecked
                    lastPosition = position

                    if (!isChecked) {
                        //Decrease for greater than current index .
                        val item = data[position]
                        // Later selections each move down one place. For example, removing index 1
                        // from 0, 1, 2 turns 2 into 1, which keeps the indices contiguous from 0
                        // for getSelectedData.
                        decreaseIndex(item.index)
                        item.index = -1
                        --count
                        notifyItemChanged(position)
                    } else {
                        // The new item takes the current count as its index, then count grows by
                        // one, appending it to the end of the order.
                        data[position].index = count++
                        notifyItemChanged(position)
                    }
                }
            }
        }

        private fun decreaseIndex(targetIndex: Int) {
            data.forEachIndexed { index, iptcShortcutListItem ->
                if (targetIndex < iptcShortcutListItem.index) {
                    // Every shifted row is redrawn so its displayed number stays in step with its
                    // index.
                    --iptcShortcutListItem.index
                    notifyItemChanged(index)
                }
            }
        }
    }
}
