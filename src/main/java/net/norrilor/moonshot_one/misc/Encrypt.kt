/*
 * Stores app-private files as AES/CBC ciphertext under the given name plus an .enc suffix, with
 * each file starting with its IV. outputStream writes the encrypted form and removes any plain
 * copy. inputStream reads a plain copy first if one exists and otherwise decrypts the .enc file.
 * delete removes both forms.
 */
package net.norrilor.moonshot_one.misc

import android.content.Context

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Encrypt {
    companion object {
        private const val secKey = "YOUR_AES_KEY_16B"

        fun delete(context: Context, fname: String) {
            context.deleteFile(fname)
            context.deleteFile("$fname.enc")
        }

        @Throws(IOException::class)
        fun inputStream(context: Context, fname: String): InputStream {
            // A plain file under the same name takes precedence over the encrypted one;
            // outputStream deletes that plain file so that a fresh write is what later gets read.
            context.getFileStreamPath(fname)?.let { dst ->
                if (dst.exists()) {
                    return FileInputStream(dst)
                }
            }

            val fs = context.openFileInput("$fname.enc")

            val secretKeySpec = SecretKeySpec(secKey.toByteArray(), "AES")
            // The first 16 bytes of the encrypted file hold the IV
            val iv = ByteArray(16)
            fs.read(iv)

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(iv))
            return CipherInputStream(fs, cipher)
        }

        fun outputStream(context: Context, fname: String): OutputStream {
            val secretKeySpec = SecretKeySpec(secKey.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // No IV is passed, so the cipher generates its own, which is then written ahead of the
            // ciphertext for inputStream to read back.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec)
            val fileOutputStream = context.openFileOutput("$fname.enc", Context.MODE_PRIVATE)
            // Prefix the file with the generated IV
            fileOutputStream.write(cipher.iv)
            val cipherOutputStream = CipherOutputStream(fileOutputStream, cipher)

            context.deleteFile(fname)
            // The caller must close this stream; closing finishes the cipher and writes the last
            // padded block.
            return cipherOutputStream
        }
    }
}
