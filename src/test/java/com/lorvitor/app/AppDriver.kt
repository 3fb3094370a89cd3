package com.lorvitor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StandInServer
import java.io.File

/**
 * Does the host's part: the server stand-in, the activities started as the system would start
 * them, the main looper run until the app's worker threads are done.
 */
object AppDriver {

    /**
     * One server for the whole run; it is started on first use and kept until stopServer.
     */
    private var runningServer: StandInServer? = null

    val server: StandInServer
        get() = runningServer ?: StandInServer.start().also {
            runningServer = it
            // The system property "ws.url" is set only when a server starts.
            System.setProperty("ws.url", it.webServicesUrl)
        }

    private val controllers = mutableListOf<ActivityController<out Activity>>()

    private var started = false

    /**
     * Starts the server stand-in, or starts it again after [stopServer].
     */
    fun start() {
        started = true
        server
    }

    fun stopServer() {
        // Started stays true, so launch does not bring the server back after a test stopped it.
        started = true
        runningServer?.stop()
        runningServer = null
    }

    /**
     * Destroys the activities of the last test and forgets the member kept on the device, as a new
     * installation would.
     */
    fun reset() {
        // A failing teardown does not stop the other activities from being destroyed.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
        // A failure, for instance with no member kept, is ignored.
        runCatching { com.lorvitor.app.ws.UNSAPNCServices.removeUser(null) }
    }

    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T {
        if (!started) start()
        // As the system does, an activity that finishes while it is created goes no further
        val controller = Robolectric.buildActivity(activityClass, intent).create()
        // An activity that finished in onCreate is still recorded, so reset destroys it.
        if (!controller.get().isFinishing) {
            controller.start().postCreate(null).resume().visible()
        }
        controllers.add(controller)
        idle()
        return controller.get()
    }

