/*
 * One name and value pair; lists of these form the company bodies sent by createCompany and
 * updateCompany.
 */
package net.norrilor.moonshot_one.sender.hubspot

data class HubSpotNameValue(
    val name: String,
    val value: String
)
