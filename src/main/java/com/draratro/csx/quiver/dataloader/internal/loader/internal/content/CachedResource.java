/*
 * Describes a file already in the cache as a LoaderResult: getFilePath returns the stored path,
 * and getMetadata rebuilds a small JSON object from the list url and file name.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal.content;

import com.draratro.csx.quiver.dataloader.internal.loader.LoaderResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * A downloaded and verified file in the cache.
 */
public class CachedResource implements LoaderResult {

    private final URL mListUrl;
    private final String mFilePath;
    private final String mFileName;

    public CachedResource(URL listUrl, String filePath, String fileName) {
        mListUrl = listUrl;
        mFilePath = filePath;
        mFileName = fileName;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * The list url and the file name the metadata gave.
     */
    @Override
    public JSONObject getMetadata() {
        // A new object is built on every call, so callers may change it without affecting this
        // resource or later calls.
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("listUrl", mListUrl.toString());
            metadata.put("fileName", mFileName);
        } catch (JSONException e) {
            // Not reached: both values are strings.
        }
        return metadata;
    }

    @Override
    public String toString() {
        // Shows the list url and path only; the file name is left out.
        return "CachedResource{" + mListUrl + " -> " + mFilePath + "}";
    }
}
