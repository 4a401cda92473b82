package de.cyverix.results.movement.client.kotlin.infrastructure

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import java.io.IOException

/**
 * Base of the movement service client: JSON over OkHttp. The api keys in the companion are sent as
 * request headers named after their map keys (e.g. "x-api-key") on every call.
 */
open class ApiClient(val baseUrl: String) {

    companion object {
        const val JSON_MEDIA_TYPE = "application/json"

        @JvmStatic
        val apiKey: MutableMap<String, String> = mutableMapOf()

        @JvmStatic
        val client: OkHttpClient by lazy { OkHttpClient() }

        @JvmStatic
        val gson: Gson = GsonBuilder().create()
    }

    /**
     * POSTs body as JSON to baseUrl + path. A response outside 2xx throws an IOException.
     */
    protected fun post(path: String, body: Any) {
        val builder = Request.Builder()
            .url(baseUrl.trimEnd('/') + path)
            .post(gson.toJson(body).toRequestBody(JSON_MEDIA_TYPE.toMediaType()))
            .header("Accept", JSON_MEDIA_TYPE)
        apiKey.forEach { (name, value) -> builder.header(name, value) }

        client.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("POST $path failed: HTTP ${response.code} ${response.body?.string() ?: ""}")
            }
        }
    }
}
