/*
 * Builds Retrofit services over OkHttp with Gson and RxJava3: a cached ApiService for version
 * requests, and a new Downloader per downloader() call for streamed files. request and download
 * run work on io and deliver on the main thread. For downloads, a network interceptor wraps
 * successful bodies in ProgressResponseBody. Its reads during bodyHandler drive progress callbacks
 * posted to the main thread.
 */
package app.network

import com.google.gson.Gson
import com.meldatro.h5app.bean.BaseResponse
import com.meldatro.h5app.bean.VersionBeanYL
import com.meldatro.h5app.bean.VersionRequest
import com.meldatro.h5app.bean.VersionRequestYL
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 网络请求入口：版本检查与文件下载。
 * 请求在 io 线程执行，回调（onSuccess/onError/进度/失败）在主线程；下载的 bodyHandler 在 io 线程写文件。
 */
object ApiClient {

    /** 版本服务地址，可用系统属性 h5.api.base 指定；修改后下次 service() 重建 Retrofit。 */
    var baseUrl: String = System.getProperty("h5.api.base") ?: "https://h5.example/"

    /**
     * One Gson serves both query building and the converter factory.
     */
    private val gson = Gson()
    private var service: ApiService? = null
    /**
     * The baseUrl that service was built for. A mismatch with the current baseUrl forces a
     * rebuild.
     */
    private var serviceBase: String? = null

    /**
     * Synchronized, so two threads cannot build and store different services at once. baseUrl is
     * read once so the check and the build use the same value. Switching A → B rebuilds on the
     * next call, and switching back to A rebuilds again.
     */
    @Synchronized
    fun service(): ApiService {
        val base = baseUrl
        val current = service
        if (current != null && serviceBase == base) {
            return current
        }
        val routes = retrofit(base, httpClient().build()).create(ApiRoutes::class.java)
        return ApiService(routes, gson).also {
            service = it
            serviceBase = base
        }
    }

