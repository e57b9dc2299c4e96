/*
 * Static helpers that read IPTC/XMP metadata from JPEG images behind content Uris, write edited
 * metadata back or into resized and cropped copies, and convert IptcData to and from standalone
 * XMP files. Reading splits the stream's leading APP segments with JpegSegmentManager, takes the
 * EXIF original date and offset from the EXIF APP1 segment, and builds an IptcMeta from the XMP
 * APP1 segment. Every write overload picks one IPTC editor and one EXIF editor and funnels into
 * the synchronized writeIptcMeta, which goes through a temp file in the cache directory. XMP
 * import checks the file's first bytes against known headers, caps the size at 4 MiB and can fill
 * a missing preset title from the file name or the current time.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.xmp.XMPException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.imaging.ImagingException;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;

/**
 * IPTCデータに関するEXIF編集のためのユーティリティクラス
 */
public final class IptcUtils {

    /**
     * インポート時の最大ファイルサイズ
     */
    private static final int IMPORT_IPTC_MAX_FILE_SIZE = 4 * 1024 * 1024;
    /**
     * インポート時のデフォルトタイトルフォーマット
     */
    private static final String IMPORT_IPTC_PRESET_TITLE_DEFAULT_FORMAT = "'Imported_'yyyyMMddhhmmss";

    /**
     * Used here to encode the XMP header strings before they are compared byte for byte with the
     * start of an imported file.
     */
    static final String CHARSET_NAME = "UTF-8";

    /**
     * The embedding mode values are only passed through to the IPTC editor's edit in this class;
     * nothing here branches on them.
     */
    public static final int IPTC_EMBEDDING_XMP_VALUE = 0;                                                  // IptcDataを保存するファイルのメタデータ形式の設定値（XMP）
    public static final int IPTC_EMBEDDING_XMP_IIM_VALUE = 1;                                              // IptcDataを保存するファイルのメタデータ形式の設定値（XMP &IIM）

    /**
     * Three accepted starts for an importable XMP file: the packet wrapper, the xmpmeta element or
     * a bare RDF element. loadXmpFile accepts input whose first bytes equal the UTF-8 form of any
     * one of them, so the BOM character inside the packet header is matched as its three UTF-8
     * bytes.
     */
    private static final String XMP_PACKET_HEADER = "<?xpacket begin=\"\ufeff\" " +
            "id=\"W5M0MpCehiHzreSzNTczkc9d\"?>";
    private static final String XMP_META_HEADER = "<x:xmpmeta";
    private static final String XMP_RDF_HEADER = "<rdf:RDF";

    private IptcUtils() {
        // This class does not accept instantiation.
    }

    /**
     * マルチメディアストアからIptcMetaを読み出す。
     *
     * @param context 　　コンテキスト
     * @param imageUri  　画像のUri
     * @param isSupportHtmlEntityCharInput 　文字列にHTML特殊文字と同じ文字が含まれるかどうか
     * @return 読み出したIptcMeta
     */
    public static IptcMeta readIptcMetaImpl(Context context, Uri imageUri, boolean isSupportHtmlEntityCharInput) {
        // Returns null when the resolver gives no stream or when anything throws, including a
        // stream that does not start with the JPEG SOI marker; errors are only logged.
        ContentResolver resolver = context.getContentResolver();
        IptcMeta iptcMeta = null;
        try (InputStream inputStream = resolver.openInputStream(imageUri)) {
            if (inputStream != null) {
                String exifDateTime = null;
                String exifOffsetTimeString = null;
                DataInputStream dataStream = new DataInputStream(new BufferedInputStream(inputStream));
                // The manager reads only SOI and the APP0–APP15 segments after it, so the image
                // data itself is not loaded.
                JpegSegmentManager manger = new JpegSegmentManager(dataStream);
                TiffImageMetadata tiffImageMetadata = getTiffImageMetadata(manger);
                // Both EXIF strings stay null when the image has no EXIF APP1 segment.
                if (tiffImageMetadata != null) {
                    exifDateTime = ExifEdit.getExifDateTimeOriginalString(tiffImageMetadata);
                    exifOffsetTimeString = ExifEdit.getExifOffsetTimeOriginalString(tiffImageMetadata);
                }
                // XMPメタデータの読み込み
                JpegSegmentManager.Segment seg = manger.findSegment(JpegSegmentManager.JPEG_SEGMENT_MARKER_APP1, IptcMeta.XMP_IDENTIFIER);
                // The XMP payload is parsed only when HTML entity character input is supported;
                // otherwise, or when no XMP segment is found, the IptcMeta is built from the EXIF
                // date strings alone.
                if (isSupportHtmlEntityCharInput && seg != null) {
                    iptcMeta = IptcMeta.newInstance(seg.getPayload(), exifDateTime, exifOffsetTimeString);
                } else {
                    iptcMeta = IptcMeta.newInstance(exifDateTime, exifOffsetTimeString);
                }
            }
        } catch (Exception error) {
            Log.e("iptcedit", error.toString());
            error.printStackTrace();
        }
        return iptcMeta;
    }

