/*
 * Holds one transfer-server profile (FTP or SFTP connection data, file naming rules, auto-transfer
 * options and cloud-sync metadata) and moves it between Android components through Parcel. The
 * user name and password are kept encrypted through KeystoreManager. The validation methods
 * decrypt them to check them, and the SFTP passphrase is decrypted on demand from its IV and
 * ciphertext. writeToParcel and the Parcel constructor must read and write fields in exactly the
 * same order. Nullable enums and Booleans travel as -1, and every other enum travels as its
 * ordinal. equals compares every field, while isSameAs compares only the connection-related
 * subset.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.EnumSet
import java.util.regex.Pattern
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager
import jp.co.draratro.imagingedgemobile.transfer.common.SettingCharacterError
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumAuthentication
import jp.co.draratro.imagingedgemobile.transfer.sftp.SftpClientsUtils

/**
 * hashCode uses only id, which stays consistent with equals because any two equal settings share
 * the same id.
 */
open class FtpSetting : Parcelable, Cloneable {

    var id: Int = 0
    /**
     * The lateinit fields are set only by the two non-default constructors or by callers; the
     * no-argument constructor leaves them unset, and reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var name: String
    lateinit var address: String
    lateinit var path: String
    var protocol: EnumFtpProtocol? = null
    var uuid: String? = null
    var modifiedDate: Date? = null
    var syncedDate: Date? = null
    var syncStatus: CloudSyncHelper.EnumObjectSyncStatus? = null
    var isNoCryptoRetryEnabled: Boolean = false
    lateinit var port: String
    /**
     * Holds the KeystoreManager-encrypted form, not plain text; checkUser decrypts it before
     * checking length and characters.
     */
    lateinit var user: String
    /**
     * Also stored encrypted, as the secondary constructor and checkPassword show.
     */
    lateinit var password: String
    lateinit var directoryHierarchy: EnumDirectoryHierarchy
    lateinit var sameFileName: EnumSameFileName
    var isRenameEnabled: Boolean = false
    lateinit var imageFormat: String
    lateinit var imageNumber: String
    var currentNumber: Int = 0
    var connectionType: EnumConnectionType? = null
    var isServerConnectEnable: Boolean = false
    /**
     * Starts at -1 (DEFAULT_SERVER) until a caller assigns a number.
     */
    var serverNumber: Int = DEFAULT_SERVER
    var isAutoTransfer: Boolean? = DEFAULT_AUTO_TRANSFER
    var autoTransferTarget: EnumFtpSettingsAutoTransferTarget? = DEFAULT_AUTO_TRANSFER_TARGET
    var imageTarget: EnumFtpSettingsImageTarget? = DEFAULT_IMAGE_TARGET
    var videoTarget: EnumFtpSettingsVideoTarget? = DEFAULT_VIDEO_TARGET
    var transferFormat: EnumFtpSettingsTransferFormat? = DEFAULT_TRANSFER_FORMAT
    var transferSize: EnumFtpSettingsTransferSize? = DEFAULT_TRANSFER_SIZE
    var isFtpPowerSave: Boolean? = DEFAULT_POWER_SAVE
    var ftpVersion: String? = DEFAULT_FTP_VERSION
    /**
     * Nullable Booleans and enums from here down keep null as a distinct "not set" state, which
     * the parcel preserves as -1.
     */
    var authentication: EnumAuthentication = DEFAULT_AUTHENTICATION
    var privateKeyIv: ByteArray? = DEFAULT_BYTE_ARRAY
    var encodePrivateKeyName: String = DEFAULT_PRIVATE_KEY_NAME
    var isSftpServerConnectEnable: Boolean = DEFAULT_SFTP_SERVER_CONNECTION_ENABLE
    var hostKey: String = DEFAULT_HOST_KEY
    /**
     * Works as a pair with encryptedPassphrase; the passphrase getter needs both arrays to produce
     * a value.
     */
    var passphraseIv: ByteArray? = DEFAULT_BYTE_ARRAY
    var encryptedPassphrase: ByteArray? = DEFAULT_BYTE_ARRAY
    var isAutoProtect: Boolean? = DEFAULT_AUTO_PROTECT

