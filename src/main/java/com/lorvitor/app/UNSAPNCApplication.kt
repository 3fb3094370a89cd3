/*
 * Sets up the application process: it initialises shared statics, analytics, the on-disk caches,
 * the image downloader, push notifications, a read-only Realm database and the night mode, then
 * provides the framework with its exception handler, activity redirector and lifecycle
 * interceptor. onCreateCustom fills companion fields and framework statics that the rest of the
 * app reads. The persistence arrays are indexed by the three *_PERSISTENCE_INSTANCE constants, so
 * their order must stay aligned. At runtime, exceptions pass through the custom handler and report
 * recoverable ones to Crashlytics. Each lifecycle event is forwarded to four listeners in a fixed
 * order, and each activity start is checked against the splashscreen and login state.
 */
package com.lorvitor.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.multidex.MultiDex

import com.crashlytics.android.Crashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.ActivityController
import com.talvovel.droid4me.app.ConnectivityListener
import com.talvovel.droid4me.app.ExceptionHandlers
import com.talvovel.droid4me.app.SmartApplication
import com.talvovel.droid4me.app.SmartCommands
import com.talvovel.droid4me.app.SmartSplashScreenActivity
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.bo.Business
import com.talvovel.droid4me.cache.DbPersistence
import com.talvovel.droid4me.cache.Persistence
import com.talvovel.droid4me.download.BasisBitmapDownloader
import com.talvovel.droid4me.download.BasisDownloadInstructions
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.CoreBitmapDownloader
import com.talvovel.droid4me.download.DownloadInstructions
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.ext.app.LoadingAndErrorInterceptor
import com.talvovel.droid4me.ws.WebServiceClient
import com.lorvitor.app.app.UNSAPNCActivityAggregate
import com.lorvitor.app.app.UNSAPNCAnalyticsSender
import com.lorvitor.app.app.UNSAPNCConnectivityListener
import com.lorvitor.app.app.UNSAPNCFragmentAggregate
import com.lorvitor.app.app.UNSAPNCInterceptor
import com.lorvitor.app.bo.User
import com.lorvitor.app.fragment.LoginFragment
import com.lorvitor.app.fragment.LoginTypeFragment
import com.lorvitor.app.push.UNSAPNCFirebaseMessagingService
import com.lorvitor.app.ws.UNSAWebServiceCaller

import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.InputStream
import java.util.Date

/**
 * Application subclass whose companion holds process-wide state, filled in onCreateCustom and read
 * elsewhere through the class name.
 */
class UNSAPNCApplication : SmartApplication() {

    companion object {

        /**
         * Every lateinit here throws UninitializedPropertyAccessException if read before
         * onCreateCustom assigns it.
         */
        internal lateinit var applicationConstants: ApplicationConstants
        lateinit var unsapncAnalyticsSender: UNSAPNCAnalyticsSender
        lateinit var sharedPreferences: SharedPreferences

        /**
         * The three instance indexes double as positions in Persistence.CACHE_DIRECTORY_PATHS,
         * DbPersistence.FILE_NAMES and DbPersistence.TABLE_NAMES, so 1 selects the images entry in
         * each array.
         */
        const val DATA_PERSISTENCE_INSTANCE = 0
        const val IMAGES_PERSISTENCE_INSTANCE = 1
        const val USER_PERSISTENCE_INSTANCE = 2

        /**
         * Nullable and never assigned in this class, so it stays null until other code sets it.
         */
        var userLocal: User? = null

        /**
         * A single shared CacheInstructions object, reused for every image download that passes
         * it.
         */
        val CACHE_IMAGE_INSTRUCTIONS: DownloadInstructions.Instructions = CacheInstructions()

        private const val USER_DATA_FILE_NAME = "user.db"
        private const val UNSA_STATIC_BDD = "unsa_static_c.realm"

        private const val SESSION_COUNT_PREFERENCE_KEY = "SessionCount"

    }

    /**
     * Used by the interceptor lambda, so getInterceptor's lambda relies on onCreateCustom having
     * assigned this first.
     */
    private lateinit var connectivityListener: ConnectivityListener

