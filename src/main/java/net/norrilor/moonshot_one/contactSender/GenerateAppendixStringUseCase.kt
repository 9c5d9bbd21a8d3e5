/*
 * Builds an appendix string from an optional date, an optional location and an optional note. The
 * date and location each depend on a preference, and the note depends on not being blank. With
 * every part off or blank, the result is empty.
 */
package net.norrilor.moonshot_one.contactSender

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.repository.CommonPreference

class GenerateAppendixStringUseCase(
    private val context: Context,
    private val commonPreference: CommonPreference
) {
    @SuppressLint("SimpleDateFormat")
    fun execute(locationString: String, noteText: String): String {
        var appendix = ""
        if (commonPreference.shouldAppendDate) {
            // This uses the default locale and time zone, giving the abbreviated month, day, year,
            // 12-hour time with AM/PM marker, and zone name.
            val text = SimpleDateFormat("MMM dd, yyyy, h:mm a z").format(Date())
            appendix += String.format(context.resources.getString(R.string.text_current_date), text)
        }
        if (commonPreference.shouldAppendLocation) {
            appendix += String.format(context.resources.getString(R.string.text_current_location), locationString)
        }
        if (noteText.isNotBlank()) {
            // A non-blank note is appended unchanged and ended with a newline.
            appendix += noteText
            appendix += "\n"
        }
        return appendix;
    }
}
