/*
 * Checks and adds content credentials on image files through the c2patoolhybrid functions.
 * getAuthState detects a file's format, runs the check that fits that format family and maps the
 * outcome to an EnumC2paAuthState. addContentManifest reads the imported certificate and builds a
 * C2paManifest from it. It serialises the manifest with Gson and passes the JSON to addManifest,
 * turning each early stop or thrown exception into an EnumC2paSignResult.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import com.google.gson.GsonBuilder

import java.io.File

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.ips.metadata.c2patoolhybrid.C2paResult
import jp.co.draratro.ips.metadata.c2patoolhybrid.ImageFileType
import jp.co.draratro.ips.metadata.c2patoolhybrid.ImageFormatType
import jp.co.draratro.ips.metadata.c2patoolhybrid.LibFdErrorType
import jp.co.draratro.ips.metadata.c2patoolhybrid.addManifest
import jp.co.draratro.ips.metadata.c2patoolhybrid.checkImageFormatType
import jp.co.draratro.ips.metadata.c2patoolhybrid.validationStatus
import jp.co.draratro.ips.metadata.c2patoolhybrid.verifyAreaHash

object C2paUtil {

    /**
     * Returns None for formats with no check here, including every MP4 variant and cut files; for
     * the other formats the state names both the family and whether its check passed.
     */
    @JvmStatic
    fun getAuthState(path: String): EnumC2paAuthState {
        DebugLogger.d("path: $path")

        val formatType = checkImageFormatType(path)
        DebugLogger.d("formatType: $formatType")

        return when (formatType) {
            ImageFormatType.FORMAT_SONY_ORIGINAL,
            ImageFormatType.FORMAT_SONY_ORIGINAL_ARW -> {
                val file = File(path)
                val fileExtension = file.extension
                DebugLogger.d("fileExtension: $fileExtension")
                // The area-hash check needs a file type taken from the extension, not from the
                // detected format. So an original-format file named photo.png returns None without
                // being checked.
                val imageFileType = getImageFileType(fileExtension) ?: return EnumC2paAuthState.None

                val isVerifyAreaHash = verifyAreaHash(path, imageFileType)
                DebugLogger.d("isVerifyAreaHash: $isVerifyAreaHash")

                if (isVerifyAreaHash == LibFdErrorType.SUCCESS) {
                    EnumC2paAuthState.Sony
                } else {
                    EnumC2paAuthState.SonyError
                }
            }
            ImageFormatType.FORMAT_C2PA,
            ImageFormatType.FORMAT_C2PA_ARW -> {
                val isC2paVerifyImage = validationStatus(path)
                DebugLogger.d("isC2paVerifyImage: $isC2paVerifyImage")
                if (isC2paVerifyImage) {
                    EnumC2paAuthState.C2pa
                } else {
                    EnumC2paAuthState.C2paError
                }
            }
            ImageFormatType.FORMAT_C2PA_HYBRID_PHOTOMECA,
            ImageFormatType.FORMAT_C2PA_HYBRID_CAMERA,
            ImageFormatType.FORMAT_C2PA_HYBRID_CAMERA_ARW -> {
                val isC2paSonyVerifyImage = validationStatus(path)
                DebugLogger.d("isC2paSonyVerifyImage: $isC2paSonyVerifyImage")
                if (isC2paSonyVerifyImage) {
                    EnumC2paAuthState.C2paSony
                } else {
                    EnumC2paAuthState.C2paSonyError
                }
            }
            ImageFormatType.FORMAT_2M_SIGNED_CUT,
            ImageFormatType.FORMAT_SONY_ORIGINAL_MP4,
            ImageFormatType.FORMAT_MP4,
            ImageFormatType.FORMAT_C2PA_MP4,
            ImageFormatType.FORMAT_C2PA_HYBRID_CAMERA_MP4,
            ImageFormatType.FORMAT_OTHERS -> {
                DebugLogger.d("other format: $formatType")
                EnumC2paAuthState.None
            }
        }
    }

    /**
     * Case-insensitive: jpg, Jpg and JPG all give JPEG, while jpeg or any other extension gives
     * null.
     */
    private fun getImageFileType(imageFileType: String): ImageFileType? {
        return when (imageFileType.uppercase()) {
            "JPG" -> ImageFileType.JPEG
            "HIF" -> ImageFileType.HEIF
            "ARW" -> ImageFileType.ARW
            else -> null
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails decides the result. Empty
     * paths give Failure; a missing import, algorithm, key or certificate gives NoCertError; an
     * out-of-date certificate gives CertExpiredError. So an expired certificate that also lacks a
     * key reports NoCertError.
     */
    @JvmStatic
    fun addContentManifest(c2paData: C2paData): EnumC2paSignResult {
        DebugLogger.d("original: ${c2paData.parentPath}, output: ${c2paData.outputPath}")

        if (c2paData.parentPath.isEmpty() || c2paData.outputPath.isEmpty()) {
            DebugLogger.d("original or output path is empty")
            return EnumC2paSignResult.Failure
        }

        val cert = C2paCertDAO.getCert()
        if (!cert.isCertImported) {
            return EnumC2paSignResult.NoCertError
        }
        DebugLogger.d("cert: $cert")

        val alg = cert.c2paAlgName
        DebugLogger.d("c2pa alg: ${alg ?: "null"}")
        if (alg == null) {
            return EnumC2paSignResult.NoCertError
        }

        val privateKey = cert.privateKeyDecryptString ?: return EnumC2paSignResult.NoCertError
        val signCert = cert.certDecryptString ?: return EnumC2paSignResult.NoCertError

        if (cert.isDateInvalid) {
            return EnumC2paSignResult.CertExpiredError
        }

        // The timestamp URL goes into the manifest only when both the request and the certificate
        // ask for one. Otherwise ta_url is null, and Gson, built without serializeNulls, leaves
        // that key out of the JSON.
        val timestampUrl = if (c2paData.needTimestamp && cert.needTimestamp) {
            cert.timestampUrl
        } else {
            null
        }

        // With no actions, assertions stays null and is likewise dropped from the JSON. Otherwise
        // every action name goes into a single c2pa.actions assertion, so two actions give one
        // assertion holding two entries.
        val manifestAssertions = if (c2paData.actions.isEmpty()) {
            null
        } else {
            val actions = c2paData.actions.map {
                C2paManifest.Assertion.Data.Action(it.actionName)
            }
            val assertionData = C2paManifest.Assertion.Data(actions)
            val assertion = C2paManifest.Assertion(assertionData, "c2pa.actions")
            listOf(assertion)
        }

        val c2paManifest = C2paManifest(
            title = c2paData.title,
            claimGenerator = "Transfer",
            claimGeneratorInfo = listOf(
                C2paManifest.ClaimGeneratorInfo(name = "Transfer", version = "2.3.0")
            ),
            assertions = manifestAssertions,
            signCert = signCert,
            privateKey = privateKey,
            alg = alg,
            taUrl = timestampUrl
        )
        // With HTML escaping off, characters such as = or < in the PEM text or URL are written as
        // they are rather than as unicode escapes.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val manifest = gson.toJson(c2paManifest)
        // The private key is masked so that it never reaches the log
        DebugLogger.d("manifest: ${gson.toJson(c2paManifest.copy(privateKey = "***"))}")

        // Any exception from the native call is logged and reported as Failure, so callers always
        // get a result value.
        val result = try {
            addManifest(c2paData.contentPath, manifest, c2paData.parentPath, c2paData.outputPath).getResult()
        } catch (e: Exception) {
            DebugLogger.e(e.stackTraceToString())
            EnumC2paSignResult.Failure
        }
        DebugLogger.d("resign result: $result")

        return result
    }

    /**
     * A TIMESTAMP outcome is kept apart from other failures as TimestampError.
     */
    private fun C2paResult.getResult(): EnumC2paSignResult {
        return when (this) {
            C2paResult.VERIFIED -> EnumC2paSignResult.Success
            C2paResult.UNVERIFIED -> EnumC2paSignResult.Failure
            C2paResult.TIMESTAMP -> EnumC2paSignResult.TimestampError
        }
    }
}
