/*
 * Declares the HTTP calls for contacts, owners, engagements, companies, OAuth tokens and file
 * uploads, which Retrofit turns into an implementation returning an unexecuted Call per method.
 * Bodies are serialized by the Retrofit instance's converter, and most replies come back as loose
 * maps or lists; only refreshToken maps to a typed class. Each path starts with a slash, so it
 * resolves against the host root of the base URL, dropping any path the base URL has.
 */
package net.norrilor.moonshot_one.sender.hubspot

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

// Wildcard-free parameter types are required by the HTTP client's interface parsing.
@JvmSuppressWildcards
interface HubSpotService {
    /**
     * The email fills the {email} segment and is percent-encoded by Retrofit.
     */
    @POST("/contacts/v1/contact/createOrUpdate/email/{email}")
    fun createContact(
        @Path("email") email: String,
        @Body properties: HubSpotProperties
    ): Call<Map<String, Any>>

    @GET("/owners/v2/owners")
    fun getOwners(): Call<List<Any>>

    @POST("/engagements/v1/engagements")
    fun createEngagement(
        @Body engagement: HubspotEngagement
    ): Call<Map<String, Any>>

    @POST("/companies/v2/companies")
    fun createCompany(
        @Body companies: Map<String, List<HubSpotNameValue>>
    ): Call<Map<String, Any>>

    @PUT("/companies/v2/companies/{companyId}")
    fun updateCompany(
        @Path("companyId") companyId: String,
        @Body companies: Map<String, List<HubSpotNameValue>>
    ): Call<Map<String, Any>>

    @POST("/companies/v2/domains/{domain}/companies")
    fun searchCompany(
        @Path("domain") domain: String,
        @Body option: HubSpotSearchOption
    ): Call<Map<String, Any>>

    /**
     * Sent as a form-encoded body rather than JSON, one field per parameter.
     */
    @FormUrlEncoded
    @POST("/oauth/v1/token")
    fun refreshToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("refresh_token") refreshToken: String
    ): Call<HubSpotTokenResponse>

    @GET("/oauth/v1/access-tokens/{token}")
    fun getUserInfo(
        @Path("token") token: String
    ): Call<Map<String, Any>>

    /**
     * The parameters carry no part names, so each MultipartBody.Part must be built with its own
     * name.
     */
    @Multipart
    @POST("/filemanager/api/v3/files/upload")
    fun uploadImage(
        @Part file: MultipartBody.Part,
        @Part metadata: MultipartBody.Part,
        @Part options: MultipartBody.Part
    ): Call<Map<String, Any>>
}