    /**
     * マルチメディアストアの画像ファイルのインスタンスIDを新規作成して更新する。
     *
     * @param context  　コンテキスト
     * @param imageUri 　画像のUri
     * @return 新規作成したインスタンスID
     */
    public static String updateInstanceID(Context context, Uri imageUri) {
        // The new instance ID is whatever SimpleIptcEditor returns; this method adds no handling
        // of its own.
        ContentResolver resolver = context.getContentResolver();
        IptcEdit.SimpleIptcEditor simpleIptcEditor = new IptcEdit.SimpleIptcEditor();
        return simpleIptcEditor.updateInstanceId(resolver, imageUri);
    }

    /**
     * マルチメディアストアのIptcData情報を新しい値に更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param iptcData     　IptcData
     * @param imageUri    　画像のUri
     * @return 制御ステータス
     */
    public static boolean writeIptc(Context context, int embeddingMode, IptcData iptcData, Uri imageUri) {
        // Defaults HTML entity character support to false and edits the image in place, since the
        // same Uri is used as input and output.
        return writeIptc(context, embeddingMode, iptcData, imageUri, false);
    }

    /**
     * マルチメディアストアのIptcData情報を新しい値に更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param iptcData     　IptcData
     * @param imageUri    　画像のUri
     * @param isSupportHtmlEntityCharInput   HTML特殊文字
     * @return 制御ステータス
     */
    public static boolean writeIptc(Context context, int embeddingMode, IptcData iptcData, Uri imageUri, boolean isSupportHtmlEntityCharInput) {
        // IPTC情報を編集するIptcEdit.AbstractIptcEditorの実装クラスを生成。
        IptcEdit.AbstractIptcEditor iptcEditor = new IptcEdit.SimpleIptcEditor();
        // EXIF情報を編集するExifEdit.AbstractExifEditorの実装クラスを生成。
        ExifEdit.AbstractExifEditor exifEditor = new ExifEdit.SimpleExifEditor();
        // IptcUtilsのwriteIptcMetaメソッドを呼出ししてIPTC情報を保存する。
        return writeIptcMeta(context, embeddingMode, iptcData, imageUri, imageUri, iptcEditor, exifEditor, isSupportHtmlEntityCharInput);
    }

    /**
     * マルチメディアストアのIptcData情報を新しい値と更新日フォーマットAddで更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param iptcData     　IptcData
     * @param imageUri    　画像のUri
     * @return 制御ステータス
     */
    public static boolean writeIptcWithDateFormatChange(Context context, int embeddingMode, IptcData iptcData, Uri imageUri) {
        // Same as writeIptc but with AddDateIptcEditor, with HTML entity character support
        // defaulted to false.
        return writeIptcWithDateFormatChange(context, embeddingMode, iptcData, imageUri, false);
    }