    /**
     * Falls back to an empty string when either array is null or when SftpClientsUtils.decryptText
     * returns null, so callers never see null.
     */
    val passphrase: String
        get() {
            val iv = passphraseIv
                ?: return ""
            val decryptPassphrase = encryptedPassphrase
                ?: return ""
            return SftpClientsUtils.decryptText(iv, decryptPassphrase) ?: ""
        }

    constructor()

    /**
     * Builds a profile for a given host with default values for everything else, encrypting the
     * user and password immediately so the fields never hold plain text. Because id is set to
     * DEFAULT_ID, isSelfServerSetting returns true for objects built here.
     */
    constructor(ip: String, port: String, user: String, password: String?) {
        val keystoreManager = KeystoreManager.getInstance()
        id = DEFAULT_ID
        name = DEFAULT_NAME
        address = ip
        path = DEFAULT_PATH
        protocol = DEFAULT_PROTOCOL
        isNoCryptoRetryEnabled = DEFAULT_NO_CRYPTO_RETRY_ENABLE
        this.port = port
        this.user = keystoreManager.encryptString(user)
        this.password = keystoreManager.encryptString(password)
        directoryHierarchy = DEFAULT_DIRECTORY_HIERARCHY
        sameFileName = DEFAULT_SAME_FILE_NAME
        isRenameEnabled = DEFAULT_RENAME_ENABLE
        imageFormat = DEFAULT_IMAGE_FORMAT
        imageNumber = DEFAULT_IMAGE_NUMBER
        currentNumber = DEFAULT_CURRENT_NUMBER
        connectionType = DEFAULT_CONNECTION_TYPE
        isServerConnectEnable = DEFAULT_SERVER_CONNECTION_ENABLE
    }