    /**
     * Device-form and rotation flags, read once from the resources passed at construction; they do
     * not follow later configuration changes.
     */
    class ApplicationConstants(resources: Resources) {

        val isSmartphone: Boolean = resources.getBoolean(R.bool.isSmartphone)
        val isPhablet: Boolean = resources.getBoolean(R.bool.isPhablet)
        val isTablet: Boolean = resources.getBoolean(R.bool.isTablet)

        val canRotate: Boolean = resources.getBoolean(R.bool.canRotate)

    }

    /**
     * The lint suppression covers the synchronous commit() of the session counter below.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onCreateCustom() {

        // Assigned before super.onCreateCustom() so both lateinit fields are already usable by
        // anything that runs during the superclass setup.
        applicationConstants = ApplicationConstants(resources)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        super.onCreateCustom()

        logDeviceInformation()

        // To access Internet, we register our class to be notified
        // when its state changes
        connectivityListener = UNSAPNCConnectivityListener(applicationContext)

        // We prepare the analytics sender
        unsapncAnalyticsSender = UNSAPNCAnalyticsSender(this)
        // Analytics is switched on with dev mode off on every launch, whatever was configured
        // before.
        unsapncAnalyticsSender.isEnabled = true
        unsapncAnalyticsSender.enableDevMode(false)

        // Counter of application launches
        val sessionCount = preferences.getInt(SESSION_COUNT_PREFERENCE_KEY, 0) + 1
        // Example: a stored count of 4 becomes 5 and is written with commit(), which blocks until
        // the value is on disk, before it is sent as a user property.
        preferences.edit().putInt(SESSION_COUNT_PREFERENCE_KEY, sessionCount).commit()

        // And now, for the analytics
        unsapncAnalyticsSender.logUserProperties(
                applicationContext,
                bundleOf(SESSION_COUNT_PREFERENCE_KEY to sessionCount)
        )
        // The login state is sent as the string "true" or "false", not as a boolean.
        unsapncAnalyticsSender.logUserProperties(
                applicationContext,
                bundleOf("login" to LoginFragment.isConnected(preferences).toString())
        )

        // We perform some data persistence initialization
        Persistence.CACHE_DIRECTORY_PATHS = arrayOf(
                // Data
                if (externalCacheDir != null) {
                    // Data and images share the external cache directory when one exists and fall
                    // back to internal cache storage otherwise; the system may clear either under
                    // storage pressure.
                    externalCacheDir!!.absolutePath
                } else {
                    cacheDir.absolutePath
                },
                // Images
                if (externalCacheDir != null) {
                    externalCacheDir!!.absolutePath
                } else {
                    cacheDir.absolutePath
                },
                // User
                if (getExternalFilesDir(null) != null) {
                    // User data goes to a files directory rather than a cache directory, so it is
                    // not treated as disposable cache.
                    getExternalFilesDir(null)?.absolutePath
                } else {
                    filesDir.absolutePath
                }
        )

        // Data and images share the file cache.db and are kept apart only by their table names,
        // while user data has its own file.
        DbPersistence.FILE_NAMES = arrayOf(
                "cache.db",
                "cache.db",
                USER_DATA_FILE_NAME
        )

        DbPersistence.TABLE_NAMES = arrayOf(
                "data",
                "images",
                "user"
        )
        // Only the array's size, 3, is used; the constant values serve just to keep the count in
        // step with the instance indexes.
        Persistence.INSTANCES_COUNT = arrayOf(
                DATA_PERSISTENCE_INSTANCE,
                IMAGES_PERSISTENCE_INSTANCE,
                USER_PERSISTENCE_INSTANCE
        ).size

        Persistence.IMPLEMENTATION_FQN = DbPersistence::class.java.name

        // The image downloader traces are disabled
        CoreBitmapDownloader.IS_DEBUG_TRACE = false
        CoreBitmapDownloader.IS_DUMP_TRACE = false

        // Each watermark array holds one entry, matching the single downloader instance: 3 * 1024
        // * 1024 = 3145728 bytes high, 1048576 bytes low.
        BitmapDownloader.INSTANCES_COUNT = 1
        BitmapDownloader.HIGH_LEVEL_MEMORY_WATER_MARK_IN_BYTES = longArrayOf((1024 * 1024 * 3).toLong())
        BitmapDownloader.LOW_LEVEL_MEMORY_WATER_MARK_IN_BYTES = longArrayOf((1024 * 1024).toLong())

        // Both thread pools get four threads.
        BasisBitmapDownloader.setPreThreadPoolSize(4)
        BasisBitmapDownloader.setDownloadThreadPoolSize(4)

        // Register Firebase service to handle push notifications
        with(UNSAPNCFirebaseMessagingService) {
            // Topic subscription happens on every launch.
            subscribeToTopics()
            if (log.isDebugEnabled) {
                // The token is only fetched for logging when debug logging is on.
                log.debug("Firebase token: ${FirebaseMessaging.getInstance().token}")
            }
        }

        // Create channel to allow Firebase to show notifications
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26 (Android O), hence the version guard;
            // older versions skip channel creation.
            createNotificationChannel()
        }

        // Initialize CustomTabHelper
        ChromeCustomTabHelper.getInstance().initialize(this)

        // Realm
        Realm.init(this)

        // The Realm default configuration opens the bundled asset database read-only, so any write
        // through the default Realm fails.
        val config = RealmConfiguration.Builder()
                .assetFile(UNSA_STATIC_BDD).readOnly().build()
        Realm.setDefaultConfiguration(config)

        // The web service cache lives in the internal cache directory under the name
        // UNSAWebService, separate from the cache.db persistence.
        UNSAWebServiceCaller.setupCache(applicationContext.cacheDir, "UNSAWebService")

        // The night mode is disabled
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

    }

    /**
     * Logs the device and the application versions, when debugging.
     */
    private fun logDeviceInformation() {
        // Reading the package info is skipped entirely unless debug logging is enabled.
        if (log.isDebugEnabled) {
            log.debug("Application ${packageManager.getPackageInfo(packageName, 0).versionName} on ${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL} running Android ${android.os.Build.VERSION.RELEASE} (API ${android.os.Build.VERSION.SDK_INT})")
        }
    }

