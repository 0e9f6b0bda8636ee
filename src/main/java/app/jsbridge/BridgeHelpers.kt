/*
 * Stateless helpers for the JS bridge: folder size text, a cached-location check, coordinate
 * conversion, launcher badges, push account binding, main-thread dispatch and bitmap-to-PNG bytes.
 * The badge functions share the count stored under BADGE_KEY. setBadgeNumber and clearBadge write
 * it, and decreaseBadge reads it back, so the stored value, not the launcher, is what later
 * changes start from. convertFromMapCoordinate takes GCJ-02 input, which is the form
 * convertToMapCoordinate returns.
 */
package app.jsbridge

import android.content.Context
import android.graphics.Bitmap
import app.update.AppUtils
import app.update.LogUtils
import app.update.PreferenceUtils
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import me.leolin.shortcutbadger.ShortcutBadger
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** 角标数量在偏好设置中的键 */
private const val BADGE_KEY = "badgeNum"

/**
 * 文件或文件夹（递归）的总大小，两位小数：KB、MB 或 GB，如 "0.00KB"、"1.23MB"。
 * 文件为 null 或不存在时为 "0.00KB"。
 */
fun formatFolderSize(file: File?): String {
    val bytes = if (file == null || !file.exists()) {
        0L
    } else {
        // walkTopDown yields the file itself when it is not a directory, so a single file and a
        // whole tree are summed the same way. Directories add bytes only through their files.
        file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }
    val kb = bytes / 1024.0
    val mb = kb / 1024.0
    val gb = mb / 1024.0
    // Units switch at whole-unit thresholds. 512 bytes gives "0.50KB", and 1,572,864 bytes gives
    // "1.50MB". Anything under 1 MB stays in KB, so 1,048,575 bytes rounds to "1024.00KB".
    // Locale.US keeps the decimal point a dot.
    return when {
        mb < 1 -> String.format(Locale.US, "%.2fKB", kb)
        gb < 1 -> String.format(Locale.US, "%.2fMB", mb)
        else -> String.format(Locale.US, "%.2fGB", gb)
    }
}

/** 偏好设置中是否已缓存经纬度 */
fun hasLocationCache(ctx: Context): Boolean {
    // A null from PreferenceUtils counts as missing. Both values must be non-empty, so a
    // half-saved pair counts as no cache.
    val lon = PreferenceUtils.getString(ctx, "user_longtitude", "") ?: ""
    val lat = PreferenceUtils.getString(ctx, "user_latitude", "") ?: ""
    return lon.isNotEmpty() && lat.isNotEmpty()
}

// WGS-84 -> GCJ-02 所用椭球参数（克拉索夫斯基椭球）
private const val EARTH_A = 6378245.0
private const val EARTH_EE = 0.00669342162296594323

/** 不在中国境内的坐标不做偏移 */
private fun outOfChina(lon: Double, lat: Double): Boolean =
    lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271

/**
 * x and y are the longitude and latitude offsets from (105, 35) that convertToMapCoordinate passes
 * in. The result is scaled into degrees there.
 */
