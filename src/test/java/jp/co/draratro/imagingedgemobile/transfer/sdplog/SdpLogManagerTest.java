/*
 * Sets the three agreement flags and the selected region through ServalPreferenceUtil, then asks
 * SdpLogManager.INSTANCE whether logs may be sent. The answer changes between calls as the
 * preferences change.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Usage logs: they are sent only with one of the three agreements, and never while the user's
 * selected region is an unsupported one.
 */
@RunWith(RobolectricTestRunner.class)
public class SdpLogManagerTest {

    @Test
    public void logsFollowTheAgreementsAndTheRegion() {
        ServalPreferenceUtil.setAgreedImprovementDevelop(false);
        ServalPreferenceUtil.setAgreedImprovementCustomize(false);
        ServalPreferenceUtil.setAgreedDelivery(false);
        // With all three agreements off, a supported region alone does not allow sending.
        ServalPreferenceUtil.setUserSelectedRegion("US");
        assertFalse(SdpLogManager.INSTANCE.isAllowedToSendLog());

        ServalPreferenceUtil.setAgreedDelivery(true);
        assertTrue(SdpLogManager.INSTANCE.isAllowedToSendLog());

        // Delivery is still agreed, so the false here comes from the region alone: 'CN' outweighs
        // the agreement.
        ServalPreferenceUtil.setUserSelectedRegion("CN");
        assertFalse(SdpLogManager.INSTANCE.isAllowedToSendLog());
    }
}
