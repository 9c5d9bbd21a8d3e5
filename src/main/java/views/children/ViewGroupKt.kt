/*
 * Lets a ViewGroup's children be walked as a Sequence or iterator by index.
 */
package views.children

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): Sequence<View> = object : Sequence<View> {
  override fun iterator(): Iterator<View> = this@children.iterator()
}

fun ViewGroup.iterator(): Iterator<View> = ChildViewIterator(this)


private class ChildViewIterator(private val parent: ViewGroup) : MutableIterator<View> {

  private var index: Int = 0

  override fun hasNext(): Boolean {
    return index < parent.childCount
  }

  override fun next(): View {
    val current: View? = parent.getChildAt(index)
    // The index advances past a null child before the exception is thrown.
    index += 1
    return current
        ?: throw IndexOutOfBoundsException()
  }

  // Stepping back first removes the child last returned by next. The following child then shifts
  // into that slot and is not skipped.
  override fun remove() {
    index -= 1
    parent.removeViewAt(index)
  }
}
