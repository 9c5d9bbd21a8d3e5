package net.dorviria.utils.extensions

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.actor

fun View.onClick(block: suspend () -> Unit) {
    // Protection from rapid consecutive occurrence
    val clickActor = GlobalScope.actor<Unit>(Dispatchers.Main, 0) {
        // Clicks offered while the block is still running are dropped
        for (event in channel) block()
    }
    // Offer click
    setOnClickListener { clickActor.offer(Unit) }
}
