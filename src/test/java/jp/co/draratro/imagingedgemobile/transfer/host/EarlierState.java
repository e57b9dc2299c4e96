/*
 * Sets up, before the app's process starts, the state an earlier install would have left behind
 * and the activity the process starts at. The command method takes the two start commands.
 * app-photos copies a folder's JPEGs, and any .WAV of the same name, into the app's internal photo
 * folder, records each one through PhotoFileObserver, clears the new-database preference mark and
 * installs FakeMediaStore. restore looks up an activity name in the manifest and keeps it in
 * mRestored. launch then swaps the intent it is given for one naming that activity, so restore has
 * to come before the launch to take effect.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.FakeMediaStore;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.EnumServalPreference;

/**
 * The start's part for what the phone holds from before the app's process starts, given as commands before the
 * launcher:
 * <pre>
 *   app-photos DIR    an earlier version of the app kept the JPEGs of folder DIR in the app's storage (its photo
 *                     folder, a .WAV beside a photo as its memo) with its records of them; this version has not run
 *   restore CLASS     the process starts at that activity of the app (simple or full name) in place of the launcher,
 *                     as when the OS brings back the app's task after it ended the process, or a notification left
 *                     from before is tapped
 * </pre>
 */
public class EarlierState implements AppStart.HostPart {
    /**
     * Full class name of the activity chosen by restore. While it is null, launch returns its
     * intent unchanged.
     */
    private String mRestored;

    @Override
    public boolean command(AppStart start, String[] words, String line) throws Exception {
        // words[0] is the command word and line is the whole command line. The folder path is cut
        // from line rather than taken from words, so a path with spaces stays whole: "app-photos
        // /tmp/old photos" gives "/tmp/old photos".
        switch (words[0]) {
            case "app-photos":
                appPhotos(new File(line.substring(words[0].length()).trim()));
                return true;
            case "restore":
                // restore with no name passes "", which matches no activity, so activity throws.
                mRestored = activity(words.length > 1 ? words[1] : "");
                System.out.println("  (the OS starts the app's process at " + mRestored + ")");
                return true;
            default:
                // Returning false leaves the command to be handled elsewhere.
                return false;
        }
    }

    @Override
    public Intent launch(Intent intent) {
        // The new intent holds only the app's package and the restored class, so no action, data
        // or extras of the given intent are carried over.
        return mRestored == null ? intent : new Intent().setClassName(RuntimeEnvironment.getApplication(), mRestored);
    }

    /** The photos as the earlier version left them: files in the app's photo folder, its records of them (as PhotoMigrationTest makes them). */
    private static void appPhotos(File photos) throws Exception {
        // The match ignores case and takes .jpg, .JPG, .jpeg and .JPEG. listFiles returns null
        // when the path is not a readable folder. An empty folder gives an empty array, so only
        // the preference and media store steps below run.
        File[] jpegs = photos.listFiles((dir, file) -> file.toUpperCase(Locale.ROOT).matches(".*\\.JPE?G"));
        if (jpegs == null) {
            throw new IllegalArgumentException("no folder " + photos);
        }
        // The copies go to this named subfolder of the internal photo folder. mkdirs is not
        // checked, and a folder that already exists is fine.
        File kept = new File(FilePathUtil.getInternalPhotoDirPath(), "100MSDCF");
        kept.mkdirs();
        for (File jpeg : jpegs) {
            File photo = new File(kept, jpeg.getName());
            // REPLACE_EXISTING lets the same folder be given again without failing on files
            // already copied.
            Files.copy(jpeg.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The memo's name replaces the last extension with ".WAV", for example DSC0001.JPG
            // becomes DSC0001.WAV. It is looked up in the source folder with exactly that case.
            File memo = new File(photos, jpeg.getName().replaceFirst("\\.[^.]*$", ".WAV"));
            File keptMemo = new File(kept, memo.getName());
            if (memo.isFile()) {
                Files.copy(memo.toPath(), keptMemo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The record gets the kept copy of the memo, not the source file, or null when there
            // is none.
            record(photo, memo.isFile() ? keptMemo : null);
        }
        // The earlier version made the database: this version's mark of a new one (ask for the storage) is not there.
        EnumServalPreference ask = EnumServalPreference.SHOULD_SELECT_CONTENT_STORAGE;
        // commit writes the preference synchronously, so it is already gone when the app's process
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(ask.getPreferenceName(), Context.MODE_PRIVATE).edit().remove(ask.getKey()).commit();
        // The phone's media store, where photos moved to the shared storage are listed (in place of Robolectric's, which takes no WAV).
        FakeMediaStore.install();
        System.out.println("  (the earlier version kept " + jpegs.length + " photos in " + kept + ")");
    }

    /** The earlier version's record of a photo in a folder of the app's photo folder, with its memo (or none): its id. */
    public static long record(File photo, File memo) {
        // The record's folder is the photo's parent folder name and both paths are absolute. With
        // a memo the voice state is NOT_POST_CONVERT_TASK and the memo path is set. Without one
        // the state is NON and the memo path is "". The id returned is the one addOrUpdateFile
        // returns.
        return PhotoFileObserver.getInstance().addOrUpdateFile(PhotoFile.create(-1L, null, photo.getName(), photo.getParentFile().getName(),
                "", "", null, true, false, false, false, false, memo != null ? EnumVoiceState.NOT_POST_CONVERT_TASK : EnumVoiceState.NON,
                EnumAutoVoiceInsertState.NOT_TARGET, null, photo.getAbsolutePath(), memo != null ? memo.getAbsolutePath() : "",
                EnumC2paAuthState.None, ""));
    }

    /** The app's activity of that simple or full name, as its manifest declares it. */
    private static String activity(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first manifest activity whose full name equals the name, or ends with "." plus it,
        // wins. So "MainActivity" matches "jp.co.x.MainActivity" but not
        // "jp.co.x.OtherMainActivity".
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (activity.name.equals(name) || activity.name.endsWith("." + name)) {
                return activity.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the app");
    }
}
