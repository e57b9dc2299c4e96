/*
 * The functions are used in this order: generateKeyPair, decodePublicKey on the camera's bytes,
 * generateSecretKey, then generateNonce and generateIv, and finally encrypt. One SecureRandom
 * feeds both key generation and nonces. No other state is held, so the caller keeps the key, nonce
 * and counter between calls.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto

import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/*
 * Encryption of the access point information written to the camera over BLE (DiRxTx encrypted
 * delivery). The camera and this side each make an EC (P-256) key pair and exchange the public
 * keys in X.509 form; ECDH over them gives the shared secret, whose SHA-256 is the AES-256 key.
 * The data is sealed with AES-GCM under a 12-byte IV made of a random nonce and a counter, and
 * the IV goes in front of the sealed data so that the camera can open it.
 */

private const val KEY_ALGORITHM = "EC"
/**
 * The camera's key must be on this same curve, or the key agreement in generateSecretKey rejects
 * it.
 */
private const val CURVE_NAME = "secp256r1"
private const val KEY_AGREEMENT_ALGORITHM = "ECDH"
private const val SECRET_KEY_ALGORITHM = "AES"
/**
 * GCM needs no padding, so the ciphertext is as long as the data, with the tag appended.
 */
private const val CIPHER_TRANSFORMATION = "AES/GCM/NoPadding"
private const val DIGEST_ALGORITHM = "SHA-256"

/** Length of the random nonce, the first part of the IV. */
private const val NONCE_LENGTH = 8

/** Length of the counter, the last part of the IV (big endian). */
private const val COUNTER_LENGTH = 4

/** Length of the GCM authentication tag in bits. */
private const val TAG_LENGTH_BIT = 128

private val secureRandom = SecureRandom()

/**
 * Makes this side's EC key pair; its public key is sent to the camera.
 */
fun generateKeyPair(): KeyPair {
    val generator = KeyPairGenerator.getInstance(KEY_ALGORITHM)
    generator.initialize(ECGenParameterSpec(CURVE_NAME), secureRandom)
    return generator.generateKeyPair()
}

/**
 * Decodes the camera's public key (X.509 encoded).
 */
fun decodePublicKey(publicKey: ByteArray): PublicKey {
    // Throws InvalidKeySpecException if the bytes are not a valid X.509 public key encoding.
    return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(X509EncodedKeySpec(publicKey))
}

/**
 * Derives the shared AES key from this side's private key and the camera's public key.
 */
fun generateSecretKey(privateKey: PrivateKey, publicKey: PublicKey): SecretKey {
    val keyAgreement = KeyAgreement.getInstance(KEY_AGREEMENT_ALGORITHM)
    keyAgreement.init(privateKey)
    // lastPhase is true because a two-party agreement needs only this one phase.
    keyAgreement.doPhase(publicKey, true)
    // For P-256, the raw secret is 32 bytes. Hashing gives the 32 bytes that SecretKeySpec wraps
    // as the AES-256 key.
    val sharedSecret = keyAgreement.generateSecret()
    return SecretKeySpec(MessageDigest.getInstance(DIGEST_ALGORITHM).digest(sharedSecret), SECRET_KEY_ALGORITHM)
}

/**
 * Makes a new random nonce.
 */
fun generateNonce(): ByteArray {
    val nonce = ByteArray(NONCE_LENGTH)
    secureRandom.nextBytes(nonce)
    return nonce
}

/**
 * Makes the IV: the nonce followed by the counter.
 */
fun generateIv(nonce: ByteArray, counter: Int): GCMParameterSpec {
    // The 8-byte nonce plus the 4-byte counter make 12 bytes. ByteBuffer defaults to big endian,
    // so counter 1 ends the IV with 00 00 00 01. A nonce of another length changes the IV length.
    val iv = ByteBuffer.allocate(nonce.size + COUNTER_LENGTH).put(nonce).putInt(counter).array()
    // A 128-bit tag means doFinal appends 16 tag bytes.
    return GCMParameterSpec(TAG_LENGTH_BIT, iv)
}

/**
 * Encrypts the data; the result is the IV followed by the ciphertext and its tag.
 */
fun encrypt(data: ByteArray, secretKey: SecretKey, spec: GCMParameterSpec): ByteArray {
    val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec)
    // Worked size: 20 bytes of data give 12 (IV) + 20 + 16 (tag) = 48 bytes.
    return spec.iv + cipher.doFinal(data)
}
