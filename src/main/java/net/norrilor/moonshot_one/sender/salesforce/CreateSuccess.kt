/*
 * Creation result: the new record id and whether it succeeded.
 */
package net.norrilor.moonshot_one.sender.salesforce

data class CreateSuccess(val id: String, val success: Boolean)
