/*
 * Integer constants that name data-binding properties. _all is 0, and the twelve other names are
 * numbered 1 to 12 in alphabetical order, so every id in the class is distinct.
 */
package jp.co.draratro.imagingedgemobile.transfer;

public class BR {
  public static final int _all = 0;

  public static final int dictionary = 1;

  public static final int index = 2;

  public static final int iptcCustomController = 3;

  public static final int iptcCustomInfo = 4;

  public static final int iptcData = 5;

  public static final int iptcLabel = 6;

  public static final int iptcLength = 7;

  public static final int iptcName = 8;

  public static final int iptcTag = 9;

  public static final int isCategory = 10;

  public static final int title = 11;

  public static final int word = 12;
}