    // Nullable values are stored as -1 in the parcel
    @Suppress("ComplexMethod")
    protected constructor(`in`: Parcel) {
        // Read order must mirror writeToParcel exactly; a field read out of step shifts every
        // later value.
        id = `in`.readInt()
        name = `in`.readString().toString()
        address = `in`.readString().toString()
        path = `in`.readString().toString()
        port = `in`.readString().toString()
        user = `in`.readString().toString()
        password = `in`.readString().toString()
        isRenameEnabled = `in`.readByte() != 0.toByte()
        imageFormat = `in`.readString().toString()
        imageNumber = `in`.readString().toString()
        currentNumber = `in`.readInt()
        isServerConnectEnable = `in`.readByte() != 0.toByte()
        // An ordinal is mapped back with values()[it]. This relies on the enum constant order
        // being unchanged, and any index outside the range throws ArrayIndexOutOfBoundsException.
        protocol = `in`.readInt().let {
            if (it == -1) null else EnumFtpProtocol.values()[it]
        }
        // Written as 1 or 0, never -1, since this field is a non-null Boolean.
        isNoCryptoRetryEnabled = (`in`.readInt() == 1)
        connectionType = `in`.readInt().let {
            if (it == -1) null else EnumConnectionType.values()[it]
        }
        // No -1 check here, because directoryHierarchy, sameFileName and authentication are
        // non-null and always written as a real ordinal.
        directoryHierarchy = `in`.readInt().let {
            EnumDirectoryHierarchy.values()[it]
        }
        sameFileName = `in`.readInt().let {
            EnumSameFileName.values()[it]
        }
        serverNumber = `in`.readInt()
        // Decodes the tri-state value: -1 becomes null, 1 becomes true, and any other value
        // becomes false.
        isAutoTransfer = `in`.readInt().let {
            if (it == -1) null else it == 1
        }
        autoTransferTarget = `in`.readInt().let {
            if (it == -1) null else EnumFtpSettingsAutoTransferTarget.values()[it]
        }
        imageTarget = `in`.readInt().let {
            if (it == -1) null else EnumFtpSettingsImageTarget.values()[it]
        }
        videoTarget = `in`.readInt().let {
            if (it == -1) null else EnumFtpSettingsVideoTarget.values()[it]
        }
        transferFormat = `in`.readInt().let {
            if (it == -1) null else EnumFtpSettingsTransferFormat.values()[it]
        }
        transferSize = `in`.readInt().let {
            if (it == -1) null else EnumFtpSettingsTransferSize.values()[it]
        }
        isFtpPowerSave = `in`.readInt().let {
            if (it == -1) null else it == 1
        }
        // ftpVersion is the only string read without toString(), so null survives the round trip.
        ftpVersion = `in`.readString()
        authentication = `in`.readInt().let {
            EnumAuthentication.values()[it]
        }
        // createByteArray pairs with writeByteArray and gives back null when a null array was
        // written.
        privateKeyIv = `in`.createByteArray()
        encodePrivateKeyName = `in`.readString().toString()
        isSftpServerConnectEnable = `in`.readByte() != 0.toByte()
        hostKey = `in`.readString().toString()
        passphraseIv = `in`.createByteArray()
        encryptedPassphrase = `in`.createByteArray()
        isAutoProtect = `in`.readInt().let {
            if (it == -1) null else it == 1
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        return id
    }

    /**
     * Strings are compared with TextUtils.equals, which treats two nulls as equal. Byte arrays are
     * compared by content through Arrays.equals rather than by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (null == other || other !is FtpSetting) {
            return false
        }
        with (other) {
            return id == this@FtpSetting.id
                    && TextUtils.equals(name, this@FtpSetting.name)
                    && TextUtils.equals(address, this@FtpSetting.address)
                    && TextUtils.equals(path, this@FtpSetting.path)
                    && protocol == this@FtpSetting.protocol
                    && isNoCryptoRetryEnabled == this@FtpSetting.isNoCryptoRetryEnabled
                    && isServerConnectEnable == this@FtpSetting.isServerConnectEnable
                    && TextUtils.equals(port, this@FtpSetting.port)
                    && TextUtils.equals(user, this@FtpSetting.user)
                    && TextUtils.equals(password, this@FtpSetting.password)
                    && isRenameEnabled == this@FtpSetting.isRenameEnabled
                    && TextUtils.equals(imageFormat, this@FtpSetting.imageFormat)
                    && TextUtils.equals(imageNumber, this@FtpSetting.imageNumber)
                    && currentNumber == this@FtpSetting.currentNumber
                    && connectionType == this@FtpSetting.connectionType
                    && directoryHierarchy == this@FtpSetting.directoryHierarchy
                    && sameFileName == this@FtpSetting.sameFileName
                    && serverNumber == this@FtpSetting.serverNumber
                    && isAutoTransfer == this@FtpSetting.isAutoTransfer
                    && autoTransferTarget == this@FtpSetting.autoTransferTarget
                    && imageTarget == this@FtpSetting.imageTarget
                    && videoTarget == this@FtpSetting.videoTarget
                    && transferFormat == this@FtpSetting.transferFormat
                    && transferSize == this@FtpSetting.transferSize
                    && isFtpPowerSave == this@FtpSetting.isFtpPowerSave
                    && TextUtils.equals(ftpVersion, this@FtpSetting.ftpVersion)
                    && authentication == this@FtpSetting.authentication
                    && Arrays.equals(privateKeyIv, this@FtpSetting.privateKeyIv)
                    && TextUtils.equals(encodePrivateKeyName, this@FtpSetting.encodePrivateKeyName)
                    && isSftpServerConnectEnable == this@FtpSetting.isSftpServerConnectEnable
                    && TextUtils.equals(hostKey, this@FtpSetting.hostKey)
                    && Arrays.equals(passphraseIv, this@FtpSetting.passphraseIv)
                    && Arrays.equals(encryptedPassphrase, this@FtpSetting.encryptedPassphrase)
                    && isAutoProtect == this@FtpSetting.isAutoProtect
        }
    }

    /**
     * Compares only the connection-related fields: id, address, path, protocol, port, credentials,
     * connection type and the SFTP key data. Name, file naming, auto-transfer options and sync
     * metadata are ignored, so two settings can match here while equals returns false.
     */
    fun isSameAs(anotherFtpSetting: FtpSetting?): Boolean {
        if (anotherFtpSetting == null) {
            return false
        }

        with(anotherFtpSetting) {
            return id == this@FtpSetting.id
                    && TextUtils.equals(address, this@FtpSetting.address)
                    && TextUtils.equals(path, this@FtpSetting.path)
                    && protocol == this@FtpSetting.protocol
                    && isServerConnectEnable == this@FtpSetting.isServerConnectEnable
                    && TextUtils.equals(port, this@FtpSetting.port)
                    && TextUtils.equals(user, this@FtpSetting.user)
                    && TextUtils.equals(password, this@FtpSetting.password)
                    && connectionType == this@FtpSetting.connectionType
                    && authentication == this@FtpSetting.authentication
                    && Arrays.equals(privateKeyIv, this@FtpSetting.privateKeyIv)
                    && TextUtils.equals(encodePrivateKeyName, this@FtpSetting.encodePrivateKeyName)
                    && isSftpServerConnectEnable == this@FtpSetting.isSftpServerConnectEnable
                    && TextUtils.equals(hostKey, this@FtpSetting.hostKey)
                    && Arrays.equals(passphraseIv, this@FtpSetting.passphraseIv)
                    && Arrays.equals(encryptedPassphrase, this@FtpSetting.encryptedPassphrase)
        }
    }

    /**
     * True when any one of the three targets is null; since all three default to null, a newly
     * built setting reports true until each is assigned.
     */
    val isEmptyAutoTarget: Boolean
        get() = autoTransferTarget == null || imageTarget == null || videoTarget == null

    /**
     * Recognises settings made by the (ip, port, user, password) constructor, which is the only
     * shown code that assigns DEFAULT_ID.
     */
    fun isSelfServerSetting(): Boolean {
        return id == DEFAULT_ID
    }

    @Suppress("ComplexMethod")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(address)
        dest.writeString(path)
        dest.writeString(port)
        dest.writeString(user)
        dest.writeString(password)
        dest.writeByte((if (isRenameEnabled) 1 else 0).toByte())
        dest.writeString(imageFormat)
        dest.writeString(imageNumber)
        dest.writeInt(currentNumber)
        dest.writeByte((if (isServerConnectEnable) 1 else 0).toByte())
        // A null enum is written as -1 and a present one as its ordinal; the Parcel constructor
        // reverses this.
        dest.writeInt(protocol?.ordinal ?: -1)
        dest.writeInt(if (isNoCryptoRetryEnabled) 1 else 0)
        dest.writeInt(connectionType?.ordinal ?: -1)
        dest.writeInt(directoryHierarchy.ordinal)
        dest.writeInt(sameFileName.ordinal)
        dest.writeInt(serverNumber)
        // Encodes the tri-state value: true is 1, false is 0, and null is -1.
        dest.writeInt(isAutoTransfer?.let { _isAutoTransfer ->
            if (_isAutoTransfer) 1 else 0
        } ?: -1)
        dest.writeInt(autoTransferTarget?.ordinal ?: -1)
        dest.writeInt(imageTarget?.ordinal ?: -1)
        dest.writeInt(videoTarget?.ordinal ?: -1)
        dest.writeInt(transferFormat?.ordinal ?: -1)
        dest.writeInt(transferSize?.ordinal ?: -1)
        dest.writeInt(isFtpPowerSave?.let { _isFtpPowerSave ->
            if (_isFtpPowerSave) 1 else 0
        } ?: -1)
        dest.writeString(ftpVersion)
        dest.writeInt(authentication.ordinal)
        dest.writeByteArray(privateKeyIv)
        dest.writeString(encodePrivateKeyName)
        dest.writeByte((if (isSftpServerConnectEnable) 1 else 0).toByte())
        dest.writeString(hostKey)
        dest.writeByteArray(passphraseIv)
        dest.writeByteArray(encryptedPassphrase)
        dest.writeInt(isAutoProtect?.let { _isAutoProtect ->
            if (_isAutoProtect) 1 else 0
        } ?: -1)
    }

