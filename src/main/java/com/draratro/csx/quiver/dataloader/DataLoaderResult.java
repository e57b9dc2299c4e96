package com.draratro.csx.quiver.dataloader;

import java.io.File;

import org.json.JSONObject;

/**
 * The DataLoaderResult interface class.
 */
public interface DataLoaderResult {

    /**
     * @return Resource Data as a JSONObject.
     */
    JSONObject getDataAsJson();

    /**
     * @return Resource Data as a String.
     */
    String getDataAsString();

    /**
     * @return Downloaded file.
     */
    File getDownloadedFile();

    /**
     * @return Metadata as a JSONObject.
     */
    JSONObject getMetadata();
}
