/*
 * Shows a four-entry action menu for a caption template and routes the tapped entry to the
 * matching Callback method. show builds a plain list dialog from a string array resource, wraps it
 * in a LEVEL_4 DialogBuilder and queues it with DialogManager under the display name given to the
 * constructor.
 */
package jp.co.draratro.imagingedgemobile.transfer.template.factory;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;

public class MenuDialogFactory {

    private Context mContext;

    private String mDisplayName;

    public MenuDialogFactory(Context activity, String displayName) {
        mContext = activity;
        mDisplayName = displayName;
    }

    public interface Callback {
        void clickToCopy();
        void clickToEdit();
        void clickToTitleEdit();
        void clickToDelete();
    }

    public void show(final Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.captiontemplate_list_item_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With a null callback, a tap only dismisses the menu.
                if (callback != null) {
                    // Indexes follow the order of captiontemplate_list_item_menu: 0 title edit, 1
                    // edit, 2 copy, 3 delete; any other index calls nothing, and the dialog is
                    // dismissed either way.
                    switch (i) {
                        case 0:
                            callback.clickToTitleEdit();
                            break;
                        case 1:
                            callback.clickToEdit();
                            break;
                        case 2:
                            callback.clickToCopy();
                            break;
                        case 3:
                            callback.clickToDelete();
                            break;
                    }
                }
                dialogInterface.dismiss();
            }
        });
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_4);
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder.setAlertDialogBuiler(builder));
    }

}