    /**
     * マルチメディアストアのIptcData情報を新しい値と更新日フォーマットAddで更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param iptcData     　IptcData
     * @param imageUri    　画像のUri
     * @param isSupportHtmlEntityCharInput 　文字列にHTML特殊文字と同じ文字が含まれるかどうか
     * @return 制御ステータス
     */
    public static boolean writeIptcWithDateFormatChange(Context context, int embeddingMode, IptcData iptcData, Uri imageUri, boolean isSupportHtmlEntityCharInput) {
        // IPTC情報を編集するIptcEdit.AbstractIptcEditorの実装クラスを生成。
        IptcEdit.AbstractIptcEditor iptcEditor = new IptcEdit.AddDateIptcEditor();
        // EXIF情報を編集するExifEdit.AbstractExifEditorの実装クラスを生成。
        ExifEdit.AbstractExifEditor exifEditor = new ExifEdit.SimpleExifEditor();
        // IptcUtilsのwriteIptcMetaメソッドを呼出ししてIPTC情報を保存する。
        return writeIptcMeta(context, embeddingMode, iptcData, imageUri, imageUri, iptcEditor, exifEditor, isSupportHtmlEntityCharInput);
    }

    /**
     * イメージファイルをリサイズしてIptcData情報を新しい値で更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param inputUri    　入力ファイル
     * @param outputFile  　出力ファイル
     * @return 制御ステータス
     */
    public static boolean copyIptcForResizeImage(Context context, int embeddingMode, Uri inputUri, File outputFile) {
        // Passes null IptcData and false for HTML entity character support to the full overload.
        return copyIptcForResizeImage(context, embeddingMode, inputUri, null, outputFile, false);
    }

    /**
     * イメージファイルをリサイズしてIptcData情報を新しい値で更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param inputUri    　入力ファイル
     * @param iptcData   　IPTC情報
     * @param outputFile  　出力ファイル
     * @param isSupportHtmlEntityCharInput 　文字列にHTML特殊文字と同じ文字が含まれるかどうか
     * @return 制御ステータス
     */
    public static boolean copyIptcForResizeImage(Context context, int embeddingMode, Uri inputUri, IptcData iptcData, File outputFile, boolean isSupportHtmlEntityCharInput) {
        // IPTC情報を編集するIptcEdit.AbstractIptcEditorの実装クラスを生成。
        IptcEdit.AbstractIptcEditor iptcEditor = new IptcEdit.NewImageIptcEditor();
        // EXIF情報を編集するExifEdit.AbstractExifEditorの実装クラスを生成。
        ExifEdit.AbstractExifEditor exifEditor = new ExifEdit.ResizeExifEditor();
        // IptcUtilsのwriteIptcMetaメソッドを呼出ししてIPTC情報を保存する。
        return writeIptcMeta(context, embeddingMode, iptcData, inputUri, Uri.fromFile(outputFile), iptcEditor, exifEditor, isSupportHtmlEntityCharInput);
    }

    /**
     * イメージファイルをクロップしてIptcData情報を新しい値で更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param inputUri    　入力ファイル
     * @param outputFile  　出力ファイル
     * @return 制御ステータス
     */
    public static boolean copyIptcForCropImage(Context context, int embeddingMode, Uri inputUri, File outputFile) {
        // Passes null IptcData and false for HTML entity character support to the full overload.
        return copyIptcForCropImage(context, embeddingMode, inputUri, null, outputFile, false);
    }

    /**
     * イメージファイルをクロップしてIptcData情報を新しい値で更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param inputUri    　入力ファイル
     * @param iptcData   　IPTC情報
     * @param outputFile  　出力ファイル
     * @param isSupportHtmlEntityCharInput 　文字列にHTML特殊文字と同じ文字が含まれるかどうか
     * @return 制御ステータス
     */
    public static boolean copyIptcForCropImage(Context context, int embeddingMode, Uri inputUri, IptcData iptcData, File outputFile, boolean isSupportHtmlEntityCharInput) {
        // IPTC情報を編集するIptcEdit.AbstractIptcEditorの実装クラスを生成。
        IptcEdit.AbstractIptcEditor iptcEditor = new IptcEdit.NewImageIptcEditor();
        // EXIF情報を編集するExifEdit.AbstractExifEditorの実装クラスを生成。
        ExifEdit.AbstractExifEditor exifEditor = new ExifEdit.CropExifEditor();
        // IptcUtilsのwriteIptcMetaメソッドを呼出ししてIPTC情報を保存する。
        return writeIptcMeta(context, embeddingMode, iptcData, inputUri, Uri.fromFile(outputFile), iptcEditor, exifEditor, isSupportHtmlEntityCharInput);
    }

