/*
 * Runnables that ask the hosting BaseActivity for permissions. One passes through a single
 * permission named by the page. Three request the same location set and differ only in which
 * PermissionFlags field their callback sets.
 */
package app.jsbridge

import android.Manifest
import app.config.PermissionFlags
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.method.BaseParamsJs

/*
 * BaseParamsJs 投递到界面线程的权限申请任务，与 WebAppBridge 中同一位置的内联代码相同。
 */

/** SCO、YUNLV、YUNXING 三者申请的都是这组定位权限 */
private val LOCATION_PERMISSIONS = listOf(
    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)

/** 申请定位权限；授权后 reset 复位请求标志，以便再次申请。 */
private fun requestLocation(bridge: BaseParamsJs, reset: () -> Unit) {
    (bridge.context as BaseActivity).requestPermissions(LOCATION_PERMISSIONS) { reset() }
}

/** 申请 h5 指定的单个权限 */
class RequestPermissionsTask(private val bridge: BaseParamsJs, private val permissions: String) : Runnable {
    /**
     * The page's permission name is wrapped in a one-element list, and the callback is empty. If
     * the context is not a BaseActivity, nothing is requested.
     */
    override fun run() {
        (bridge.context as? BaseActivity)?.requestPermissions(listOf(permissions)) {
        }
    }
}

/** 请求SCO权限 */
class SCOPermissionTask(private val bridge: BaseParamsJs) : Runnable {
    /**
     * requestLocation casts without a check, so bridge.context must be a BaseActivity or this
     * throws ClassCastException.
     */
    override fun run() = requestLocation(bridge) { PermissionFlags.sco = true }
}

/** 请求YUNLV权限 */
class YunlvPermissionTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = requestLocation(bridge) { PermissionFlags.yunlv = true }
}

/** 请求YUNXING权限 */
class YunxingPermissionTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = requestLocation(bridge) { PermissionFlags.yunxing = true }
}