    /**
     * Runs the main looper until the app's background work is over (or the time is up).
     */
    fun idle(milliseconds: Long = 1500) {
        // Always waits the full time, in steps of 50 ms: the looper's clock moves 50 ms and the
        // real threads get 50 ms. The final idle runs what is due at the end.
        val end = System.currentTimeMillis() + milliseconds
        do {
            // the clock of the main looper goes on with the time waited for the worker threads
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Starts the activity that this one asked to start, as the system would, or returns null.
     */
    fun followNext(activity: Activity, waitMilliseconds: Long = 5000): Activity? {
        val end = System.currentTimeMillis() + waitMilliseconds
        // Reading the next started intent takes it off, so each intent is followed only once.
        var intent: Intent? = shadowOf(activity).nextStartedActivity
        while (intent == null && System.currentTimeMillis() < end) {
            idle(100)
            intent = shadowOf(activity).nextStartedActivity
        }
        if (intent == null) return null
        // An intent that no known activity resolves gives null.
        val component = intent.resolveActivity(activity.packageManager) ?: return null
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(component.className) as Class<Activity>
        return launch(activityClass, intent)
    }

    /**
     * Follows the activities that finish at once (splash, redirections) to the one that stays.
     */
    fun settle(activity: Activity, firstWaitMilliseconds: Long = 4000): Activity {
        var current = activity
        // The first screen (a splash) gets firstWaitMilliseconds to finish; the screens after it
        // get 300 ms.
        var wait = firstWaitMilliseconds
        while (true) {
            val end = System.currentTimeMillis() + wait
            while (!current.isFinishing && System.currentTimeMillis() < end) {
                idle(100)
            }
            // The first screen still open after its wait is returned, or the last one if it
            // started nothing.
            if (!current.isFinishing) return current
            current = followNext(current) ?: return current
            wait = 300
        }
    }

    /** The launcher, followed to the screen that stays: on a new installation, the login choice. */
    fun launcher(): Activity = settle(launch(UNSAPNCSplashscreenActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)))

    /** The home of a visitor, chosen on the login choice. */
    fun visitorHome(): Activity {
        val loginType = launcher()
        loginType.findViewById<Button>(R.id.visitorButton).performClick()
        return next(loginType)
    }

    /** The login screen, reached from the login choice. */
    fun loginScreen(): Activity {
        val loginType = launcher()
        loginType.findViewById<Button>(R.id.pncButton).performClick()
        return followNext(loginType)!!.also { idle(1500) }
    }

    /** Types the text in the login screen's field and validates. */
    fun enter(login: Activity, field: Int, text: String) {
        login.findViewById<EditText>(field).setText(text)
        login.findViewById<View>(R.id.validButton).performClick()
        idle(1500)
    }

    /** The home in discover mode of a member of section "1", after the first login step. */
    fun discoverHome(matricule: String = "1234567"): Activity {
        val login = loginScreen()
        enter(login, R.id.matriculeEditText, matricule)
        return next(login)
    }

    /** Steps 1 and 2 of a member: the password screen after it is validated, the member connected or not. */
    fun logIn(matricule: String, password: String): Activity {
        val login = loginScreen()
        enter(login, R.id.matriculeEditText, matricule)
        settle(followNext(login)!!, 500)
        // The password screen is launched with this extra rather than followed from the screen
        // before.
        val passwordScreen = launch(LoginActivity::class.java, Intent().putExtra("isFromMenuExtra", true))
        idle(1500)
        enter(passwordScreen, R.id.passwordEditText, password)
        return passwordScreen
    }

    /** The home of the connected member of section "1". */
    fun memberHome(): Activity = next(logIn("1234567", "secret1"))

    /** The screen that the activity started, once it has settled. */
    fun next(activity: Activity): Activity = settle(followNext(activity)!!, 500).also { idle(1500) }

    /** A link of the app's scheme, opened as the system would, followed to its screen. */
    fun open(link: String): Activity = settle(launch(DeeplinkDispatcherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))), 500).also { idle(1500) }

    fun texts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun visit(view: View) {
            // Hidden views and all their children are skipped; texts are trimmed and blank ones
            // dropped, in tree order.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().trim())
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(activity.window.decorView)
        return texts
    }

    /**
     * Taps the text shown, or the nearest view around it that takes taps, as a user would.
     */
    fun tap(activity: Activity, text: String, within: View = activity.window.decorView) {
        fun find(view: View): View? {
            if (view.visibility != View.VISIBLE) return null
            // The text must match exactly, untrimmed.
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) (0 until view.childCount).forEach { index -> find(view.getChildAt(index))?.let { return it } }
            return null
        }
        var view: View? = find(within) ?: throw AssertionError("No '$text' in ${texts(activity)}")
        // Climbs to the first ancestor with a click listener; with none, view ends null and the !!
        // throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        idle(1000)
    }

    /** The form row whose title is shown, as the form's recycler lays it out. */
    fun formRow(activity: Activity, title: String, within: View = activity.window.decorView): View {
        fun find(view: View): View? {
            if (view is TextView && view.id == R.id.title && view.text.toString() == title) return view
            if (view is ViewGroup) (0 until view.childCount).forEach { index -> find(view.getChildAt(index))?.let { return it } }
            return null
        }
        var row: View = find(within) ?: throw AssertionError("No row '$title' in ${texts(activity)}")
        // Climbs to the view holding a picker or a switch; with none, the cast fails at the top of
        // the tree.
        while (row.findViewById<View>(R.id.showPicker) == null && row.findViewById<View>(R.id.switchButton) == null) row = row.parent as View
        return row
    }

    /** The row of a list that holds [view]. */
    fun listRow(view: View): View {
        var row = view
        // [view] must be inside a RecyclerView, or the cast fails at the top of the tree.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        return row
    }

    /** Binds the list [row] to the item of the row [other], as the list does with a recycled row or on a refresh. */
    fun rebind(row: View, other: View = row) {
        val list = row.parent as androidx.recyclerview.widget.RecyclerView
        @Suppress("UNCHECKED_CAST")
        (list.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>).bindViewHolder(list.getChildViewHolder(row), list.getChildAdapterPosition(other))
    }

    /** Opens the list picker of the form row and chooses the value, as a user would. */
    fun pick(activity: Activity, title: String, value: String, within: View = activity.window.decorView) {
        formRow(activity, title, within).findViewById<View>(R.id.showPicker).performClick()
        idle(300)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Items are compared by their toString.
        val index = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString() == value } ?: throw AssertionError("No '$value' to pick for '$title'")
        list.performItemClick(null, index, index.toLong())
        idle(500)
    }

    /** Opens the time picker of the form row, past its information dialog if any, and sets "HH:MM". */
    fun pickTime(activity: Activity, title: String, time: String, within: View = activity.window.decorView) {
        formRow(activity, title, within).findViewById<View>(R.id.showPicker).performClick()
        idle(300)
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(300) }
        // By now the latest dialog must be the time picker, or the cast throws.
        val picker = ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        // "07:45" gives hour 7 and minute 45.
        picker.updateTime(time.substringBefore(":").toInt(), time.substringAfter(":").toInt())
        picker.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick()
        idle(500)
    }

    /** The result rows shown, each title with its value. */
    fun results(activity: Activity, within: View = activity.window.decorView): Map<String, String> {
        val results = linkedMapOf<String, String>()
        fun visit(view: View) {
            // A title without a resultValue next to it is skipped; a repeated title keeps its
            // first place and its last value.
            if (view.id == R.id.resultTitle) (view.parent as View).findViewById<TextView>(R.id.resultValue)?.let { results[(view as TextView).text.toString()] = it.text.toString() }
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(within)
        return results
    }

    /** Taps the form's button and returns the result rows shown. */
    fun calculate(activity: Activity, button: String = "Calculer", within: View = activity.window.decorView): Map<String, String> {
        tap(activity, button, within)
        idle(1000)
        return results(activity, within)
    }

    /** The page of a tab, once its tab is chosen. */
    fun tab(activity: Activity, index: Int): View {
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        idle(1000)
        // Takes the pager's children to be in tab order.
        return activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).getChildAt(index)
    }

    /** The message of the dialog shown last. */
    fun dialogMessage(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        // Always 480 by 800 pixels, whatever the qualifiers of the test.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
