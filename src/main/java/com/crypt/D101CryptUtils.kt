/*
 * Encrypts and decrypts byte arrays with one AES key held in shared state. init must run first, or
 * cipher throws IllegalStateException. The same package name always yields the same key and
 * fingerprint, so data encrypted by the generator decrypts on the device.
 */
package com.crypt

import android.content.Context
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's cipher for its cache files and bundled assets: AES/CBC/PKCS5, a random IV written
 * before the cipher text, the key derived from the package name in init.
 */
object D101CryptUtils {
    private const val SALT = "d101-speedfiy"
    private var key: SecretKeySpec? = null

    /** Derives the key; returns its fingerprint (hex). */
    fun init(context: Context): String = init(context.packageName)

    /** Same as init(context) for a package name (the asset generator uses it). */
    fun init(packageName: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("$SALT:$packageName".toByteArray())
        // This is AES-128: the key is the first 16 of the digest's 32 bytes.
        key = SecretKeySpec(digest.copyOf(16), "AES")
        // Returns 16 hex characters taken from 8 bytes of a second hash of the digest.
        return MessageDigest.getInstance("SHA-256").digest(digest).take(8)
            .joinToString("") { "%02x".format(it) }
    }

    private fun cipher(mode: Int, iv: ByteArray) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, key ?: throw IllegalStateException("D101CryptUtils.init not called"), IvParameterSpec(iv))
    }

    fun encryptData(data: ByteArray): ByteArray {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // Padding rounds up to whole 16-byte blocks, so 20 bytes of data give 16 + 32 = 48 bytes.
        return iv + cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data)
    }

    fun decryptData(data: ByteArray): ByteArray {
        // Input of 16 bytes or fewer has no cipher text after the IV and is rejected with
        // IllegalArgumentException.
        require(data.size > 16) { "not encrypted data" }
        return cipher(Cipher.DECRYPT_MODE, data.copyOf(16)).doFinal(data, 16, data.size - 16)
    }
}
