/*
 * Declares the Retrofit endpoints of the union web service together with shared network and cache
 * constants. Each method returns a Call that does nothing until it is executed or enqueued. Every
 * annotation gives an absolute URL, which Retrofit uses in place of any base URL. The POST methods
 * send their @Field values as a form-encoded body, and the GET methods send @Query values in the
 * query string.
 */
package com.lorvitor.app.ws

import com.lorvitor.app.bo.Company
import com.lorvitor.app.bo.Directory
import com.lorvitor.app.bo.FavoriteItem
import com.lorvitor.app.bo.Menu
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.bo.TechnicalSheetPdf
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.Pdf
import com.lorvitor.app.bo.User
import com.lorvitor.app.bo.WebToken
import com.lorvitor.app.bo.Accommodation
import com.lorvitor.app.bo.forms.lunchcompensation.LunchCompensation
import com.lorvitor.app.bo.forms.tax.TaxInformation

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UNSAApi {

    companion object {

        /**
         * 20000 ms is 20 seconds.
         */
        const val TIMEOUT_IN_MILLISECONDS = 20000L
        const val URL = "https://www.aircrew-union.example/ws/"

        /**
         * 60 * 24 * 60 * 60 = 5,184,000 seconds, which is 60 days.
         */
        const val RETENTION_PERIOD_IN_SECONDS = 60 * 24 * 60 * 60
        /**
         * Integer.MAX_VALUE seconds is used as a duration that never expires in practice.
         */
        const val INFINITE_DATA_RETENTION_DURATION_IN_SECONDS = Integer.MAX_VALUE

    }

    /**
     * Every key/value pair of the map becomes one form field, so the caller decides which
     * parameters are sent.
     */
    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/isFavorite")
    fun isFavorite(@FieldMap params: Map<String, String>): Call<Boolean>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/addFavoris")
    fun addFavoris(@Field("token") token: String, @Field("publication_id") publicationId: Int): Call<Boolean>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/removeFavoris")
    fun removeFavoris(@Field("token") token: String, @Field("publication_id") publicationId: Int): Call<Boolean>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/getFavoris")
    fun getFavoris(@Field("token") token: String): Call<List<FavoriteItem>>

    /**
     * Differs from getVisitorMenu by its trailing slash and by the matricule query parameter.
     */
    @GET("https://www.aircrew-union.example/ws/getMenu/")
    fun getMenu(@Query("matricule") registrationNumber: String): Call<List<Menu>>

    @GET("https://www.aircrew-union.example/ws/getMenu")
    fun getVisitorMenu(): Call<List<Menu>>

    @GET("https://www.aircrew-union.example/ws/publications")
    fun getPublications(): Call<List<Publication>>

    /**
     * Retrofit leaves out a null query value, so a null id sends the request without
     * publication_id.
     */
    @GET("https://www.aircrew-union.example/ws/publication/")
    fun getPublication(@Query("publication_id") publicationId: Int?): Call<Publication>

    @GET("https://www.aircrew-union.example/ws/getSections")
    fun getCompanies(): Call<List<Company>>

    @GET("https://www.aircrew-union.example/ws/annuaire")
    fun getDirectory(): Call<Directory>

    /**
     * The category ids travel as one string field; a null value drops the field from the body.
     */
    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/documents")
    fun getDocuments(@Field("categories") categoryIds: String?): Call<List<TechnicalSheetPdf>>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/document")
    fun getDocument(@Field("document_id") docId: String?): Call<TechnicalSheetPdf>

    /**
     * A null sectionId is left out of the form body, so only the matricule is sent.
     */
    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/matriculeExists")
    fun doesMatriculeExists(@Field("matricule") registrationNumber: String, @Field("section_id") sectionId: String?): Call<Boolean>

    /**
     * Sends the password as a plain form field in the POST body, with the matricule as the other
     * field.
     */
    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/login")
    fun getUser(@Field("matricule") registrationNumber: String, @Field("password") password: String): Call<User>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/recoverPassword")
    fun recoverPassword(@Field("matricule") registrationNumber: String): Call<Boolean>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/user")
    fun getUserWithToken(@Field("token") token: String): Call<User>

    /**
     * Takes the session token and returns a WebToken; this type of value is the one
     * UserUpdateWrapper puts into the account page address.
     */
    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/webToken")
    fun getWebToken(@Field("token") token: String): Call<WebToken>

    @GET("https://www.aircrew-union.example/ws/homeCategories")
    fun getHomeCategories(): Call<List<HomeCategory>>

    @GET("https://www.aircrew-union.example/ws/jokerDays")
    fun getJokerDays(): Call<LongArray>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/attestation")
    fun getPdf(@Field("token") token: String): Call<Pdf>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/technicalSheets")
    fun getTechnicalSheetPDF(@Field("token") token: String): Call<List<TechnicalSheetPdf>>

    @GET("https://www.aircrew-union.example/ws/iataCodes")
    fun getIataCodes(): Call<List<String>>

    @FormUrlEncoded
    @POST("https://www.aircrew-union.example/ws/hebergements")
    fun getAccomodationSearchResult(@Field("iata_code") iataCode: String, @Field("token") token: String): Call<List<Accommodation>>

    /**
     * A null registration number is left out, so the request carries no matricule parameter.
     */
    @GET("https://www.aircrew-union.example/ws/impots")
    fun getTaxInformation(@Query("matricule") registrationNumber: String?): Call<TaxInformation>

    @GET("https://www.aircrew-union.example/ws/irlc")
    fun getLunchCompensations(): Call<List<LunchCompensation>>
}
