/*
 * Entry point of the screens for data: most methods pass through to the web service caller, and
 * the list methods turn a null answer into an empty list. The member read at login is serialized
 * into the user persistence under one key and set as the application's local user. A cached login
 * reads it back, and removeUser overwrites it with an empty stream, which readUser treats as no
 * member. The bundled tables are read from the given streams with one shared Jackson mapper.
 */
package com.lorvitor.app.ws

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Accommodation
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.Pdf
import com.lorvitor.app.bo.TechnicalSheetPdf
import com.lorvitor.app.bo.User
import com.lorvitor.app.bo.WebToken
import com.lorvitor.app.bo.forms.compopeq.CompoPeq
import com.lorvitor.app.bo.forms.lunchcompensation.LunchCompensation
import com.lorvitor.app.bo.forms.minregulation.MinRegulation
import com.lorvitor.app.bo.forms.proratasleep.ProrataSleep
import com.lorvitor.app.bo.forms.taf.Bonus
import com.lorvitor.app.bo.forms.taf.Limitation
import com.lorvitor.app.bo.forms.taf.Reserve
import com.lorvitor.app.bo.forms.taf.Rest
import com.lorvitor.app.bo.forms.taf.Salary
import com.lorvitor.app.bo.forms.tax.TaxInformation
import com.lorvitor.app.bo.forms.tsv.TSV
import com.lorvitor.app.bo.forms.waitingtime.WaitingTime
import com.talvovel.droid4me.bo.Business
import com.talvovel.droid4me.cache.Persistence
import com.talvovel.droid4me.ext.json.jackson.JacksonExceptions
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The business services: the member and the session, the union's data, and the tables bundled
 * with the application. The member is kept in the user persistence, so that it is known offline.
 */
object UNSAPNCServices {

    /**
     * The single persistence key under which the serialized member is kept.
     */
    private const val USER_URI = "user"

    /**
     * Starts as true, and only setConnected changes it.
     */
    private var connected = true

    /**
     * Reads the bundled tables; their times are "HH:mm" in the device's time zone.
     */
    private val mapper = ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setTimeZone(TimeZone.getDefault())
            .setDateFormat(SimpleDateFormat("HH:mm", Locale.FRANCE))

    fun setConnected(hasConnectivity: Boolean) {
        connected = hasConnectivity
    }

    fun isConnected(): Boolean = connected

    /**
     * A null answer, from a failed call or no answer, counts as false.
     */
    fun doesMatriculeExists(matricule: String, sectionId: String): Boolean =
            UNSAWebServiceCaller.doesMatriculeExists(matricule, sectionId) == true

    /**
     * Whether the member still exists, in any section.
     */
    fun getMatriculeExistsStatus(immatriculation: String): Boolean? = UNSAWebServiceCaller.doesMatriculeExists(immatriculation, null)

    /**
     * Logs the member in; from the cache, the member kept since the last login when it has this
     * registration number (or when none is given), or null when there is none.
     */
    fun getUser(fromCache: Boolean, immatriculation: String, password: String): User? {
        // The stored member is accepted when no number is asked for or when the numbers match; a
        // stored "A1" asked as "B2" gives null and leaves the local user unchanged.
        if (fromCache) {
            return readUser()?.takeIf { immatriculation.isEmpty() || it.matricule == immatriculation }?.also { UNSAPNCApplication.userLocal = it }
        }
        // The member is stored only when the server returns one, and replaces the member stored
        // before.
        return UNSAWebServiceCaller.getUser(immatriculation, password)?.also { storeUser(it) }
    }

    /**
     * Like a network login, a member found from the token replaces the stored one.
     */
    fun getUserWithToken(token: String): User? = UNSAWebServiceCaller.getUserWithToken(token)?.also { storeUser(it) }

    fun getWebToken(token: String): WebToken? = UNSAWebServiceCaller.getWebToken(token)

    /**
     * Forgets the member kept on the device.
     */
    fun removeUser(immatriculation: String?) {
        // Forgets when the number is null, empty, or that of the stored member; any other number
        // leaves the stored member in place. An empty stream is written rather than nothing,
        // because readUser reads empty bytes as no member.
        if (immatriculation == null || readUser()?.matricule == immatriculation || immatriculation.isEmpty()) {
            Persistence.getInstance(UNSAPNCApplication.USER_PERSISTENCE_INSTANCE).flushInputStream(USER_URI, Business.InputAtom(Date(), ByteArrayInputStream(ByteArray(0))))
            UNSAPNCApplication.userLocal = null
        }
    }

