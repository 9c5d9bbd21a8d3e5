/*
 * A property delegate for a BaseObservable that holds one value. On each real change it notifies
 * data binding of the given field id and then calls the optional callback with the old and new
 * values.
 */
package net.dorviria.utils

import androidx.databinding.BaseObservable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DataBindingObservableBinder<T : BaseObservable, R>(
    value: R,
    private val fieldId: Int,
    private val onValueChanged: ((old: R, new: R) -> Unit)? = null
) : ReadWriteProperty<T, R> {
    private var value: R = value
    public override fun getValue(thisRef: T, property: KProperty<*>): R {
        return this.value
    }

    public override fun setValue(thisRef: T, property: KProperty<*>, value: R) {
        // An equal value is ignored, so neither the notification nor the callback fires.
        if (this.value != value) {
            val old = this.value
            this.value = value
            thisRef.notifyPropertyChanged(fieldId)
            onValueChanged?.invoke(old, value)
        }
    }
}
