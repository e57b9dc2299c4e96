/*
 * Drives an editable IPTC metadata form in a RecyclerView by turning a flat list of IptcItem rows
 * into typed view holders that bind fields of one shared IptcData through data binding. Each row's
 * layoutId serves both as its view type and as the layout to inflate. Every change to the data
 * ends in onIptcDataChanged, whether it comes from setIptcData or from the add and remove list
 * actions. That method rebuilds the rows off the main thread with IptcItemListUpdater and then
 * calls notifyDataSetChanged on the main thread. Repeatable groups such as locations shown or
 * licensors show as numbered rows with a remove button, plus an add button capped at 10 entries.
 * Text watchers on array-valued EditTexts are tracked per view so that recycled holders can detach
 * them.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ArtworkOrObjectModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.CopyrightOwnerModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageCreatorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageRegistryEntryModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LicensorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationShownModel
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcButtonItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditItemDividerBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditItemSectionHeaderBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListAddButtonBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListArtworkOrObjectBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListCopyrightOwnersBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListImageCreatorsBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListImageRegistryEntriesBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListLicensorsBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListLocationShownBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditMultiLineItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcLabelItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerDigitalSourceTypeItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerModelAgeDisclosureItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerModelReleaseStatusItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerPropertyReleaseStatusItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerUrgencyItemBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcTitleItemBinding
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcPredictionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Constructor inputs: mDisplayName is the key under which confirmation dialogs are queued with
 * DialogManager, and isPreset switches the label text of label rows. mPredictionComposable
 * receives each holder's EditTexts once, when the holder is created. onCaptionClicked receives
 * clicks from button rows.
 */
