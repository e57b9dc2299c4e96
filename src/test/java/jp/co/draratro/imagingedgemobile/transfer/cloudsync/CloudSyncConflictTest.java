/*
 * Signs a new, randomly named user into StandInWebApi before each test. Dictionaries are written
 * through DictionaryDAO with chosen sync states, and cloud objects are uploaded through the
 * pre-upload API and a plain HTTP PUT. One test checks how createObjectInfoList sorts each phone
 * and cloud id into its list. The other runs DictionaryCloudSync and revokes the token while it
 * runs, expecting the error callback and a cleared processing flag. It then runs the sync again
 * with the token already revoked. The server is stopped once, after all tests of the class.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.UploadObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryCloudSync;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryCloudSyncParam;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.webapi.WebApiServer;

/**
 * Cloud sync of the user's dictionaries against the stand-in web API: the phone's dictionaries and
 * the objects stored in the cloud are sorted into sync tasks, conflicts among them; a token that expires
 * while the tasks run ends the sync with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncConflictTest {

    /**
     * Token and user id of the signed-in user, taken from elements 0 and 1 of the array that
     * signIn returns; both the uploads and the sync use them.
     */
    private String mToken;
    private String mUser;
    private DictionaryDAO mDao;

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
        // The random suffix keeps each test's user, and so its cloud objects, apart from those of
        // other tests on the same server.
        String[] signedIn = StandInWebApi.signIn("dictionary-user-" + UUID.randomUUID());
        mToken = signedIn[0];
        mUser = signedIn[1];
        // The user id is cached for code that reads it from AuthTokenCache instead of being passed
        // it.
        AuthTokenCache.setUserId(mUser);
        mDao = new DictionaryDAO();
    }

    /**
     * Runs once after the last test of the class, although start is called before each test.
     */
    @AfterClass
    public static void stopServer() {
        WebApiServer.stop();
    }

    /**
     * Returns the dictionary's id, which the tests also use as the uuid of the matching cloud
     * object, so phone and cloud entries pair up.
     */
    private String localDictionary(String title, CloudSyncHelper.EnumObjectSyncStatus status) {
        DictionaryDTO dto = new DictionaryDTO();
        dto.setTitle(title);
        mDao.addOrUpdateDictionary(dto);
        // Last synchronised long before the cloud copies below were written.
        mDao.changeStatus(dto.getId(), status, new Date(0), new Date());
        return dto.getId();
    }

    /**
     * Uploads in two steps: objectPreUpload gives back an upload URL for the user's dictionary
     * object named uuid, then the bytes are PUT there directly. Any status but 200 fails the test.
     */
    private void cloudObject(String uuid) throws Exception {
        byte[] data = "{}".getBytes(StandardCharsets.UTF_8);
        UploadObjectParams upload = NetworkAPI.objectPreUpload(mToken,
                new PreUploadObjectParams(mUser, "userdata", "dictionary", uuid, "json", null, data));
        HttpURLConnection put = (HttpURLConnection) new URL(upload.getUrlUpload()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream os = put.getOutputStream()) {
            os.write(data);
        }
        assertEquals(200, put.getResponseCode());
    }

    /**
     * Keeps only the uuid of each task pair, in list order, dropping the date.
     */
    private static List<String> uuids(List<Pair<String, Date>> tasks) {
        List<String> result = new ArrayList<>();
        for (Pair<String, Date> task : tasks) {
            result.add(task.first);
        }
        return result;
    }

    @Test
    public void phoneAndCloudStatesAreSortedIntoTasks() throws Exception {
        // Traced: MODIFIED here and present in the cloud is a modify-modify conflict, and DELETED
        // here but present in the cloud goes to the modify-delete list. SYNCHRONIZED here and
        // absent from the cloud is deleted locally, and ADDED and absent is uploaded. The
        // cloud-only object is downloaded, and nothing is deleted from the cloud.
        String editedOnBoth = localDictionary("Edited here and in the cloud", CloudSyncHelper.EnumObjectSyncStatus.MODIFIED);
        String deletedHere = localDictionary("Deleted here, edited in the cloud", CloudSyncHelper.EnumObjectSyncStatus.DELETED);
        String goneFromCloud = localDictionary("Deleted in the cloud", CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED);
        String newHere = localDictionary("New here", CloudSyncHelper.EnumObjectSyncStatus.ADDED);
        cloudObject(editedOnBoth);
        cloudObject(deletedHere);
        cloudObject("made-on-another-phone");

        // Builds every task list in one call from the token and the DAO, with no sync listener
        // involved.
        CloudSyncHelper.SyncObjectCollection tasks =
                CloudSyncUtilKt.createObjectInfoList(mToken, new DictionaryCloudSyncParam(mDao));

        // The two conflicts are asked about; the rest is decided without asking.
        assertEquals(List.of(editedOnBoth), uuids(tasks.getConfirmModifyModifyList()));
        assertEquals(List.of(deletedHere), uuids(tasks.getConfirmModifyDeleteList()));
        assertTrue(tasks.getConfirmDeleteModifyList().isEmpty());
        assertEquals(List.of(goneFromCloud), uuids(tasks.getLocalDeleteList()));
        assertEquals(List.of(newHere), uuids(tasks.getUploadList()));
        assertEquals(List.of("made-on-another-phone"), uuids(tasks.getDownloadList()));
        assertTrue(tasks.getCloudDeleteList().isEmpty());
    }

    @Test
    public void aTokenThatExpiresEndsTheSyncWithAnError() throws Exception {
        // One cloud-only object gives the sync a download to do, so work is still pending when the
        // token is revoked.
        cloudObject("made-on-another-phone");
        AtomicReference<String> end = new AtomicReference<>();
        // Each way the sync can end stores its own word; only "error" passes below.
        DictionaryCloudSync sync = new DictionaryCloudSync(mDao, new CloudSyncListener() {
            public void onCancelCloudSync() { end.set("cancel"); }
            public void onErrorCloudSync(FailedCloudSyncResult result) { end.set("error"); }
            public void onFinishCloudSync() { end.set("finish"); }
        });
        sync.startSync(mToken);
        // The main looper runs until the list of objects has come; the download starts at its next turn.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, sleeping 10 ms whenever none are queued, until the
        // object list has been stored. Stopping here leaves the download's task unrun until the
        // token is gone.
        while (sync.getMSyncObjectCollection$transfer() == null) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // A DELETE on the OAuth token endpoint, carrying the sync's bearer token, signs that token
        // out on the server; 200 confirms it.
        HttpURLConnection signOut = (HttpURLConnection) new URL(WebRequestConst.WEB_API_URL
                + WebRequestConst.API_DELETE_OAUTH_TOKEN).openConnection();
        // Signed out elsewhere: the token the sync holds has expired for the web API.
        signOut.setRequestMethod("DELETE");
        signOut.setRequestProperty("Authorization", "Bearer " + mToken);
        assertEquals(200, signOut.getResponseCode());

        // Waits for any end of the sync. The error must be reported and the processing flag must
        // be false again afterwards.
        StandInWebApi.await(() -> end.get() != null);
        assertEquals("error", end.get());
        assertFalse(sync.getMIsProcessing().get());

        // Expired before the list of objects is asked for.
        end.set(null);
        // The same revoked token is passed again, so this time the very first request fails, and
        // the sync must still end in error with the flag cleared.
        sync.startSync(mToken);
        StandInWebApi.await(() -> end.get() != null);
        assertEquals("error", end.get());
        assertFalse(sync.getMIsProcessing().get());
    }
}
