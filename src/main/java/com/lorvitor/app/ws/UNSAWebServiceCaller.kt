/*
 * Calls the union's web API through a Jackson and Retrofit base caller, one method per endpoint,
 * each naming the type into which the answer's JSON is mapped. Methods with fromCache pass it on;
 * the others use the base caller's default. The menu picks its endpoint from the registration
 * number stored at login, and the current section is read only from the last cached list of
 * companies, so it does not call the network. Each request passes through onRequest, which can
 * move it to another base URL.
 */
package com.lorvitor.app.ws

import com.fasterxml.jackson.core.type.TypeReference
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Accommodation
import com.lorvitor.app.bo.Company
import com.lorvitor.app.bo.Directory
import com.lorvitor.app.bo.FavoriteItem
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.Menu
import com.lorvitor.app.bo.Pdf
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.bo.TechnicalSheetPdf
import com.lorvitor.app.bo.User
import com.lorvitor.app.bo.WebToken
import com.lorvitor.app.bo.forms.lunchcompensation.LunchCompensation
import com.lorvitor.app.bo.forms.tax.TaxInformation
import com.lorvitor.app.fragment.LoginFragment
import com.talvovel.ws.retrofit.JacksonRetrofitWebServiceCaller
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * The union's web services. With `fromCache`, the last answer kept for the same request is used
 * when there is one. When the system property `ws.url` is set, the requests to [UNSAApi.URL] go to
 * that base instead.
 */
object UNSAWebServiceCaller : JacksonRetrofitWebServiceCaller<UNSAApi>(UNSAApi::class.java, UNSAApi.URL, UNSAApi.TIMEOUT_IN_MILLISECONDS, UNSAApi.TIMEOUT_IN_MILLISECONDS, UNSAApi.TIMEOUT_IN_MILLISECONDS) {

    /**
     * With no property set, each request goes unchanged; otherwise only URLs starting with the
     * API's base are rebuilt, as the property without its trailing slash, then a slash, then the
     * rest of the URL after the base. Other URLs are left as they are.
     */
    override fun onRequest(request: Request): Request {
        val base = System.getProperty("ws.url") ?: return request
        val url = request.url().toString()
        return if (url.startsWith(UNSAApi.URL)) request.newBuilder().url(HttpUrl.get(base.removeSuffix("/") + "/" + url.removePrefix(UNSAApi.URL))).build() else request
    }

    /**
     * The list of sections; its cached answer is what getCompanyOnlyFromCachedValue reads.
     */
    fun getCompanies(fromCache: Boolean): List<Company>? = execute(service.getCompanies(), object : TypeReference<List<Company>>() {}, fromCache)

    /**
     * Reads the sections kept from the last call only, so it may run on the UI thread.
     */
    fun getCompanyOnlyFromCachedValue(sectionId: String): Company? =
            mapResponseToObject(getCachedBody(service.getCompanies()), object : TypeReference<List<Company>>() {})?.firstOrNull { it.identifier == sectionId }

    /**
     * Null when no section id is stored, or when that id is not in the cached list of companies.
     */
    fun getCurrentSection(): Company? = LoginFragment.getCurrentSectionId(UNSAPNCApplication.sharedPreferences)?.let { getCompanyOnlyFromCachedValue(it) }

    fun getPublications(fromCache: Boolean): List<Publication>? = execute(service.getPublications(), object : TypeReference<List<Publication>>() {}, fromCache)

    /**
     * No fromCache argument, so the base caller's default applies.
     */
    fun getPublication(publicationId: Int): Publication? = execute(service.getPublication(publicationId), object : TypeReference<Publication>() {})

    /**
     * The member's menu when a registration number is stored, the visitor's menu otherwise.
     */
    fun getMenu(fromCache: Boolean): List<Menu>? {
        // Read from the shared preferences, so the menu follows the login state stored there.
        val registrationNumber = LoginFragment.getImmatriculation(UNSAPNCApplication.sharedPreferences)
        val call = if (registrationNumber != null) service.getMenu(registrationNumber) else service.getVisitorMenu()
        return execute(call, object : TypeReference<List<Menu>>() {}, fromCache)
    }

