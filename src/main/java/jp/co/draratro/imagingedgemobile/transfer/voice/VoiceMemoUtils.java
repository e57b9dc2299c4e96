/*
 * Appends a photo's voice-memo transcription to its IPTC caption and writes the result back to the
 * file. updatePhotoCaption reads the IPTC data through getIptcDataFromPhoto, builds the new
 * caption with createCaptionWithVoiceText, writes it, records an IPTC C2PA action, and stores
 * success or failure on the PhotoFile with setAutoVoiceInsertResult.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice;

import android.text.TextUtils;

import java.nio.BufferOverflowException;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.StringTruncator;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.CaptionEditView;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;

public class VoiceMemoUtils {

    /**
     * 引数で受け取ったPhotoFileのボイス文字起こしテキストを
     * IPTCキャプションに変換して書き込みを行う
     *
     * @param photoFile PhotoFile
     */
    public static void updatePhotoCaption(PhotoFile photoFile) {
        // ボイス文字起こしテキストが抽出できない場合、キャプション挿入不可
        if (TextUtils.isEmpty(photoFile.getVoiceText())) {
            // Nothing is read or written when there is no voice text; the result is recorded as
            // false.
            DebugLogger.e("Voice text is empty in photoFile. PhotoId: " + photoFile.getId());
            photoFile.setAutoVoiceInsertResult(false);
            return;
        }

        // IPTCデータの読み込み
        IptcData iptcData = getIptcDataFromPhoto(photoFile);
        if (iptcData == null) {
            photoFile.setAutoVoiceInsertResult(false);
            return;
        }

        // キャプションの更新
        String description = createCaptionWithVoiceText(photoFile.getVoiceText(), iptcData);
        // The new caption replaces the description in the in-memory IPTC preset; the write below
        // persists it.
        iptcData.getIptcPreset().getImageContent().setCaptionDescription(description);

        // Stays false unless writeIptc runs and returns true; a BufferOverflowException, logged as
        // an exceeded XMP size, leaves it false and skips the C2PA update.
        boolean result = false;
        // 抽出した文字起こしをIPTCに挿入
        try {
            result = IptcUtilsWrapper.writeIptc(iptcData, photoFile);

            //c2paActionsにIPTCを追加する
            photoFile.addC2paAction(EnumC2paAction.IPTC);
            // The action list is also pushed to PhotoFileObserver as a string under the photo's
            // UUID.
            PhotoFileObserver.getInstance().updateC2paActions(photoFile.getUuid(), photoFile.getC2paActionsString());
        } catch (BufferOverflowException e) {
            DebugLogger.d("xmp size exceeded.");
        }
        photoFile.setAutoVoiceInsertResult(result);
    }

    /**
     * ファイルからIPTCデータを取得する
     *
     * @param photoFile PhotoFile
     * @return IptcData
     */
    private static IptcData getIptcDataFromPhoto(PhotoFile photoFile) {
        // ファイルからIPTCデータを読み込む
        IptcData iptcData = IptcUtilsWrapper.getIptcData(photoFile);
        // 取得できなかった場合、XMPを無視してIPTCデータを読み込む
        if (iptcData == null) {
            // A null from both reads ends updatePhotoCaption with a false result.
            iptcData = IptcUtilsWrapper.readIptcIgnoreXmp(photoFile);
        }
        return iptcData;
    }

    /**
     * 既に存在しているIPTCデータのキャプションと、
     * ボイス文字起こしのテキストを連結して返す
     *
     * @param voiceText ボイス文字起こしのテキスト
     * @param iptcData  IPTCデータ
     * @return String ボイス文字起こしのテキストとIPTCデータのキャプションを連結したテキスト
     */
    public static String createCaptionWithVoiceText(String voiceText, IptcData iptcData) {
        // キャプションの連結と反映
        String preDescription = iptcData.getIptcPreset().getImageContent().getCaptionDescription();

        String addedDescription;
        // 既にキャプションが存在しない場合、ボイス文字起こしテキストのみを追加する
        if (TextUtils.isEmpty(preDescription)) {
            // Text within the limit is used unchanged; longer text is cut to MAX_LENGTH
            // characters.
            if (CaptionEditView.MAX_LENGTH < voiceText.length()) {
                voiceText = StringTruncator.truncateUnicodeStringOfCharCount(voiceText,
                        CaptionEditView.MAX_LENGTH);
            }
            addedDescription = voiceText;
            DebugLogger.d("[キャプション更新]\n更新前:" + "\n更新後:" + addedDescription);
        }
        // 既にキャプションが存在する場合、キャプションの最後にボイス文字起こしテキストを追加する。
        else {
            // 画像の既存のキャプションがあったら、文字数から既存キャプション文字数をひく
            int remainingTextCount = CaptionEditView.MAX_LENGTH
                    - preDescription.length();
            // The voice text gets only the room the existing caption leaves and is appended with
            // no separator; e.g. a 10-character caption leaves MAX_LENGTH minus 10 characters for
            // the voice text.
            voiceText = StringTruncator
                    .truncateUnicodeStringOfCharCount(voiceText, remainingTextCount);
            addedDescription = preDescription + voiceText;
            DebugLogger.d("[キャプション更新]\n更新前:" + preDescription + "\n更新後:" + preDescription + voiceText);
        }

        return addedDescription;
    }
}