    /**
     * Called only behind the SDK_INT >= O check in onCreateCustom.
     */
    @TargetApi(26)
    private fun createNotificationChannel() {

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channel id and visible name are the same application name string, so changing that
        // string creates a new channel id rather than renaming the old one.
        val channelId = getString(R.string.applicationName)
        val channelName = getString(R.string.applicationName)
        // Creating a channel whose id already exists does not add a duplicate, so this can run on
        // every launch.
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.enableVibration(false)
        notificationManager.createNotificationChannel(notificationChannel)

    }

    /**
     * Image download instructions which cache the downloaded images in the images persistence instance.
     */
    class CacheInstructions : DownloadInstructions.AbstractInstructions() {

        /**
         * Returns a placeholder decoded from app resources only for TemporaryImageSpecs whose
         * imageResourceId is not -1; for example, an id of -1 or any other spec type yields null,
         * meaning no placeholder.
         */
        override fun hasTemporaryBitmap(imageView: View, imageUid: String?, imageSpecs: Any?): Bitmap? {
            return if (imageSpecs is DownloadSpecs.TemporaryImageSpecs && imageSpecs.imageResourceId != -1) {
                // We read the image from the application resources
                return BitmapFactory.decodeResource(imageView.context.resources, imageSpecs.imageResourceId)
            } else null
        }

        /**
         * Casts to ImageView, so it throws ClassCastException if used with any other kind of View.
         */
        override fun onBindTemporaryBitmap(
                imageView: View?,
                bitmap: Bitmap?,
                imageUid: String?,
                imageSpecs: Any?
        ) {
            (imageView as ImageView).setImageBitmap(bitmap)
        }

        /**
         * Binds the bitmap itself and returns true on every call, whether or not the image was
         * freshly downloaded.
         */
        override fun onBindBitmap(
                downloaded: Boolean,
                imageView: View,
                bitmap: Bitmap,
                imageUid: String?,
                imageSpecs: Any?
        ): Boolean {
            (imageView as ImageView).setImageBitmap(bitmap)
            return true
        }

