/*
 * RSA helpers over Base64 key strings: read the body of a PEM-style key from a raw resource,
 * encrypt with a public key, and sign or verify with SHA1withRSA. readKeyFromRawResource yields
 * the header-free Base64 text that the other methods decode into X.509 (public) or PKCS#8
 * (private) key specs. Encryption lets its exceptions propagate, while signing and verifying turn
 * any failure into null or false.
 */
package com.galnotra.sdk

import android.content.Context
import android.util.Base64

import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.regex.Pattern

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object RsaUtil {
    const val ALGORITHM_RSA = "RSA"
    const val Transformation_RSA = "RSA/ECB/PKCS1Padding"
    const val KEY_SIZE = 2048

    fun readKeyFromRawResource(context: Context?, keyRes: Int): String? {
        // Resource ids are positive, so 0 or less is rejected before anything is opened.
        if (context == null || keyRes <= 0) return null

        try {
            //密钥的开头和结尾行正则匹配
            val beginFlag = Pattern.compile("-+\\s*BEGIN[\\s,\\w]+KEY\\s*-+")
            val endFlag = Pattern.compile("-+\\s*END[\\s,\\w]+KEY\\s*-+")
            // Whole lines such as "-----BEGIN PUBLIC KEY-----" or "-----BEGIN RSA PRIVATE
            // KEY-----" match. BEGIN lines are skipped and reading stops at the first END line.
            // All other lines are trimmed and joined with no separator, so a file without markers
            // comes back whole and an empty file as an empty string.
            val keyString = StringBuilder()
            context.resources.openRawResource(keyRes).bufferedReader().use {
                var line: String? = it.readLine()
                while (line != null) {
                    if (beginFlag.matcher(line).matches()) {
                        line = it.readLine()
                        continue
                    }
                    if (endFlag.matcher(line).matches()) {
                        break
                    }
                    keyString.append(line.trim())
                    line = it.readLine()
                }
            }
            return keyString.toString()
        } catch (e: Exception) {
            // Any read error is printed and becomes null, the same result as a bad argument.
            e.printStackTrace()
        }
        return null
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun encryptWithPublicKey(data: String, publicKey: String): String {
        // publicKey must be Base64 of a DER SubjectPublicKeyInfo, the form readKeyFromRawResource
        // returns for a public key.
        val keySpec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))
        val keyFac = KeyFactory.getInstance(ALGORITHM_RSA)
        val key = keyFac.generatePublic(keySpec)

        // 对数据加密
        val cipher = Cipher.getInstance(Transformation_RSA)
        // PKCS#1 padding caps the input at the key size in bytes minus 11, e.g. 245 UTF-8 bytes
        // for a 2048-bit key; longer data throws IllegalBlockSizeException. The padding is random,
        // so equal inputs encrypt differently.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // NO_WRAP keeps the Base64 output on a single line.
        val encodedPwd = Base64.encode(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)
        return String(encodedPwd)
    }

    fun verifySignature(content: String?, publicKey: String?, sign: String?): Boolean {
        return try {
            // Any null argument, malformed key or Base64, or signature mismatch gives false; no
            // exception leaves this method.
            if (content == null || publicKey == null || sign == null) {
                false
            } else {
                val keySpec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))
                val keyFactory = KeyFactory.getInstance(ALGORITHM_RSA)
                val key = keyFactory.generatePublic(keySpec)
                val signer = Signature.getInstance("SHA1WithRSA")
                signer.initVerify(key)
                signer.update(content.toByteArray(charset("utf-8")))
                signer.verify(Base64.decode(sign, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun signWithPrivateKey(content: String?, privateKey: String?): String? {
        return try {
            if (content == null || privateKey == null) {
                null
            } else {
                // privateKey must be Base64 of an unencrypted PKCS#8 key.
                val pkcs8KeySpec = PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))
                val keyFactory = KeyFactory.getInstance(ALGORITHM_RSA)
                val privateK = keyFactory.generatePrivate(pkcs8KeySpec)
                val signer = Signature.getInstance("SHA1WithRSA")
                signer.initSign(privateK)
                signer.update(content.toByteArray(charset("utf-8")))
                // DEFAULT encoding breaks lines every 76 characters and ends with a newline,
                // unlike encryptWithPublicKey; verifySignature decodes with DEFAULT and accepts
                // that form.
                String(Base64.encode(signer.sign(), Base64.DEFAULT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
