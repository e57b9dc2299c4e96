/*
 * Builds, configures and probes FTP and FTPS connections for a saved FtpSetting. check runs on an
 * io thread. It verifies the network, then connects, logs in, sets the transfer mode, lists names
 * and logs out. On failure it steps down from PROT P to PROT C to plain FTP when the setting
 * allows an unencrypted retry. createFtpClient picks the client class and installs
 * TransferTrustManager and a hostname verifier. Both fall back to the platform's checks unless the
 * user chose to connect despite certificate errors. getPortRange supplies the local ports used for
 * active-mode data connections.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.opencv.core.Range;

public class FtpClientUtils {

    /**
     * Bounds of the dynamic port range, 49152 to 65535, from which active-mode data ports are
     * chosen.
     */
    private static final int DYNAMIC_PORT_NUM_MIN = 49152;
    private static final int DYNAMIC_PORT_NUM_MAX = 65535;
    /**
     * FTP_DEFAULT_TIMEOUT is set before connect, so the connection is opened with it. login later
     * sets the read timeout to FTP_SO_TIMEOUT.
     */
    private static final int FTP_SO_TIMEOUT = 30000; // msec
    private static final int FTP_DEFAULT_TIMEOUT = 300000; // msec
    /**
     * Message carried by the CertificateException that TransferTrustManager throws when it rejects
     * a chain.
     */
    static final String INVALID_CERTIFICATE_MESSAGE = "Invalid certificate";

    /**
     * True only when the chain holds at least two certificates and every one after the leaf is a
     * CA. getBasicConstraints returns -1 for a non-CA certificate.
     */
    private static boolean isValidCet(X509Certificate[] chain) {
        if (chain.length < 2) {
            return false;
        }
        for (int i = 1; i < chain.length; i++) {
            if (chain[i].getBasicConstraints() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the platform's default trust store (a factory initialised with a null KeyStore) to
     * validate the chain. Only the first X509TrustManager is consulted. Any thrown security or
     * argument exception is logged and becomes false.
     */
    private static boolean isTrustedByPlatform(X509Certificate[] chain, String authType) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                    return true;
                }
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            DebugLogger.d(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * The setting's flag is read on every verify call, not when the verifier is built. Without the
     * flag, HttpsURLConnection's default verifier decides.
     */
    private static HostnameVerifier createHostnameVerifier(final FtpSetting ftpSetting) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // a host name mismatch is accepted only when the user allowed connecting anyway
                return ftpSetting.isServerConnectEnable()
                        || HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Used by the FTPS clients built in check. A chain passes when the platform trusts it or the
     * setting's connect-anyway flag is set. Client certificates are never checked.
     */
    static class TransferTrustManager implements X509TrustManager {

        private final FtpSetting mFtpSetting;

        public TransferTrustManager(FtpSetting setting) {
            mFtpSetting = setting;
        }

        @Override
        public void checkClientTrusted(
                final java.security.cert.X509Certificate[] x509Certificates,
                final String authType)
                throws java.security.cert.CertificateException {
        }

        /**
         * A rejection surfaces as an exception during the TLS handshake inside connect, and check
         * then treats the attempt as failed.
         */
        @Override
        public void checkServerTrusted(
                final java.security.cert.X509Certificate[] chain,
                final String authType)
                throws java.security.cert.CertificateException {
            // an invalid certificate is accepted only when the user allowed connecting anyway
            if (!isTrustedByPlatform(chain, authType) && !mFtpSetting.isServerConnectEnable()) {
                throw new CertificateException(INVALID_CERTIFICATE_MESSAGE);
            }
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * useFtp forces a plain FTPClient whatever the saved protocol; this is how check falls back to
     * unencrypted FTP. FTPS_IMPLICIT starts TLS from the first byte. Every other protocol gets an
     * explicit FTPSClient that negotiates TLS after connecting.
     */
    public static FTPClient createFtpClient(final FtpSetting ftpSetting, TrustManager manager, boolean useFtp) {
        DebugLogger.d();
        FTPClient client;
        if (useFtp) {
            DebugLogger.d("using FTP for connection to server.");
            client = new FTPClient();
        } else if (ftpSetting.getProtocol() == EnumFtpProtocol.FTPS_IMPLICIT) {
            DebugLogger.d("using FTPS_IMPLICIT for connection to server.");
            client = new FTPSClient(true);
            ((FTPSClient) client).setTrustManager(manager);
            ((FTPSClient) client).setHostnameVerifier(createHostnameVerifier(ftpSetting));
        } else {
            DebugLogger.d("using FTPS for connection to server.");
            client = new FTPSClient();
            ((FTPSClient) client).setTrustManager(manager);
            ((FTPSClient) client).setHostnameVerifier(createHostnameVerifier(ftpSetting));
        }
        return client;
    }

    /**
     * Encoding and timeout must be set before connect to cover the connection itself. For FTPS,
     * PBSZ 0 is sent before PROT, as RFC 4217 requires. PROT P encrypts data channels and PROT C
     * leaves them clear. A non-numeric port throws NumberFormatException before any socket is
     * opened.
     */
    private static void connect(final FtpSetting ftpSetting, final FTPClient client, final boolean isProtP) throws SocketException, IOException {
        client.setControlEncoding("UTF-8");
        client.setDefaultTimeout(FTP_DEFAULT_TIMEOUT);
        client.connect(ftpSetting.getAddress(), Integer.parseInt(ftpSetting.getPort()));
        if (client instanceof FTPSClient) {
            FTPSClient ssl = (FTPSClient) client;
            ssl.execPBSZ(0);
            ssl.execPROT(isProtP ? "P" : "C");
        }
    }

    /**
     * Swallows any error so it can run in check's finally block without replacing the exception
     * already being handled.
     */
    private static void disconnect(FTPClient client) {
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.d(e.getLocalizedMessage());
        }
    }

    /**
     * Credentials are sent only when both user and password are non-empty. If either is blank, the
     * client logs in as anonymous with an empty password. Success is judged by the caller from the
     * reply code.
     */
    private static void login(final FtpSetting ftpSetting, final FTPClient client) throws SocketException, IOException {
        String usr = ftpSetting.getUser();
        String pass = ftpSetting.getPassword();
        client.setSoTimeout(FTP_SO_TIMEOUT);
        if (!TextUtils.isEmpty(usr) && !TextUtils.isEmpty(pass)) {
            client.login(usr, pass);
        } else {
            client.login("anonymous", "");
        }
    }

    private static void logout(FTPClient client) throws IOException {
        client.logout();
    }

    /**
     * In ACTIVE mode the server connects back to a local port taken from getPortRange. In the
     * passive modes the client connects out, and EX_PASSIVE also sends EPSV over IPv4.
     */
    private static void setTransferMode(final FtpSetting ftpSetting, final FTPClient client) {
        if (ftpSetting.getConnectionType() == EnumConnectionType.ACTIVE) {
            DebugLogger.d("enterLocalActiveMode");

            Range range = getPortRange();
            client.setActivePortRange(range.start, range.end);
            client.enterLocalActiveMode();
        } else {
            if (ftpSetting.getConnectionType() == EnumConnectionType.EX_PASSIVE) {
                client.setUseEPSVwithIPv4(true);
                DebugLogger.d("Transfer Mode : Extended Passive");
            } else {
                client.setUseEPSVwithIPv4(false);
                DebugLogger.d("Transfer Mode : Passive");
            }
            client.enterLocalPassiveMode();
        }
    }

    /**
     * Splits the dynamic range around the app's own server port and returns the larger side, so
     * data ports skip that port. Example: port 50000 gives 49152–49999 (size 847) and 50001–65535
     * (size 15534), so the upper range wins. Equal sizes return the lower range. An unparsable
     * saved port yields the whole dynamic range.
     */
    public static Range getPortRange() {
        int appPort;
        try {
            appPort = Integer.parseInt(FtpServerPreferenceUtil.getPortNo());
        } catch (NumberFormatException e) {
            DebugLogger.w("Saved self server port number is invalid. port: " + FtpServerPreferenceUtil.getPortNo());
            return new Range(DYNAMIC_PORT_NUM_MIN, DYNAMIC_PORT_NUM_MAX);
        }
        Range rangeBelow = new Range(DYNAMIC_PORT_NUM_MIN, appPort - 1);
        Range rangeUpper = new Range(appPort + 1, DYNAMIC_PORT_NUM_MAX);
        return rangeBelow.size() < rangeUpper.size() ? rangeUpper : rangeBelow;
    }

    /**
     * Holds a string resource ID so the error consumer can show a message naming the stage that
     * failed.
     */
    static class FtpSettingCheckException extends Exception {
        private final int mStrId;

        public FtpSettingCheckException(int strId) {
            mStrId = strId;
        }

        public int getStrId() {
            return mStrId;
        }
    }

    /**
     * Runs on the io scheduler and delivers results on the main thread. Each emit first checks
     * isDisposed. Example with FTPS, passive mode and retry enabled: attempt 1 uses PROT P,
     * attempt 2 uses PROT C, and attempt 3 uses plain FTP. Only that last failure is reported,
     * because plain FTP never retries. Active mode starts at PROT C, so it gets two attempts.
     */
    static Disposable check(final FtpSetting ftpSetting, final Action onComplete, final Consumer<? super Throwable> onError) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Without a network no attempt is made and the network-off message is reported.
                if (!NetworkUtil.isNetworkConnected(ServalApplication.getInstance())){
                    if (!emitter.isDisposed()) {
                        emitter.onError(new FtpSettingCheckException(R.string.str_err_common_network_off));
                    }
                    return;
                }

                final boolean isFirstUseFtp = ftpSetting.getProtocol() == EnumFtpProtocol.FTP;
                boolean isUseProtP = !isFirstUseFtp && !ftpSetting.getConnectionType().isActive();
                boolean isUseFtp = isFirstUseFtp;
                boolean isNeedRetry;
                do {
                    // Recomputed each pass, so a retry is possible only while still on FTPS and
                    // the setting's no-crypto retry flag is set.
                    isNeedRetry = !isUseFtp && ftpSetting.isNoCryptoRetryEnabled();
                    DebugLogger.d("==== Start ftp connect check ====\n" +
                            "isUseFtp: " + isUseFtp + ", isUseProtP: " + isUseProtP + ", isNeedRetry: " + isNeedRetry);
                    // A fresh client and trust manager are created for each attempt, because the
                    // finally block disconnects the previous client.
                    FTPClient client = createFtpClient(ftpSetting, new TransferTrustManager(ftpSetting), isUseFtp);
                    try {
                        connect(ftpSetting, client, isUseProtP);
                        DebugLogger.d("client.connect : " + client.getReplyString());
                        // A greeting that is not a positive completion fails the attempt with the
                        // not-connected message.
                        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                            throw new FtpSettingCheckException(R.string.str_ftp_setting_check_not_connect);
                        }
                        login(ftpSetting, client);
                        DebugLogger.d("client.login : " + client.getReplyString());
                        // 530 is FTP's "not logged in" reply. Any other login reply falls through,
                        // and the listing step then decides success.
                        if (client.getReplyCode() == 530) {
                            throw new FtpSettingCheckException(R.string.str_ftp_setting_check_not_login);
                        }
                        setTransferMode(ftpSetting, client);
                        // Listing names opens a data connection, so the transfer mode and PROT
                        // level are tested as well as the control channel.
                        client.listNames();
                        DebugLogger.d("client.listNames : " + client.getReplyString());
                        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                            throw new FtpSettingCheckException(R.string.str_ftp_setting_check_any_error);
                        }
                        logout(client);
                        DebugLogger.d("client.logout : " + client.getReplyString());

                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                        // Clearing the flag makes a successful attempt end the loop.
                        isNeedRetry = false;
                    } catch (Throwable e) {
                        if (isNeedRetry) {
                            if (isUseProtP) {
                                isUseProtP = false;
                            } else {
                                isUseFtp = true;
                            }
                        } else {
                            DebugLogger.d(e.getLocalizedMessage());
                            e.printStackTrace();
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                    } finally {
                        disconnect(client);
                    }
                } while (isNeedRetry);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onComplete, onError);
    }
}
