package net.norrilor.moonshot_one.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.v
import androidx.lifecycle.y

import g.q

fun <A, B> LiveData<A>.combineLatest(b: LiveData<B>): LiveData<q<A, B>> {
    val mediator = v<q<A, B>>()
    var lastA: A? = null
    var lastB: B? = null

    // Emits only once both sources have delivered a non-null value
    fun update() {
        // A null from either source stops output until that source delivers a non-null value
        // again. After that, every update from either source emits a new pair.
        if (lastA != null && lastB != null) {
            mediator.n(q(lastA!!, lastB!!))
        }
    }

    mediator.o(this, y<A> { lastA = it; update() })
    mediator.o(b, y<B> { lastB = it; update() })

    return mediator
}

inline fun <T> T.getCheckAllMatched(): T = this