        override fun getInputStream(
                imageUid: String?,
                imageSpecs: Any?,
                url: String?,
                downloadInstructor: BasisDownloadInstructions.InputStreamDownloadInstructor?
        ): InputStream? {
            // Images are read from the images table keyed by URL; a cache miss returns null.
            return Persistence.getInstance(IMAGES_PERSISTENCE_INSTANCE).extractInputStream(url)?.inputStream
        }

        /**
         * Stores the downloaded stream in the images table under its URL, stamped with the current
         * date, and returns the stream the persistence gives back, or null if it gives none.
         */
        override fun onInputStreamDownloaded(
                imageUid: String?,
                imageSpecs: Any?,
                url: String?,
                inputStream: InputStream
        ): InputStream? {
            // The same IMAGES_PERSISTENCE_INSTANCE index is used for reading in getInputStream, so
            // images written here are the ones found there on the next request.
            return Persistence.getInstance(IMAGES_PERSISTENCE_INSTANCE).flushInputStream(
                    url,
                    Business.InputAtom(Date(), inputStream)
            )?.inputStream
        }

        override fun convertInputStreamToBitmap(
                inputStream: InputStream?,
                bitmapUid: String?,
                imageSpecs: Any?,
                url: String?
        ): Bitmap? {
            val options = BitmapFactory.Options()
            // The bitmap is decoded without any scaling nor dithering
            options.inScaled = false
            options.inDither = false
            // A density of 0 means decodeStream applies no density-based resizing, so the bitmap
            // keeps its encoded pixel size.
            options.inDensity = 0
            return BitmapFactory.decodeStream(inputStream, null, options)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs secondary dex files right after the base context is attached, before other
        // application code loads classes from them; on API 21 and above it does nothing.
        MultiDex.install(this)
    }

    override fun getLogLevel(): Int = Constants.LOG_LEVEL

    /**
     * The arguments are positional, so their order must match the I18N constructor parameters.
     */
    override fun getI18N(): SmartApplication.I18N = SmartApplication.I18N(
            getText(R.string.problem),
            getText(R.string.unavailableItem),
            getText(R.string.unavailableService),
            getText(R.string.connectivityProblem),
            getText(R.string.connectivityProblemRetry),
            getText(R.string.unhandledProblem),
            getString(R.string.applicationName),
            getText(R.string.dialogButton_unhandledProblem),
            getString(R.string.progressDialogMessage_unhandledProblem)
    )

    override fun onSetupExceptionHandlers() {
        // Starts Crashlytics, which reportIssueIfNecessary relies on for Crashlytics.logException.
        Fabric.with(applicationContext, Crashlytics())
    }

