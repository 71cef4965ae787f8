/*
 * Caches strings as files named after the URL-encoded key plus ".json" in the app cache directory.
 * init must run first, since every path uses cacheDir!!. save writes synchronously, and store does
 * the same write as a Completable on the io scheduler. retrieve and exists act on the file
 * directly. load returns an Entry whose raw read runs on io, while its other readers treat the
 * content as Base64 gzip data and decode it before parsing.
 */
package com.fenvivio.utils.manager

import android.content.Context
import android.util.Base64
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.zip.GZIPInputStream

object CacheManager {

    private var cacheDir: File? = null

    fun init(context: Context) {
        cacheDir = context.cacheDir
    }

    fun save(key: String, value: String) {
        try {
            // URL-encoding turns reserved characters into escapes, so "a/b" becomes the single
            // file name "a%2Fb.json".
            val encodedKey = URLEncoder.encode(key, "UTF-8")
            val file = File("${cacheDir!!}/$encodedKey.json")
            // Plain text, as store writes it, so retrieve and load read it back.
            FileOutputStream(file).bufferedWriter().use { it.write(value) }
        } catch (e: Exception) {
            // Failures are only printed; the caller gets no signal that the write failed.
            e.printStackTrace()
        }
    }

    fun store(key: String, value: String): Completable {
        // Nothing is written until subscribed; errors, including a null cacheDir, reach the
        // subscriber's onError.
        return Completable.fromAction {
            val encodedKey = URLEncoder.encode(key, "UTF-8")
            val file = File("${cacheDir!!}/$encodedKey.json")
            file.outputStream().bufferedWriter().use { out ->
                out.write(value)
            }
        }.subscribeOn(Schedulers.io())
    }

    fun exists(key: String): Boolean {
        val encodedKey = URLEncoder.encode(key, "UTF-8")
        val file = File("${cacheDir!!}/$encodedKey.json")
        return file.exists()
    }

    fun load(key: String): Entry {
        // Only the directory path is captured, and no file is read until a returned Single is
        // subscribed.
        return Entry(key, cacheDir!!.path)
    }

    fun retrieve(key: String): String {
        val encodedKey = URLEncoder.encode(key, "UTF-8")
        val file = File("${cacheDir!!}/$encodedKey.json")
        // Throws if the file does not exist, so callers can check exists first.
        return file.inputStream().bufferedReader().use { reader ->
            reader.readText()
        }
    }

    internal fun decodeBase64Gzip(encoded: String): String {
        val decoded = Base64.decode(encoded, Base64.DEFAULT)

        // Decoding runs Base64, then gunzip, then UTF-8 text; bad Base64 or non-gzip bytes throw,
        // which becomes an error on the mapping Single.
        return InputStreamReader(GZIPInputStream(ByteArrayInputStream(decoded)), "UTF-8").buffered().readText()
    }

    class Entry(private val key: String, private val cacheDirPath: String) {

        fun raw(): Single<String> {
            val encodedKey = URLEncoder.encode(key, "UTF-8")

            // The key is encoded at call time, but the file is opened only on subscription.
            return Single.fromCallable {
                val source = File("$cacheDirPath/$encodedKey.json")
                source.inputStream().bufferedReader().use { it.readText() }
            }.subscribeOn(Schedulers.io())
        }

        fun asString(): Single<String> {
            return raw().map {
                CacheManager.decodeBase64Gzip(it)
            }
        }

        fun asJsonObject(): Single<JSONObject> {
            return asString().map { JSONObject(it) }
        }

        fun asJsonArray(): Single<JSONArray> {
            return asString().map { JSONArray(it) }
        }

        private inline fun <reified T> asList(): Single<List<T>> {
            // With reified T, Array<T>::class.java yields the array class Gson needs, such as
            // Array<String> for T = String.
            return asList(Array<T>::class.java)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> asList(to: Class<Array<T>>): Single<List<T>> {
            // Gson fills an array, which toList then copies into a List.
            return asString().map { GsonBuilder().create().fromJson(it, to).toList() }
        }

        private inline fun <reified T> asObject(): Single<T> {
            return asObject(T::class.java)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> asObject(to: Class<T>): Single<T> {
            return asString().map { GsonBuilder().create().fromJson(it, to) }
        }
    }
}
