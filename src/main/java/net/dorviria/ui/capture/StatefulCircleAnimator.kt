package net.dorviria.ui.capture

import android.graphics.Canvas
import com.welrerio.smartcapture.DetectedRegion
import java.util.concurrent.atomic.AtomicReference

/**
 * Shows one CircleAnimator per enum state and advances to the next ordinal once the current one
 * stops. The whole animator counts as stopped only when the state is null.
 */
open class StatefulCircleAnimator<E : Enum<E>>(clazz: Class<E>) : CircleAnimator {

    private val currentState = AtomicReference<E>()

    /**
     * Throws IllegalArgumentException if clazz is not an enum, since enumConstants is then null.
     */
    private val states = requireNotNull(clazz.enumConstants).copyOf()

    private var stateMap: Map<E, CircleAnimator>? = null

    val current: E
        get() = currentState.get()

    // Switch to the given state and stop the animator of the previous one.
    private fun transitTo(state: E) {
        // The previous state is null before prepare() and after stop(), so there is nothing to
        // stop then.
        currentState.getAndSet(state)?.let { from ->
            animator(from)?.stop()
        }
    }

    // Get a circle animator for a specific state synchronously.
    fun animator(state: E): CircleAnimator? {
        return stateMap?.get(state)
    }

    // Get a circle animator for the current state synchronously.
    private fun getCurrentAnimator(): CircleAnimator? {
        val state = currentState.get() ?: return null
        return animator(state)
    }

    // Get a next state by current state incremented by +1.
    protected open fun nextState(current: E): E? {
        // The last constant has no successor, so null is returned and the current state is left
        // unchanged.
        val nextState = states.firstOrNull { it.ordinal == current.ordinal + 1 }
        if (nextState != null) {
            transitTo(nextState)
        }
        return nextState
    }

    private fun nextState(): E? {
        return currentState.get()?.let { nextState(it) }
    }

    /**
     * Prepare states and animators.
     * @param[initialState] A start state of StatefulAnimator
     * @param[stateMap] Corresponding animators for each state
     */
    fun prepare(initialState: E, stateMap: Map<E, CircleAnimator>) {
        currentState.set(initialState)
        // Copied so later changes to the caller's map have no effect here.
        this.stateMap = stateMap.toMap()
    }

    override fun draw(canvas: Canvas) {
        getCurrentAnimator()?.draw(canvas)
    }


    override fun nextFrame() {
        getCurrentAnimator()?.nextFrame()
        if (getCurrentAnimator()?.isStopped() == true) {
            nextState()
        }
    }

    override fun isStopped() = currentState.get() == null

    override fun stop() {
        try {
            getCurrentAnimator()?.stop()
        } finally {
            // Runs even if the animator's stop() throws, so isStopped() still becomes true.
            currentState.set(null)
        }
    }

    override fun updateRegion(newRegion: DetectedRegion) {
        getCurrentAnimator()?.updateRegion(newRegion)
    }
}
