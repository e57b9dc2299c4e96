/*
 * Decodes one content file entry from a ByteBuffer positioned at its start and leaves the position
 * just past the entry. Fields are read in a fixed order: a 16-bit id, two reserved bytes, a
 * length-prefixed UTF-8 path, a 32-bit format code, a 64-bit size and a 32-byte UMID. Three
 * optional parameter blocks follow, for image, video and audio, each preceded by a 32-bit presence
 * flag. If any nested parse returns null, the whole entry is null.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

data class ContentFile(
    val fileId: Short,
    val filePath: String,
    val fileFormat: EnumContentFileFormat,
    val fileSize: Long,
    val umid: ByteArray, // 32byte
    val imageParam: ImageParam? = null,
    val videoParam: VideoParam? = null,
    val audioParam: AudioParam? = null,
) {
    companion object {
        /**
         * Any nonzero presence flag means its block follows. A return null inside the let chain
         * exits parse directly, skipping the remaining reads.
         */
        fun parse(data: ByteBuffer): ContentFile? = with(data) {
            getShort().let { fileId ->
                get(ByteArray(2)) // Reserved
                // Length-prefixed UTF-8 path, trailing NULs stripped
                ByteArray(getInt()).also { get(it) }.let {
                    // For example, a length of 8 holding a 5-byte path followed by three NUL bytes
                    // yields a 5-character string, because NULs are removed only from the end.
                    String(it, StandardCharsets.UTF_8).trimEnd('\u0000')
                }.let { filePath ->
                    EnumContentFileFormat.valueOf(getInt()).let { fileFormat ->
                        getLong().let { fileSize ->
                            ByteArray(32).also { get(it) }.let { umid ->
                                (getInt() != 0).let { hasImageParam ->
                                    if (hasImageParam) ImageParam.parse(data) ?: return null
                                    else null
                                }.let { imageParam ->
                                    (getInt() != 0).let { hasVideoParam ->
                                        if (hasVideoParam) VideoParam.parse(data) ?: return null
                                        else null
                                    }.let { videoParam ->
                                        (getInt() != 0).let { hasAudioParam ->
                                            if (hasAudioParam) AudioParam.parse(data) ?: return null
                                            else null
                                        }.let { audioParam ->
                                            ContentFile(
                                                fileId = fileId,
                                                filePath = filePath,
                                                fileFormat = fileFormat,
                                                fileSize = fileSize,
                                                umid = umid,
                                                imageParam = imageParam,
                                                videoParam = videoParam,
                                                audioParam = audioParam,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