    override fun getExceptionHandler(): ActivityController.ExceptionHandler {

        // Extends the default handler so recoverable issues are sent to Crashlytics before each
        // default fallback runs.
        return object : ExceptionHandlers.DefaultExceptionHandler(i18N, ActivityController.IssueAnalyzer.DefaultIssueAnalyzer(applicationContext)) {

            override fun onExceptionFallback(isRecoverable: Boolean, throwable: Throwable): Boolean {
                // Reports only when isRecoverable is true, because reportIssueIfNecessary returns
                // early otherwise.
                reportIssueIfNecessary(isRecoverable, throwable)
                return super.onExceptionFallback(isRecoverable, throwable)
            }

            override fun onContextExceptionFallback(
                    isRecoverable: Boolean,
                    context: Context,
                    throwable: Throwable
            ): Boolean {
                reportIssueIfNecessary(isRecoverable, throwable)
                return super.onContextExceptionFallback(isRecoverable, context, throwable)
            }

            override fun onActivityExceptionFallback(
                    activity: Activity,
                    component: Any?,
                    throwable: Throwable
            ): Boolean {
                // Activity exceptions are always reported as recoverable, so they always reach
                // Crashlytics.
                reportIssueIfNecessary(true, throwable)
                return super.onActivityExceptionFallback(activity, component, throwable)
            }

            /**
             * Checks run in order: the IllegalStateException check first, then guarded commands;
             * only if both return false does the default handling run.
             */
            override fun handleOtherCauses(activity: Activity, component: Any?, throwable: Throwable): Boolean {
                // Manage detached fragments
                if (checkDetachedFragmentProblem(component, throwable)) {
                    return true
                } else if (checkGuardedException(activity, throwable)) {
                    // Guarded exceptions are shown to the user through a toast
                    return true
                }
                return super.handleOtherCauses(activity, component, throwable)
            }

            override fun handleConnectivityProblemInCause(
                    activity: Activity,
                    component: Any,
                    throwable: Throwable?,
                    connectivityUIExperience: ExceptionHandlers.AbstractExceptionHandler.ConnectivityUIExperience
            ): Boolean {
                // Searches the cause chain of the throwable for an unavailable business object; if
                // one is found it is handled like a direct business object failure instead of a
                // connectivity problem.
                val cause: Throwable? =
                        ActivityController.IssueAnalyzer.searchForCause(throwable, LifeCycle.BusinessObjectUnavailableException::class.java)
                return if (cause != null) {
                    onBusinessObjectAvailableExceptionFallback(
                            activity,
                            component,
                            cause as LifeCycle.BusinessObjectUnavailableException
                    )
                } else super.handleConnectivityProblemInCause(activity, component, throwable, connectivityUIExperience)
            }

            override fun onBusinessObjectAvailableExceptionFallback(
                    activity: Activity,
                    component: Any?,
                    exception: LifeCycle.BusinessObjectUnavailableException
            ): Boolean {
                // For a Smartable component inside a UNSAPNCActivity the exception counts as
                // handled and true is returned, even when neither branch below shows anything.
                if (component is Smartable<*> && activity is UNSAPNCActivity) {

                    if (activity is LoadingAndErrorInterceptor.BusinessObjectUnavailableReporter) {
                        activity.reportBusinessObjectUnavailableException(component, exception)
                    } else if (component.aggregate is UNSAPNCFragmentAggregate) {
                        // Posted to the activity's handler so the aggregate shows the error later
                        // from that handler's queue rather than inside this call.
                        activity.getHandler().post {
                            (component.aggregate as UNSAPNCFragmentAggregate).showBusinessObjectUnavailableException(
                                    activity,
                                    component,
                                    exception
                            )
                        }
                    }
                    return true
                }
                // Outside that activity case, a 4xx web service cause is shown in the fragment's
                // retry UI; otherwise the issue is reported and left to the default handler.
                if (checkNotFoundException(component, exception)) {
                    return true
                }
                reportIssueIfNecessary(true, exception)
                return super.onBusinessObjectAvailableExceptionFallback(activity, component, exception)
            }

            private fun checkGuardedException(activity: Activity, throwable: Throwable?): Boolean {

                if (throwable is SmartCommands.GuardedException) {

                    // A connectivity cause shows the generic connectivity message; any other
                    // guarded exception shows its own display message.
                    val text = if (ActivityController.IssueAnalyzer.isAConnectivityProblem(throwable)) getString(R.string.connectivityProblem) else throwable.displayMessage
                    activity.runOnUiThread {
                        // The toast uses the application context and is created on the UI thread
                        // through runOnUiThread.
                        val toast = Toast.makeText(this@UNSAPNCApplication, text, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    return true
                }
                return false
            }

            private fun checkNotFoundException(component: Any?, exception: LifeCycle.BusinessObjectUnavailableException): Boolean {

                val cause: Throwable? = ActivityController.IssueAnalyzer.searchForCause(exception, WebServiceClient.CallException::class.java)
                // Matches only a CallException cause with a status from 400 to 499 on a Smarted
                // component; for example 404 matches while 500 does not. The aggregate is then
                // cast to UNSAPNCFragmentAggregate, which throws for any other aggregate type.
                return if (cause is WebServiceClient.CallException && cause.statusCode in 400..499 && component is Smarted<*>) {
                    (component.aggregate as UNSAPNCFragmentAggregate)
                            .loadingErrorAndRetryAggregate.reportBusinessObjectUnavailableException(exception)
                    true
                } else false
            }

            /**
             * Reports the recoverable issues to Crashlytics.
             */
            override fun reportIssueIfNecessary(isRecoverable: Boolean, throwable: Throwable) {

                if (!isRecoverable) {
                    return
                }
                Crashlytics.logException(throwable)
            }

            private fun checkDetachedFragmentProblem(component: Any?, throwable: Throwable?): Boolean {
                // True for any non-null component whose cause chain holds any
                // IllegalStateException, which handleOtherCauses then treats as handled without
                // further action.
                return component != null && ActivityController.IssueAnalyzer.searchForCause(throwable, IllegalStateException::class.java) != null
            }

        }

    }

    override fun getActivityRedirector(): ActivityController.Redirector? {
        // Returning an Intent redirects the starting activity there; returning null, as the
        // splashscreen log says, means no redirection.
        return ActivityController.Redirector { activity ->

            if (SmartSplashScreenActivity.isInitialized(UNSAPNCSplashscreenActivity::class.java) == null && activity !is DeeplinkDispatcherActivity) {

                // While the splashscreen is not yet initialized, every activity except the
                // deeplink dispatcher is sent to it; the splashscreen itself is let through so it
                // does not redirect to itself.
                if (activity is UNSAPNCSplashscreenActivity) {
                    if (log.isDebugEnabled) {
                        log.debug("no redirection because we are launching the splashscreen")
                    }
                    return@Redirector null
                }
                // We check if it's all right or if we should redirect
                if (log.isDebugEnabled) {
                    log.debug("Redirecting to the splashscreen")
                }

                return@Redirector Intent(activity, UNSAPNCSplashscreenActivity::class.java)
            }
            // After initialization, a user who is not in visitors mode, not in discover mode and
            // not connected is sent to the login type screen; both login activities are excluded
            // to avoid redirecting them onto themselves.
            if (!LoginTypeFragment.isInVisitorsMode(preferences)
                    && !LoginFragment.isInDiscoverMode(preferences)
                    && !LoginFragment.isConnected(preferences)
                    && activity !is LoginTypeActivity
                    && activity !is LoginActivity
            ) {
                Intent(activity, LoginTypeActivity::class.java)
            } else {
                null
            }

        }
    }

    override fun getInterceptor(): ActivityController.Interceptor? {

        // The interceptor and its loading/error helper are built once per getInterceptor call and
        // then reused by the returned lambda for every event.
        val unsapncInterceptor = UNSAPNCInterceptor()
        val loadingAndErrorInterceptor = object : LoadingAndErrorInterceptor() {

            override fun getErrorAndRetryAttributesProvider(): ErrorAndRetryManagerProvider {

                return object : ErrorAndRetryManagerProvider {

                    /**
                     * Each lookup searches the given view's hierarchy by id; findViewById returns
                     * null when the layout lacks that id.
                     */
                    override fun getErrorAndRetryManager(view: View): ErrorAndRetryManager {
                        return UNSAPNCActivityAggregate.UNSAPNCErrorAndRetryManager(view)
                    }

                    override fun getLoadingView(view: View): View? {
                        return view.findViewById(R.id.loading)
                    }

                    override fun getProgressBar(view: View): View {
                        return view.findViewById(R.id.progressBar)
                    }

                    override fun getTextView(view: View): TextView {
                        return view.findViewById<View>(R.id.text) as TextView
                    }

                    override fun getErrorText(context: Context): CharSequence {
                        return context.getString(R.string.unavailableItem)
                    }

                    override fun getErrorAndRetryView(view: View): View {
                        return view.findViewById(R.id.errorAndRetry)
                    }

                    override fun getLoadingAndRetryView(view: View?): View? {
                        // Accepts a null view and then returns null instead of looking anything
                        // up.
                        return view?.findViewById(R.id.loadingErrorAndRetry)
                    }

                    override fun getLoadingText(context: Context): CharSequence {
                        return context.getString(R.string.loading)
                    }

                }
            }
        }
        // Each lifecycle event reaches the four listeners in this fixed order, so the app
        // interceptor sees an event before the loading/error, connectivity and analytics handlers.
        return ActivityController.Interceptor { activity, component, lifeCycle ->
            unsapncInterceptor.onLifeCycleEvent(activity, component, lifeCycle)
            loadingAndErrorInterceptor.onLifeCycleEvent(activity, component, lifeCycle)
            connectivityListener.onLifeCycleEvent(activity, component, lifeCycle)
            unsapncAnalyticsSender.onLifeCycleEvent(activity, component, lifeCycle)
        }
    }

}