    /**
     * イメージファイルをクロップしてIptcData情報を新しい値で更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param inputUri    　入力ファイル
     * @param outputUri  　出力ファイル
     * @return 制御ステータス
     */
    public static boolean copyIptcForCropImage(Context context, int embeddingMode, Uri inputUri, Uri outputUri) {
        // Defaults HTML entity character support to false; the overload it calls always passes
        // null IptcData.
        return copyIptcForCropImage(context, embeddingMode, inputUri, outputUri, false);
    }

    /**
     * イメージファイルをクロップしてIptcData情報を新しい値で更新する。
     *
     * @param context   　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param inputUri    　入力ファイル
     * @param outputUri  　出力ファイル
     * @param isSupportHtmlEntityCharInput 　文字列にHTML特殊文字と同じ文字が含まれるかどうか
     * @return 制御ステータス
     */
    public static boolean copyIptcForCropImage(Context context, int embeddingMode, Uri inputUri, Uri outputUri, boolean isSupportHtmlEntityCharInput) {
        // IPTC情報を編集するIptcEdit.AbstractIptcEditorの実装クラスを生成。
        IptcEdit.AbstractIptcEditor iptcEditor = new IptcEdit.NewImageIptcEditor();
        // EXIF情報を編集するExifEdit.AbstractExifEditorの実装クラスを生成。
        ExifEdit.AbstractExifEditor exifEditor = new ExifEdit.CropExifEditor();
        // IptcUtilsのwriteIptcMetaメソッドを呼び出ししてIPTC情報を保存する。
        return writeIptcMeta(context, embeddingMode, null, inputUri, outputUri, iptcEditor, exifEditor, isSupportHtmlEntityCharInput);
    }


    /**
     * イメージファイルのIPTC情報を編集して指定されたファイルに書き込む。
     * <p>
     * 一度テンポラリファイルに出力して、そのテンポラリファイルを編集して出力ファイルに書き込む。
     * 編集処理はIptcEdit.AbstractIptcEditorのedit関数を呼び出してIPTC情報を編集する。
     * EXIF情報も編集対象なので編集処理はExifEdit.AbstractExifEditorのedit関数を呼び出してEXIF情報を編集する。
     *
     * @param context     　コンテキスト
     * @param embeddingMode 　IptcData保存ファイルの設定(xmp)
     * @param iptcData       　IptcData
     * @param inputUri      　入力ファイルのパス
     * @param outputUri     　出力ファイルのパス
     * @param iptcEditor   　IPTC情報編集クラスのインスタンス
     * @param exifEditor   　Exif情報編集クラスのインスタンス
     * @param isSupportHtmlEntityCharInput 　文字列にHTML特殊文字と同じ文字が含まれるかどうか
     * @return 成否
     */
    private static synchronized boolean writeIptcMeta(Context context, int embeddingMode, IptcData iptcData, Uri inputUri, Uri outputUri, IptcEdit.AbstractIptcEditor iptcEditor, ExifEdit.AbstractExifEditor exifEditor, boolean isSupportHtmlEntityCharInput) {
        // The method is synchronized on IptcUtils.class, so concurrent writes from any thread run
        // one at a time. The result stays false unless both editors return without IOException or
        // XMPException; other runtime exceptions reach the caller after the temp file is removed.
        boolean ret = false;
        ContentResolver resolver = context.getContentResolver();
        File tempFile = null;
        try {
            // createTempFile inserts a unique part between the prefix and suffix, so parallel
            // callers in other processes do not share a file name.
            tempFile = File.createTempFile("TMP_", ".dat", context.getCacheDir());
            Uri tempUri = Uri.fromFile(tempFile);

            // Argument evaluation fixes the order: the IPTC editor runs first and, per this
            // method's contract, writes its result into tempUri; its return value then goes to the
            // EXIF editor, which works from tempUri and writes outputUri. For in-place edits
            // inputUri and outputUri are the same Uri.
            exifEditor.edit(context, resolver, tempUri, outputUri,
                    iptcEditor.edit(embeddingMode, resolver, inputUri, outputUri, tempUri, iptcData),
                    isSupportHtmlEntityCharInput);
            ret = true;
        } catch (IOException | XMPException e) {
            Log.w("iptcedit", e.toString());
            e.printStackTrace();
        } finally {
            // Cleanup runs on success and failure alike; a failed delete is only logged and the
            // file stays in the cache directory.
            if (tempFile != null && tempFile.exists()) {
                if (!tempFile.delete()) {
                    Log.w("iptcedit", "tempFile delete failed.");
                }
            }
        }
        return ret;
    }

