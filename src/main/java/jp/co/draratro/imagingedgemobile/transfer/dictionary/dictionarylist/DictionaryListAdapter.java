/*
 * Supplies the rows of the dictionary list from the active dictionaries that DictionaryDAO
 * returns, binding each DictionaryDTO to a row layout. A tap on a row's menu queues an options
 * dialog through DialogManager under one delete key. Each choice is passed back through
 * SelectClickListener or opens WordListActivity. The list is re-read only when updateList or
 * loadActiveDictionaryList is called, and close removes queued menus by that key.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.databinding.DictionaryListItemBinding;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.wordlist.WordListActivity;

public class DictionaryListAdapter extends BaseAdapter {
    /**
     * Callbacks the owner implements. The adapter only reports what the user chose and leaves data
     * changes and dialogs to the owner.
     */
    interface SelectClickListener {
        void changeSelectStatus(String dictionaryId, boolean newSelectStatus);
        void showDeleteMessage(DictionaryDTO dictionaryDTO);
        void showEditDictionaryTitleDialog(DictionaryDTO dictionaryDTO, String dictionaryTitle);
    }

    private List<DictionaryDTO> mDictionaryList;
    private final Context mContext;
    private final DictionaryDAO mDictionaryDAO;
    private final SelectClickListener mSelectClickListener;
    /**
     * A tag shared by every menu dialog this adapter queues, so close can remove them all with one
     * call.
     */
    private static final String DELETE_KEY_DICTIONARY_ADAPTER = "DELETE_KEY_DICTIONARY_ADAPTER";

    DictionaryListAdapter(Context context, DictionaryDAO dictionaryDAO, SelectClickListener selectClickListener) {
        mContext = context;
        mDictionaryDAO = dictionaryDAO;
        // The list is loaded once at construction, and later changes appear only after updateList.
        mDictionaryList = mDictionaryDAO.getActiveDictionaryListAsync();
        mSelectClickListener = selectClickListener;
    }

    @Override
    public int getCount() {
        return mDictionaryList.size();
    }

    @Override
    public DictionaryDTO getItem(int position) {
        return mDictionaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        DictionaryListItemBinding binding;
        // Reuses the binding of a recycled row and inflates a new layout only when the list has no
        // view to recycle.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            binding = DataBindingUtil.inflate(inflater, R.layout.dictionary_list_item, parent, false);
        } else {
            binding = DataBindingUtil.getBinding(view);
        }
        binding.setDictionary(getItem(position));

        // 選択リストアイテムのメニュー
        binding.dictionaryMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(position);
            }
        });

        // 選択ボタン
        binding.dictionarySelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DictionaryDTO dictionary = getItem(position);
                // Asks for the opposite of the current selection; the adapter itself changes
                // nothing, and the listener applies it.
                mSelectClickListener.changeSelectStatus(dictionary.getId(), !dictionary.isSelect());
            }
        });

        return binding.getRoot();
    }

    /**
     * Reloads first and then notifies, so the list rebinds its visible rows against the new data.
     */
    public void updateList() {
        loadActiveDictionaryList();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged, or use
     * updateList, to have the view follow.
     */
    public void loadActiveDictionaryList() {
        mDictionaryList = mDictionaryDAO.getActiveDictionaryListAsync();
    }

    private void showMenu(final int position) {
        DictionaryDTO dictionary = getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // A selected dictionary gets a different menu array. Both arrays are read by index in
        // selectMenuUserDictionary, so their entry order must match cases 0 to 3.
        builder.setItems(
                dictionary.isSelect() ? R.array.dictionary_list_by_user_selected_item_menu : R.array.dictionary_list_by_user_item_menu,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int menuPosition) {
                        onMenuClick(position, menuPosition);
                    }
                });
        // The menu is queued through DialogManager instead of being shown directly, and it is
        // tagged with the adapter's delete key so close can find it.
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_4)
                .setAlertDialogBuiler(builder)
                .setDeleteKey(DELETE_KEY_DICTIONARY_ADAPTER);
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }

    private void onMenuClick(int dictionaryListIndex, int menuIndex) {
        // The dictionary is looked up again by position when the choice is made, so it comes from
        // the list as it stands at that moment.
        DictionaryDTO dictionary = getItem(dictionaryListIndex);
        selectMenuUserDictionary(menuIndex, dictionary);
    }

    private void selectMenuUserDictionary(int menuIndex, DictionaryDTO dictionary) {
        // Index 0 renames, 1 toggles the selection, 2 opens the word list and 3 asks to delete;
        // any other index does nothing.
        switch (menuIndex) {
            case 0:
                mSelectClickListener.showEditDictionaryTitleDialog(dictionary, dictionary.getTitle());
                break;
            case 1:
                mSelectClickListener.changeSelectStatus(dictionary.getId(), !dictionary.isSelect());
                break;
            case 2:
                showEditActivity(dictionary);
                break;
            case 3:
                mSelectClickListener.showDeleteMessage(dictionary);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the word editor for this dictionary, passing its id as the ARGS_DICTIONARY_ID extra.
     */
    private void showEditActivity(DictionaryDTO dictionary) {
        Intent intent = new Intent(mContext, WordListActivity.class);
        intent.putExtra("ARGS_DICTIONARY_ID", dictionary.getId());
        mContext.startActivity(intent);
    }

    /**
     * Removes the menu dialogs this adapter queued, found by its delete key.
     */
    public void close() {
        DialogManager.getInstance().delete(null, DELETE_KEY_DICTIONARY_ADAPTER);
    }
}
