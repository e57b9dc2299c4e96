/*
 * Once per process, makes a key pair and certificate for the speech host with the JDK's keytool
 * and adds that certificate to a copy of the JDK's CA store. It makes the copy this JVM's default
 * trust store through the javax.net.ssl properties, then starts SpeechServer on port 443 with the
 * key. Clients in this JVM can then verify TLS connections to that host name.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import stubs.speech.SpeechServer;

/**
 * Google's speech service as the phone reaches it here: the phone's network names speech.googleapis.com as this
 * machine (build/phone.sh), where the speech stand-in (stubs.speech) listens on 127.0.0.1:443 with a TLS certificate
 * for that name that this start makes, and that the phone's trust store (its CAs and this one) holds.
 */
public final class SpeechCloud {
    public static final String HOST = "speech.googleapis.com";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /**
     * Set only after the server has started, so a failed start can be tried again. The lock on
     * start keeps two callers from both running it.
     */
    private static boolean sStarted;

    private SpeechCloud() {
    }

    /** Makes the certificate, puts it into the phone's trust store and starts the speech stand-in on port 443. */
    public static synchronized void start() throws Exception {
        if (sStarted) {
            return;
        }
        File dir = Files.createTempDirectory("speech-cloud").toFile();
        // deleteOnExit deletes in the reverse order of registration, so the files registered after
        // the folder are removed before it.
        dir.deleteOnExit();
        File server = new File(dir, "server.p12");
        server.deleteOnExit();
        // The keytool comes from the running JDK. The certificate is valid for 30 days and carries
        // the host as CN and as a DNS subject alternative name, which hostname checks match
        // against.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore", server.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // keytool's output is discarded, so a failure shows only as a nonzero exit code.
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make the certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(server)) {
            keys.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // The JDK's default CA store, read with the same password and then written out with the
        // new entry added.
        try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            trust.load(in, PASSWORD);
        }
        // Only the certificate is trusted; the private key stays in the server's key store.
        trust.setCertificateEntry(HOST, keys.getCertificate(HOST));
        File trustStore = new File(dir, "trust.p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD);
        }
        // The default SSL context reads these properties when it is first made, so they must be
        // set before any TLS use in this JVM.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SpeechServer.start(443, keys, PASSWORD);
        sStarted = true;
    }
}