    /**
     * Collects the errors from all six checks into one EnumSet, so a repeated error appears once.
     * Titles come out in SettingCharacterError declaration order, not call order, each followed by
     * a newline. An empty string means every check passed.
     */
    @Suppress("ComplexMethod")
    fun checkOfCameraRegulationsGetErrorMessage(): String {
        val errorMessage = EnumSet.noneOf(SettingCharacterError::class.java)
        errorMessage.addAll(checkSettingName())
        errorMessage.addAll(checkHost())
        errorMessage.addAll(checkPath())
        errorMessage.addAll(checkPort())
        errorMessage.addAll(checkUser())
        errorMessage.addAll(checkPassword())

        val stringBuilder = StringBuilder()
        for (error in errorMessage) {
            stringBuilder.apply{
                append(error.getErrorTitle()).append("\n")
            }
        }
        return stringBuilder.toString()
    }

    private fun checkSettingName(): EnumSet<SettingCharacterError> {
        val errorList: EnumSet<SettingCharacterError> = EnumSet.noneOf(SettingCharacterError::class.java)

        // Both failures add the same error, so a name that is too long and also non-ASCII still
        // yields one entry. An empty name passes both checks.
        if (name.length > SETTING_NAME_LENGTH) {
            DebugLogger.e("setting name is null or more then 8 length")
            errorList.add(SettingCharacterError.SETTING_NAME_ERROR)
        }
        if (!isAscii(name)) {
            DebugLogger.e("setting name is not Alphabet, number and symbol")
            errorList.add(SettingCharacterError.SETTING_NAME_ERROR)
        }
        return errorList
    }

