/*
 * Calls Firebase HTTPS callable functions by name and hands each result to a callback from the
 * task's completion listener. hubspotCheck sends a parameter map and turns the returned map's
 * status string into a HubSpotStatus. Along the way it folds task failures, unexpected responses
 * and server-reported errors into a single Exception argument. The other two calls pass their
 * argument through unchanged.
 */
package net.norrilor.moonshot_one.misc

import com.google.firebase.functions.FirebaseFunctions

import java.util.Locale

class FBFunctions {
    enum class HubSpotMode {
        CHECK,
        SENT
    }
    enum class HubSpotStatus {
        UNKNOWN,
        ALLOWED,
        DENIED,
        DONE,
        ERROR
    }

    companion object {
        private val functions = FirebaseFunctions.getInstance()

        fun hubspotCheck(mode: HubSpotMode, hubId: String,
                         userId: String, email: String, count: Int,
                         completion: (HubSpotStatus, Map<String, Any>, Exception?)->Unit) {
            val params = mapOf(
                "mode" to mode.name.lowercase(Locale.ENGLISH),
                "hub_id" to hubId,
                "user_id" to userId,
                "email" to email,
                "count" to count
            )

            functions.getHttpsCallable("hubspotCheck").call(params).addOnCompleteListener {
                var err = it.exception
                var status = HubSpotStatus.UNKNOWN
                var data = mapOf<String, Any>()
                // Reading result on a failed task throws, and valueOf throws for a status string
                // outside the enum, such as pending; both cases land in the catch with status left
                // at UNKNOWN.
                try {
                    data = it.result?.data as? Map<String, Any> ?: mapOf()
                    if (data.containsKey("status")) {
                        val stats = data["status"]
                        if (stats is String) {
                            status = HubSpotStatus.valueOf(stats.uppercase(Locale.ENGLISH))
                            if (status == HubSpotStatus.ERROR) {
                                // A response whose status is error gives ERROR plus an Exception
                                // carrying its message field, or the text unknown when that field
                                // is missing.
                                err = Exception(data["message"] as? String ?: "unknown")
                            }
                        }
                    }
                } catch (e: Exception) {
                    err = e
                }
                completion(status, data, err)
            }
        }

        fun salesforceUserinfo(arg: Any, completion: ()->Unit) {
            // The result and any failure are ignored; completion only signals that the call
            // finished.
            functions.getHttpsCallable("salesforceUserinfo").call(arg).addOnCompleteListener {
                completion()
            }
        }

        fun splitAddress(arg: Any, completion: (Any?)->Unit) {
            functions.getHttpsCallable("splitAddress").call(arg).addOnCompleteListener {
                // Delivers the raw result data, or null when reading the result throws.
                completion(try{ it.result?.data }catch(e: Exception){ null })
            }
        }
    }
}
