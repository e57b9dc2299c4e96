package jp.co.draratro.imagingedgemobile.transfer.iptc;

/**
 * Holds one tag's export settings: number, custom name and visibility. Nothing changes them after
 * construction, and customName is kept as given, even null.
 */
class IptcJsonSettingInfoItem {

    private int mIptcNumber;
    private String mCustomName;
    private boolean mIsVisible;

    public IptcJsonSettingInfoItem(int iptcNumber, String customName, boolean isVisible) {
        mIptcNumber = iptcNumber;
        mCustomName = customName;
        mIsVisible = isVisible;
    }

    /**
     * get the IPTC number (custom number).<br>
     *
     * @return IptcTag number
     */
    public int getIptcNumber() {
        return mIptcNumber;
    }

    /**
     * get the customized IPTC title.<br>
     *
     * @return IptcTag title
     */
    public String getIptcCustomName() {
        return mCustomName;
    }

    /**
     * get visibility of custom fields.<br>
     *
     * @return visibility of custom fields
     */
    public boolean getIptcIsVisible() {
        return mIsVisible;
    }
}