    fun recoverPassword(immatriculation: String) {
        UNSAWebServiceCaller.recoverPassword(immatriculation)
    }

    /**
     * The registration number may be null, as the caller accepts it.
     */
    fun getTaxInformation(fromCache: Boolean, immatriculation: String?): TaxInformation? = UNSAWebServiceCaller.getTaxInformation(fromCache, immatriculation)

    /**
     * A null answer becomes an empty list, so the screens never get null.
     */
    fun getHomeCategories(fromCache: Boolean): List<HomeCategory> = UNSAWebServiceCaller.getHomeCategories(fromCache).orEmpty()

    fun getJokerDays(): LongArray? = UNSAWebServiceCaller.getJokerDays()

    fun getPdf(token: String): Pdf? = UNSAWebServiceCaller.getPdf(token)

    fun getTechnicalSheetPDF(token: String): List<TechnicalSheetPdf>? = UNSAWebServiceCaller.getTechnicalSheetPDF(token)

    fun getIataCodes(fromCache: Boolean): List<String> = UNSAWebServiceCaller.getIataCodes(fromCache).orEmpty()

    fun getAccomodationSearchResult(fromCache: Boolean, iataCode: String, token: String): List<Accommodation> =
            UNSAWebServiceCaller.getAccomodationSearchResult(fromCache, iataCode, token).orEmpty()

    /**
     * The lunch compensations of the long-haul stopovers.
     */
    val IRLC: List<LunchCompensation>
        get() = UNSAWebServiceCaller.getLunchCompensations().orEmpty()

    /**
     * The table readers only differ by the type they read, and each goes through read, so each
     * closes its stream and throws the same parsing exception.
     */
    fun getCompoPeqList(input: InputStream): List<CompoPeq> = read(input, object : TypeReference<List<CompoPeq>>() {})

    fun getFlightBonus(input: InputStream): List<Bonus> = read(input, object : TypeReference<List<Bonus>>() {})

    fun getTAFReserve(input: InputStream): List<Reserve> = read(input, object : TypeReference<List<Reserve>>() {})

    fun getTAFSalary(input: InputStream): List<Salary> = read(input, object : TypeReference<List<Salary>>() {})

    fun getTAFRest(input: InputStream): List<Rest> = read(input, object : TypeReference<List<Rest>>() {})

    fun getTAFLimitation(input: InputStream): List<Limitation> = read(input, object : TypeReference<List<Limitation>>() {})

    fun getMinRegulation(input: InputStream): List<MinRegulation> = read(input, object : TypeReference<List<MinRegulation>>() {})

    /**
     * Only this reader declares the exception, but every reader can throw it through read.
     */
    @Throws(JacksonExceptions.JacksonParsingException::class)
    fun getProrataSleeps(input: InputStream): List<ProrataSleep> = read(input, object : TypeReference<List<ProrataSleep>>() {})

    fun getTSVMaxList(input: InputStream): List<TSV> = read(input, object : TypeReference<List<TSV>>() {})

    fun getWaitingTime(input: InputStream): List<WaitingTime> = read(input, object : TypeReference<List<WaitingTime>>() {})

    @Throws(JacksonExceptions.JacksonParsingException::class)
    private fun <T> read(input: InputStream, typeReference: TypeReference<T>): T {
        // The stream is closed by use whether parsing succeeds or fails.
        return try {
            input.use { mapper.readValue(it, typeReference) }
        } catch (exception: Exception) {
            // Any failure, of reading or of mapping, is wrapped into the single parsing exception
            // that callers handle.
            throw JacksonExceptions.JacksonParsingException(exception)
        }
    }

    /**
     * Java serialization is used, so the User object must be serializable or writeObject fails
     * before anything is stored.
     */
    private fun storeUser(user: User) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(user) }
        // The local user is set only after the member has been written.
        Persistence.getInstance(UNSAPNCApplication.USER_PERSISTENCE_INSTANCE).flushInputStream(USER_URI, Business.InputAtom(Date(), ByteArrayInputStream(bytes.toByteArray())))
        UNSAPNCApplication.userLocal = user
    }

    private fun readUser(): User? {
        // A missing entry gives null bytes, and the removed member gives empty bytes; both mean no
        // member.
        val bytes = Persistence.getInstance(UNSAPNCApplication.USER_PERSISTENCE_INSTANCE).extractInputStream(USER_URI)?.inputStream?.use { it.readBytes() }
        return if (bytes == null || bytes.isEmpty()) null else ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as User }
    }
}
