package jp.co.draratro.imagingedgemobile.transfer.startup

import android.app.Dialog
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.transfer.databinding.MigrationContentStorageDialogBinding

/**
 * Detect the initial state of binding view and create object of ContentStorageRadioCheckedListener
 *
 * @param binding Data binding object for view
 */
internal class ContentStorageDialogShowListener(private val binding: MigrationContentStorageDialogBinding): DialogBuilder.OnShowListener {

    /**
     * Detect the initial state of binding view
     * Create object of ContentStorageRadioCheckedListener
     *
     * @see DialogBuilder.OnShowListener.onShow
     */
    override fun onShow(dialog: Dialog) {
        // Only AlertDialog exposes getButton, so other dialog types are left untouched.
        if (dialog !is AlertDialog) {
            return
        }
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // -1 is RadioGroup's id for no selection. If a choice is already checked, the button keeps
        // its state and no listener is attached.
        if (binding.migrationStorageRadioGroup.checkedRadioButtonId == -1) {
            // if radio buttons are unselected then disable button and start to detect by ContentStorageRadioCheckedListener
            positiveButton.isEnabled = false
            // Keeps the positive button disabled until the user picks a storage option.
            binding.migrationStorageRadioGroup.setOnCheckedChangeListener(ContentStorageRadioCheckedListener(positiveButton))
        }
    }
}
