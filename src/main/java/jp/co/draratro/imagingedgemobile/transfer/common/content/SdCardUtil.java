/*
 * Manages access to the SD card tree that the user granted through the Storage Access Framework,
 * whose URI is kept in preferences. getSdRootDir turns that URI into a DocumentFile, and findDir,
 * getDcimDir, canAccess and isRootDirectoryConfigured all inspect the card through it.
 * updateIdentifier reads a small text file at the card root, or creates one holding a random UUID,
 * and stores the result on the application object. clearIdentifier resets that stored value to
 * null.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class SdCardUtil {
    /**
     * The identifier file's name is FILE_NAME + FILE_EXTENSION, and it sits directly in the
     * granted root.
     */
    private static final String FILE_NAME = ".ttad";
    private static final String FILE_EXTENSION = ".txt";
    private SdCardUtil() {
        //not called
    }

    /**
     * Parses the stored tree URI again on every call, so a newly granted path takes effect
     * immediately.
     */
    public static DocumentFile getSdRootDir() {
        return DocumentFile.fromTreeUri(ServalApplication.getInstance(), Uri.parse(ServalPreferenceUtil.getGrantedSafPath()));
    }

    public static DocumentFile getDcimDir() {
        return findDir("DCIM");
    }

    /**
     * The empty-path check has to come first, because getSdRootDir cannot build a root from a path
     * that was never set. Access then requires that the root both exists and is readable.
     */
    public static boolean canAccess(){
        if (TextUtils.isEmpty(ServalPreferenceUtil.getGrantedSafPath())) {
            DebugLogger.d("path is not set.");
            return false;
        }
        DocumentFile sdRootDir = getSdRootDir();
        return sdRootDir.exists() && sdRootDir.canRead();
    }

    /**
     * Check for root settings.
     * @return true : root path for SD Card has been set. /
     *         false: root path for SD Card has not been set. Or, could not get the information about the target directory.
     */
    public static boolean isRootDirectoryConfigured(){

        // Root setting is expected to be available only in DCIM directories.
        if (getDcimDir() == null) {
            return false;
        }

        // A "PRIVATE" directory means the root setting is acceptable.
        if (findDir("PRIVATE") != null) {
            return true;
        }

        // Both "AVCHD" and "M4ROOT" directories mean the root setting is acceptable.
        if(findDir("AVCHD") != null && findDir("M4ROOT") != null) {
            return true;
        }

        String[] splitSafPath = ServalPreferenceUtil.getGrantedSafPath().split("=%3A");
        // Check for the number of items obtained by splitting using "=%3A".
        if (splitSafPath.length != 1) {
            return false;
        }

        return true;
    }

    /**
     * Update identifier.
     */
    public static void updateIdentifier() {
        DebugLogger.d();
        // The URI is checked here directly rather than through canAccess, so a root that exists
        // but cannot be read still reaches findFile.
        String targetUri = ServalPreferenceUtil.getGrantedSafPath();
        if (TextUtils.isEmpty(targetUri)) {
            DebugLogger.w("uri is null");
            return;
        }
        DocumentFile sdRoot = DocumentFile.fromTreeUri(ServalApplication.getInstance(), Uri.parse(targetUri));
        if (sdRoot == null) {
            DebugLogger.w("sd root is null");
            return;
        }
        // Get identifier from the identifier file in SD card.
        // If is not exist, create it one.
        String identifier;
        DocumentFile ttad = sdRoot.findFile(FILE_NAME + FILE_EXTENSION);
        // When no identifier file exists, a new one is created and its UUID is used. If creation
        // fails, createIdentifier returns null and that null becomes the current identifier.
        if (ttad == null) { // file is not exist.
            identifier = createIdentifier(sdRoot);
        } else {
            identifier = readIdentifier(ttad);
        }
        ServalApplication.getInstance().setCurrentIdentifier(identifier);
    }

    /**
     * Initialize identifier.
     */
    public static void clearIdentifier() {
        DebugLogger.d();
        ServalApplication.getInstance().setCurrentIdentifier(null);
    }

    /**
     * Searches only the direct children of the root. The name match ignores case, unnamed entries
     * are skipped, and the first matching directory wins. If nothing matches, the result is null.
     */
    private static DocumentFile findDir(final String dirName) {
        DocumentFile root = getSdRootDir();
        DocumentFile[] sub = root.listFiles();
        for (DocumentFile doc : sub) {
            if (doc.isDirectory()) {
                String name = doc.getName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.equalsIgnoreCase(dirName)) {
                        return doc;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Read identifier from a file.
     */
    private static String readIdentifier(DocumentFile file){
        DebugLogger.d();
        InputStream is = null;
        String identifier = null;
        try {
            StringBuffer sb = new StringBuffer();

            is = ServalApplication.getInstance().getContentResolver().openInputStream(file.getUri());
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line;
            // Reading stops at end of file or at the first empty line. The lines read are joined
            // with no separator, so a file holding just the UUID yields that UUID unchanged.
            while ((line = reader.readLine()) != null  && !TextUtils.isEmpty(line)) {
                sb.append(line);
            }
            identifier = sb.toString();
            // The reader is closed inside the try, and the finally block also closes the raw
            // stream. If an exception occurs, identifier stays null.
            reader.close();
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        } finally {
            close(is);
        }
        return identifier;
    }

    /**
     * Creates the file at the card root and writes the UUID as UTF-8 with no trailing newline,
     * which is the form readIdentifier returns as is. Any exception sets the result to null.
     */
    private static String createIdentifier(DocumentFile sdRoot) {
        DebugLogger.d();
        String identifier = UUID.randomUUID().toString();

        String mime = "text/plain";
        DocumentFile taFile = sdRoot.createFile(mime, FILE_NAME + FILE_EXTENSION);

        OutputStream os = null;
        try {
            os = ServalApplication.getInstance().getContentResolver().openOutputStream(taFile.getUri());
            os.write(identifier.getBytes("UTF-8"));
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            identifier = null;
        } finally {
            close(os);
        }
        DebugLogger.d("created : " + identifier);
        return identifier;
    }

    /**
     * Close errors are only logged, so cleanup never throws to the caller.
     */
    private static void close(InputStream is) {
        try {
            is.close();
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
    }

    private static void close(OutputStream os) {
        try {
            os.close();
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
    }

}