    /**
     * IptcData -> XMPデータ変換
     *
     * @param iptcData 変換元データ
     * @return 変換後のデータ
     */
    private static byte[] changeIptcDataToXmp(IptcData iptcData) {
        // Builds a fresh IptcMeta with no EXIF dates and copies the data in. Both creation-date
        // properties are removed so an exported XMP file carries no capture date. Returns null on
        // XMPException.
        byte[] ret;
        try {
            IptcMeta iptcMeta = IptcMeta.newInstance(null, null);
            iptcMeta.writeIptcData(iptcData);
            // 作成日のプロパティをXMPデータから削除
            iptcMeta.removeProperty("http://ns.adobe.com/photoshop/1.0/", "DateCreated");
            iptcMeta.removeProperty("http://ns.adobe.com/xap/1.0/", "CreateDate");
            // Callers of this result drop its first XMP_IDENTIFIER.length bytes before writing it
            // out.
            ret = iptcMeta.getPayload(true);
        } catch (XMPException e) {
            e.printStackTrace();
            Log.e("iptcedit", e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * IptcData -> XMPデータ(文字列)変換
     *
     * @param iptcData 変換元データ
     * @return 変換後の文字列
     */
    public static String changeIptcDataToString(IptcData iptcData) {
        // Unlike changeIptcDataToXmp, the creation-date properties are kept here. The XMP text
        // comes from getString, and null is returned on XMPException.
        String ret;
        try {
            IptcMeta iptcMeta = IptcMeta.newInstance(null, null);
            iptcMeta.writeIptcData(iptcData);
            ret = iptcMeta.getString();
        } catch (XMPException e) {
            e.printStackTrace();
            Log.e("changeIptcDataToString error: ", e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * IptcData -> XMPデータ(byte)変換
     *
     * @param iptcData 変換元データ
     * @return 変換後のデータ
     */
    public static byte[] changeIptcDataToBytes(IptcData iptcData) {
        // Returns the payload as IptcMeta gives it, without removing the identifier prefix or the
        // creation dates; null on XMPException.
        byte[] ret;
        try {
            IptcMeta iptcMeta = IptcMeta.newInstance(null, null);
            iptcMeta.writeIptcData(iptcData);
            ret = iptcMeta.getPayload();
        } catch (XMPException e) {
            e.printStackTrace();
            Log.e("changeIptcDataToBytes error: ", e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * Three outcomes: null on XMPException, an empty array when the payload is null, and otherwise
     * the payload minus its first XMP_IDENTIFIER.length bytes. The cloud variant of IptcMeta is
     * filled only with non-empty values, and both creation dates are removed. Example: a 500-byte
     * payload returns 500 minus the identifier length bytes.
     */
    public static byte[] changeIptcDataToXmpBytes(IptcData iptcData) {
        byte[] returnBytes;
        try {
            IptcMeta iptcMeta = IptcMeta.newInstanceForCloud();
            // IptcDataで割り当てられている値をiptcMetaにセットする。
            iptcMeta.writeNonEmptyIptcData(iptcData);
            // 作成日のプロパティをXMPデータから削除
            iptcMeta.removeProperty("http://ns.adobe.com/photoshop/1.0/", "DateCreated");
            iptcMeta.removeProperty("http://ns.adobe.com/xap/1.0/", "CreateDate");
            byte[] data = iptcMeta.getPayload(true);

            if (data == null) {
                return new byte[0];
            } else {
                returnBytes = Arrays.copyOfRange(data, IptcMeta.XMP_IDENTIFIER.length, data.length);
            }
        } catch (XMPException e) {
            e.printStackTrace();
            Log.e("changeIptcDataToXmpBytes error: ", e.toString());
            return null;
        }
        return returnBytes;
    }


    /**
     * Returns false when the file cannot be created or written; try-with-resources closes the
     * stream in every case.
     */
    public static boolean saveXmpFile(String fileName, IptcData iptcData) {
        boolean ret = false;
        try (OutputStream outputStream = new FileOutputStream(fileName)) {
           ret = saveXmpFile(outputStream, iptcData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A null stream from the resolver yields false without an exception.
     */
    public static boolean saveXmpFile(ContentResolver resolver, Uri uri, IptcData iptcData) {
        boolean ret = false;
        try (OutputStream outputStream = resolver.openOutputStream(uri)) {
            if (outputStream != null) {
                ret = saveXmpFile(outputStream, iptcData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Leaves the given stream open; the two overloads above close it. Returns false when the
     * conversion yields null or the write throws.
     */
    public static boolean saveXmpFile(OutputStream outputStream, IptcData iptcData) {
        boolean ret = false;
        byte[] xmpData = changeIptcDataToXmp(iptcData);
        if (xmpData != null) {
            try {
                // The buffer wrapper is flushed but never closed, so the caller's stream stays
                // open while all bytes still reach it.
                BufferedOutputStream stream = new BufferedOutputStream(outputStream);
                // Drops the leading XMP_IDENTIFIER.length bytes so the file holds only the XMP
                // body.
                xmpData = Arrays.copyOfRange(xmpData, IptcMeta.XMP_IDENTIFIER.length, xmpData.length);
                stream.write(xmpData);
                stream.flush();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * XMPデータ → IptcData変換
     *
     * @param input 変換元データ
     * @return 変換後のデータ(IptcData)
     */
    private static IptcData changeXmpToIptcData(byte[] input) {
        // Parses raw XMP bytes as read from a file, with no EXIF dates. Both creation dates are
        // removed before IptcData is built, so an imported file never sets a capture date. Returns
        // null on XMPException.
        IptcData ret;
        try {
            IptcMeta iptcMeta = new IptcMeta(input, null, null);
            // 作成日のプロパティを削除
            iptcMeta.removeProperty("http://ns.adobe.com/photoshop/1.0/", "DateCreated");
            iptcMeta.removeProperty("http://ns.adobe.com/xap/1.0/", "CreateDate");
            ret = iptcMeta.createIptcData();
        } catch (XMPException e) {
            e.printStackTrace();
            Log.e("iptcedit", e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * Returns null when the file cannot be opened or read, or when the stream overload rejects the
     * content.
     */
    public static IptcData loadXmpFile(String fileName) {
        IptcData ret = null;
        try (InputStream inputStream = new FileInputStream(fileName)) {
            ret = loadXmpFile(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike the path and stream overloads, this one marks the result as imported and fills an
     * empty preset title. A null stream, an IOException or a SecurityException yields null.
     */
    public static IptcData loadXmpFile(ContentResolver resolver, Uri uri) {
        IptcData ret;
        try (InputStream inputStream = resolver.openInputStream(uri)) {
            if (inputStream != null) {
                String prefix = null;

                // The display name without its extension becomes the default title. For example,
                // photo.xmp gives photo, while .xmp stays .xmp because a leading dot is not
                // treated as an extension separator.
                String name = getFileName(resolver, uri);
                if (!TextUtils.isEmpty(name)) {
                    prefix = removeFileExtension(name);
                }
                // Reached only when the display name is null or empty. The title then becomes
                // Imported_ followed by the fourteen digits of the yyyyMMddhhmmss pattern for the
                // current time, formatted in the default locale.
                if (TextUtils.isEmpty(prefix)) {
                    SimpleDateFormat sdf = new SimpleDateFormat(IMPORT_IPTC_PRESET_TITLE_DEFAULT_FORMAT, Locale.getDefault());
                    prefix = sdf.format(new Date());
                }

                ret = loadXmpFile(inputStream);
                if (ret != null) {
                    //Title未設定の場合 デフォルト値をセット
                    if (ret.getPresetTitle().isEmpty() && prefix != null) {
                        ret.setPresetTitle(prefix);
                    }
                    // The import flag is set on every result this overload parses successfully.
                    ret.setImportDataFlag(true);
                }
            } else {
                ret = null;
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Reads DISPLAY_NAME from the first row only. Returns null when the provider gives no cursor
     * or no rows; try-with-resources skips close on a null cursor.
     */
    public static String getFileName(ContentResolver resolver, Uri uri) {
        String ret = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getString(0);
            }
        }
        return ret;
    }

    /**
     * Returns null unless the stream starts with one of the three XMP headers and reports at most
     * 4,194,304 available bytes; parsing failures also give null.
     */
    public static IptcData loadXmpFile(InputStream inputStream) {
        IptcData ret = null;
        try {
            DataInputStream dataStream = new DataInputStream(new BufferedInputStream(inputStream));
            byte[] buffer;
            // Each header check marks, reads and resets the stream, so the next check and the
            // final read start again at byte 0. A stream shorter than the header being checked
            // makes readFully throw EOFException, an IOException, so the method returns null
            // without trying the remaining headers.
            if (equalsHeaderBytes(dataStream, XMP_PACKET_HEADER.getBytes(CHARSET_NAME))
                    || equalsHeaderBytes(dataStream, XMP_META_HEADER.getBytes(CHARSET_NAME))
                    || equalsHeaderBytes(dataStream, XMP_RDF_HEADER.getBytes(CHARSET_NAME))) {
                // The size check and the buffer length both use available(), the count of bytes
                // readable without blocking. The buffer then receives the whole content from byte
                // 0, header included, because the checks reset the stream.
                if (dataStream.available() <= IMPORT_IPTC_MAX_FILE_SIZE) {
                    buffer = new byte[dataStream.available()];
                } else {
                    Log.w("iptcedit", "import xmp file size too large: " + dataStream.available() + "byte");
                    //ファイルサイズが大きすぎる場合は取り込まない。
                    return null;
                }
                dataStream.readFully(buffer);
                ret = changeXmpToIptcData(buffer);
                if (ret != null) {
                    ret.getOverLengthValueSet().isEmpty();
                }
            } else {
                ret = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * mark(target.length) keeps enough bytes for reset to return to the start after reading
     * exactly target.length bytes; the BufferedInputStream under the DataInputStream provides the
     * mark support.
     */
    private static boolean equalsHeaderBytes(DataInputStream dataStream, byte[] target) throws IOException {
        dataStream.mark(target.length);
        byte[] buffer = new byte[target.length];
        dataStream.readFully(buffer);
        dataStream.reset();
        return Arrays.equals(target, buffer);
    }

    /**
     * ファイル名の拡張子を削除する。
     * @param fileName ファイル名
     * @return 拡張子を除去したファイル名
     */
    private static String removeFileExtension(String fileName) {
        // Cuts at the last dot, so archive.tar.xmp gives archive.tar and a name ending in a dot,
        // such as name., gives name.
        int extPos = fileName.lastIndexOf('.');
        if (extPos == -1) {
            //'.'が含まれない場合はファイル名そのまま
            return fileName;
        } else if (extPos == 0) {
            /*
             * ファイル先頭の'.'のみの場合('.abc')は拡張子とみなさない。
             * 「.xxxxxx」もpresetTitleとしてはそのまま有効。
             */
            return fileName;
        }
        return fileName.substring(0, extPos);
    }

    /**
     * JpegSegmentManagerからTiffImageMetadataを取得
     *
     * @param manager JpegSegmentManager
     * @return jpegデータのEXIFデータ部分
     * @throws IOException        入出力処理で例外があった場合
     * @throws ImagingException イメージの読み込み例外
     */
    private static TiffImageMetadata getTiffImageMetadata(JpegSegmentManager manager) throws IOException, ImagingException {
        // Returns null when no APP1 segment starts with ExifEdit.EXIF_IDENTIFIER. The payload
        // passed on still begins with that identifier, because segment matching compares only the
        // prefix and keeps the whole payload.
        TiffImageMetadata ret = null;
        JpegSegmentManager.Segment seg = manager.findSegment(JpegSegmentManager.JPEG_SEGMENT_MARKER_APP1, ExifEdit.EXIF_IDENTIFIER);
        if (seg != null) {
            ret = ExifEdit.getTiffImageMetadata(seg.getPayload());
        }
        return ret;
    }
}
