/*
 * Binds Realm word objects to data-bound list rows, each with a menu button. Tapping the button
 * queues an item dialog through DialogManager under the display name given as tag. Picking the
 * first or second entry calls the listener's edit or delete with the word at that row. close
 * removes the queued dialog by the same name and delete key.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.wordlist;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.databinding.WordListItemBinding;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordRealmObject;

/**
 * Word list adapter
 */
public class WordListAdapter extends RealmBaseAdapter<WordRealmObject> implements AutoCloseable {

    private final Context mContext;
    private final OnMenuClickListener mListener;

    /**
     * tag becomes mDisplayName, which groups this adapter's dialogs in DialogManager for both
     * putDialog and delete.
     */
    WordListAdapter(Context context, String tag, RealmResults<WordRealmObject> wordRealmObjects,
                    OnMenuClickListener listener) {
        super(wordRealmObjects);
        mContext = context;
        mListener = listener;
        mDisplayName = tag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        WordListItemBinding binding;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            binding = DataBindingUtil.inflate(
                    inflater,
                    R.layout.word_list_item,
                    parent,
                    false);
        } else {
            // Recycled rows were created by DataBindingUtil.inflate, so getBinding returns the
            // binding made for them earlier.
            binding = DataBindingUtil.getBinding(convertView);
        }
        binding.setWord(getItem(position));
        // The click listener is replaced on every bind, so it captures the current position rather
        // than the one from the row's first use.
        binding.wordMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(position);
            }
        });
        return binding.getRoot();
    }

    private final String mDisplayName;
    private static final String DELETE_KEY_WORD_LIST_ADAPTER = "DELETE_KEY_WORD_LIST_ADAPTER";

    /**
     * serial is the row position captured at bind time. The word is fetched by it only when a menu
     * entry is picked.
     */
    private void showMenu(final int serial) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.word_list_created_by_user_item_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onMenuClick(serial, which);
            }
        });
        // The fixed delete key is what lets close remove this dialog from DialogManager later;
        // LEVEL_4 is the priority it is queued with.
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_4).setAlertDialogBuiler(builder)
                .setDeleteKey(DELETE_KEY_WORD_LIST_ADAPTER);
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    private void onMenuClick(int serial, int menuIndex) {
        // Index 0 calls edit and index 1 calls delete; any other index does nothing.
        switch (menuIndex) {
            case 0:
                mListener.onClickEdit(getItem(serial));
                break;
            case 1:
                mListener.onClickDelete(getItem(serial));
                break;
            default:
                break;
        }
    }

    @Override
    public void close() {
        // Deletes by the same display name and key used in showMenu.
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_WORD_LIST_ADAPTER);
    }

    /**
     * Implemented by the list's owner to act on the word chosen in the menu.
     */
    interface OnMenuClickListener {
        void onClickEdit(WordRealmObject wordRealmObject);

        void onClickDelete(WordRealmObject wordRealmObject);

    }
}