    private fun checkHost(): EnumSet<SettingCharacterError> {
        val errorList: EnumSet<SettingCharacterError> = EnumSet.noneOf(SettingCharacterError::class.java)

        // The address must be non-empty, use only letters, digits, dots and hyphens, and be at
        // most 255 characters; for example "my-host.local" passes and "my_host" fails.
        if (!Pattern.compile("^[A-Za-z0-9.-]+$").matcher(address).matches() || address.length > SETTING_HOST_LENGTH) {
            DebugLogger.e("just can input Alphabet ,dot,number and -")
            errorList.add(SettingCharacterError.SETTING_HOST_ERROR)
        }
        // Per-label checks add a separate error type, so a single bad address can report several
        // distinct errors.
        errorList.addAll(checkHostCharLength())
        // An address that starts with '.' or '-' fails to match, as does an empty one, because the
        // pattern needs at least one character.
        if (!Pattern.compile("^[^.|-].*$").matcher(address).matches()) {
            DebugLogger.e("can not top of . or -")
            errorList.add(SettingCharacterError.SETTING_HOST_TOP_CHARACTER_ERROR)
        }
        if (!Pattern.compile("^.*[^.|-]$").matcher(address).matches()) {
            DebugLogger.e("can not last character with -")
            errorList.add(SettingCharacterError.SETTING_HOST_LAST_CHARACTER_ERROR)
        }
        // Catches a dot directly followed by a hyphen, as in "a.-b"; the next check catches the
        // reverse order, as in "a-.b".
        if (Pattern.compile(".*\\.-.*").matcher(address).matches()) {
            DebugLogger.e("can not use .and- side by side")
            errorList.add(SettingCharacterError.SETTING_HOST_DOT_SIDE_BY_SIDE_ERROR)
        }
        if (Pattern.compile(".*-\\..*").matcher(address).matches()) {
            DebugLogger.e("can not use -and . side by side")
            errorList.add(SettingCharacterError.SETTING_HOST_HYPHEN_SIDE_BY_SIDE_ERROR)
        }
        return errorList
    }