class IptcEditRecyclerViewAdapter(
    mAdapterContext: Context,
    private val mDisplayName: String,
    internal val isPreset: Boolean,
    private val mPredictionComposable: IptcPredictionBarComposable,
    internal val onCaptionClicked: (View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor parameter is re-exposed as an internal property so that holders and other
     * code in the module, such as the item list updater, can read it.
     */
    internal val mAdapterContext: Context = mAdapterContext
    private val mInflater = LayoutInflater.from(mAdapterContext)
    /**
     * Custom field info is loaded through the DAO once, when the adapter is constructed, and the
     * same instance is handed to every holder that binds iptcCustomInfo.
     */
    internal val mCustomInfo = IptcFieldCustomInfo(IptcFieldCustomDAO.loadIptcCustomInfo())
    /**
     * Holds one watcher per EditText, keyed by the view itself, so that clearArrayTagTextWatcher
     * can remove exactly the instance that was registered for that view.
     */
    private val mTextWatcherMap = mutableMapOf<View, TextWatcher>()
    /**
     * Starts as an empty IptcData and is replaced by setIptcData. addListItem and removeItem
     * mutate the lists inside it in place rather than replacing it.
     */
    internal var mIptcData: IptcData = IptcData()
    /**
     * Stays empty until the first refresh completes, so getItemCount reports 0 and nothing is
     * bound before then.
     */
    internal var mItemList: List<IptcItem> = emptyList()
    /**
     * Holds the most recent refresh job so that a newer refresh can cancel it.
     */
    private var mIptcJob: Job? = null

    /**
     * Maps each layout resource id to the holder that knows how to bind it, inflating that same id
     * through DataBindingUtil. Any id not listed falls through to DefaultViewHolder, a bare empty
     * View that onBindViewHolder never binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.iptc_edit_item -> EditItemViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_item_section_header -> SectionHeaderViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_item_divider -> DividerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_title_item -> TitleItemViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_label_item -> LabelItemViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_button_item -> ButtonItemViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_spinner_item -> SpinnerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_multi_line_item -> MultiLineItemViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_list_location_shown -> LocationShownRecyclerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_list_copyright_owners -> CopyrightOwnersRecyclerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_list_image_creators -> ImageCreatorsRecyclerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_list_image_registry_entries -> ImageRegistryEntriesRecyclerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_list_licensors -> LicensorsRecyclerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_list_artwork_or_object -> ArtworkOrObjectRecyclerViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_edit_list_add_button -> AddButtonViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_spinner_urgency_item -> SpinnerUrgencyViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_spinner_model_age_disclosure_item -> SpinnerModelAgeDisclosureViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_spinner_model_release_status_item -> SpinnerModelReleaseStatusViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_spinner_property_release_status_item -> SpinnerPropertyReleaseStatusViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            R.layout.iptc_spinner_digital_source_type_item -> SpinnerDigitalSourceTypeViewHolder(
                DataBindingUtil.inflate(mInflater, viewType, parent, false)
            )

            else -> DefaultViewHolder()
        }
    }

    /**
     * Dispatches the row at this position to its holder's bind. Each bind re-checks the IptcItem
     * subtype and does nothing on a mismatch. DividerViewHolder and DefaultViewHolder are absent
     * here, so they receive no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mItemList[position]
        when (holder) {
            is TitleItemViewHolder -> holder.bind(data)
            is SectionHeaderViewHolder -> holder.bind(data)
            is EditItemViewHolder -> holder.bind(data)
            is LabelItemViewHolder -> holder.bind(data)
            is ButtonItemViewHolder -> holder.bind(data)
            is SpinnerViewHolder -> holder.bind(data)
            is MultiLineItemViewHolder -> holder.bind(data)
            is LocationShownRecyclerViewHolder -> holder.bind(data)
            is CopyrightOwnersRecyclerViewHolder -> holder.bind(data)
            is ImageCreatorsRecyclerViewHolder -> holder.bind(data)
            is ImageRegistryEntriesRecyclerViewHolder -> holder.bind(data)
            is LicensorsRecyclerViewHolder -> holder.bind(data)
            is ArtworkOrObjectRecyclerViewHolder -> holder.bind(data)
            is AddButtonViewHolder -> holder.bind(data)
            is SpinnerUrgencyViewHolder -> holder.bind(data)
            is SpinnerModelAgeDisclosureViewHolder -> holder.bind(data)
            is SpinnerModelReleaseStatusViewHolder -> holder.bind(data)
            is SpinnerPropertyReleaseStatusViewHolder -> holder.bind(data)
            is SpinnerDigitalSourceTypeViewHolder -> holder.bind(data)
        }
    }

    /**
     * Because the row's layoutId is returned as the view type, onCreateViewHolder receives the
     * layout id directly and can inflate it. Two rows share a pool of holders exactly when they
     * share a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return mItemList[position].layoutId
    }

    override fun getItemCount(): Int {
        return mItemList.size
    }

    /**
     * Only these three holder kinds register array text watchers in bind, so only they have
     * watchers to detach before the EditText is reused for another row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // uninstall textChangeListener
        when (holder) {
            is MultiLineItemViewHolder -> holder.onRecycled()
            is LocationShownRecyclerViewHolder -> holder.onRecycled()
            is ArtworkOrObjectRecyclerViewHolder -> holder.onRecycled()
        }
    }

    /**
     * Set IPTC data update IPTC list data
     */
    fun setIptcData(iptcData: IptcData?) {
        DebugLogger.d()
        // A null argument becomes a fresh empty IptcData, so holders and the updater always see a
        // non-null instance.
        mIptcData = iptcData ?: IptcData()
        onIptcDataChanged()
    }

    private fun onIptcDataChanged() {
        DebugLogger.d("onIptcDataChanged")
        // Cancelling the previous job means only the newest refresh reaches notifyDataSetChanged.
        // When withContext returns inside a cancelled job it throws CancellationException, so that
        // job skips its notify.
        mIptcJob?.cancel()
        // The job is launched on Dispatchers.Main so that the final notifyDataSetChanged runs on
        // the UI thread. Each call creates a new scope, and only the returned Job is kept.
        mIptcJob = CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // The updater runs on the IO dispatcher and is given the adapter itself, so it can
                // read and write the adapter's internal fields such as mIptcData and mItemList.
                IptcItemListUpdater(this@IptcEditRecyclerViewAdapter).update()
            }
            // A full data-set refresh is used because adding or removing an entry changes how many
            // rows exist, and every following row moves.
            notifyDataSetChanged()
        }
    }

    /**
     * json setting array List clear text watcher
     */
    private fun clearArrayTagTextWatcher(edit: EditText) {
        DebugLogger.d()
        // The watcher is taken out of the map before it is detached. If none was registered for
        // this EditText, for example a multi-line row without needWatcher, nothing happens.
        val watcher = mTextWatcherMap.remove(edit)
        if (watcher != null) {
            edit.removeTextChangedListener(watcher)
        }
    }

    /**
     * json setting array List set text watcher
     */
    private fun setArrayTagTextWatcher(edit: EditText, iptcData: IptcData?) {
        DebugLogger.d()
        // The watcher returned by the common helper is stored under this EditText so that
        // clearArrayTagTextWatcher can later detach it. A second call for the same EditText
        // overwrites the map entry.
        mTextWatcherMap[edit] =
            IptcCommonFunction.setupArrayItemTextChanger(edit, iptcData)
    }

    // region event listener
    internal fun addListItem(tag: IptcTag?) {
        DebugLogger.d("tag: $tag")
        // Appends a blank model to the matching list inside the preset. If any link of the
        // nullable chain is null, nothing is appended, yet the refresh below still runs. Other
        // tags change nothing.
        when (tag) {
            IptcTag.LOCATION_SHOWN ->
                this.mIptcData.iptcPreset?.locationsTaken?.locationShown?.add(
                    LocationShownModel()
                )

            IptcTag.COPYRIGHT_OWNERS ->
                this.mIptcData.iptcPreset?.licensing?.copyrightOwners?.add(
                    CopyrightOwnerModel()
                )

            IptcTag.IMAGE_CREATORS ->
                this.mIptcData.iptcPreset?.licensing?.imageCreators?.add(
                    ImageCreatorModel()
                )

            IptcTag.IMAGE_REGISTRY_ENTRIES ->
                this.mIptcData.iptcPreset?.licensing?.entries?.add(
                    ImageRegistryEntryModel()
                )

            IptcTag.LICENSORS ->
                this.mIptcData.iptcPreset?.licensing?.licensors?.add(
                    LicensorModel()
                )

            IptcTag.ARTWORK_OR_OBJECT ->
                this.mIptcData.iptcPreset?.modelsPropertiesAndArtwork?.artworkOrObjects?.add(
                    ArtworkOrObjectModel()
                )

            else -> {}
        }
        // The refresh rebuilds the rows, which produces the new numbered entry and re-evaluates
        // whether the add button stays enabled.
        onIptcDataChanged()
    }

    internal fun removeListItem(tag: IptcTag?, position: Int) {
        DebugLogger.d("tag: $tag")
        // An entry whose fields are all empty is removed at once. Any entry with content asks for
        // confirmation first, and putConfirmDialog removes it only on OK.
        if (isEmptyList(tag, position)) {
            removeItem(tag, position)
            return
        }
        putConfirmDialog(tag, position)
    }

    private fun isEmptyList(tag: IptcTag?, position: Int): Boolean {
        when (tag) {
            IptcTag.LOCATION_SHOWN ->
                return this.mIptcData.iptcPreset?.locationsTaken?.locationShown?.get(position).let {
                    it == null ||
                        it.sublocation.isEmpty() &&
                        it.city.isEmpty() &&
                        it.state.isEmpty() &&
                        it.country.isEmpty() &&
                        it.countryCode.isEmpty() &&
                        it.worldRegion.isEmpty() &&
                        it.locationId.isEmpty()
                }

            IptcTag.COPYRIGHT_OWNERS ->
                return this.mIptcData.iptcPreset?.licensing?.copyrightOwners?.get(position).let {
                    it == null ||
                        it.id.isEmpty() &&
                        it.name.isEmpty()
                }

            IptcTag.IMAGE_CREATORS ->
                return this.mIptcData.iptcPreset?.licensing?.imageCreators?.get(position).let {
                    it == null ||
                        it.id.isEmpty() &&
                        it.name.isEmpty()
                }

            IptcTag.IMAGE_REGISTRY_ENTRIES ->
                return this.mIptcData.iptcPreset?.licensing?.entries?.get(position).let {
                    it == null ||
                        it.orgId.isEmpty() &&
                        it.imageId.isEmpty() &&
                        it.role.isEmpty()
                }

            IptcTag.LICENSORS ->
                return this.mIptcData.iptcPreset?.licensing?.licensors?.get(position).let {
                    it == null ||
                        it.id.isEmpty() &&
                        it.name.isEmpty() &&
                        it.url.isEmpty() &&
                        it.streetAddress.isEmpty() &&
                        it.extendedAddress.isEmpty() &&
                        it.city.isEmpty() &&
                        it.region.isEmpty() &&
                        it.postalCode.isEmpty() &&
                        it.country.isEmpty() &&
                        it.email.isEmpty() &&
                        it.telephone1.isEmpty() &&
                        it.type1.isEmpty() &&
                        it.telephone2.isEmpty() &&
                        it.type2.isEmpty()
                }

            IptcTag.ARTWORK_OR_OBJECT ->
                return this.mIptcData.iptcPreset?.modelsPropertiesAndArtwork?.artworkOrObjects?.get(
                    position
                ).let {
                    it == null ||
                        it.title.isEmpty() &&
                        it.creator.isEmpty() &&
                        it.creatorId.isEmpty() &&
                        it.dateCreated.isEmpty() &&
                        it.circaDateCreated.isEmpty() &&
                        it.stylePeriod.isEmpty() &&
                        it.source.isEmpty() &&
                        it.srcInventoryNum.isEmpty() &&
                        it.srcInventoryURL.isEmpty() &&
                        it.notice.isEmpty() &&
                        it.ownerName.isEmpty() &&
                        it.ownerId.isEmpty() &&
                        it.licensorName.isEmpty() &&
                        it.licensorId.isEmpty() &&
                        it.contentDesc.isEmpty() &&
                        it.contributionDesc.isEmpty() &&
                        it.physicalDesc.isEmpty()
                }

            else -> {
                // Tags without a list are treated as empty, so removeListItem goes straight to
                // removeItem, which for them changes nothing and only refreshes.
                return true
            }
        }
    }

    private fun removeItem(tag: IptcTag?, position: Int) {
        DebugLogger.d("tag: $tag")
        // removeAt shifts every later entry down by one, and the following refresh renumbers the
        // rows. Removing index 1 from three entries turns the old index 2 into index 1, numbered
        // "02".
        when (tag) {
            IptcTag.LOCATION_SHOWN ->
                this.mIptcData.iptcPreset?.locationsTaken?.locationShown?.removeAt(
                    position
                )

            IptcTag.COPYRIGHT_OWNERS ->
                this.mIptcData.iptcPreset?.licensing?.copyrightOwners?.removeAt(
                    position
                )

            IptcTag.IMAGE_CREATORS ->
                this.mIptcData.iptcPreset?.licensing?.imageCreators?.removeAt(
                    position
                )

            IptcTag.IMAGE_REGISTRY_ENTRIES ->
                this.mIptcData.iptcPreset?.licensing?.entries?.removeAt(
                    position
                )

            IptcTag.LICENSORS ->
                this.mIptcData.iptcPreset?.licensing?.licensors?.removeAt(
                    position
                )

            IptcTag.ARTWORK_OR_OBJECT ->
                this.mIptcData.iptcPreset?.modelsPropertiesAndArtwork?.artworkOrObjects?.removeAt(
                    position
                )

            else -> {}
        }
        // This refresh runs even when the tag matched no list or the chain was null.
        onIptcDataChanged()
    }

    // endregion event listener

    // region dialog
    private fun putConfirmDialog(tag: IptcTag?, position: Int) {
        DebugLogger.d("tag: $tag")
        // The dialog is built with EnumPriority.LEVEL_4 and carries the delete confirmation
        // message, using the platform's OK and Cancel texts for its buttons.
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(mAdapterContext.getString(R.string.str_iptc_settings_delete_confirmation))
        // The position is captured when the dialog is queued, and OK removes whatever entry sits
        // at that index at the moment of the click.
        builder.setPositiveButton(mAdapterContext.getString(android.R.string.ok)) { _, _ ->
            removeItem(tag, position)
        }
        // Cancel leaves the entry and the list untouched.
        builder.setNegativeButton(mAdapterContext.getString(android.R.string.cancel)) { _, _ -> }
        // The dialog is not shown here directly. It is handed to the DialogManager singleton under
        // this screen's display name, and that manager decides when to show it.
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }
    // endregion dialog

    inner class DefaultViewHolder : RecyclerView.ViewHolder(View(mAdapterContext))

    /**
     * Binds a title row with its display name and the length value carried by the item, alongside
     * the shared IptcData for the layout's expressions.
     */
    inner class TitleItemViewHolder(val binding: IptcTitleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.TitleItem) {
                binding.iptcData = mIptcData
                binding.iptcLength = data.length
                binding.iptcName = data.title
                binding.executePendingBindings()
            }
        }
    }

    /**
     * isCategory is passed to the layout, which decides how a category header differs from a plain
     * section header.
     */
    inner class SectionHeaderViewHolder(val binding: IptcEditItemSectionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.SectionHeader) {
                binding.isCategory = data.isCategory
                binding.title = data.title
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Divider rows are static layout with nothing to bind, so onBindViewHolder skips this holder.
     */
    inner class DividerViewHolder(val binding: IptcEditItemDividerBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class EditItemViewHolder(val binding: IptcEditItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The prediction bar listener is attached once per holder, at creation, so repeated binds
         * of a recycled holder do not attach it again.
         */
        init {
            DebugLogger.d("EditItemViewHolder")
            mPredictionComposable.setUpEditTextViewListener(binding.iptcEditValue)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.EditItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                // executePendingBindings applies the new variables immediately rather than on the
                // next frame, so the row shows the right values before RecyclerView measures it.
                binding.executePendingBindings()
            }
        }
    }

    inner class LabelItemViewHolder(val binding: IptcLabelItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.LabelItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                // Only in preset mode is the label overwritten with the preset date description.
                // Otherwise the layout's own binding of the data decides the label text.
                if (isPreset) {
                    binding.iptcLabel =
                        mAdapterContext.getString(R.string.str_iptc_preset_date_description)
                }
                binding.executePendingBindings()
            }
        }
    }

    inner class ButtonItemViewHolder(val binding: IptcButtonItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.ButtonItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                // The listener is reassigned on every bind and forwards the clicked view to the
                // callback supplied by the adapter's owner.
                binding.iptcButtonValue.setOnClickListener { onCaptionClicked(it) }
                binding.executePendingBindings()
            }
        }
    }

    inner class SpinnerViewHolder(val binding: IptcSpinnerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.SpinnerItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                // A null index asks the common helper to select the spinner entry for a single,
                // non-list tag in mIptcData.
                IptcCommonFunction.setSpinnerSelection(binding.iptcSpinnerValue, mIptcData, data.iptcTag, null)
                binding.executePendingBindings()
            }
        }
    }

    inner class MultiLineItemViewHolder(val binding: IptcEditMultiLineItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            DebugLogger.d("MultiLineItemViewHolder")
            mPredictionComposable.setUpEditTextViewListener(binding.iptcEditValue)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.MultiLineItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                // Only rows flagged needWatcher get an array watcher. onRecycled's clear is
                // harmless for the rest, because the map holds no entry for them.
                if (data.needWatcher) {
                    setArrayTagTextWatcher(binding.iptcEditValue, mIptcData)
                }
                binding.executePendingBindings()
            }
        }

        /**
         * Called from the adapter's onViewRecycled so that the watcher does not keep writing into
         * the data after the EditText is rebound to another row.
         */
        fun onRecycled() {
            DebugLogger.d("MultiLineItemViewHolder")
            // clear textChangeListener
            clearArrayTagTextWatcher(binding.iptcEditValue)
        }
    }

    inner class LocationShownRecyclerViewHolder(val binding: IptcEditListLocationShownBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            DebugLogger.d("LocationShownRecyclerViewHolder")
            // Hands the whole location binding to the prediction composable once, at creation,
            // rather than on each bind.
            mPredictionComposable.setLocationShownEditTextViewListener(binding)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.LocationShown) {
                binding.iptcData = mIptcData
                binding.iptcCustomInfo = mCustomInfo
                // The number is one-based and zero-padded to two digits: index 0 shows "01" and
                // index 9 shows "10".
                binding.locationShownListNo.text = String.format("%02d", data.index + 1)
                binding.index = data.index
                // Only the location id field of a location entry gets an array watcher, and
                // onRecycled removes that same one.
                setArrayTagTextWatcher(
                    binding.iptcIcLocationShownLocationId.iptcEditValue,
                    mIptcData
                )
                // Passes this entry's index so that the country code spinner reflects the
                // selection stored for this particular location.
                IptcCommonFunction.setSpinnerSelection(
                    binding.iptcIcLocationShownCountryCode.iptcSpinnerValue,
                    binding.iptcData,
                    IptcTag.LOCATION_SHOWN_COUNTRY_CODE,
                    data.index
                )
                // The lambda reads binding.index when clicked, not when bound, so a recycled
                // holder always removes the entry it currently shows.
                binding.removeLocationShownListBtn.setOnClickListener {
                    removeListItem(IptcTag.LOCATION_SHOWN, binding.index)
                }
                binding.executePendingBindings()
            }
        }

        fun onRecycled() {
            DebugLogger.d("LocationShownRecyclerViewHolder")
            // clear textChangeListener
            clearArrayTagTextWatcher(binding.iptcIcLocationShownLocationId.iptcEditValue)
        }
    }

    inner class CopyrightOwnersRecyclerViewHolder(val binding: IptcEditListCopyrightOwnersBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            DebugLogger.d("CopyrightOwnersRecyclerViewHolder")
            mPredictionComposable.setCopyrightOwnersEditTextViewListener(binding)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.CopyrightOwners) {
                binding.iptcData = mIptcData
                binding.iptcCustomInfo = mCustomInfo
                // Numbered from 1 with two digits, the same as the other repeatable groups.
                binding.copyrightOwnersNo.text = String.format("%02d", data.index + 1)
                binding.index = data.index
                // The remove action goes through removeListItem, so a filled entry triggers the
                // confirmation dialog.
                binding.removeCopyrightOwnersListBtn.setOnClickListener {
                    removeListItem(IptcTag.COPYRIGHT_OWNERS, binding.index)
                }
                binding.executePendingBindings()
            }
        }
    }

    inner class ImageCreatorsRecyclerViewHolder(val binding: IptcEditListImageCreatorsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            DebugLogger.d("ImageCreatorsRecyclerViewHolder")
            mPredictionComposable.setImageCreatorsEditTextViewListener(binding)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.ImageCreators) {
                binding.iptcData = mIptcData
                binding.iptcCustomInfo = mCustomInfo
                binding.imageCreatorsListNo.text = String.format("%02d", data.index + 1)
                binding.index = data.index
                binding.removeImageCreatorsListBtn.setOnClickListener {
                    removeListItem(IptcTag.IMAGE_CREATORS, binding.index)
                }
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Registry entries hold an organisation id, an image id and a role; isEmptyList treats the
     * entry as blank only when all three are empty.
     */
    inner class ImageRegistryEntriesRecyclerViewHolder(val binding: IptcEditListImageRegistryEntriesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            DebugLogger.d("ImageRegistryEntriesRecyclerViewHolder")
            mPredictionComposable.setImageRegistryEntriesEditTextViewListener(binding)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.ImageRegistryEntries) {
                binding.iptcData = mIptcData
                binding.iptcCustomInfo = mCustomInfo
                binding.imageRegistryEntriesListNo.text = String.format("%02d", data.index + 1)
                binding.index = data.index
                binding.removeImageRegistryEntriesListBtn.setOnClickListener {
                    removeListItem(IptcTag.IMAGE_REGISTRY_ENTRIES, binding.index)
                }
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Licensor entries carry two telephone type spinners, each selected from the stored value for
     * this entry's index.
     */
    inner class LicensorsRecyclerViewHolder(val binding: IptcEditListLicensorsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            DebugLogger.d("LicensorsRecyclerViewHolder")
            mPredictionComposable.setLicensorsEditTextViewListener(binding)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.Licensors) {
                binding.iptcData = mIptcData
                binding.iptcCustomInfo = mCustomInfo
                binding.licensorsListNo.text = String.format("%02d", data.index + 1)
                binding.index = data.index
                // binding.index was set just above, so both spinners read the entry this holder
                // now represents.
                IptcCommonFunction.setSpinnerSelection(
                    binding.iptcIcLicensorsTelephone1Type.iptcSpinnerValue,
                    binding.iptcData,
                    IptcTag.LICENSORS_TELEPHONE1_TYPE,
                    binding.index
                )
                IptcCommonFunction.setSpinnerSelection(
                    binding.iptcIcLicensorsTelephone2Type.iptcSpinnerValue,
                    binding.iptcData,
                    IptcTag.LICENSORS_TELEPHONE2_TYPE,
                    binding.index
                )
                // Licensor entries have fourteen fields checked by isEmptyList, so any filled one
                // leads to a confirmation dialog.
                binding.removeLicensorsListBtn.setOnClickListener {
                    removeListItem(IptcTag.LICENSORS, binding.index)
                }
                binding.executePendingBindings()
            }
        }
    }

    inner class ArtworkOrObjectRecyclerViewHolder(val binding: IptcEditListArtworkOrObjectBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            DebugLogger.d("ArtworkOrObjectRecyclerViewHolder")
            mPredictionComposable.setArtworkOrObjectEditTextViewListener(binding)
        }

        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.ArtworkOrObject) {
                binding.iptcData = mIptcData
                binding.iptcCustomInfo = mCustomInfo
                binding.artworkOrObjectNo.text = String.format("%02d", data.index + 1)
                binding.index = data.index
                // Three array-valued fields of an artwork entry get watchers: style period,
                // creator and creator id. onRecycled clears the same three.
                setArrayTagTextWatcher(
                    binding.iptcIcArtworkOrObjectStylePeriod.iptcEditValue,
                    binding.iptcData
                )
                setArrayTagTextWatcher(
                    binding.iptcIcArtworkOrObjectCreator.iptcEditValue,
                    binding.iptcData
                )
                setArrayTagTextWatcher(
                    binding.iptcIcArtworkOrObjectCreatorId.iptcEditValue,
                    binding.iptcData
                )
                // The index is read at click time from the binding, matching the entry currently
                // shown.
                binding.removeArtworkOrObjectListBtn.setOnClickListener {
                    removeListItem(IptcTag.ARTWORK_OR_OBJECT, binding.index)
                }
                binding.executePendingBindings()
            }
        }

        /**
         * Must clear every EditText that bind registered; a field left out would keep its watcher
         * in the map and on the view.
         */
        fun onRecycled() {
            DebugLogger.d("ArtworkOrObjectRecyclerViewHolder")
            // clear textChangeListener
            clearArrayTagTextWatcher(binding.iptcIcArtworkOrObjectStylePeriod.iptcEditValue)
            clearArrayTagTextWatcher(binding.iptcIcArtworkOrObjectCreator.iptcEditValue)
            clearArrayTagTextWatcher(binding.iptcIcArtworkOrObjectCreatorId.iptcEditValue)
        }
    }

    inner class AddButtonViewHolder(val binding: IptcEditListAddButtonBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.AddButton) {
                binding.iptcTag = data.iptcTag
                // The button is enabled while its list holds fewer than 10 entries.
                val isEnableReset = isAddEnable(data.iptcTag)
                binding.addListItemBtn.isEnabled = isEnableReset
                // A disabled button is drawn at half opacity so that it looks inactive.
                binding.addListItemBtn.alpha =
                    if (isEnableReset) {
                        1.0f
                    } else {
                        0.5f
                    }
                // The listener is only set while adding is allowed. A recycled holder may keep an
                // older listener, but a disabled button delivers no clicks.
                if (isEnableReset) {
                    binding.addListItemBtn.setOnClickListener {
                        addListItem(binding.iptcTag)
                    }
                }
                binding.executePendingBindings()
            }
        }

        // at most 10 entries per list
        private fun isAddEnable(tag: IptcTag?): Boolean {
            // A missing list counts as size 0, which leaves the button enabled. With 9 entries 9 <
            // 10 keeps it enabled; with 10 it is disabled until an entry is removed.
            when (tag) {
                IptcTag.LOCATION_SHOWN ->
                    return mIptcData.iptcPreset?.locationsTaken?.locationShown?.size.let {
                        (it ?: 0) < 10
                    }

                IptcTag.COPYRIGHT_OWNERS ->
                    return mIptcData.iptcPreset?.licensing?.copyrightOwners?.size.let {
                        (it ?: 0) < 10
                    }

                IptcTag.IMAGE_CREATORS ->
                    return mIptcData.iptcPreset?.licensing?.imageCreators?.size.let {
                        (it ?: 0) < 10
                    }

                IptcTag.IMAGE_REGISTRY_ENTRIES ->
                    return mIptcData.iptcPreset?.licensing?.entries?.size.let {
                        (it ?: 0) < 10
                    }

                IptcTag.LICENSORS ->
                    return mIptcData.iptcPreset?.licensing?.licensors?.size.let {
                        (it ?: 0) < 10
                    }

                IptcTag.ARTWORK_OR_OBJECT ->
                    return mIptcData.iptcPreset?.modelsPropertiesAndArtwork?.artworkOrObjects?.size.let {
                        (it ?: 0) < 10
                    }

                else -> {
                    // Tags without a capped list always allow adding, although addListItem changes
                    // nothing for them.
                    return true
                }
            }
        }
    }

    /**
     * Same binding steps as SpinnerViewHolder on the urgency layout, with a null index because
     * urgency is a single value.
     */
    inner class SpinnerUrgencyViewHolder(val binding: IptcSpinnerUrgencyItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.SpinnerUrgencyItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                IptcCommonFunction.setSpinnerSelection(binding.iptcSpinnerValue, mIptcData, data.iptcTag, null)
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Binds the model age disclosure spinner layout and selects its stored value for this single,
     * non-list tag.
     */
    inner class SpinnerModelAgeDisclosureViewHolder(val binding: IptcSpinnerModelAgeDisclosureItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.SpinnerModelAgeDisclosureItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                IptcCommonFunction.setSpinnerSelection(binding.iptcSpinnerValue, mIptcData, data.iptcTag, null)
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Binds the model release status spinner and selects the stored value, passing a null index
     * because the tag is not part of a list.
     */
    inner class SpinnerModelReleaseStatusViewHolder(val binding: IptcSpinnerModelReleaseStatusItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.SpinnerModelReleaseStatusItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                IptcCommonFunction.setSpinnerSelection(binding.iptcSpinnerValue, mIptcData, data.iptcTag, null)
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Binds the property release status spinner the same way, selecting its value from mIptcData
     * with a null index.
     */
    inner class SpinnerPropertyReleaseStatusViewHolder(val binding: IptcSpinnerPropertyReleaseStatusItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.SpinnerPropertyReleaseStatusItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                IptcCommonFunction.setSpinnerSelection(binding.iptcSpinnerValue, mIptcData, data.iptcTag, null)
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Binds the digital source type spinner, with selection taken from mIptcData for this
     * single-valued tag.
     */
    inner class SpinnerDigitalSourceTypeViewHolder(val binding: IptcSpinnerDigitalSourceTypeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: IptcItem) {
            DebugLogger.d(data.toString())
            if (data is IptcItem.SpinnerDigitalSourceTypeItem) {
                binding.iptcData = mIptcData
                binding.iptcTag = data.iptcTag
                binding.iptcName = data.tagName
                binding.iptcCustomInfo = mCustomInfo
                IptcCommonFunction.setSpinnerSelection(binding.iptcSpinnerValue, mIptcData, data.iptcTag, null)
                binding.executePendingBindings()
            }
        }
    }
}
