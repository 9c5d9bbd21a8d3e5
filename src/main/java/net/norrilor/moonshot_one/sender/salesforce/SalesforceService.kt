/*
 * Declares a Retrofit interface for the Salesforce OAuth and REST endpoints the sender calls. Each
 * method returns a Call that the caller must execute or enqueue, and the paths start with "/", so
 * Retrofit resolves them against the host root of the base URL. The OAuth token calls come first
 * and supply the access token, and the record calls depend on it. An upload runs
 * postContentVersion, then reads that version back, then links the document with
 * postContentDocumentLink.
 */
package net.norrilor.moonshot_one.sender.salesforce

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface SalesforceService {

    /**
     * Exchanges an authorization code for tokens, and FormUrlEncoded sends the fields as a form
     * body rather than JSON.
     */
    @FormUrlEncoded
    @POST("/services/oauth2/token")
    fun getToken(
        @Field("code") code: String,
        @Field("grant_type") grant_type: String,
        @Field("redirect_uri") redirect_uri: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Call<TokenResponse>

    /**
     * Same endpoint as getToken, and the fields sent, with the caller's grant_type, choose the
     * refresh flow instead.
     */
    @FormUrlEncoded
    @POST("/services/oauth2/token")
    fun refreshToken(
        @Field("grant_type") grant_type: String,
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Call<RefreshResponse>

    /**
     * objectName is a path segment, so this reads any sobject type by id, not only contacts.
     */
    @GET("/services/data/v40.0/sobjects/{objectName}/{id}")
    fun getContact(
        @Path("objectName") objectName: String,
        @Path("id") contactId: String
    ): Call<SSCard>

    @POST("/services/data/v40.0/sobjects/{objectName}")
    fun postContact(
        @Path("objectName") objectName: String,
        @Body ssCard: SSCard
    ): Call<CreateSuccess>

    /**
     * Updates the existing record named by contactId with the fields in ssCard.
     */
    @PATCH("/services/data/v40.0/sobjects/{objectName}/{id}")
    fun patchContact(
        @Path("objectName") objectName: String,
        @Path("id") contactId: String,
        @Body ssCard: SSCard
    ): Call<CreateSuccess>

    @POST("/services/data/v40.0/sobjects/ContentVersion")
    fun postContentVersion(
        @Body contentVersion: NewContentVersion
    ): Call<CreateSuccess>

    /**
     * Reads a ContentVersion record; versionId is the id returned by postContentVersion.
     */
    @GET("/services/data/v40.0/sobjects/ContentVersion/{versionId}")
    fun getContentDocumentId(
        @Path("versionId") versionId: String
    ): Call<ContentVersion>

    @POST("/services/data/v40.0/sobjects/ContentDocumentLink")
    fun postContentDocumentLink(
        @Body createContentDocumentLink: CreateContentDocumentLink
    ): Call<CreateSuccess>

    @GET("/services/oauth2/userinfo")
    fun getUserInfo(): Call<Map<String, Any>>

    /**
     * organizationId comes from outside this interface, and the reply is an untyped map of the
     * record's fields.
     */
    @GET("/services/data/v40.0/sobjects/Organization/{organizationId}")
    fun getOrganization(
        @Path("organizationId") organizationId: String
    ): Call<Map<String, Any>>

}
