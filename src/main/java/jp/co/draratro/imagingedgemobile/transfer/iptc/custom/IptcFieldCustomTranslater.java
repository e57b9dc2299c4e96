/*
 * Static helpers that write the IPTC tag, the original name and the custom name into a dialog
 * Bundle under fixed keys, and read them back. Each writer and reader pair must use the same key
 * constant. The tag is stored as its enum name and restored through IptcTag.getEnum.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

/**
 * IPTCフィールドカスタマイズのTranslater
 * <p>
 * カスタマイズダイアログへの受け渡し用のTranslator
 * {@link jp.co.draratro.imagingedgemobile.transfer.common.dialog.AlertDialogFragment} へ渡す際のBundleの中身を共通化
 */
public class IptcFieldCustomTranslater {
    private static final String DIALOG_ARGS_IPTC_TAG = "DIALOG_ARGS_IPTC_TAG";
    private static final String DIALOG_ARGS_ORIGINAL_IPTC_FIELD_NAME = "DIALOG_ARGS_ORIGINAL_IPTC_FIELD_NAME";
    private static final String DIALOG_ARGS_CUSTOM_IPTC_FIELD_NAME = "DIALOG_ARGS_CUSTOM_IPTC_FIELD_NAME";

    /**
     * The private constructor stops instantiation; the class has only static members.
     */
    private IptcFieldCustomTranslater() {
    }

    //IPTC項目をダイアログパラメータに変換
    public static void translateIptcTagToDialogArgs(Bundle bundle, IptcTag iptcTag) {
        //IPTC項目の格納
        bundle.putString(DIALOG_ARGS_IPTC_TAG, iptcTag.name());
    }

    //オリジナルのIPTC項目名をダイアログパラメータに変換
    static void translateOriginalIptcFieldNameToDialogArgs(Bundle bundle, String originalName) {
        //オリジナルIPTCフィールド名の格納
        bundle.putString(DIALOG_ARGS_ORIGINAL_IPTC_FIELD_NAME, originalName);
    }

    //カスタムIPTC項目名をダイアログパラメータに変換
    public static void translateCustomIptcFiledNameToDialogArgs(Bundle bundle, String customIptcFieldName) {
        //カスタムIPTCフィールド名になる文字列.
        bundle.putString(DIALOG_ARGS_CUSTOM_IPTC_FIELD_NAME, customIptcFieldName);
    }

    //ダイアログパラメータからIPTC項目に変換
    static IptcTag translateDialogArgsToIptcTag(Bundle param) {
        // Bundle.getString returns null when the key is absent.
        String tagName = param.getString(DIALOG_ARGS_IPTC_TAG);
        return IptcTag.getEnum(tagName);
    }

    //ダイアログパラメータからオリジナルIPTC項目名に変換
    static String translateDialogArgsToOirinalIptcFieldName(Bundle mParam) {
        return mParam.getString(DIALOG_ARGS_ORIGINAL_IPTC_FIELD_NAME);
    }

    //ダイアログパラメータからカスタムIPTC項目名に変換
    public static String translateDialogArgsToCustomIptcFieldName(Bundle mParam) {
        // Returns null if the Bundle never received a custom name.
        return mParam.getString(DIALOG_ARGS_CUSTOM_IPTC_FIELD_NAME);
    }
}
