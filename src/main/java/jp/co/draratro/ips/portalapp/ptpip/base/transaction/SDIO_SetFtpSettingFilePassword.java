package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.settingfile.EnumDataBinaryType;

/** @category Public */
public class SDIO_SetFtpSettingFilePassword extends AbstractTransaction {
    /**
     * Instantiates SDIO_SetFtpSettingFilePassword.
     *
     * @param sendData NULL-terminated UTF-8 password
     * @param callback operation response callback for this transaction
     * @category Private
     */
    private SDIO_SetFtpSettingFilePassword(final byte[] sendData, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // The only parameter always marks the payload as a UTF-8 password; callers cannot choose
        // another type.
        super(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_SetFtpSettingFilePassword,
            new int[] { EnumDataBinaryType.PasswordUtf8.getType() },
            sendData,
            callback);
    }

    /**
     * Creates SDIO_SetFtpSettingFilePassword
     *
     * @param sendData UTF-8 password
     * @param callback operation response callback for this transaction
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetFtpSettingFilePassword} object
     * @category Private
     */
    public static SDIO_SetFtpSettingFilePassword create(final byte[] sendData, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // sendData must not be null. Example: a 4-byte password becomes a 5-byte array with 0x00
        // at index 4; an empty array becomes just {0x00}.
        final int utf8Length = sendData.length + 1; // a terminating NULL character is added at the end
        byte[] byteArray = new byte[utf8Length];
        // The bytes are copied into a new array, so the caller's array is left unchanged. Zero
        // bytes inside the password are copied as they are.
        System.arraycopy(sendData, 0, byteArray, 0, sendData.length);
        byteArray[sendData.length] = 0x00; // NULL character

        return new SDIO_SetFtpSettingFilePassword(byteArray, callback);
    }
}