    fun getDirectory(fromCache: Boolean): Directory? = execute(service.getDirectory(), object : TypeReference<Directory>() {}, fromCache)

    fun getDocuments(categoryIds: String?): List<TechnicalSheetPdf>? = execute(service.getDocuments(categoryIds), object : TypeReference<List<TechnicalSheetPdf>>() {})

    fun getDocument(docId: String?): TechnicalSheetPdf? = execute(service.getDocument(docId), object : TypeReference<TechnicalSheetPdf>() {})

    fun getFavoris(token: String): List<FavoriteItem>? = execute(service.getFavoris(token), object : TypeReference<List<FavoriteItem>>() {})

    /**
     * A null token is sent as an empty string, and the publication id is sent as text in the same
     * form map.
     */
    fun isFavorite(token: String?, publicationId: Int): Boolean? =
            execute(service.isFavorite(mapOf("token" to (token ?: ""), "publication_id" to publicationId.toString())), object : TypeReference<Boolean>() {})

    /**
     * True, false or null, as the answer is mapped; null also covers a call that returned nothing.
     */
    fun addFavorite(token: String, publicationId: Int): Boolean? = execute(service.addFavoris(token, publicationId), object : TypeReference<Boolean>() {})

    fun removeFavorite(token: String, publicationId: Int): Boolean? = execute(service.removeFavoris(token, publicationId), object : TypeReference<Boolean>() {})

    /**
     * A null section id is passed on as is; UNSAPNCServices uses that to ask about the member in
     * any section.
     */
    fun doesMatriculeExists(registrationNumber: String, sectionId: String?): Boolean? = execute(service.doesMatriculeExists(registrationNumber, sectionId), object : TypeReference<Boolean>() {})

    fun getUser(registrationNumber: String, password: String): User? = execute(service.getUser(registrationNumber, password), object : TypeReference<User>() {})

    fun recoverPassword(registrationNumber: String): Boolean? = execute(service.recoverPassword(registrationNumber), object : TypeReference<Boolean>() {})

    fun getUserWithToken(token: String): User? = execute(service.getUserWithToken(token), object : TypeReference<User>() {})

    fun getWebToken(token: String): WebToken? = execute(service.getWebToken(token), object : TypeReference<WebToken>() {})

    fun getHomeCategories(fromCache: Boolean): List<HomeCategory>? = execute(service.getHomeCategories(), object : TypeReference<List<HomeCategory>>() {}, fromCache)

    /**
     * The answer is mapped into a primitive long array.
     */
    fun getJokerDays(): LongArray? = execute(service.getJokerDays(), object : TypeReference<LongArray>() {})

    fun getPdf(token: String): Pdf? = execute(service.getPdf(token), object : TypeReference<Pdf>() {})

    fun getTechnicalSheetPDF(token: String): List<TechnicalSheetPdf>? = execute(service.getTechnicalSheetPDF(token), object : TypeReference<List<TechnicalSheetPdf>>() {})

    fun getIataCodes(fromCache: Boolean): List<String>? = execute(service.getIataCodes(), object : TypeReference<List<String>>() {}, fromCache)

    fun getAccomodationSearchResult(fromCache: Boolean, iataCode: String, token: String): List<Accommodation>? =
            execute(service.getAccomodationSearchResult(iataCode, token), object : TypeReference<List<Accommodation>>() {}, fromCache)

    /**
     * The registration number may be null and is passed on unchanged.
     */
    fun getTaxInformation(fromCache: Boolean, registrationNumber: String?): TaxInformation? = execute(service.getTaxInformation(registrationNumber), object : TypeReference<TaxInformation>() {}, fromCache)

    /**
     * Always called without the cache flag, like the other methods that take none.
     */
    fun getLunchCompensations(): List<LunchCompensation>? = execute(service.getLunchCompensations(), object : TypeReference<List<LunchCompensation>>() {})
}
