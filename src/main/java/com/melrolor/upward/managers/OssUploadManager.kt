package com.melrolor.upward.managers

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.melrolor.upward.beans.AliOssData
import com.melrolor.upward.utils.LogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Uploads a picture (the avatar) to the Aliyun OSS bucket the server hands out with a temporary credential
 * (AliOssData from IMAGE_TOKEN): a signed PUT of the file to <baseDir>/<uuid>.<ext>, answered on the main thread
 * with the picture's address (accessPrefix + object key). An expired credential is refused before sending.
 */
class OssUploadManager {

    interface UploadCallback {
        /** imagePath: the uploaded picture's address. */
        fun onUploadSuccess(uuid: String, imagePath: String)

        /** imagePath: the local file that could not be uploaded. */
        fun onUploadFail(uuid: String, imagePath: String)
    }

    companion object {
        private val client by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        }
        private val mainHandler = Handler(Looper.getMainLooper())

        fun uploadImage(uuid: String, path: String, data: AliOssData, callback: UploadCallback) {
            val fail = { reason: String ->
                LogUtils.d(">>>>>>>>OSS上传失败 $reason")
                mainHandler.post { callback.onUploadFail(uuid, path) }
            }
            val file = File(path)
            if (!file.isFile) {
                fail("no file at $path")
                return
            }
            // expiration may be in seconds or milliseconds
            val expiresAt = if (data.expiration in 1 until 100_000_000_000L) data.expiration * 1000 else data.expiration
            if (expiresAt > 0 && expiresAt < System.currentTimeMillis()) {
                fail("credential expired")
                return
            }
            val request = try {
                buildRequest(uuid, file, data)
            } catch (e: RuntimeException) {
                fail(e.toString())
                return
            }
            client.newCall(request.first).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    fail(e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (it.isSuccessful) {
                            mainHandler.post { callback.onUploadSuccess(uuid, request.second) }
                        } else {
                            fail("HTTP ${it.code()}")
                        }
                    }
                }
            })
        }

        /** The signed PUT (OSS header signature with the security token) and the picture's address after it. */
        private fun buildRequest(uuid: String, file: File, data: AliOssData): Pair<Request, String> {
            val extension = file.name.substringAfterLast('.', "jpg").lowercase(Locale.ROOT)
            val baseDir = data.baseDir.trim('/')
            val objectKey = (if (baseDir.isEmpty()) "" else "$baseDir/") + uuid + "." + extension
            val contentType = when (extension) {
                "png" -> "image/png"
                "gif" -> "image/gif"
                "webp" -> "image/webp"
                else -> "image/jpeg"
            }
            val endpoint = data.endpoint.trimEnd('/')
            val scheme = if (endpoint.startsWith("http://")) "http" else "https"
            val host = endpoint.substringAfter("://")
            // a bucket is addressed as a sub-domain of its endpoint, except on a plain host (an address, localhost)
            val plainHost = host.substringBefore(':').let { it == "localhost" || it.all { c -> c.isDigit() || c == '.' } }
            val url = if (plainHost) "$scheme://$host/${data.bucket}/$objectKey" else "$scheme://${data.bucket}.$host/$objectKey"
            val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }.format(System.currentTimeMillis())
            val stringToSign = "PUT\n\n$contentType\n$date\nx-oss-security-token:${data.securityToken}\n/${data.bucket}/$objectKey"
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(data.accessKeySecret.toByteArray(), "HmacSHA1"))
            val signature = Base64.encodeToString(mac.doFinal(stringToSign.toByteArray()), Base64.NO_WRAP)
            val request = Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.get(contentType), file))
                .header("Date", date)
                .header("Content-Type", contentType)
                .header("x-oss-security-token", data.securityToken)
                .header("Authorization", "OSS ${data.accessKeyId}:$signature")
                .build()
            val prefix = data.accessPrefix.trimEnd('/')
            val address = if (prefix.isEmpty()) url else "$prefix/$objectKey"
            return Pair(request, address)
        }
    }
}
