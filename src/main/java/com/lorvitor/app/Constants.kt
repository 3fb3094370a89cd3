package com.lorvitor.app

import android.util.Log
import android.util.Xml

/**
 * Abstract so it is never instantiated. All values live in the companion object.
 */
abstract class Constants {
    companion object {
        /**
         * Both timeouts are in milliseconds: 5 * 1000 = 5000 ms, which is five seconds.
         */
        const val HTTP_SOCKET_TIMEOUT_IN_MILLISECONDS = 5 * 1000
        const val HTTP_CONNECTION_TIMEOUT_IN_MILLISECONDS = 5 * 1000

        /**
         * Defines whether the TSV file should be also eventually used to manage the data.
         */
        const val IS_TSV_ENABLED = true

        /**
         * Defines whether the light version should be enabled.
         */
        const val IS_LIGHT_VERSION_ENABLED = false
        /**
         * Defines the encoding used for storing the downloaded content.
         */
        @JvmField
        val WEBSERVICES_CONTENT_ENCODING = Xml.Encoding.UTF_8.toString()
        /**
         * HTML content is ISO-8859-1, unlike the UTF-8 stored content, so each must be decoded
         * with its own charset.
         */
        @JvmField
        val WEBSERVICES_HTML_ENCODING = Xml.Encoding.ISO_8859_1.toString()

        /**
         * Change the value of `IS_FOR_ONE_RADD_HOUR` to `true` if you want to display only one hour range of radd service in your application.
         * <br></br>If `IS_FOR_ONE_RADD_HOUR` is `false`, so We are considering you want to use two hours range of radd
         * service.
         */
        const val IS_FOR_ONE_RADD_HOUR = true

        /**
         * Defines the log level, set to `Log.WARN`.
         */
        @JvmField
        val LOG_LEVEL = Log.WARN

        /**
         * Defines whether bitmaps should be decoded with the RGB_565 configuration.
         */
        const val DECODE_RGB565 = false

    }
}
