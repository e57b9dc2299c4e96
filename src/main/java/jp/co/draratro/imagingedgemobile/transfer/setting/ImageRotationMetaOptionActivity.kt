/*
 * Hosts the screen for choosing whether rotation metadata is kept for FTP upload and for sharing.
 * The activity only inflates the layout and registers its composables, which do the work.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.os.Bundle

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable

class ImageRotationMetaOptionActivity : CommonActivity("SETTING_FTP_UPLOAD_ORIENT_META") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_rotation_meta_option_activity)

        // The layout must already be set here, because ImageRotationMetaOptionComposable looks up
        // its switches by id in its constructor.
        mComposables.add(BackButtonComposable(this))
        mComposables.add(ImageRotationMetaOptionComposable(this))
        mComposables.add(
            CustomActionBarComposable(
                this,
                R.string.str_orientation_options_share_select
            )
        )
    }
}
