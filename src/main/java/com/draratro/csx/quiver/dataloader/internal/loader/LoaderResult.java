/*
 * Result of a loader task: a local file path plus its metadata as JSON.
 */
package com.draratro.csx.quiver.dataloader.internal.loader;

import org.json.JSONObject;

public interface LoaderResult {

    String getFilePath();

    JSONObject getMetadata();

}
