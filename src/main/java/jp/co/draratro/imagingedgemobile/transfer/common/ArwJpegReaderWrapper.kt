/*
 * Pulls the embedded thumbnail and preview JPEGs, and a size estimate, out of ARW raw files
 * through the ips metadata library, writing each JPEG to a given file. A local photo is read
 * straight from its file path. Any other photo is copied into memory by createSource, which opens
 * it through the content resolver. If no file descriptor can be opened, the extract methods return
 * quietly and write nothing.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.ips.metadata.arw.ArwFormatException
import jp.co.draratro.ips.metadata.arw.TiffFormatException
import jp.co.draratro.ips.metadata.arw.estimateArwSize
import jp.co.draratro.ips.metadata.arw.readArwPreviewJpeg
import jp.co.draratro.ips.metadata.arw.readArwThumbnailJpeg
import kotlinx.io.Buffer
import kotlinx.io.Source
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.write

object ArwJpegReaderWrapper {
    @Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
    fun readArwThumbnailJpeg(photoFile: PhotoFile, thumbnailFile: File) {
        val source = if (photoFile.isLocalFile) {
            SystemFileSystem.source(Path(photoFile.filePath)).buffered()
        } else {
            // A null source means the document could not be opened, so the method returns without
            // creating or touching thumbnailFile.
            createSource(photoFile.documentFile.uri) ?: return
        }

        source.readArwThumbnailJpeg(
            sink = SystemFileSystem.sink(Path(thumbnailFile.path)),
        )
    }

    @Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
    fun readArwPreviewJpeg(photoFile: PhotoFile, screenNailFile: File) {
        val source = if (photoFile.isLocalFile) {
            SystemFileSystem.source(Path(photoFile.filePath)).buffered()
        } else {
            // As with the thumbnail, an unopenable document skips the extract instead of throwing,
            // and screenNailFile is left as it was.
            createSource(photoFile.documentFile.uri) ?: return
        }

        source.readArwPreviewJpeg(
            sink = SystemFileSystem.sink(Path(screenNailFile.path)),
        )
    }

    // Reads the whole document into memory so that it can be parsed after the descriptor is closed
    @Throws(IOException::class)
    fun createSource(uri: Uri): Source? {
        // A null descriptor from the resolver becomes a null result, which callers treat as
        // "nothing to read".
        val descriptor = ServalApplication.getInstance().contentResolver.openFileDescriptor(uri, "r")
            ?: return null
        // The channel size gives the byte count to copy, and both the stream and the descriptor
        // close afterwards. The returned peek source reads from the buffer, so it stays usable
        // after they close.
        return descriptor.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).use { stream ->
                Buffer().apply { write(stream, stream.channel.size()) }.peek()
            }
        }
    }

    /**
     * This takes only a filesystem path, so document URIs must be resolved to local files before
     * calling it.
     */
    @Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
    fun estimateArwSize(path: String): Int = SystemFileSystem.source(Path(path)).buffered().estimateArwSize()
}
