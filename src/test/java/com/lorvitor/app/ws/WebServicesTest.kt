/*
 * Calls the web-service layer directly, with no screens, against the server that AppDriver starts
 * and stops. Live reads keep answers that cached reads return while the server is stopped. Failed
 * calls surface as CallException with a status code: 401 for a refused password or an unknown
 * token, and -1 when the server is stopped. tearDown resets AppDriver so state does not carry over
 * between tests.
 */
package com.lorvitor.app.ws

import com.lorvitor.app.AppDriver
import com.lorvitor.app.UNSAPNCApplication
import com.talvovel.droid4me.ws.WebServiceClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The web services the jobs rest on, against the server stand-in: the answers kept for the
 * cache, the login and its refusal, the favourites of a token.
 */
@RunWith(RobolectricTestRunner::class)
class WebServicesTest {

    @After
    fun tearDown() = AppDriver.reset()

    @Test
    fun publicationsAreServedThenAnsweredFromTheCacheWhenTheServerIsAway() {
        AppDriver.start()
        // A live call returns the three publications in identifier order.
        assertEquals(listOf(101, 102, 103), UNSAWebServiceCaller.getPublications(false)!!.map { it.identifier })
        AppDriver.stopServer()
        // With the server stopped, a cached read still gives all three, while a live read throws a
        // CallException whose status code is -1.
        assertEquals(3, UNSAWebServiceCaller.getPublications(true)!!.size)
        try {
            UNSAWebServiceCaller.getPublications(false)
            fail()
        } catch (exception: WebServiceClient.CallException) {
            assertEquals(-1, exception.statusCode)
        } finally {
            // The server is restarted whether or not the live call threw.
            AppDriver.start()
        }
    }

    @Test
    fun aMemberLogsInWithTheRightPasswordOnlyAndIsKept() {
        AppDriver.start()
        try {
            UNSAPNCServices.getUser(false, "1234567", "wrong")
            fail()
        } catch (exception: WebServiceClient.CallException) {
            assertEquals(401, exception.statusCode)
        }
        // Before any successful login, nothing is cached for the matricule.
        assertNull(UNSAPNCServices.getUser(true, "1234567", ""))
        val user = UNSAPNCServices.getUser(false, "1234567", "secret1")!!
        assertEquals("Claire Martin", user.completeName)
        assertTrue(user.token!!.isNotEmpty())
        // After a login, a cached read returns the same user even with an empty matricule and
        // password.
        assertEquals(user, UNSAPNCServices.getUser(true, "", ""))
        // Removing the user clears the application's local user as well as the cached one.
        UNSAPNCServices.removeUser("1234567")
        assertNull(UNSAPNCApplication.userLocal)
        assertNull(UNSAPNCServices.getUser(true, "1234567", ""))
    }

    @Test
    fun favouritesAreKeptPerToken() {
        AppDriver.start()
        val token = UNSAPNCServices.getUser(false, "7654321", "secret2")!!.token!!
        // Adding and removing each return true and flip what isFavorite reports. The favourites
        // list gives publication identifiers as strings.
        assertEquals(false, UNSAWebServiceCaller.isFavorite(token, 103))
        assertEquals(true, UNSAWebServiceCaller.addFavorite(token, 103))
        assertEquals(true, UNSAWebServiceCaller.isFavorite(token, 103))
        assertEquals(listOf("103"), UNSAWebServiceCaller.getFavoris(token)!!.map { it.publicationId })
        assertEquals(true, UNSAWebServiceCaller.removeFavorite(token, 103))
        assertEquals(emptyList<String>(), UNSAWebServiceCaller.getFavoris(token)!!.map { it.publicationId })
        try {
            // A token the server does not know is refused with 401.
            UNSAWebServiceCaller.getFavoris("unknown")
            fail()
        } catch (exception: WebServiceClient.CallException) {
            assertEquals(401, exception.statusCode)
        }
    }
}
