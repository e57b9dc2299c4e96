package stubs.c2pa;

import android.util.Log;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in, as a Robolectric shadow, for the manifest functions of the C2PA native library that
 * metadata.c2patoolhybrid.C2paLib loads (its name is withheld; the library can't be had here). It SIGNS NOTHING AND
 * CHECKS NO SIGNATURE: ktlEditManifest stores the manifest JSON the app hands it, less its private key, as a
 * manifest store (ManifestStore) in a copy of the JPEG; validationStatus only tells whether such a store can be
 * read back. Named in robolectric.properties; Robolectric makes C2paLib's System.loadLibrary a no-op.
 */
@Implements(className = "jp.co.draratro.ips.metadata.c2patoolhybrid.C2paLib", isInAndroidSdk = false)
public class ShadowC2paLib {
    private static final String TAG = "C2paLib stand-in";
    /** C2paResult.fromInt: -1 is UNVERIFIED (the app's failure), anything but -1 and -2 is VERIFIED. */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILURE = -1;

    @Implementation
    protected void initLog() {
        Log.i(TAG, "C2PA stand-in: manifests are stored unsigned, and no signature is checked");
    }

    /** Writes image to output (making its folder) with the manifest stored in it; the parent is not recorded. */
    @Implementation
    protected int ktlEditManifest(String image, String manifest, String parent, String output) {
        try {
            JSONObject json = new JSONObject(manifest);
            json.remove("private_key");
            byte[] content = Files.readAllBytes(Paths.get(image));
            if (!ManifestStore.isJpeg(content)) {
                Log.w(TAG, "not a JPEG: " + image);
                return RESULT_FAILURE;
            }
            // The app hands a fresh folder of its cache for the output, and leaves it to the library to make.
            Files.createDirectories(Paths.get(output).toAbsolutePath().getParent());
            Files.write(Paths.get(output), ManifestStore.withStore(content, ManifestStore.store(json.toString())));
            return RESULT_SUCCESS;
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "manifest not written to " + output + ": " + e);
            return RESULT_FAILURE;
        }
    }

    /** Whether the file carries a manifest store whose manifest can be read back. */
    @Implementation
    protected boolean validationStatus(String path) {
        try {
            byte[] store = ManifestStore.find(Files.readAllBytes(Paths.get(path)));
            String json = store == null ? null : ManifestStore.json(store);
            return json != null && new JSONObject(json).length() > 0;
        } catch (IOException | JSONException | RuntimeException e) {
            return false;
        }
    }
}