private fun transformLat(x: Double, y: Double): Double {
    var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
    ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
    ret += (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0
    return ret
}

/**
 * Longitude counterpart of transformLat. It takes the same argument order, with the longitude
 * offset first.
 */
private fun transformLon(x: Double, y: Double): Double {
    var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
    ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
    ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
    return ret
}

/**
 * GPS 坐标（WGS-84）转地图坐标（GCJ-02）。
 * @return first 经度，second 纬度；境外坐标原样返回
 */
fun convertToMapCoordinate(lon: Double, lat: Double): Pair<Double, Double> {
    // This is a rectangle test only. Points outside it come back unchanged, in the same
    // (longitude, latitude) order.
    if (outOfChina(lon, lat)) {
        return lon to lat
    }
    var dLat = transformLat(lon - 105.0, lat - 35.0)
    var dLon = transformLon(lon - 105.0, lat - 35.0)
    val radLat = lat / 180.0 * PI
    var magic = sin(radLat)
    magic = 1 - EARTH_EE * magic * magic
    val sqrtMagic = sqrt(magic)
    // magic is 1 − e²·sin²φ. The first divisor is the meridian radius of curvature and the second
    // the parallel radius a/√magic·cosφ. Each turns its offset from arc length into degrees.
    dLat = (dLat * 180.0) / ((EARTH_A * (1 - EARTH_EE)) / (magic * sqrtMagic) * PI)
    dLon = (dLon * 180.0) / (EARTH_A / sqrtMagic * cos(radLat) * PI)
    return (lon + dLon) to (lat + dLat)
}

/**
 * 地图坐标（GCJ-02）转百度坐标（BD-09）。
 * @return first 经度，second 纬度
 */
fun convertFromMapCoordinate(lon: Double, lat: Double): Pair<Double, Double> {
    // (lon, lat) is treated as a polar point. Radius z and angle theta each get a tiny sinusoidal
    // nudge, then 0.0065 and 0.006 are added to x and y. There is no bounding-box check here, so
    // every input is shifted.
    val xPi = PI * 3000.0 / 180.0
    val z = sqrt(lon * lon + lat * lat) + 0.00002 * sin(lat * xPi)
    val theta = atan2(lat, lon) + 0.000003 * cos(lon * xPi)
    return (z * cos(theta) + 0.0065) to (z * sin(theta) + 0.006)
}

/** 清空角标 */
fun clearBadge(ctx: Context) {
    // The stored count is written before the launcher is updated, so a later decreaseBadge starts
    // from 0.
    PreferenceUtils.putInt(ctx, BADGE_KEY, 0)
    ShortcutBadger.removeCount(ctx)
}

/** 设置角标数量 */
fun setBadgeNumber(ctx: Context, n: Int) {
    PreferenceUtils.putInt(ctx, BADGE_KEY, n)
    ShortcutBadger.applyCount(ctx, n)
}

/** 角标数量减少 n，不小于 0 */
fun decreaseBadge(ctx: Context, n: Int) {
    // This works from the stored count. With 3 stored and n = 5, the result is max(−2, 0) = 0,
    // while a negative n raises the count.
    val current = PreferenceUtils.getInt(ctx, BADGE_KEY, 0)
    setBadgeNumber(ctx, (current - n).coerceAtLeast(0))
}

/**
 * 推送绑定账号，失败时再试 retries 次。
 */
fun setPushAccount(phone: String, ctx: Context, retries: Int) {
    // Each failure logs, reports to CrashReport and recurses with retries − 1, so at most retries
    // + 1 bind attempts are made. A success ends the chain, and retries ≤ 0 means one attempt
    // only.
    XGPushManager.bindAccount(ctx, phone, object : XGIOperateCallback {
        override fun onSuccess(data: Any?, flag: Int) {
            LogUtils.debug("push", "绑定账号成功:$phone")
        }

        override fun onFail(data: Any?, errCode: Int, msg: String?) {
            LogUtils.error("push", "绑定账号失败:$phone,errCode:$errCode,msg:$msg,剩余重试:$retries")
            CrashReport.postCatchedException(Throwable("[【原生】【bindAccount】错误]$errCode:$msg"))
            if (retries > 0) {
                setPushAccount(phone, ctx, retries - 1)
            }
        }
    })
}

/**
 * 在主线程执行 block：已在主线程时立即执行，否则投递到主线程。
 */
fun runOnMainThread(@Suppress("UNUSED_PARAMETER") ctx: Context, block: () -> Unit) {
    // ctx is ignored, and when block runs is up to AppUtils.runOnUiThread.
    AppUtils.runOnUiThread(Runnable(block))
}

/**
 * 位图压缩为 PNG 字节数组，recycle 为 true 时回收位图。
 */
fun bitmapToByteArray(bmp: Bitmap, recycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 does not change the output.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    // Recycling must follow compress, because compress reads the pixels.
    if (recycle) {
        bmp.recycle()
    }
    // The bytes are copied out first, and closing a ByteArrayOutputStream does not discard them.
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        LogUtils.error("bridge", "bitmapToByteArray:$e")
    }
    return result
}
