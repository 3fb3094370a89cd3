/*
 * Pushes connectivity changes to the web services and to every bitmap downloader instance. This
 * happens only after the application's creation is done.
 */
package com.lorvitor.app.app

import android.content.Context

import com.talvovel.droid4me.app.ConnectivityListener
import com.talvovel.droid4me.app.SmartApplication
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.lorvitor.app.ws.UNSAPNCServices

class UNSAPNCConnectivityListener(context: Context) : ConnectivityListener(context) {

	override fun notifyServices(hasConnectivity: Boolean) {
		// Changes arriving before then are dropped, not queued.
		if (!SmartApplication.isOnCreatedDone()) {
			return
		}
		UNSAPNCServices.setConnected(hasConnectivity)
		// This covers indices 0 through INSTANCES_COUNT minus 1.
		for (index in 0 until BitmapDownloader.INSTANCES_COUNT) {
			BitmapDownloader.getInstance(index).setConnected(hasConnectivity)
		}
	}

	override fun updateActivity(smartedActivity: Smarted<*>) = Unit
}
