package jp.co.draratro.imagingedgemobile.transfer.startup

import android.widget.Button
import android.widget.RadioGroup

/**
 * Represents positive button accessible by radio group
 *
 * @param positiveButton Positive button
 */

internal class ContentStorageRadioCheckedListener(private val positiveButton: Button): RadioGroup.OnCheckedChangeListener {

    /**
     * Activate positive button
     *
     * @see OnCheckedChangeListener.onCheckedChanged
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any check change enables the button, and nothing here disables it again.
        positiveButton.isEnabled = true
    }
}
