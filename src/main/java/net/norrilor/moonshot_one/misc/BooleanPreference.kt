/*
 * Backs a Boolean property with one SharedPreferences key: a property declared with this delegate
 * reads the key on every get and writes it on every set.
 */
package net.norrilor.moonshot_one.misc

import android.content.SharedPreferences
import androidx.core.content.edit

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPreference(
        private val preferences: SharedPreferences,
        private val name: String,
        private val defaultValue: Boolean): ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        // Gives defaultValue until the key has been written; only name picks the key, never the
        // property's own name.
        return preferences.getBoolean(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        preferences.edit { putBoolean(name, value) }
    }
}
