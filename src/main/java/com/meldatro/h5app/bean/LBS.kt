package com.meldatro.h5app.bean

/**
 * 定位信息。status：0 有缓存定位，1 无缓存，2 无权限或 GPS 关闭；location："经度,纬度"。
 */
class LBS {
    var status: Int = 0
    var location: String = ""
}
