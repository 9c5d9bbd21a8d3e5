/*
 * LiveData helpers: combineLatest merges two sources into pairs through a MediatorLiveData, and
 * checkAllMatched hands back its receiver unchanged.
 */
package net.norrilor.moonshot_one.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

fun <A, B> LiveData<A>.combineLatest(b: LiveData<B>): LiveData<Pair<A, B>> {
    val mediator = MediatorLiveData<Pair<A, B>>()
    var lastA: A? = null
    var lastB: B? = null

    // Emits only once both sources have delivered a non-null value
    fun update() {
        if (lastA != null && lastB != null) {
            mediator.setValue(Pair(lastA!!, lastB!!))
        }
    }

    // Each change re-emits with the other source's retained value; a null emission stores null,
    // which pauses output until that source is non-null again.
    mediator.addSource(this, Observer<A> { lastA = it; update() })
    mediator.addSource(b, Observer<B> { lastB = it; update() })

    return mediator
}

@JvmName("combineLatestOf")
fun <A, B> combineLatest(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> = a.combineLatest(b)

/**
 * Reading this on a when turns the when into an expression, which Kotlin requires to be
 * exhaustive.
 */
val <T> T.checkAllMatched: T get() = this
