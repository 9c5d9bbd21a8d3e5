package net.norrilor.moonshot_one

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * True when the device's language is Japanese.
 */
fun isJapanese(): Boolean = Locale.getDefault().language == Locale.JAPANESE.language

/**
 * Each word (split at white space) gets its first character in upper case and the rest in lower
 * case, by the device's locale: "JOHN mcDONALD" becomes "John Mcdonald".
 */
fun String.localizedCapitalized(): String {
    val locale = Locale.getDefault()
    return Regex("\\S+").replace(this) { word ->
        word.value.lowercase(locale).replaceFirstChar { it.titlecase(locale) }
    }
}

/**
 * The store of the sender's login tokens and info (instance_url, access_token, ...).
 */
fun tokenPreference(context: Context): SharedPreferences =
    context.getSharedPreferences("token", Context.MODE_PRIVATE)

@JvmName("contextTokenPreference")
fun Context.tokenPreference(): SharedPreferences = tokenPreference(this)
