package net.norrilor.moonshot_one.sender.hubspot

import h.w
import k.b_2
import k.w.a
import k.w.c_2
import k.w.e_2
import k.w.f_2
import k.w.l
import k.w.o
import k.w.p
import k.w.q
import k.w.s

// Wildcard-free parameter types are required by the HTTP client's interface parsing.
@JvmSuppressWildcards
interface HubSpotService {
    /**
     * The email in the path picks the contact; only the given properties are sent.
     */
    @o("/contacts/v1/contact/createOrUpdate/email/{email}")
    fun createContact(
        @s("email") email: String,
        @a properties: HubSpotProperties
    ): b_2<Map<String, Any>>

    /**
     * Elements are untyped, so callers must cast each owner entry themselves.
     */
    @f_2("/owners/v2/owners")
    fun getOwners(): b_2<List<Any>>

    @o("/engagements/v1/engagements")
    fun createEngagement(
        @a engagement: HubspotEngagement
    ): b_2<Map<String, Any>>

    /**
     * The map key sets the body's top-level field, and its list holds the company properties.
     */
    @o("/companies/v2/companies")
    fun createCompany(
        @a companies: Map<String, List<HubSpotNameValue>>
    ): b_2<Map<String, Any>>

    @p("/companies/v2/companies/{companyId}")
    fun updateCompany(
        @s("companyId") companyId: String,
        @a companies: Map<String, List<HubSpotNameValue>>
    ): b_2<Map<String, Any>>

    /**
     * The domain goes in the path; limit and requestOptions go in the body.
     */
    @o("/companies/v2/domains/{domain}/companies")
    fun searchCompany(
        @s("domain") domain: String,
        @a option: HubSpotSearchOption
    ): b_2<Map<String, Any>>

    /**
     * Parameter names follow the OAuth 2.0 refresh-token request fields.
     */
    @e_2
    @o("/oauth/v1/token")
    fun refreshToken(
        @c_2("grant_type") grantType: String,
        @c_2("client_id") clientId: String,
        @c_2("client_secret") clientSecret: String,
        @c_2("refresh_token") refreshToken: String
    ): b_2<HubSpotTokenResponse>

    /**
     * The access token is passed as a path segment.
     */
    @f_2("/oauth/v1/access-tokens/{token}")
    fun getUserInfo(
        @s("token") token: String
    ): b_2<Map<String, Any>>

    /**
     * The file, metadata and options parts are sent in this order.
     */
    @l
    @o("/filemanager/api/v3/files/upload")
    fun uploadImage(
        @q file: w.b_2,
        @q metadata: w.b_2,
        @q options: w.b_2
    ): b_2<Map<String, Any>>
}
