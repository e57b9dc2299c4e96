package jp.co.draratro.imagingedgemobile.transfer.common;

import java.io.File;

/**
 * Utility for the operation about Xperia
 */
public class XperiaUtil {

    /**
     * Checking whether Xperia folder exists or not
     *
     * @return If Xperia folder exists : returns true. If the folder does not exist: returns false.
     */
    public static boolean existXperiaFolder() {
        File file = new File(FilePathUtil.getXperiaCooperationFolderPath());
        // True for any existing entry at the path, a file as well as a folder.
        return (file.exists()) ? true : false;
    }

}
