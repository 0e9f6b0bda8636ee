package com.meldatro.h5app.bean

/**
 * 定位信息。status：0 有缓存定位，1 无缓存，2 无权限或 GPS 关闭；location："经度,纬度"。
 * locationType / geoPosition 是同一对字段的别名（无 backing field，Gson 不序列化）。
 */
class LBS {
    var status: Int = 0
    var location: String = ""

    var locationType: Int
        get() = status
        set(value) { status = value }

    var geoPosition: String
        get() = location
        set(value) { location = value }
}
