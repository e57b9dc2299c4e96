/*
 * Receives cancel broadcasts for imports from other apps and forwards each as a cancel notice with
 * its item count. createCancelIntent builds an explicit intent to this receiver, taking the action
 * from ImportFromOtherAppUtil.getCancelAction and putting the count in an extra. onReceive maps
 * the action back to an EnumImportOther value.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;

/**
 * 他アプリからのインポートをキャンセルするためのReceiver
 */
public class ImportFromOtherAppReceiver extends BroadcastReceiver {

    /**
     * IEM からのインポートキャンセルアクション
     */
    public static final String ACTION_CANCEL_IMPORT_FROM_IEM = "jp.co.draratro.imagingedgemobile.transfer.feature." +
            "importphoto.ACTION_IMPORT_FROM_OTHER_CANCEL";

    /**
     * Xperia からのインポートキャンセルアクション
     */
    public static final String ACTION_CANCEL_IMPORT_FROM_XPERIA = "jp.co.draratro.imagingedgemobile.transfer.feature." +
            "importphoto.ACTION_CANCEL_IMPORT_FROM_XPERIA";

    /**
     * Old TTAD からのインポートキャンセルアクション
     */
    public static final String ACTION_CANCEL_IMPORT_FROM_OLD_TTAD = "jp.co.draratro.imagingedgemobile.transfer.feature." +
            "importphoto.ACTION_CANCEL_IMPORT_FROM_OLD_TTAD";


    /**
     * Holds the number of items the cancelled import targeted. onReceive reads it with 0 as the
     * default when it is absent.
     */
    public static final String EXTRA_TARGET_DATA_SIZE = "jp.co.draratro.imagingedgemobile.transfer.feature." +
            "importphoto.EXTRA_TARGET_DATA_SIZE";

    /**
     * The action comes from ImportFromOtherAppUtil. onReceive handles only the IEM, XPERIA and
     * OLD_TTAD actions, so any other action it yields is ignored on receipt.
     */
    public static Intent createCancelIntent(Context context, EnumImportOther importOther, int targetItemsNumber) {
        Intent intent = new Intent(context, ImportFromOtherAppReceiver.class);

        return intent
                .setAction(ImportFromOtherAppUtil.getCancelAction(importOther))
                .putExtra(ImportFromOtherAppReceiver.EXTRA_TARGET_DATA_SIZE, targetItemsNumber);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored here, because a switch on a null string would throw
        // NullPointerException.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        int itemsNumber = intent.getIntExtra(EXTRA_TARGET_DATA_SIZE, 0);

        // Matches the full action strings. There is no case for CREATORS_APP, so such a broadcast
        // reaches default and nothing is sent.
        switch (action) {
            case ACTION_CANCEL_IMPORT_FROM_IEM:
                ServiceEventIntentUtils.notifyCancelImportFromOther(EnumImportOther.IEM, itemsNumber);
                break;
            case ACTION_CANCEL_IMPORT_FROM_XPERIA:
                ServiceEventIntentUtils.notifyCancelImportFromOther(EnumImportOther.XPERIA, itemsNumber);
                break;
            case ACTION_CANCEL_IMPORT_FROM_OLD_TTAD:
                ServiceEventIntentUtils.notifyCancelImportFromOther(EnumImportOther.OLD_TTAD, itemsNumber);
                break;
            default:
                // do nothing
                break;
        }
    }

}