    /** 发起请求：io 线程执行，主线程回调。 */
    fun <T : Any> request(call: Observable<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
        // The returned Disposable is the caller's handle for cancelling. Both callbacks run on the
        // main thread.
        return call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { onError(it) })
    }

    /** 下载器：progress(百分比, "已下载x/总共y", 是否完成) 在主线程回调。 */
    fun downloader(baseUrl: String, progress: (Int, String, Boolean) -> Unit): Downloader {
        // Each downloader gets its own client, so the progress interceptor never touches service()
        // requests.
        val client = httpClient()
            .addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                val body = response.body
                // 只统计成功响应：错误响应体由 Retrofit 读掉，不应报告"下载完成"
                if (!response.isSuccessful || body == null) {
                    response
                } else {
                    // Swapping the body makes Retrofit's streaming reads pass through the byte
                    // counter.
                    response.newBuilder().body(ProgressResponseBody(body, progress)).build()
                }
            }
            .build()
        // retrofit() normalizes the base, and a full URL passed to buildCall replaces it through
        // @Url.
        return Downloader(retrofit(baseUrl, client).create(DownloadRoutes::class.java))
    }

    /** 下载：bodyHandler 在 io 线程处理响应体（写文件），失败在主线程交给 failureHandler。 */
    fun download(
        call: Observable<ResponseBody>,
        bodyHandler: (ResponseBody) -> Unit,
        failureHandler: (Throwable) -> Unit
    ): Disposable {
        // doOnNext sits before observeOn, so bodyHandler runs on io. use closes the body even if
        // the handler throws, and that exception reaches failureHandler on the main thread.
        // Success needs no callback.
        return call.subscribeOn(Schedulers.io())
            .doOnNext { body -> body.use { bodyHandler(it) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { failureHandler(it) })
    }

    class ApiService internal constructor(private val routes: ApiRoutes, private val gson: Gson) {

        /** GET：请求对象的字段转为查询参数。 */
        fun getJson(path: String, request: VersionRequest): Observable<BaseResponse> {
            // LinkedHashMap keeps the serialized field order in the query string.
            val query = LinkedHashMap<String, String>()
            gson.toJsonTree(request).asJsonObject.entrySet().forEach { (key, value) ->
                if (!value.isJsonNull) {
                    // JSON nulls are skipped. Primitives become their text, so 3 gives "3", and
                    // arrays or objects become JSON text, so [1,2] gives "[1,2]".
                    query[key] = if (value.isJsonPrimitive) value.asString else value.toString()
                }
            }
            return routes.getJson(path, query)
        }

        /** POST：请求对象作为 JSON 请求体。 */
        fun postJson(path: String, body: VersionRequestYL): Observable<VersionBeanYL> {
            return routes.postJson(path, body)
        }
    }

    class Downloader internal constructor(private val routes: DownloadRoutes) {
        /**
         * Each call makes a new request, and the body stays unread until download's bodyHandler
         * consumes it.
         */
        fun buildCall(fileUrl: String): Observable<ResponseBody> = routes.download(fileUrl)
    }

    internal interface ApiRoutes {
        @GET
        fun getJson(@Url path: String, @QueryMap query: Map<String, String>): Observable<BaseResponse>

        @POST
        fun postJson(@Url path: String, @Body body: VersionRequestYL): Observable<VersionBeanYL>
    }

    internal interface DownloadRoutes {
        @Streaming
        @GET
        fun download(@Url fileUrl: String): Observable<ResponseBody>
    }

    /**
     * A fresh builder on each call lets callers add interceptors without affecting other clients.
     * Timeouts are 15 s to connect and 30 s to read and write.
     */
    private fun httpClient(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)

    /**
     * Retrofit rejects a base URL without a trailing "/", so one is appended when it is missing.
     */
    private fun retrofit(base: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(if (base.endsWith("/")) base else "$base/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()

    /**
     * 统计已读字节的响应体：百分比变化时、读完时（done = true，只一次）在主线程回调 progress。
     */
    private class ProgressResponseBody(
        private val body: ResponseBody,
        private val progress: (Int, String, Boolean) -> Unit
    ) : ResponseBody() {

        // lazy wraps the stream once, so every source() call returns the same counting stream and
        // the counters never reset.
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                private var read = 0L
                private var lastPercent = -1
                private var finished = false

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val count = super.read(sink, byteCount)
                    // After the final report, reads pass through without counting or reporting.
                    if (finished) return count
                    if (count != -1L) read += count
                    val total = body.contentLength()
                    // Done is end of stream (−1) or reaching a known length, whichever comes
                    // first. The finished flag then blocks a second done report.
                    val done = count == -1L || (total > 0 && read >= total)
                    val percent = when {
                        // With a known length, 1,000,000 of 2,000,000 bytes gives 50. With an
                        // unknown length (−1), it stays 0 until end of stream, then reports 100.
                        total > 0 -> (read * 100 / total).toInt().coerceIn(0, 100)
                        done -> 100
                        else -> 0
                    }
                    if (done) {
                        finished = true
                        report(percent, read, total, true)
                    } else if (percent != lastPercent) {
                        lastPercent = percent
                        report(percent, read, total, false)
                    }
                    return count
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source

        private fun report(percent: Int, read: Long, total: Long, done: Boolean) {
            // When the length is unknown, the bytes read also serve as the total, e.g.
            // "已下载1.50K/总共1.50K".
            val text = "已下载${sizeText(read)}/总共${sizeText(if (total > 0) total else read)}"
            // scheduleDirect posts the callback, so progress runs on the main thread while reading
            // continues on io.
            AndroidSchedulers.mainThread().scheduleDirect { progress(percent, text, done) }
        }

        // 1536 gives "1.50K", 1,048,576 gives "1.00M" and 500 gives "500B". Locale.ROOT keeps the
        // decimal separator a dot.
        private fun sizeText(bytes: Long): String = when {
            bytes >= 1024 * 1024 -> String.format(Locale.ROOT, "%.2fM", bytes / 1024.0 / 1024.0)
            bytes >= 1024 -> String.format(Locale.ROOT, "%.2fK", bytes / 1024.0)
            else -> "${bytes}B"
        }
    }
}
