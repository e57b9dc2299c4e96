package jp.co.draratro.imagingedgemobile.transfer.caption;

/**
 * Caption Edit Viewer MenuListener Interface
 */
public interface CaptionEditViewerMenuListener {
    /**
     * Push menu button
     *
     * @param button
     */
    void pushMenuButton(EnumFooterMenu button);
}
