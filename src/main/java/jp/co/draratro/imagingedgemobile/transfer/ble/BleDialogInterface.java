/*
 * Callback interfaces for dialog buttons: one for a two-button choice, and one each for a lone
 * positive or negative button.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble;

public class BleDialogInterface {

    public interface TwoChoiceListener {
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }

    public interface PositiveButtonListener {
        void onPositiveButtonClicked();
    }

    public interface NegativeButtonListener {
        void  onNegativeButtonClicked();
    }

}
