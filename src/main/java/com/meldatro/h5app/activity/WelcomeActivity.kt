package com.meldatro.h5app.activity

import android.content.Intent
import android.os.Bundle
import app.update.AppInitializer
import app.update.PreferenceUtils
import app.update.WebConfig
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.local.R

/**
 * 启动页：未同意隐私政策时弹窗，同意后（或以前已同意）打开容器
 */
class WelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        val agreed = PreferenceUtils.getBoolean(this, "ZSYCAGREE", false)
        //已同意时只初始化SDK，未同意时显示弹窗
        AppInitializer.showPrivacyDialog(this)
        if (agreed) {
            openContainer()
        }
    }

    /**
     * 打开容器（X5 内核可用时用 X5），带上快捷方式的 url 或 data
     */
    fun openContainer() {
        val target = if (WebConfig.isX5) MainActivityX5::class.java else MainActivity::class.java
        val container = Intent(this, target)
        container.putExtra("url", intent.getStringExtra("url") ?: intent.data?.toString())
        startActivity(container)
        finish()
    }
}
