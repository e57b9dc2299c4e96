/*
 * Produces the PKCE code verifier and its SHA-256 code challenge for the OAuth sign-in. Reading
 * the challenge makes a new verifier and derives the challenge from it. getCodeVerifier returns
 * the verifier that the latest challenge was made from, so a caller must read the challenge first
 * and the verifier afterwards for the same sign-in.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * RFC7636 (PKCE)
 */
public class PKCECode {

    private String mCodeVerifier;
    private String mCodeChallenge;

    private final static String US_ASCII = "US-ASCII";
    private final static String HASH_FUNCTION = "SHA-256";

    /**
     * Created eagerly when the class loads. A new verifier/challenge pair is made each time the
     * challenge is read, so each sign-in in that process gets its own.
     */
    private static PKCECode sInstance = new PKCECode();

    public static PKCECode getInstance() {
        return sInstance;
    }

    private PKCECode() {
        createCodeVerifier();
        createCodeChallenge();
    }

    private void createCodeVerifier() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[32];
        secureRandom.nextBytes(bytes);

        // 暗号論的に安全な疑似乱数生成Javaクラス を使用して、32 オクテットのランダムシーケンスを生成します。
        mCodeVerifier = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private void createCodeChallenge() {
        byte[] bytes = new byte[0];
        try {
            bytes = mCodeVerifier.getBytes(US_ASCII);
        } catch (UnsupportedEncodingException e) {
            DebugLogger.e(e.getMessage());
        }

        // ASCII 文字列として取得された code verifier の呼び出し SHA256を使用してハッシュ化
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(HASH_FUNCTION);
        } catch (NoSuchAlgorithmException e) {
            DebugLogger.e(e.getMessage());
        }
        messageDigest.update(bytes);
        byte[] digest = messageDigest.digest();

        // The 32-byte SHA-256 digest likewise encodes to 43 URL-safe characters; this is the S256
        // challenge method.
        mCodeChallenge = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    public String getCodeVerifier() {
        return mCodeVerifier;
    }

    public String getCodeChallenge() {
        // Order matters: the verifier is replaced first so the challenge is derived from the new
        // one.
        createCodeVerifier();
        createCodeChallenge();
        return mCodeChallenge;
    }
}
