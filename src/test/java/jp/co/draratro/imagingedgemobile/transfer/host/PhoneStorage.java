/*
 * Sets up the phone's shared storage for the app and changes it while the app runs, through three
 * script commands. install finds the shared-storage root from the app's own external files folder
 * and marks both mounted. command passes card-attach, card-detach and app-folder to the methods
 * below, then lets the start settle for a second. A card is a mass-storage UsbDevice registered
 * with the shadow UsbManager while FakeCardDocuments serves its folder. app-folder copies JPEGs
 * into a chosen app's folder, lists them in a FakeMediaStore and, for partner apps, installs a
 * package and a PartnerProvider whose static map gives the saving path.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.FakeCardDocuments;
import jp.co.draratro.imagingedgemobile.transfer.FakeMediaStore;

/**
 * The start's part for the phone's storage around the app: its shared storage (mounted, with the media store
 * listing other apps' photos), a card (a camera in mass-storage mode, or a card reader) on the phone's USB port
 * served by the phone's external-storage documents provider, and other apps' photo folders.
 * <pre>
 *   card-attach DIR         plug in a card whose files are those of folder DIR (DCIM/... as a camera writes them);
 *                           the folder picker then offers it (pick DIR)
 *   card-detach             unplug it
 *   app-folder NAME DIR     another app saves the JPEGs of folder DIR in its folder of the shared storage, and the
 *                           media scanner lists them: NAME is a partner app ("iem", "creators": installed, signed
 *                           with its own stand-in key, its provider answering its saving folder), the phone maker's
 *                           camera app ("camera": DCIM/XPERIA/TAGGING) or this app's older version ("old")
 * </pre>
 */
public class PhoneStorage implements AppStart.HostPart {
    /** The partner apps by the name the command takes: package and the folder under DCIM where each saves. */
    private static final Map<String, String[]> PARTNERS = Map.of(
            "iem", new String[] {"com.draratro.playmemories.mobile", "Imaging Edge Mobile"},
            "creators", new String[] {"jp.co.draratro.ips.portalapp", "Creators App"});
    /**
     * The card plugged in now, or null. detachCard uses null to know there is nothing to unplug.
     */
    private UsbDevice mCard;
    /**
     * Installed by the first app-folder command and then kept, so the photos of several app-folder
     * commands all end up in one media store.
     */
    private FakeMediaStore mMediaStore;

    /** The phone's shared storage is mounted, with the app's own folder under Android/data in it, as on a phone. */
    @Override
    public void install(AppStart start) {
        File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The root is the text before the first "Android/data" in the app's folder; for
        // R/Android/data/P/files it is R/. If the path held no Android/data, indexOf would give -1
        // and substring would throw.
        File root = new File(appFiles.getPath().substring(0, appFiles.getPath().indexOf("Android/data")));
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Both the default volume and the volume of the app's own folder are marked mounted, so a
        // state check on either finds MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(appFiles, Environment.MEDIA_MOUNTED);
    }

    @Override
    public boolean command(AppStart start, String[] words, String line) throws Exception {
        // Arguments are cut from the raw line after the command word, not taken from words, so
        // folder paths keep their spaces: "card-attach My Card" gives the folder "My Card".
        switch (words[0]) {
            case "card-attach":
                // Any card already plugged in is unplugged first, with its detach broadcast, so at
                // most one card is ever registered.
                detachCard();
                attachCard(new File(line.substring(words[0].length()).trim()));
                break;
            case "card-detach":
                detachCard();
                break;
            case "app-folder":
                // The limit of 2 keeps spaces in DIR: "app-folder iem a b" gives the name iem and
                // the folder "a b". Without a folder, args has one entry and an empty path is
                // passed on.
                String[] args = line.substring(words[0].length()).trim().split("\\s+", 2);
                appFolder(args[0], new File(args.length > 1 ? args[1] : ""));
                break;
            default:
                // Returns false for any other word, without settling.
                return false;
        }
        // Only handled commands reach this point, so the app gets time to react to the broadcast
        // or the new files only after a real change.
        start.settle(1000);
        return true;
    }

    /** Mounts the folder as the card's volume, adds the mass-storage device and tells the apps, as the phone does. */
    private void attachCard(File root) {
        // Checked before anything is installed or registered, so a wrong path leaves the earlier
        // state untouched. The earlier card was already unplugged in command, though.
        if (!root.isDirectory()) {
            throw new IllegalArgumentException("no folder " + root);
        }
        // The absolute path is handed over, so a relative DIR is resolved against the working
        // directory at this moment.
        FakeCardDocuments.install(root.getAbsoluteFile());
        // A card reader's one interface: mass storage, SCSI, bulk-only transport, with a bulk endpoint each way.
        UsbInterface storage = new UsbInterface(0, 0, "Mass Storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 0x50);
        // Endpoint 0x81 is endpoint 1 in the IN direction and 0x02 is endpoint 2 in the OUT
        // direction, each with 512-byte packets.
        storage.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "Card", 0x80, 100);
        configuration.setInterfaces(new UsbInterface[] {storage});
        // Its device name differs from the one UsbCamera uses, so a card and a camera can be
        // registered at the same time.
        mCard = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x1234, 0x0001, UsbConstants.USB_CLASS_PER_INTERFACE,
                0, 0, "Card", "USB card reader", "1.0", new UsbConfiguration[] {configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // The true argument grants permission at once, so the app is never asked about the card.
        // UsbCamera passes false.
        shadowOf(usbManager()).addOrUpdateUsbDevice(mCard, true);
        System.out.println("  (USB: card plugged in with " + root + ")");
        // Sent after registration, so a receiver that queries UsbManager already finds the device.
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, mCard);
    }

