/*
 * Typed get and put wrappers over the private "yunxing_sp" SharedPreferences file. Every key gets
 * "yunxing" appended, so callers pass bare names such as "ZSYCAGREE". AppUtils.reportUserData
 * reads the same suffixed keys directly.
 */
package app.update

import android.content.Context

object PreferenceUtils {
    fun getInt(context: Context, key: String?, default: Int): Int {
        val sp = context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
        // A null key becomes "nullyunxing" through string concatenation rather than throwing.
        return sp.getInt(key + "yunxing", default)
    }

    fun getString(context: Context, key: String?, default: String?): String? {
        val sp = context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
        return sp.getString(key + "yunxing", default)
    }

    fun getBoolean(context: Context, key: String?, default: Boolean): Boolean {
        val sp = context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
        return sp.getBoolean(key + "yunxing", default)
    }

    fun putInt(context: Context, key: String?, value: Int) {
        context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
            .edit().putInt(key + "yunxing", value).apply()
    }

    fun putBoolean(context: Context, key: String?, value: Boolean) {
        context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
            .edit().putBoolean(key + "yunxing", value).apply()
    }

    fun putString(context: Context, key: String?, value: String?) {
        context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
            .edit().putString(key + "yunxing", value).apply()
    }
}
