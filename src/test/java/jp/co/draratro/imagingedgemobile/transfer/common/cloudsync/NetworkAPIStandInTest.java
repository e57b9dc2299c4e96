package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectInfoListParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.UploadObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * One settings object's way through cloud sync: the pre-upload gives an upload URL, the stored
 * object is listed in the form CloudSyncHelper merges with and downloads as it was sent; another
 * account's storage stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAPIStandInTest {

    @Before
    public void startServer() throws Exception {
        // The server's port is read from R.string.web_api_url, which needs the application.
        StandInWebApi.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInWebApi.stop();
    }

    @Test
    public void uploadedObjectIsListedAndDownloaded() throws Exception {
        // signIn returns the token at index 0 and the user id at index 1.
        String[] signedIn = StandInWebApi.signIn("sync-user");
        String token = signedIn[0];
        String user = signedIn[1];
        byte[] data = "{\"name\":\"preset 1\"}".getBytes(StandardCharsets.UTF_8);

        // The same user, 'userdata', 'iptc', 'uuid-1' and 'json' come back in the listing and
        // download calls, which is how those calls reach this object.
        UploadObjectParams upload = NetworkAPI.objectPreUpload(token,
                new PreUploadObjectParams(user, "userdata", "iptc", "uuid-1", "json", null, data));
        // The bytes go to the upload URL as NetworkAPI.objectUpload sends them; that call itself
        // reads the status with doInput false, which the JVM's HttpURLConnection refuses.
        HttpURLConnection put = (HttpURLConnection) new URL(upload.getUrlUpload()).openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Content-Type", "application/json");
        put.setDoOutput(true);
        try (OutputStream os = put.getOutputStream()) {
            os.write(data);
        }
        assertEquals(200, put.getResponseCode());

        List<CloudSyncHelper.CloudObjectInfo> listed = CloudSyncHelper.createCloudObjectInfoList(
                NetworkAPI.getObjectInfoList(token, new GetObjectInfoListParams(user, "userdata", "iptc")), "iptc", "json");
        assertEquals(1, listed.size());
        assertEquals("uuid-1", listed.get(0).getUuid());
        // The listed size must equal the bytes sent: the JSON text is 19 ASCII characters, so 19
        // bytes.
        assertEquals(data.length, listed.get(0).getBytes());
        // The download passes the last-modified time taken from the listing, so the listing must
        // come first.
        assertArrayEquals(data, NetworkAPI.downloadObject(token,
                new GetObjectParams(user, "userdata", "iptc", "uuid-1", "json", listed.get(0).getLastModified())));
    }

    @Test(expected = IllegalStateException.class)
    public void anotherAccountsStorageIsClosed() throws Exception {
        String token = StandInWebApi.signIn("someone")[0];
        String otherUser = StandInWebApi.signIn("someone-else")[1];
        // Listing under another user's id with this token fails, and NetworkAPI surfaces the
        // refusal as IllegalStateException.
        NetworkAPI.getObjectInfoList(token, new GetObjectInfoListParams(otherUser, "userdata", "iptc"));
    }
}
