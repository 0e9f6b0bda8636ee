package com.meldatro.h5app.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.databinding.ScannerBindingBase
import com.meldatro.h5app.base.BaseActivity

/**
 * 扫码页面。结果 extra：result 扫码内容，tag 原样带回
 */
class ScanActivity : BaseActivity() {

    private lateinit var binding: ScannerBindingBase
    private var cameraGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScannerBindingBase.inflate(layoutInflater)
        setContentView(binding.root)

        binding.imgLeftIcon.setOnClickListener { finish() }
        binding.dbvCustom.decodeSingle { result ->
            setResult(
                RESULT_OK,
                Intent().putExtra("result", result.text).putExtra("tag", intent.getStringExtra("tag"))
            )
            finish()
        }
        requestPermissions(listOf(Manifest.permission.CAMERA)) {
            cameraGranted = true
            //授权结果一般在 onResume 之前返回，已在前台时直接打开相机
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                binding.dbvCustom.resume()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (cameraGranted) {
            binding.dbvCustom.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        binding.dbvCustom.pause()
    }
}
