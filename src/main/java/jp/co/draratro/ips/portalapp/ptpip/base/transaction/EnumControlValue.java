/*
 * Supplies the signed integers that EnumControlCode.getData narrows into payload bytes. Several
 * constants share a value, such as Up and Plus (1) or Stop and Cancel (0).
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

/**
 * 内部的に使用する列挙値を定義しています。
 * 
 */
public enum EnumControlValue implements IControlValue {
    /** 未定義 */
    Undefined(0x0000),
    /** アップ方向 */
    Up(1),
    /** ダウン方向 */
    Down(2),
    /** ＋ */
    Plus(1),
    /** - */
    Minus(-1),
    /** 停止 */
    Stop(0),
    /** 遠い方向 */
    Far(2),
    /** 近い方向 */
    Near(-2),
    /** 取り消し */
    Cancel(0);

    private int mValue;

    private EnumControlValue(int value){
        mValue = value;
    }
    
    @Override
    public int getValue() {
        return mValue;
    }
}
