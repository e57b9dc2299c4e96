/*
 * Applies a user's custom IPTC field names and visibility. Controller events arrive through the
 * IControllerOutput callbacks, update the in-memory IptcFieldCustomInfo, refresh the view through
 * IUseCaseOutput and are saved through IptcFieldCustomDataStore. The public constructor seeds that
 * info from the JSON the store already holds, so each later change builds on the saved state.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom;

import android.content.Context;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IControllerOutput;

public class IptcFieldCustomUseCase implements IControllerOutput {

    public IptcFieldCustomUseCase(Context context, IUseCaseOutput output) {
        mDataStore = new IptcFieldCustomDataStore(context);
        mInfo = new IptcFieldCustomInfo(mDataStore.loadIptcCustomInfo());
        mOutput = output;
    }

    /**
     * Takes its collaborators ready-made instead of reading the store, so the caller decides the
     * starting info.
     */
    IptcFieldCustomUseCase(IptcFieldCustomDataStore dataStore, IUseCaseOutput output, IptcFieldCustomInfo info) {
        mDataStore = dataStore;
        mOutput = output;
        mInfo = info;
    }

    public String loadIptcCustomInfo() {
        return mDataStore.loadIptcCustomInfo();
    }

    /**
     * Writes the given JSON straight to the store; mInfo is not rebuilt from it.
     */
    public void saveIptcCustomInfo(String json) {
        mDataStore.saveIptcCustomInfo(json);
    }

    @Override
    public void onStartFieldNameCustomize(IptcTag tag, String originalName) {
        String customName = mInfo.getCustomName(tag);
        mOutput.showFieldCustomizeDialog(tag, originalName, customName);
    }

    @Override
    public void onConfirmCustomFieldName(IptcTag tag, String customName) {
        // Memory is changed first, so the refreshed view and the saved JSON both carry the new
        // name.
        mInfo.setCustomName(tag, customName);
        mOutput.updateView(mInfo);
        mDataStore.saveIptcCustomInfo(mInfo.getJson());
    }

    @Override
    public void onChangeCustomFieldVisibility(IptcTag tag, boolean isVisible) {
        mInfo.setVisible(tag, isVisible);
        mOutput.updateView(mInfo);
        mDataStore.saveIptcCustomInfo(mInfo.getJson());
        // Hiding a tag also drops it from the shortcut list; showing it again does not add it
        // back.
        if (!isVisible) {
            mDataStore.removeIptcTagFromShortcut(tag);
        }
    }

    @Override
    public void onConfirmIptcShortcutTag(String[] tagNames) {
        mOutput.updateView(mInfo);
        mDataStore.saveIptcShortcutInfo(tagNames);
    }

    private final IptcFieldCustomDataStore mDataStore;
    private final IUseCaseOutput mOutput;
    private final IptcFieldCustomInfo mInfo;

    public interface IUseCaseOutput {
        void showFieldCustomizeDialog(IptcTag tag, String defaultName, String customName);

        void updateView(IptcFieldCustomInfo customInfo);
    }
}
