/*
 * Builds the list of IPTC tags a user can pick as shortcuts, grouped under category header rows,
 * and lets a field's display name be changed in a dialog. createShortcutItemList walks every
 * IptcTag, filters it by the current shortcut mode and visibility, and records each tag's position
 * in the saved selection. The result fills the adapter, which onCreate (after a restore),
 * updateAll and updateView replace. Edit taps and dialog button clicks are forwarded to
 * controller. iptcOriginalName must be set in showFieldCustomizeDialog before onShowDialog reads
 * it for the dialog message.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.AlertDialogFragment
import jp.co.draratro.imagingedgemobile.transfer.iptc.EnumIptcCategory
import jp.co.draratro.imagingedgemobile.transfer.iptc.IControllerOutput
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomTranslater

class IptcShortcutEditFragment : AbstractIptcShortcutFragment(), AlertDialogFragment.OnItemClickListener, AlertDialogFragment.OnShowDialogListener {

    /**
     * Created in onCreate from the hosting activity and customUseCase; it is null before then, so
     * the safe calls on it do nothing until the fragment is created.
     */
    var controller: IptcFieldCustomComposable? = null

    /**
     * Holds the unrenamed name of the field being edited; set when the customize dialog is
     * requested and read when it is shown to fill its message.
     */
    var iptcOriginalName: String = ""

    /**
     * The adapter decides which items count as selected and in what order; this array is what gets
     * saved and what updateView passes back to keep the on-screen selection.
     */
    fun getSelectedArray(): Array<String> {
        return adapter.getSelectedData()
    }

    /**
     * Built once, when the fragment object is constructed, from whatever the use cases return at
     * that moment; later rebuilds replace its data, not the adapter.
     */
    val adapter = IptcShortcutEditAdapter(createShortcutItemList(), object : IptcShortcutEditAdapter.OnItemSelectEventCallback {
        // Called by the adapter when a selection would go over its limit; queues an OK-only notice
        // under this fragment's name, and is skipped if the fragment has no context.
        override fun onSelectedOverLimit() {
            context?.let {
                val builder = DialogBuilder(EnumPriority.LEVEL_3)
                val message: Int
                when (ServalApplication.getInstance().iptcShortcutMode) {
                    // Both display-settings modes use the metadata wording; DEFAULT and any other
                    // mode use the shortcut wording.
                    IptcShortCutModeEnum.IMAGE_LIST, IptcShortCutModeEnum.FTP_HISTORY ->
                    {
                        message = R.string.str_iptc_metadata_display_not_add_field_msg
                    }
                    else ->  {
                        message = R.string.str_iptc_shortcut_edit_not_add_field_msg
                    }
                }
                builder.setMessage(it, message)
                builder.setPositiveButton(it, R.string.str_common_label_ok, null)
                DialogManager.getInstance().putDialog(name(), builder)
            }
        }
        // Forwarded to controller, so taps before onCreate are ignored.
        override fun onTapEditButton(tag: IptcTag, originalName: String) {
            controller?.onClickFieldNameCustomizeButton(tag, originalName)
        }
    })

    /**
     * The class name is the key under which this fragment's dialogs are queued with the dialog
     * manager.
     */
    override fun name(): String {
        return javaClass.name
    }

    override fun setRecyclerViewAdapter(_recyclerView: RecyclerView?) {
        _recyclerView?.run {
            adapter = this@IptcShortcutEditFragment.adapter
        }
    }



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The list is stored only if the adapter's data is an ArrayList; otherwise null is stored
        // and onCreate restores nothing.
        outState.putSerializable(EXTRA_DATA, adapter.data as? ArrayList<*>)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requires the host to be an AppCompatActivity and customUseCase to implement
        // IControllerOutput; any other type throws ClassCastException here.
        controller = IptcFieldCustomComposable((activity as AppCompatActivity), customUseCase as IControllerOutput)

        // The restored list replaces the one built at construction, so an unsaved selection
        // survives recreation; entries that are not list items are dropped.
        savedInstanceState?.getSerializable(EXTRA_DATA)?.let {
            if (it is List<*>) {
                adapter.data = it.filterIsInstance<IptcShortcutListItem>()
            }
        }
    }
    /**
     * The defaults reload custom names and the saved selection; updateView instead passes new
     * names with the current selection. Header rows have a null tag and name and index -1; tag
     * rows carry their index in the selection, or -1 when not selected.
     */
    private fun createShortcutItemList(infoSrc: IptcFieldCustomInfo = IptcFieldCustomInfo(customUseCase?.loadIptcCustomInfo()),
                                       shortCutItemsSrc: Array<String>? = shortcutUseCase?.loadSetting()): List<IptcShortcutListItem> {
        var category : EnumIptcCategory? = null

        val shortcutList : MutableList<IptcShortcutListItem> = mutableListOf()

        var shortcutItems = shortCutItemsSrc
        // In DEFAULT mode an empty or missing selection starts with Description/Caption alone,
        // giving it index 0.
        if (shortcutItems.isNullOrEmpty() && ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.DEFAULT) {
            shortcutItems = arrayOf(IptcTag.DESCRIPTION_CAPTION.name)
        }

        IptcTag.values().forEach loop@{ iptcTag ->
            val notNeedToShow: Boolean = IptcCommonFunction.nonCompliantImageShortcutTag(iptcTag) || !infoSrc.isVisible(iptcTag)
            // Outside DEFAULT mode, tags that are not image-shortcut compliant or are hidden are
            // left out.
            if (ServalApplication.getInstance().iptcShortcutMode != IptcShortCutModeEnum.DEFAULT && notNeedToShow) {
                return@loop
            }
            // In DEFAULT mode "Description/Caption" is listed even when it is hidden
            if (ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.DEFAULT &&
                (IptcCommonFunction.nonCompliantShortcutTag(iptcTag) || (!infoSrc.isVisible(iptcTag) && iptcTag != IptcTag.DESCRIPTION_CAPTION))) {
                return@loop
            }
            // add category
            val tmpCategory : EnumIptcCategory = EnumIptcCategory.getCategory(iptcTag)
            // A header is added whenever the category differs from the previous listed tag: tags A
            // and B in X then C in Y give header X, A, B, header Y, C. A category whose tags are
            // all skipped gets no header.
            if (category != tmpCategory) {
                shortcutList.add(IptcShortcutListItem(null, null, tmpCategory.categoryName, -1))

                category = tmpCategory
            }

            // add item
            var displayName : String? = infoSrc.getCustomName(iptcTag)
            // With no custom name the original tag name is shown.
            if (displayName == null) {
                displayName = IptcCommonFunction.getOriginalTagName(iptcTag)
            }

            // For example, a selection whose second entry is this tag's name gives index 1. With
            // no selection, indexOf on an empty array gives -1, so nothing is selected.
            shortcutItems?.let {
                shortcutList.add(IptcShortcutListItem(iptcTag, displayName, tmpCategory.categoryName, it.indexOf(iptcTag.name)))

            } ?: shortcutList.add(IptcShortcutListItem(iptcTag, displayName, tmpCategory.categoryName, arrayOf<String>().indexOf(iptcTag.name)))
        }
        return shortcutList
    }

    /**
     * Reloads both names and saved selection, dropping any unsaved selection.
     */
    fun updateAll() {
        adapter.data = createShortcutItemList()
    }

    /**
     * Does nothing while shortcutUseCase is null.
     */
    fun saveShortcutSetting() {
        shortcutUseCase?.saveSetting(getSelectedArray())
    }

    /**
     * Puts the tag and, if present, the current custom name into the dialog arguments; this
     * fragment handles both buttons and the show event.
     */
    override fun showFieldCustomizeDialog(iptcTag: IptcTag, originalName: String, customName: String?) {
        val param = Bundle()
        IptcFieldCustomTranslater.translateIptcTagToDialogArgs(param, iptcTag)
        iptcOriginalName = originalName
        customName?.let { IptcFieldCustomTranslater.translateCustomIptcFiledNameToDialogArgs(param, it) }

        AlertDialogFragment.Builder(activity).apply {
            setTitle(R.string.str_iptc_field_settings_alias_edit_title)
            setViewId(R.layout.iptc_field_customize_dialog)
            setParam(param)
            // show the change button
            setPositiveButton(R.string.str_common_change, this@IptcShortcutEditFragment)

            setNegativeButton(android.R.string.cancel, this@IptcShortcutEditFragment)

            setOnShowDialogListener(this@IptcShortcutEditFragment)

        }.show(activity?.supportFragmentManager, TAG_DIALOG_FIELD_CUSTOMIZE)
    }

    /**
     * Rebuilds with the new names while keeping the selection currently on screen.
     */
    override fun updateView(info: IptcFieldCustomInfo) {
        adapter.data = createShortcutItemList(info, getSelectedArray())
    }
    /**
     * Every button, including the default button mapped to neutral in onShowDialog, reaches
     * controller here.
     */
    override fun onItemClick(dialog: AlertDialogFragment, which: Int, param: Bundle?) {
        controller?.onItemClick(dialog, which, param)
    }
    /**
     * Called for any AlertDialogFragment using this listener; only the customize dialog is
     * handled. The message and default button are set on each call, but the text watcher and
     * prefill only when isFirst is true, so they are not repeated.
     */
    override fun onShowDialog(dialogFragment: AlertDialogFragment, param: Bundle?, isFirst: Boolean) {
        if (TAG_DIALOG_FIELD_CUSTOMIZE != dialogFragment.tag) {
            return
        }

        dialogFragment.dialog?.run {
            findViewById<TextView>(R.id.custom_dialog_message).text = activity?.getString(R.string.str_iptc_field_settings_alias_edit_detail,
                    iptcOriginalName)
            val deleteButton : View = findViewById(R.id.button_default)
            // The dialog arguments also ride on the button's tag.
            deleteButton.tag = param
            deleteButton.setOnClickListener {
                // handle the default button as the dialog's neutral button
                onItemClick(dialogFragment, DialogInterface.BUTTON_NEUTRAL, param)
            }

            if (isFirst) {
                val customName = param?.let {
                    IptcFieldCustomTranslater.translateDialogArgsToCustomIptcFieldName(param)
                }
                val edit = findViewById<EditText>(R.id.edit_custom_field)
                // Keeps the name on one line: "a\nb" becomes "a b". The watcher is removed during
                // setText so its own change does not trigger it again.
                edit.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val text = s.toString()
                        if (text.contains("\n")) {
                            edit.removeTextChangedListener(this)
                            edit.setText(text.replace("\n", " ").replace("\r", " "))
                            edit.addTextChangedListener(this)
                        }
                    }

                    // unused override function
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                    // Prefills only when a custom name exists; a null or empty name leaves the
                    // field as it is.
                    if (!TextUtils.isEmpty(customName)) {
                        edit.setText(customName)
                    }
                }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = IptcShortcutEditFragment()
    }
}
