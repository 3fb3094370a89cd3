/*
 * Configures the parent RetrofitWebServiceCaller with Jackson and scalar converter factories and
 * the given timeouts and cache, and turns raw response strings into objects with its own
 * Kotlin-aware Jackson mapper. Both mapResponseToObject overloads share that mapper and report
 * every parsing failure as a JacksonParsingException: one takes a Class, the other a TypeReference
 * for generic targets.
 */
package com.talvovel.ws.retrofit

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.talvovel.droid4me.ext.json.jackson.JacksonExceptions
import retrofit2.Converter
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Implementation of [RetrofitWebServiceCaller] with JSON mapper
 */
abstract class JacksonRetrofitWebServiceCaller<API> @JvmOverloads constructor(
    api: Class<API>,
    baseUrl: String,
    connectTimeout: Long = 10000L,
    readTimeout: Long = 10000L,
    writeTimeout: Long = 10000L,
    withBuiltInCache: BuiltInCache? = BuiltInCache()
) : RetrofitWebServiceCaller<API>(api = api, baseUrl = baseUrl, connectTimeout = connectTimeout, readTimeout = readTimeout, writeTimeout = writeTimeout, withBuiltInCache = withBuiltInCache, converterFactories = arrayOf<Converter.Factory>(
    JacksonConverterFactory.create(),
    ScalarsConverterFactory.create()
)
) {

    /**
     * JSON mapper, which knows Kotlin's constructor parameters and their defaults
     */
    private val mapper: ObjectMapper = jacksonObjectMapper()

    /**
     * Both catch branches wrap the cause the same way, so callers see only
     * JacksonParsingException; any Exception the mapper throws, for a null or malformed body, ends
     * up wrapped.
     */
    @Throws(JacksonExceptions.JacksonParsingException::class)
    override fun <RESPONSE> mapResponseToObject(responseBody: String?, clazz: Class<RESPONSE>): RESPONSE? {
        return  try {
            mapper.readValue(responseBody, clazz)
        } catch (e: JsonMappingException) {
            throw JacksonExceptions.JacksonParsingException(e)
        } catch (e: Exception) {
            throw JacksonExceptions.JacksonParsingException(e)
        }

    }

    /**
     * Same wrapping, for target types such as List<Foo> whose type arguments a plain Class cannot
     * carry.
     */
    @Throws(JacksonExceptions.JacksonParsingException::class)
    override fun <RESPONSE> mapResponseToObject(responseBody: String?, typeReference: TypeReference<RESPONSE>): RESPONSE? {
        return try {
            mapper.readValue(responseBody, typeReference)
        } catch (e: JsonMappingException) {
            throw JacksonExceptions.JacksonParsingException(e)
        } catch (e: Exception) {
            throw JacksonExceptions.JacksonParsingException(e)
        }
    }
}
