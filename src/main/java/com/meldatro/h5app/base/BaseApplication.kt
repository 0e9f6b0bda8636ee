package com.meldatro.h5app.base

import android.app.Application
import app.config.PermissionFlags
import app.update.AppUtils
import app.update.LogUtils
import app.update.PreferenceUtils
import app.update.WebConfig
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppUtils.appContext = this
        countLaunch()
        initX5()
    }

    /**
     * 启动次数：总次数和当前版本次数。当前版本第一次启动且以前用过时，NormalWebView.loadUrl 清一次缓存
     */
    private fun countLaunch() {
        val openTimes = PreferenceUtils.getInt(this, "openTimes", 0) + 1
        PreferenceUtils.putInt(this, "openTimes", openTimes)
        val openVersionTimes = PreferenceUtils.getInt(this, "openTimes1.2.8.2", 0) + 1
        PreferenceUtils.putInt(this, "openTimes1.2.8.2", openVersionTimes)

        PermissionFlags.openTimes = openTimes
        PermissionFlags.openVersionTimes = openVersionTimes
        PermissionFlags.openCount = openVersionTimes
        PermissionFlags.checkCount = openTimes
        PermissionFlags.needReload = true
    }

    /**
     * X5 内核初始化，结果决定用哪个容器
     */
    private fun initX5() {
        try {
            QbSdk.setTbsListener(object : TbsListener {
                override fun onDownloadFinish(code: Int) {
                    PermissionFlags.x5Downloading = false
                }

                override fun onInstallFinish(code: Int) {
                    PermissionFlags.x5Downloading = false
                }

                override fun onDownloadProgress(progress: Int) {
                    PermissionFlags.x5Downloading = true
                }
            })
            QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                }

                override fun onViewInitFinished(isX5: Boolean) {
                    LogUtils.debug("wby-x5", "onViewInitFinished:$isX5")
                    WebConfig.isX5 = isX5
                    PermissionFlags.x5Loaded = isX5
                }
            })
        } catch (e: Throwable) {
            // 测试环境没有 X5 内核
            LogUtils.error("wby-x5", "X5初始化错误:$e")
        }
    }
}