    private fun checkHostCharLength(): EnumSet<SettingCharacterError> {
        val errorList: EnumSet<SettingCharacterError> = EnumSet.noneOf(SettingCharacterError::class.java)

        // Kotlin's split keeps trailing empty strings, so "a..b" gives ["a", "", "b"] and "a.b."
        // gives ["a", "b", ""].
        val value = address.split("\\.".toRegex()).toTypedArray()
        for (i in 0..value.lastIndex) {
            // Empty labels are flagged only between the first and last ones; an empty first or
            // last label comes from a leading or trailing dot, which the top and last character
            // checks already report.
            if (i != 0 && i != value.size - 1) {
                if (TextUtils.isEmpty(value[i])) {
                    errorList.add(SettingCharacterError.SETTING_HOST_HYPHEN_DOT_BY_DOT_ERROR)
                }
            }
            // Any label longer than 64 characters is flagged, wherever it sits.
            if (value[i].length > 64) {
                errorList.add(SettingCharacterError.SETTING_HOST_HYPHEN_DOT_BY_DOT_ERROR)
            }
        }
        return errorList
    }

    private fun checkPort(): EnumSet<SettingCharacterError> {
        val errorList: EnumSet<SettingCharacterError> = EnumSet.noneOf(SettingCharacterError::class.java)

        // The length test runs before toInt, so a digit string longer than 5 characters never
        // reaches toInt and cannot overflow. For example "21" passes, "70000" fails the 65535
        // limit, and "123456" fails on length.
        if (!TextUtils.isEmpty(port) && Pattern.compile("^\\d*$").matcher(port).find()) {
            if (port.length <= SETTING_PORT_LENGTH && port.toInt() <= SETTING_PORT_MAX) {
                return errorList
            }
        }
        DebugLogger.e("port just can input number ")
        errorList.add(SettingCharacterError.SETTING_PORT_ERROR)
        return errorList
    }

    private fun checkUser(): EnumSet<SettingCharacterError> {
        val errorList: EnumSet<SettingCharacterError> = EnumSet.noneOf(SettingCharacterError::class.java)

        // The field holds ciphertext, so the length and character rules apply to the decrypted
        // value.
        val decryptUser = KeystoreManager.getInstance().decryptString(user)

        // Unlike the password, the user name must not be empty; both this and the ASCII check add
        // the same error.
        if (decryptUser.length > SETTING_USER_LENGTH || decryptUser.isEmpty()) {
            DebugLogger.e("user is Empty or More than 64 in length ")
            errorList.add(SettingCharacterError.SETTING_USER_ERROR)
        }
        if (!isAscii(decryptUser)) {
            DebugLogger.e("user is not Alphabet, number and symbol")
            errorList.add(SettingCharacterError.SETTING_USER_ERROR)
        }
        return errorList
    }

    private fun checkPath(): EnumSet<SettingCharacterError> {
        val errorList: EnumSet<SettingCharacterError> = EnumSet.noneOf(SettingCharacterError::class.java)

        // The path must be non-empty, use only the listed ASCII letters, digits, space and
        // punctuation, and be at most 128 characters. For example "/DCIM/100" passes, while a path
        // with non-ASCII letters fails.
        if (!Pattern.compile("^[A-Za-z0-9.\\-_/@;:!?()\\[\\]<>*#,+=\$%&'{} \"]+$").matcher(path).matches() || path.length > SETTING_PATH_LENGTH) {
            DebugLogger.e("can not use the path　or is null or more then 128 length $path")
            errorList.add(SettingCharacterError.SETTING_FOLDER_NAME_ERROR)
        }
        return errorList
    }

    private fun checkPassword(): EnumSet<SettingCharacterError> {
        val errorList: EnumSet<SettingCharacterError> = EnumSet.noneOf(SettingCharacterError::class.java)

        val decryptPass = KeystoreManager.getInstance().decryptString(password)
        // An empty password passes; only a length over 64 or a non-ASCII character adds the error.
        if (decryptPass.length > SETTING_PASSWORD_LENGTH || !isAscii(decryptPass)) {
            DebugLogger.e("password More than 64 in length ")
            errorList.add(SettingCharacterError.SETTING_PASSWORD_ERROR)
        }
        return errorList
    }

    private fun isAscii(settingName: String): Boolean {
        // matches() on "\p{ASCII}*" needs the whole string to be ASCII and accepts an empty
        // string.
        return Pattern.compile("\\p{ASCII}*").matcher(settingName).matches()
    }

