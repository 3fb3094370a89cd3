/*
 * Drives the member login screens through AppDriver and checks both what they show and what they
 * leave in the default shared preferences, read back through LoginFragment's static getters.
 * Navigation is checked by taking the next started activity from a screen with followNext and
 * settling it before reading it. tearDown resets AppDriver after each test, so stored matricules,
 * sections and the local user do not reach the next one.
 */
package com.lorvitor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lorvitor.app.fragment.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J3, J4, J6, J7, J8: the login of a member of the server stand-in, from the login choice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest {

    /**
     * Runs after each test so that the preferences, local user and server state left by one login
     * flow are cleared for the next.
     */
    @After
    fun tearDown() = AppDriver.reset()



    @Test
    fun aKnownMatriculeIsStoredWithItsSectionAndOpensTheHomeInDiscoverMode() {
        val login = AppDriver.loginScreen()
        // The label may be shown as a text view or only as the field's hint, so either one passes
        // the check.
        assertTrue(AppDriver.texts(login).contains("Matricule (7 chiffres)") || login.findViewById<EditText>(R.id.matriculeEditText).hint == "Matricule (7 chiffres)")
        // An empty entry is refused with a prompt instead of being looked up.
        AppDriver.enter(login, R.id.matriculeEditText, "")
        assertTrue(AppDriver.texts(login).contains("Saisissez votre matricule"))
        // A well-formed but unrecognised matricule gives the unknown-matricule message.
        AppDriver.enter(login, R.id.matriculeEditText, "9999999")
        assertTrue(AppDriver.texts(login).contains("Matricule inconnu"))
        // This known matricule does not lead on from the section currently chosen, so no activity
        // is started.
        AppDriver.enter(login, R.id.matriculeEditText, "7654321")
        assertNull(shadowOf(login).peekNextStartedActivity())
        // The space inside the entry is dropped. The matricule is stored as the seven digits
        // 1234567 with section 1, in discover mode, and not connected because no password has been
        // given yet.
        AppDriver.enter(login, R.id.matriculeEditText, "123 4567")
        val home = AppDriver.settle(AppDriver.followNext(login)!!, 500)
        val preferences = PreferenceManager.getDefaultSharedPreferences(home)
        assertEquals(MainActivity::class.java, home.javaClass)
        assertEquals("1234567", LoginFragment.getImmatriculation(preferences))
        assertEquals("1", LoginFragment.getCurrentSectionId(preferences))
        assertTrue(LoginFragment.isInDiscoverMode(preferences))
        assertFalse(LoginFragment.isConnected(preferences))
    }

    @Test
    fun thePasswordConnectsTheMemberOnlyWhenItIsRight() {
        // logIn returns the password screen after submitting the given matricule and password. A
        // wrong password leaves that screen showing the error, with the member not connected.
        val passwordScreen = AppDriver.logIn("1234567", "wrong")
        assertTrue(AppDriver.texts(passwordScreen).contains("Mot de passe incorrect"))
        assertFalse(LoginFragment.isConnected(PreferenceManager.getDefaultSharedPreferences(passwordScreen)))
        // The right password sets the connected flag before the home is even followed, and fills
        // the application's local user.
        AppDriver.enter(passwordScreen, R.id.passwordEditText, "secret1")
        assertTrue(LoginFragment.isConnected(PreferenceManager.getDefaultSharedPreferences(passwordScreen)))
        assertEquals(MainActivity::class.java, AppDriver.followNext(passwordScreen)!!.javaClass)
        assertEquals("Claire Martin", UNSAPNCApplication.userLocal!!.completeName)
    }

    @Test
    fun aForgottenPasswordIsSentToTheStoredMatricule() {
        val login = AppDriver.loginScreen()
        // The matricule is stored first. Launching LoginActivity afterwards without extras opens
        // the password step for that stored matricule, and the forgot-password request sends it to
        // the server, as the server's recorded recovery requests show.
        AppDriver.enter(login, R.id.matriculeEditText, "1234567")
        AppDriver.settle(AppDriver.followNext(login)!!, 500)
        val passwordScreen = AppDriver.launch(LoginActivity::class.java)
        AppDriver.idle(1500)
        passwordScreen.findViewById<View>(R.id.forgotPassword).performClick()
        AppDriver.idle(1500)
        assertTrue(AppDriver.server.recoveryRequests.contains("1234567"))
        assertTrue(AppDriver.texts(passwordScreen).contains("Un nouveau mot de passe vous a été envoyé"))
    }

    @Test
    fun signingUpOpensTheMembershipForm() {
        val login = AppDriver.loginScreen()
        // Sign-up leaves the app: the click starts a view intent on the membership form page and
        // opens no activity of the app's own.
        login.findViewById<View>(R.id.signUpButton).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://www.crew-union.example/formulaire-adhesion"), intent.data)
    }

    @Test
    fun disconnectingFromTheProfileForgetsTheMemberAndReturnsToTheLoginChoice() {
        val passwordScreen = AppDriver.logIn("1234567", "secret1")
        AppDriver.settle(AppDriver.followNext(passwordScreen)!!, 500)
        // After a full login, the profile is reached through its deep link by the dispatcher
        // activity.
        val profile = AppDriver.settle(AppDriver.launch(DeeplinkDispatcherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("unsapnc://profile"))))
        AppDriver.idle(1500)
        assertTrue(AppDriver.texts(profile).toString(), AppDriver.texts(profile).contains("Mme Claire Martin"))
        // Disconnecting asks for confirmation first, and only the positive button clears the
        // login.
        profile.findViewById<View>(R.id.disconnectButton).performClick()
        AppDriver.idle(500)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle(1000)
        // Once confirmed, the connected flag, the stored matricule and the local user are all
        // cleared, and the next screen is the login choice.
        val preferences = PreferenceManager.getDefaultSharedPreferences(profile)
        assertFalse(LoginFragment.isConnected(preferences))
        assertNull(LoginFragment.getImmatriculation(preferences))
        assertNull(UNSAPNCApplication.userLocal)
        assertEquals(LoginTypeActivity::class.java, AppDriver.settle(AppDriver.followNext(profile)!!, 500).javaClass)
    }
}
