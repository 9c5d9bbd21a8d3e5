/*
 * Names the preference keys and wraps the "common" shared-preferences file with typed getters and
 * setters. Reads fall back to the given default when the key is absent. Writes use apply, so they
 * show at once in memory and reach disk later.
 */
package net.norrilor.moonshot_one.misc

import android.content.Context
import android.content.SharedPreferences

/**
 * Keys of the common preference store; each is stored under its name.
 */
enum class PreferenceKey {
    did_tutorial,
    did_show_survey,
    dont_show_did_send,
    sent_success,
    sent_success_count,
    first_sent_at,
    sort,
    ocr_locale,
    normalize_name,
    normalize_company,
    adssplit_google,
    adssplit_shortstate,
    use_position_separation,
    appendix_date,
    appendix_location,
    should_add_device_contact,
    is_displayed_pinch_guide,
    is_library_upload_tutorial_displayed,
    guide_sequence
}

/**
 * The one store of all PreferenceKey values, whether written through the helpers below or through
 * the Int/Boolean/StringPreference delegates.
 */
fun commonPreference(context: Context): SharedPreferences =
    context.getSharedPreferences("common", Context.MODE_PRIVATE)

/**
 * On the JVM this extension and the plain function below share a signature, so each gets its own
 * name.
 */
@JvmName("contextPreferenceGetString")
fun Context.preferenceGetString(key: PreferenceKey, default: String = ""): String =
    commonPreference(this).getString(key.name, default) ?: default

@JvmName("contextPreferenceGetBool")
fun Context.preferenceGetBool(key: PreferenceKey, default: Boolean = false): Boolean =
    commonPreference(this).getBoolean(key.name, default)

fun preferenceGetString(context: Context, key: PreferenceKey, default: String = ""): String =
    context.preferenceGetString(key, default)

/**
 * Absent keys read as 0 unless another default is given.
 */
fun preferenceGetInt(context: Context, key: PreferenceKey, default: Int = 0): Int =
    commonPreference(context).getInt(key.name, default)

fun preferenceGetBool(context: Context, key: PreferenceKey, default: Boolean = false): Boolean =
    context.preferenceGetBool(key, default)

/**
 * Writing a key with one type and reading it with another getter throws ClassCastException, so
 * each key keeps one type.
 */
fun preferenceSetString(context: Context, key: PreferenceKey, value: String) =
    commonPreference(context).edit().putString(key.name, value).apply()

fun preferenceSetInt(context: Context, key: PreferenceKey, value: Int) =
    commonPreference(context).edit().putInt(key.name, value).apply()

fun preferenceSetBool(context: Context, key: PreferenceKey, value: Boolean) =
    commonPreference(context).edit().putBoolean(key.name, value).apply()
