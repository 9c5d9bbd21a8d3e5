/*
 * Property delegate that reads and writes one Int in SharedPreferences under a fixed key,
 * returning defaultValue until a value has been stored.
 */
package net.norrilor.moonshot_one.misc

import android.content.SharedPreferences
import androidx.core.content.edit

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntPreference(
        private val preferences: SharedPreferences,
        private val name: String,
        private val defaultValue: Int): ReadWriteProperty<Any, Int> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return preferences.getInt(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        // The edit extension applies asynchronously by default, yet reads through the same
        // SharedPreferences see the new value immediately.
        preferences.edit { putInt(name, value) }
    }
}
