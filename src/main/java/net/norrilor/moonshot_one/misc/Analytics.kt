package net.norrilor.moonshot_one.misc

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId

/**
 * Records app events with their parameters (plus the extra parameters of every event) in the log.
 */
object Analytics {
    enum class ScanMode(val rawValue: String) {
        Standard("standard"), Library("library"), Bulk("bulk")
    }

    private var extParams: Map<String, String> = mapOf()

    fun log(name: String) {
        log(name, mapOf())
    }

    fun log(name: String, eventParams: Map<String, Any?>) {
        Log.i("Analytics", "$name ${extParams + eventParams}")
    }

    fun getFirInstanceID(): String = FirebaseInstanceId.getInstance().id

    /**
     * Refreshes the parameters sent with every event.
     */
    fun updateExtParams() {
        extParams = mapOf("instance_id" to getFirInstanceID())
    }
}