    /**
     * super.clone() makes a shallow copy, so the clone shares the same byte array instances (IVs
     * and encrypted passphrase) with the original. The fallback returns an empty FtpSetting whose
     * lateinit fields are still unset.
     */
    public override fun clone(): FtpSetting {
        val o: FtpSetting
        try {
            o = super.clone() as FtpSetting
        } catch (e: CloneNotSupportedException) {
            return FtpSetting()
        }
        return o
    }

    companion object {
        /**
         * Used as a marker value that isSelfServerSetting checks for.
         */
        private const val DEFAULT_ID = -111111
        private const val DEFAULT_NAME = "Transfer"
        private const val DEFAULT_PATH = "/"
        const val DEFAULT_NO_CRYPTO_RETRY_ENABLE: Boolean = false
        private val DEFAULT_PROTOCOL = EnumFtpProtocol.FTP
        private val DEFAULT_DIRECTORY_HIERARCHY = EnumDirectoryHierarchy.STANDARD
        private val DEFAULT_CONNECTION_TYPE = EnumConnectionType.PASSIVE
        private val DEFAULT_SAME_FILE_NAME = EnumSameFileName.NOT_OVERWRITE
        private val DEFAULT_AUTHENTICATION = EnumAuthentication.PASSWORD_KEY
        private const val DEFAULT_RENAME_ENABLE = false
        private const val DEFAULT_IMAGE_FORMAT = "default"
        private const val DEFAULT_IMAGE_NUMBER = "%0"
        private const val DEFAULT_CURRENT_NUMBER = 0
        private const val DEFAULT_SERVER = -1
        const val DEFAULT_SERVER_CONNECTION_ENABLE = false
        const val DEFAULT_SFTP_SERVER_CONNECTION_ENABLE = false
        private val DEFAULT_AUTO_TRANSFER: Boolean? = null
        private val DEFAULT_AUTO_TRANSFER_TARGET: EnumFtpSettingsAutoTransferTarget? = null
        private val DEFAULT_IMAGE_TARGET: EnumFtpSettingsImageTarget? = null
        private val DEFAULT_VIDEO_TARGET: EnumFtpSettingsVideoTarget? = null
        private val DEFAULT_TRANSFER_FORMAT: EnumFtpSettingsTransferFormat? = null
        private val DEFAULT_TRANSFER_SIZE: EnumFtpSettingsTransferSize? = null
        private val DEFAULT_POWER_SAVE: Boolean? = null
        private val DEFAULT_FTP_VERSION: String? = null
        private val DEFAULT_BYTE_ARRAY: ByteArray? = null
        private const val DEFAULT_PRIVATE_KEY_NAME = ""
        private const val DEFAULT_HOST_KEY = ""
        private const val DEFAULT_PASSPHRASE = ""
        private val DEFAULT_AUTO_PROTECT: Boolean? = null
        /**
         * Upper limits used by the validation checks; each check rejects values strictly longer or
         * larger than these.
         */
        private const val SETTING_NAME_LENGTH = 8
        private const val SETTING_HOST_LENGTH = 255
        private const val SETTING_PORT_LENGTH = 5
        private const val SETTING_PORT_MAX = 65535
        private const val SETTING_USER_LENGTH = 64
        private const val SETTING_PASSWORD_LENGTH = 64
        private const val SETTING_PATH_LENGTH = 128

        /**
         * Shared formatter in the companion object; "kk" is the 1 to 24 hour field of
         * SimpleDateFormat.
         */
        internal val cloudSyncDateFormat = SimpleDateFormat("yyyy/MM/dd kk:mm:ss")

        /**
         * Replaces every "#" in the format with the number text; for example, "IMG#" with "0001"
         * gives "IMG0001".
         */
        fun getImageNameSample(imageFormat: String, imageNumber: String): String = imageFormat.replace("#", imageNumber)

        @JvmField
        val CREATOR: Parcelable.Creator<FtpSetting> = object : Parcelable.Creator<FtpSetting> {
            override fun createFromParcel(`in`: Parcel): FtpSetting {
                return FtpSetting(`in`)
            }

            override fun newArray(size: Int): Array<FtpSetting?> {
                return arrayOfNulls(size)
            }
        }
    }
}
