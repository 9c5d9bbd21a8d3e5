/*
 * The outcome of reading one card: either the contact that was found or an error message.
 */
package net.norrilor.moonshot_one.ocr

import net.norrilor.moonshot_one.misc.Contact

sealed class OCRResult {
    data class Success(val contact: Contact) : OCRResult()
    data class Error(val message: String) : OCRResult()
}
