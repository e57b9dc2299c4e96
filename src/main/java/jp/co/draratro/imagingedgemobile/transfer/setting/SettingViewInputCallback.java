package jp.co.draratro.imagingedgemobile.transfer.setting;

/**
 * Implementations receive the new checkbox state on each toggle.
 */
public interface SettingViewInputCallback {
    /*
     設定画面表示
      引数 : isOn(チェックが入ったかどうか 入れた場合：true 外した場合：false)
     */
    void onInput(boolean isOn);
}
