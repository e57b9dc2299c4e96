/*
 * Gives the base copy-name creator the titles of the presets currently shown in the preset list.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.common.CopyNameCreator;

class CopyIptcPresetNameCreator extends CopyNameCreator {
    CopyIptcPresetNameCreator(IptcListDAO iptcListDAO) {
        super(100);
        mIptcListDAO = iptcListDAO;
    }

    @Override
    protected List<String> getNameList() {
        List<String> nameList = new ArrayList<>();
        // Titles are gathered on every call in the order the DAO returns them, duplicates
        // included, so the base class sees the list as it is now.
        for (IptcData iptcData : mIptcListDAO.getIptcDisplayList()) {
            nameList.add(iptcData.getPresetTitle());
        }
        return nameList;
    }

    private final IptcListDAO mIptcListDAO;
}
