/*
 * Builds a DataBindingObservableBinder from the same arguments, for delegating a BaseObservable
 * property.
 */
package net.dorviria.utils

import androidx.databinding.BaseObservable

fun <T : BaseObservable, R> bindObservable(
    value: R,
    fieldId: Int,
    onValueChanged: ((old: R, new: R) -> Unit)? = null
): DataBindingObservableBinder<T, R> {
    return DataBindingObservableBinder<T, R>(value, fieldId, onValueChanged)
}
