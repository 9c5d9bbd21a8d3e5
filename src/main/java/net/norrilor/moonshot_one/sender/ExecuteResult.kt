/*
 * Outcome of a send: a message, a code defaulting to UNKNOWN, and optional details.
 */
package net.norrilor.moonshot_one.sender

data class ExecuteResult(
    var message: String?,
    var code: ExecuteResultError = ExecuteResultError.UNKNOWN,
    var details: List<HashMap<String,String>>? = null
)
