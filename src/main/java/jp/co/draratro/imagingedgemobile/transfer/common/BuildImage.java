package jp.co.draratro.imagingedgemobile.transfer.common;

import android.os.Build;

/**
 * Android OSのbuildバージョンを判定する
 */
public class BuildImage {

  /**
   * Android OSの定数値を引数にとり、現在のAndroid OSバージョンが引数以上かを判定する
   *
   * @param version バージョンを表す定数 e.g. Build.VERSION_CODES.LOLLIPOP
   * @return boolean trueの場合は引数のバージョン以上
   */
  public static boolean isGraterThanOrEquals(int version) {
    // Example: on a device at SDK 33, passing 29 gives true and passing 34 gives false.
    return Build.VERSION.SDK_INT >= version;
  }

  /**
   * デバッグ用。常にfalseを返す
   *
   * @return boolean trueの場合はデバッグビルド時
   */
  public static boolean isDebug() {
    return false;
  }

}
