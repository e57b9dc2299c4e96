package jp.co.draratro.imagingedgemobile.transfer.c2pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Auto-signing as crop and resize run it: the switch on the settings screen, then the checks of
 * C2paUtil.addContentManifest before the native C2PA library, whose name is withheld here.
 */
@RunWith(RobolectricTestRunner.class)
public class C2paSignTest {

    @BeforeClass
    public static void installKeyStore() {
        C2paCertImportTest.installKeyStore();
    }

    private static C2paData resizedCopy() {
        C2paData data = new C2paData();
        data.setContentPath("/tmp/resized.jpg");
        data.setParentPath("/photos/DSC00030.JPG");
        data.setOutputPath("/tmp/signed.jpg");
        data.setTitle("DSC00030.JPG");
        data.getActions().add(EnumC2paAction.RESIZE);
        return data;
    }

    @Test
    public void autoSignChecksTheCertificateBeforeTheNativeSigner() throws Exception {
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        C2paCertDAO.deleteCert();
        FilePathUtil.INSTANCE.setContentStorage(EnumContentStorage.INTERNAL_STORAGE);
        EditC2paCertActivity settings = Robolectric.buildActivity(EditC2paCertActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.digital_signature_switch)).setChecked(true);
        assertTrue(C2paCertDAO.isAutoSign());

        // Auto-sign is on but no certificate is imported yet; an empty path is a plain failure.
        assertEquals(EnumC2paSignResult.NoCertError, C2paUtil.addContentManifest(resizedCopy()));
        C2paData noOutput = resizedCopy();
        noOutput.setOutputPath("");
        assertEquals(EnumC2paSignResult.Failure, C2paUtil.addContentManifest(noOutput));

        // The certificate is imported on its screen, read as Android's Bouncy Castle reads PKCS#12
        // (C2PA's algorithm names follow its names, "SHA256WITHECDSA", not the JDK's).
        KeyStore p12 = KeyStore.getInstance("PKCS12", "BC");
        try (InputStream in = C2paCertImportTest.class.getResourceAsStream("signer.p12")) {
            p12.load(in, "secret".toCharArray());
        }
        String alias = p12.aliases().nextElement();
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate c : p12.getCertificateChain(alias)) {
            chain.add((X509Certificate) c);
        }
        C2paCertInfoActivity info = Robolectric.buildActivity(C2paCertInfoActivity.class).setup().get();
        ((C2paCertInfoComposable) ReflectionHelpers.getField(info, "mComposable"))
                .onFileLoaded((PrivateKey) p12.getKey(alias, "secret".toCharArray()), chain);
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // An expired certificate signs nothing.
        C2paCertDTO cert = C2paCertDAO.getCert();
        Date validEnd = cert.getCertValidEnd();
        cert.setCertValidEnd(new Date(System.currentTimeMillis() - 1000));
        C2paCertDAO.addOrUpdateCert(cert);
        assertEquals(EnumC2paSignResult.CertExpiredError, C2paUtil.addContentManifest(resizedCopy()));

        // A valid one reaches the native signer, which this host cannot load.
        cert.setCertValidEnd(validEnd);
        C2paCertDAO.addOrUpdateCert(cert);
        try {
            C2paUtil.addContentManifest(resizedCopy());
            fail();
        } catch (UnsatisfiedLinkError e) {
            // System.loadLibrary("") in C2paLib: the library's name is withheld.
        }
    }
}
