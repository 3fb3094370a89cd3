package com.talvovel.ws.retrofit

import com.fasterxml.jackson.core.type.TypeReference
import com.talvovel.droid4me.ws.WebServiceClient
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Keeps the body of every successful answer on disk, under a hash of its request, once
 * [RetrofitWebServiceCaller.setupCache] has given it a directory.
 */
class BuiltInCache {

    /**
     * Null until setup is called; until then get answers null and put keeps nothing.
     */
    private var directory: File? = null

    fun setup(cacheDirectory: File, name: String) {
        directory = File(cacheDirectory, name).apply { mkdirs() }
    }

    /**
     * A missing file answers null, so a cache miss falls through to the network.
     */
    fun get(key: String): String? = directory?.let { File(it, key) }?.takeIf { it.exists() }?.readText()

    fun put(key: String, body: String) {
        directory?.let { File(it, key).writeText(body) }
    }
}

/**
 * Calls the web services of [API] through Retrofit and OkHttp, and maps the bodies with
 * [mapResponseToObject]. An HTTP failure becomes a [WebServiceClient.CallException] with its status
 * code; a call made from the cache answers the last body kept for the same request, if any.
 */
abstract class RetrofitWebServiceCaller<API>(
    api: Class<API>,
    baseUrl: String,
    connectTimeout: Long,
    readTimeout: Long,
    writeTimeout: Long,
    private val withBuiltInCache: BuiltInCache?,
    converterFactories: Array<Converter.Factory>
) {

    /**
     * The three timeouts are taken in milliseconds.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Retrofit only builds the calls of the API; getBody sends their requests through okHttpClient
     * itself, after onRequest. Converter factories are tried in the order given.
     */
    protected val service: API = Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).apply {
        converterFactories.forEach { addConverterFactory(it) }
    }.build().create(api)

    fun setupCache(cacheDirectory: File, name: String) {
        withBuiltInCache?.setup(cacheDirectory, name)
    }

    abstract fun <RESPONSE> mapResponseToObject(responseBody: String?, clazz: Class<RESPONSE>): RESPONSE?

    abstract fun <RESPONSE> mapResponseToObject(responseBody: String?, typeReference: TypeReference<RESPONSE>): RESPONSE?

    /**
     * Lets a subclass change a request before it is sent, for instance its host.
     */
    protected open fun onRequest(request: Request): Request = request

    @Throws(WebServiceClient.CallException::class)
    protected fun <RESPONSE> execute(call: Call<*>, typeReference: TypeReference<RESPONSE>, fromCache: Boolean = false): RESPONSE? {
        return mapResponseToObject(getBody(call, fromCache), typeReference)
    }

    @Throws(WebServiceClient.CallException::class)
    protected fun getBody(call: Call<*>, fromCache: Boolean): String? {
        // onRequest runs before the key is made, so the key is that of the request actually sent;
        // getCachedBody does the same, so both find the same entry.
        val request = onRequest(call.request())
        val key = cacheKey(request)
        // With fromCache, a kept body is answered with no network call; on a miss the call goes
        // out as usual.
        if (fromCache) {
            withBuiltInCache?.get(key)?.let { return it }
        }
        try {
            okHttpClient.newCall(request).execute().use { response ->
                val body = response.body()?.string()
                // A failed status throws with its code, and its body is not kept.
                if (!response.isSuccessful) {
                    throw WebServiceClient.CallException("The call to '${request.url()}' failed with the status ${response.code()}", response.code())
                }
                // Only a non-null body of a successful answer is kept, replacing the last one
                // under the same key.
                body?.let { withBuiltInCache?.put(key, it) }
                return body
            }
        } catch (exception: java.io.IOException) {
            // An IOException from sending or reading is wrapped; the cache is not read in that
            // case.
            throw WebServiceClient.CallException(exception)
        }
    }

    /**
     * The cached answer of the same request, or null.
     */
    protected fun getCachedBody(call: Call<*>): String? = withBuiltInCache?.get(cacheKey(onRequest(call.request())))

    /**
     * The SHA-1 of the method, the URL and the body bytes, for instance of "GET <url> " alone for
     * a call without body. Headers do not count, so requests that differ only there share an
     * entry.
     */
    private fun cacheKey(request: Request): String {
        val buffer = Buffer()
        request.body()?.writeTo(buffer)
        val digest = MessageDigest.getInstance("SHA-1").digest((request.method() + " " + request.url() + " ").toByteArray() + buffer.readByteArray())
        // Each of the 20 digest bytes gives two lowercase hex digits: a 40-character file name.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
