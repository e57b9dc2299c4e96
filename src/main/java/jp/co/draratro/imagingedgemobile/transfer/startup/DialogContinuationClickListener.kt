/*
 * Lets a dialog button click resume a suspended coroutine so the code waiting on the dialog
 * carries on; the dialog and the clicked button are ignored.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.content.DialogInterface

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DialogContinuationClickListener(private val continuation: Continuation<Unit>): DialogInterface.OnClickListener {
    /**
     * Resume the coroutine to proceed migration.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        continuation.resume(Unit)
    }
}
