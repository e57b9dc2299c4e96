/*
 * Checks ContentsInfoListGetter's failure path without a camera. The executor ignores every
 * transaction, so the test stands in for the transaction by calling the getter's progressChanged
 * and onOperationRequested directly. Whatever the getter concludes reaches the callback registered
 * in request() and is stored in mResults.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.AbstractTransaction;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.ContentInfoList;

/**
 * The content listing request: what the caller hears once the camera has answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentsInfoListGetterTest {
    private final List<Object> mResults = new ArrayList<>();

    private ContentsInfoListGetter request() {
        // Both methods drop the transaction, so execute sends nothing and the getter waits for the
        // calls the test makes.
        ContentsInfoListGetter getter = new ContentsInfoListGetter(new ITransactionExecutor() {
            @Override
            public void add(AbstractTransaction transaction) {
            }

            @Override
            public void addUniqueOperation(AbstractTransaction transaction) {
            }
        });
        // The callback records the parsed list on success and the response code on failure; the
        // tests expect exactly one entry.
        getter.execute(0L, 10, (byte) 1, false, new ContentsInfoListGetter.IContentsInfoListGetterCallback() {
            @Override
            public void onSuccess(long createTime, byte slotNumber, ContentInfoList contentsInfoList) {
                mResults.add(contentsInfoList);
            }

            @Override
            public void onFailure(long createTime, byte slotNumber, EnumResponseCode responseCode) {
                mResults.add(responseCode);
            }
        });
        return getter;
    }

    @Test
    public void answerWithoutDataFails() {
        // Completing the operation before any progressChanged means no list data arrived, and that
        // is reported as GeneralError rather than as an empty list.
        request().onOperationRequested(EnumOperationCode.SDIO_GetContentsInfoList, Collections.<Integer>emptyList());
        assertEquals(Collections.singletonList(EnumResponseCode.GeneralError), mResults);
    }

    @Test
    public void listCutShortFails() {
        // Management information (version 1) and the DB info, then half of the content count.
        byte[] data = new byte[4 + 140 + 2];
        // Only the version byte is set; every other byte is zero.
        data[0] = 1;
        ContentsInfoListGetter getter = request();
        // The current position equals the total length, so the getter holds all 146 bytes as a
        // finished transfer even though they stop in the middle of a field.
        getter.progressChanged(EnumOperationCode.SDIO_GetContentsInfoList, data.length, data.length, data);
        getter.onOperationRequested(EnumOperationCode.SDIO_GetContentsInfoList, Collections.<Integer>emptyList());
        // Data cut short gives GeneralError, the same as no data at all.
        assertEquals(Collections.singletonList(EnumResponseCode.GeneralError), mResults);
    }
}
