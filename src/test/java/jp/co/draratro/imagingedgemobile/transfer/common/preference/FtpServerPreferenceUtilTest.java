/*
 * Exercises FtpServerPreferenceUtil's port round trip through set and reset, and its password
 * read, against the fresh preferences each Robolectric test gets.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The FTP server's saved settings: the port reads 60152 until one is saved and again after a
 * reset; a missing password is generated once and then kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerPreferenceUtilTest {

    @Test
    public void portAndPasswordAreSavedAndRead() {
        assertEquals("60152", FtpServerPreferenceUtil.getPortNo());
        FtpServerPreferenceUtil.setPortNo("2121");
        assertEquals("2121", FtpServerPreferenceUtil.getPortNo());
        FtpServerPreferenceUtil.resetPortNo();
        assertEquals("60152", FtpServerPreferenceUtil.getPortNo());

        // The first read creates the password; the second must return it unchanged rather than
        // make a new one.
        String password = FtpServerPreferenceUtil.getUserPassword();
        assertFalse(password.isEmpty());
        assertEquals(password, FtpServerPreferenceUtil.getUserPassword());
    }
}
