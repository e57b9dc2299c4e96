/*
 * A LinearLayout status panel whose children are inflated from a portrait or landscape layout and
 * can be discarded and rebuilt at any time. Each setter stores its value in a field and also
 * applies it to the current child view if one exists. refreshLayoutBy re-applies every stored
 * value after inflating, so the shown state survives a rebuild. uploadingImage and importingImage
 * are exposed read-only so a caller can set backgrounds on them, and they point to new views after
 * each rebuild.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.draratro.imagingedgemobile.transfer.R

class ProTView : LinearLayout {
    var uploadingImage: ImageView? = null
        private set
    var importingImage: ImageView? = null
        private set
    private var mUploadRemainText: TextView? = null
    private var mImportRemainText: TextView? = null
    private var mImportView: ConstraintLayout? = null
    private var mImportDivider: View? = null
    private var mOpenButton: FrameLayout? = null
    private var mCellularImage: ImageView? = null
    private var mWifiImage: ImageView? = null
    private var mWifiLayout: View? = null

    /**
     * Cached display values are re-applied on every inflate; these defaults cover a rebuild before
     * any setter has been called.
     */
    private var uploadRemain: String = ""
    private var importRemain: String = ""
    private var mOpenListener: OnClickListener? = null

    private var mCellularLevel: Int = 0

    private var mWifiLevel: Int = 0
    private var mWifiVisibility: Int = View.GONE
    /**
     * Stays null until setImportViewVisibility is called, so before that the layout's own
     * visibility for the import section and divider is kept.
     */
    private var mImportVisibility: Int? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(
        context: Context,
        set: AttributeSet?
    ) : this(context, set, 0)

    constructor(
        context: Context,
        set: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, set, defStyleAttr) {
        // Construction always starts with the portrait layout; callers switch it through
        // refreshLayoutBy.
        refreshLayoutBy(Configuration.ORIENTATION_PORTRAIT)
    }

    fun refreshLayoutBy(orientation: Int?) {
        // Without removing the old children, the panel would hold both layouts, and findViewById
        // could return views from the old one.
        removeAllViews()

        // Any value other than landscape, including null, selects the portrait layout.
        val resourceID = when(orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> { R.layout.ftp_transfer_activity_open_land }
            else -> { R.layout.ftp_transfer_activity_open }
        }

        LayoutInflater.from(context).inflate(resourceID, this, true)

        mImportView = findViewById(R.id.import_status_layout)
        mImportDivider = findViewById(R.id.vertical_divider)
        mImportVisibility?.let {
            mImportView?.visibility = it
            mImportDivider?.visibility = it
        }
        mOpenButton = findViewById(R.id.ftp_transfer_activity_open_button)
        // Reattaches the stored listener; it is null until setOpenButtonClickListener is called.
        mOpenButton?.setOnClickListener(mOpenListener)
        mUploadRemainText = findViewById(R.id.upload_remaining_text)
        mUploadRemainText?.text = uploadRemain
        mImportRemainText = findViewById(R.id.import_remaining_text)
        mImportRemainText?.text = importRemain
        mCellularImage = findViewById(R.id.proT_Cell)
        // The stored level is handed to the image's drawable, which decides how to draw it.
        mCellularImage?.setImageLevel(mCellularLevel)
        mWifiImage = findViewById(R.id.proT_Wifi)
        mWifiImage?.setImageLevel(mWifiLevel)
        // One stored visibility drives both the Wi-Fi icon and its surrounding layout.
        mWifiImage?.visibility = mWifiVisibility
        mWifiLayout = findViewById(R.id.proT_internetLayout)
        mWifiLayout?.visibility = mWifiVisibility

        // These now refer to the new views, so backgrounds set on the old ones are gone until the
        // caller sets them again.
        uploadingImage = findViewById(R.id.proT_upload_icon)
        importingImage = findViewById(R.id.proT_import_icon)
    }

    fun setUploadRemain(text: String) {
        uploadRemain = text
        mUploadRemainText?.text = text
    }

    fun setImportRemain(text: String) {
        importRemain = text
        mImportRemainText?.text = text
    }

    /**
     * The same value is applied to the divider, so it appears and disappears together with the
     * import section.
     */
    fun setImportViewVisibility(visibility: Int) {
        mImportVisibility = visibility
        mImportView?.visibility = visibility
        mImportDivider?.visibility = visibility
    }

    fun setOpenButtonClickListener(listener: OnClickListener) {
        mOpenListener = listener
        mOpenButton?.setOnClickListener(listener)
    }

    fun setCellularLevel(level: Int) {
        mCellularLevel = level
        mCellularImage?.setImageLevel(mCellularLevel)
    }

    fun setWifiLevel(level: Int) {
        mWifiLevel = level
        mWifiImage?.setImageLevel(mWifiLevel)
    }

    fun setWifiVisibility(visibility: Int) {
        mWifiVisibility = visibility
        mWifiImage?.visibility = visibility
        mWifiLayout?.visibility = visibility
    }
}
