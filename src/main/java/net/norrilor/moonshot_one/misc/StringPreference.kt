/*
 * Backs a String property with one SharedPreferences key, read on every get and written on every
 * set, like BooleanPreference.
 */
package net.norrilor.moonshot_one.misc

import android.content.SharedPreferences
import androidx.core.content.edit

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringPreference(
        private val preferences: SharedPreferences,
        private val name: String,
        private val defaultValue: String): ReadWriteProperty<Any, String> {
    override fun getValue(thisRef: Any, property: KProperty<*>): String {
        // The platform getString result is typed as nullable, so the elvis falls back to
        // defaultValue to keep the property a non-null String.
        return preferences.getString(name, defaultValue) ?: defaultValue
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        preferences.edit { putString(name, value) }
    }
}
