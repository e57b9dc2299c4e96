/*
 * Holds process-wide state and start-up wiring for the app, as a singleton reachable through
 * getInstance() once onCreate has run. onCreate runs a fixed order: debug and log modes, the
 * singleton, token migration, activity tracking, connection start-up, Realm set-up, other helpers,
 * clearing saved transfer flags, installing the BouncyCastle provider and starting the FTP
 * observer. Callers share a copy queue, a list of copied items and the item now being copied, plus
 * IPTC data, a crop thumbnail and UI flags, all in memory. onTerminate undoes the observer,
 * receiver, import sequence and activity tracking.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Application;
import android.graphics.Bitmap;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.common.activity.ServalActivityManager;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyItem;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenMigration;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailExecutorUtil;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromCameraSequencer;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerStatusObserver;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager;
import jp.co.draratro.ips.portalapp.btconnection.AppSurrogate;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ServalApplication extends Application {
    /**
     * Without a comparator this queue orders CopyItem by its own compareTo, so CopyItem must be
     * Comparable; the queue is thread-safe, and callers get this same instance.
     */
    private final PriorityBlockingQueue<CopyItem> mCopyItemQueue = new PriorityBlockingQueue<>();
    /**
     * A plain ArrayList handed out as is, so every caller reads and changes the same list.
     */
    private final List<CopyItem> mCopiedItemList = new ArrayList<>();
    private ServalActivityManager mServalActivityManager;
    /**
     * Set in onCreate; getInstance() returns null before that.
     */
    private static ServalApplication sInstance;
    private String mCurrentIdentifier;
    private CopyItem mCurrentCopyingItem;
    /**
     * Created with the object but started only at the end of onCreate and stopped in onTerminate.
     */
    private FtpServerStatusObserver mFtpObserver = new FtpServerStatusObserver();
    private boolean mIsFromConnectGuideDialog = false;
    private Bitmap mCropThumbnail;
    private boolean mIsCheckedStartUpPpConfirmation = false;
    private boolean mIsNeedFinishApplication = false;

    public boolean mIsIptcFieldSynced = false;

    /**
     * Realm compares this with the version stored in the file and runs ServalRealmMigration when
     * the stored one is lower, so a model change needs this raised along with a matching migration
     * step.
     */
    private static final long REALM_VER = 6;
    private IptcData copyIptc;
    private IptcShortCutModeEnum iptcShortcutMode = IptcShortCutModeEnum.DEFAULT;

    private boolean mIsCameraBridgeHeadsUp = false;

    public static ServalApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        DebugLogger.d();
        super.onCreate();
        // Debug modes are set first so that logging and asserts in the steps below already use the
        // right mode.
        setCommonLibraryDebugMode();
        AdbLog.initialize(BuildImage.isDebug());

        // Set before any helper runs, so code started below can reach the application through
        // getInstance().
        sInstance = this;

        new AuthTokenMigration().run();

        mServalActivityManager = new ServalActivityManager();
        // Registered early so activities created after start-up are tracked; onTerminate
        // unregisters it and nulls the field.
        registerActivityLifecycleCallbacks(mServalActivityManager);

        AppSurrogate.getInstance().startupInstance(this);

        // Realm.init must come before setting the default configuration and before any helper
        // below opens a Realm.
        Realm.init(getApplicationContext());
        Realm.setDefaultConfiguration(buildRealmConfiguration());

        SdpLogManager.INSTANCE.initialize(this);
        ThumbnailExecutorUtil.getInstance();
        ShareComponent.resetSharedFolder();
        PhotoFileObserver.getInstance().migrationVoiceStateToFailure();

        // Resets the saved transfer flags on each process start, so a flag left true by a killed
        // process does not outlive it.
        initServicesStates();

        setupBouncyCastle();

        // Started last, after Realm, preferences and the security provider are in place.
        mFtpObserver.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the thumbnail executor when the system reports low memory.
        ThumbnailExecutorUtil.getInstance().destroy();
    }

    @Override
    public void onTerminate() {
        DebugLogger.d();
        // The platform does not call onTerminate on real devices, so this teardown only runs in
        // emulated processes.
        super.onTerminate();
        mFtpObserver.onDestroy();
        ServiceEventReceiver.getInstance().finish();
        ImportFromCameraSequencer.getInstance().finishSequence();
        unregisterActivityLifecycleCallbacks(mServalActivityManager);
        mServalActivityManager = null;
    }

    public ServalActivityManager getActivityManager() {
        // After onTerminate the manager is null; this logs a warning and makes and registers a new
        // one, so callers never get null.
        if(mServalActivityManager == null) {
            DebugLogger.w("unsupported state");
            mServalActivityManager = new ServalActivityManager();
            registerActivityLifecycleCallbacks(mServalActivityManager);
        }
        return mServalActivityManager;
    }

    public PriorityBlockingQueue<CopyItem> getCopyItemQueue() {
        return mCopyItemQueue;
    }

    public List<CopyItem> getCopiedItemList() {
        return mCopiedItemList;
    }

    public String getCurrentIdentifier() {
        return mCurrentIdentifier;
    }

    public void setCurrentIdentifier(String identifier) {
        // Logs each identifier change, null included.
        mCurrentIdentifier = identifier;
        DebugLogger.d(identifier);
    }

    public CopyItem getCurrentCopyingItem() {
        return mCurrentCopyingItem;
    }

    public void setCurrentCopyingItem(CopyItem item) {
        mCurrentCopyingItem = item;
    }

    public void setIsFromConnectGuideDialog(boolean isFromConnectGuideDialog) {
        mIsFromConnectGuideDialog = isFromConnectGuideDialog;
    }

    public boolean isFromConnectGuideDialog() {
        return mIsFromConnectGuideDialog;
    }

    public void setCropThumbnail(Bitmap bitmap) {
        // Only the reference is kept; nothing here recycles the old bitmap.
        mCropThumbnail = bitmap;
    }

    public Bitmap getCropThumbnail() {
        return mCropThumbnail;
    }

    /***
     * Flag to check PP confirmation
     */
    public boolean isCheckedStartUpPpConfirmation() {
        return mIsCheckedStartUpPpConfirmation;
    }

    public void setIsCheckedStartUpPpConfirmation(boolean isCheckedPp) {
        mIsCheckedStartUpPpConfirmation = isCheckedPp;
    }

    /***
     * Flag to check the application finish is needed.
     */
    public boolean isNeedFinishApplication() {
        return mIsNeedFinishApplication;
    }

    public void setIsNeedFinishApplication(boolean isNeedFinish) {
        mIsNeedFinishApplication = isNeedFinish;
    }

    /***
     * Initialize transfer states
     */
    private void initServicesStates() {
        // Clears five saved flags (uploading, FTP server running and three import sources) so the
        // app starts with no transfer marked as running.
        DebugLogger.d();
        ServalPreferenceUtil.setIsUploading(false);
        ServalPreferenceUtil.setIsFtpServerStart(false);
        ServalPreferenceUtil.setIsImportingFromIem(false);
        ServalPreferenceUtil.setIsImportingFromXperia(false);
        ServalPreferenceUtil.setIsImportingFromOldTtad(false);
    }

    private void setupBouncyCastle() {
        // The provider named by PROVIDER_NAME may be the platform's own class rather than the
        // library's; if it is already the library class nothing changes.
        final Provider bf = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
        if (bf.getClass().equals(BouncyCastleProvider.class)) {
            return;
        }
        // Removes the registered provider and inserts the library's at position 1, so lookups that
        // name no provider try it first.
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    private void setCommonLibraryDebugMode() {
        boolean isDebug = BuildImage.isDebug();
        DebugLogger.setBuildMode(isDebug);
        Assert.setDebugMode(isDebug);
        DialogManager.setDebugMode(isDebug);
    }

    private RealmConfiguration buildRealmConfiguration() {
        // Realm needs allowWritesOnUiThread(true) to allow write transactions on the main thread.
        return new RealmConfiguration.Builder()
                .schemaVersion(REALM_VER)
                .migration(new ServalRealmMigration())
                .allowWritesOnUiThread(true)
                .build();
    }

    public IptcData getCopyIptc() {
        return copyIptc;
    }

    public void setCopyIptc(IptcData copyIptc) {
        this.copyIptc = copyIptc;
    }

    public IptcShortCutModeEnum getIptcShortcutMode() {
        return iptcShortcutMode;
    }

    public void setIptcShortcutMode(IptcShortCutModeEnum iptcShortcutMode) {
        this.iptcShortcutMode = iptcShortcutMode;
    }

    public void setIsCameraBridgeHeadsUp(boolean isShowHeadsUp) {
        mIsCameraBridgeHeadsUp = isShowHeadsUp;
    }

    public boolean isCameraBridgeHeadsUp() {
        return mIsCameraBridgeHeadsUp;
    }
}