    private void detachCard() {
        if (mCard == null) {
            return;
        }
        // The field is cleared first, and the local copy is kept for the removal and the
        // broadcast.
        UsbDevice card = mCard;
        mCard = null;
        shadowOf(usbManager()).removeUsbDevice(card);
        // Clearing the root ends FakeCardDocuments' serving of the card's folder.
        FakeCardDocuments.sRoot = null;
        System.out.println("  (USB: card unplugged)");
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, card);
    }

    /** Another app saves the folder's JPEGs in its own folder of the shared storage; the media scanner lists them. */
    private void appFolder(String name, File photos) throws IOException {
        // The match ignores case, so .jpg, .JPG, .jpeg and .JPEG are taken. A folder with no JPEGs
        // gives an empty array and copies nothing.
        File[] jpegs = photos.listFiles((dir, file) -> file.toUpperCase(Locale.ROOT).matches(".*\\.JPE?G"));
        if (jpegs == null) {
            throw new IllegalArgumentException("no folder " + photos);
        }
        String relativePath;
        if ("camera".equals(name)) {
            // Relative paths end in a slash, the form passed on to addImage. For "camera" the
            // files go to DCIM/XPERIA/TAGGING/.
            relativePath = Environment.DIRECTORY_DCIM + "/XPERIA/TAGGING/";
        } else if ("old".equals(name)) {
            // This folder sits at the storage root, not under DCIM.
            relativePath = "Transfer & Tagging add-on/";
        } else if (PARTNERS.containsKey(name)) {
            // For "iem" this is DCIM/Imaging Edge Mobile/.
            relativePath = Environment.DIRECTORY_DCIM + "/" + PARTNERS.get(name)[1] + "/";
            // The partner is installed again on every app-folder command for it, before any file
            // is copied.
            installPartner(PARTNERS.get(name)[0], relativePath);
        } else {
            // The name is checked before the media store is installed and before any copy, so a
            // wrong name changes nothing.
            throw new IllegalArgumentException("no app " + name + " (iem, creators, camera, old)");
        }
        if (mMediaStore == null) {
            mMediaStore = FakeMediaStore.install();
        }
        // Resolved under the root that install set up.
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        // The mkdirs result is ignored; a folder that already exists is fine.
        folder.mkdirs();
        for (File jpeg : jpegs) {
            File saved = new File(folder, jpeg.getName());
            // REPLACE_EXISTING lets a repeated command overwrite earlier copies of the same names
            // instead of failing.
            Files.copy(jpeg.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            mMediaStore.addImage(saved, relativePath);
        }
        System.out.println("  (" + name + " saved " + jpegs.length + " photos in " + folder + ")");
    }

    /** Installs a partner app: its package, signed with its own key, and its provider answering its saving folder. */
    private static void installPartner(String packageName, String relativePath) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(700);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The signature bytes come from text holding the package name, so each partner's signature
        // differs from the other's.
        info.signatures = new Signature[] {new Signature(("stand-in key of " + packageName).getBytes(StandardCharsets.UTF_8))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The authority packageName + ".provider" is the key that query later reads back through
        // uri.getAuthority().
        PartnerProvider.sSavingPaths.put(packageName + ".provider",
                new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath());
        // Registers a PartnerProvider under the partner's authority. All partners share the one
        // class and tell themselves apart through the map.
        Robolectric.setupContentProvider(PartnerProvider.class, packageName + ".provider");
    }

    /** A partner app's provider: one row with the folder where the app saves its photos. */
    public static class PartnerProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instances itself. Keyed by authority,
         * it holds every installed partner's absolute saving folder.
         */
        static final Map<String, String> sSavingPaths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored: every query gives one row. An
            // authority that is not in the map gives a row holding null.
            MatrixCursor cursor = new MatrixCursor(new String[] {"saving_path"});
            cursor.addRow(new Object[] {sSavingPaths.get(uri.getAuthority())});
            return cursor;
        }

        /**
         * Read-only: getType, insert, delete and update do nothing and report nothing changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static UsbManager usbManager() {
        return RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
    }

    private static void broadcast(String action, UsbDevice device) {
        // The device goes into EXTRA_DEVICE, so receivers can tell which device was plugged in or
        // unplugged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
    }
}
