/*
 * Exposes native Android features to page script running in an X5WebView. Each
 * @JavascriptInterface method reads its string or JSON argument, then either returns a value
 * directly or answers later by calling a named page function through AppUtils.callJsX5. Bridge
 * calls do not arrive on the UI thread, so work that touches views, dialogs, windows or activities
 * is posted to the web view or run through runOnMainThread, while preference reads and JSON
 * building happen on the calling thread. Many methods act on AppUtils.currentActivity rather than
 * the constructor's context. Shared state is small: lastNavTime throttles the four navigation
 * methods, and PermissionFlags prevents overlapping permission requests.
 */
package app.jsbridge

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import app.config.PermissionFlags
import app.update.AppUtils
import app.update.JsonUtils
import app.update.LogUtils
import app.update.PreferenceUtils
import app.update.StatusBarUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.meldatro.h5app.activity.DownLoadFileActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.activity.WelcomeActivity
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.bean.LBS
import com.meldatro.h5app.local.R
import com.meldatro.h5app.webview.X5WebView
import org.json.JSONObject
import java.io.File
import java.util.concurrent.FutureTask

/**
 * WebAppBridge 是一个用于在 WebView 中执行应用程序相关操作的接口。
 * 提供了多种方法来处理布局更新、定位服务、文件管理和数据存储等功能。
 */
class WebAppBridge(val context: Context, val webView: X5WebView) {
	// 上次页面跳转的时间，用于防止一秒内重复跳转
	var lastNavTime = 0L
	/**
	 * Set back to 4 by removeMessagePush each time, just before this bridge is handed to
	 * ClearPushAccountsCallback.
	 */
	var removePushRetries = 4
	@JavascriptInterface
	fun getV() {
		// The stored value is not returned; it reaches the page later through the getVB64 page
		// function.
		LogUtils.debug("bridge", "h5调用getV")
		webView.getWebView().post(
			/**
			 * 获取视图内容的方法。
			 * 此方法用于获取前台视图的内容
			 */
			{
				// The safe cast yields null when the foreground activity is not a MainActivityX5,
				// and a non-String result also falls through, so the page receives "" in both
				// cases.
				val v = (AppUtils.currentActivity as? MainActivityX5)?.getHomeV()
				AppUtils.callJsX5(webView.getWebView(), "getVB64", if (v is String) v else "")
			}
		)
	}

	@JavascriptInterface
	fun removeV() {
		// Clearing means storing an empty string on the activity, so a later getV answers "".
		LogUtils.debug("bridge", "h5调用removeV")
		webView.getWebView().post(
			/**
			 * 清除触发点的方法。
			 * 此方法用于清除场景回复用的触发点
			 */
			{
				(AppUtils.currentActivity as? MainActivityX5)?.setHomeV("")
			}
		)
	}

	@JavascriptInterface
	fun setV(v: String) {
		// The value is stored on whichever MainActivityX5 is in front when the posted block runs;
		// any other activity type ignores it.
		LogUtils.debug("bridge", "h5调用setV")
		webView.getWebView().post(
			/**
			 * 设置视图内容的方法。
			 * 此方法用于设置场景回复用的触发点
			 */
			{
				(AppUtils.currentActivity as? MainActivityX5)?.setHomeV(v)
			}
		)
	}

	@JavascriptInterface
	fun cleanCache() {
		LogUtils.debug("bridge", "h5调用cleanCache")
		webView.getWebView().post(
			/**
			 * 清除缓存的方法。
			 * 此方法用于清除应用程序的缓存文件
			 */
			{
				(AppUtils.currentActivity as? MainActivityX5)?.cleanCache()
			}
		)
	}

	@JavascriptInterface
	fun getCacheSize(): String {
		// Runs synchronously on the calling bridge thread, so a large cache folder delays the
		// page's return value.
		LogUtils.debug("bridge", "h5调用getCacheSize")
		/**
		 * 返回缓存路径下所有文件夹和文件的大小。
		 *
		 * @return String 返回所有文件的总大小，以字符串形式表示。
		 */
		return formatFolderSize(File(AppUtils.getCachePath()))
	}

	@JavascriptInterface
	fun getLocation(): String {
		LogUtils.debug("bridge", "h5调用getLocation")
		// These defaults are returned unchanged when any of the three checks below fails, so the
		// page always gets code 0 and must treat zero coordinates and empty strings as "no
		// location".
		var address = ""
		var country = ""
		var city = ""
		var longtitude = 0.0f
		var latitude = 0.0f
		// Both coarse and fine location must be granted; missing either one shows the settings
		// hint.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
				context,
				Manifest.permission.ACCESS_FINE_LOCATION
			) != PackageManager.PERMISSION_GRANTED
		) {
			webView.post(
				/**
				 * 提示开启定位服务。
				 * 此方法在界面之上显示警告信息，并提示用户开启定位服务。
				 */
				{
					MessageUtils.popupWarning(context, "", "请先前往\"设置\"-->\"应用\"开启定位服务")
				}
			)
		} else if (!AppUtils.isGpsEnabled(context)) {
			webView.post(
				/**
				 * 提示开启GPS。
				 * 此方法提示用户开启GPS定位功能。
				 */
				{
					MessageUtils.popupWarning(context, "", "请先前往\"设置\"开启GPS定位")
				}
			)
		} else if (!hasLocationCache(context)) {
			webView.post(
				/**
				 * 提示暂未获取到位置。
				 */
				{
					MessageUtils.popupWarning(context, "", "应用暂未获取到您的位置，请稍候刷新当前位置！")
				}
			)
		} else {
			address = PreferenceUtils.getString(context, "user_address", "") ?: ""
			country = PreferenceUtils.getString(context, "user_country", "") ?: ""
			city = PreferenceUtils.getString(context, "user_city", "") ?: ""
			// Coordinates are stored as strings; a missing or non-numeric value becomes 0.0
			// instead of throwing.
			val lon = PreferenceUtils.getString(context, "user_longtitude", "0.0")?.toDoubleOrNull() ?: 0.0
			val lat = PreferenceUtils.getString(context, "user_latitude", "0.0")?.toDoubleOrNull() ?: 0.0
			// The stored pair goes through convertToMapCoordinate before being narrowed to Float;
			// getGpsInfo returns the raw stored strings instead.
			val location = convertToMapCoordinate(lon, lat)
			longtitude = location.first.toFloat()
			latitude = location.second.toFloat()
		}

		val location = JSONObject()
		location.put("longtitude", longtitude)// 经度
		location.put("latitude", latitude)// 纬度
		location.put("address", address)// 具体地址
		location.put("country", country)// 国家
		location.put("city", city)// 城市
		val data = JSONObject()
		data.put("code", 0)
		// Putting null removes the key in org.json, so "err" is absent from the output, e.g.
		// {"code":0,"res":{"longtitude":0.0,...}}.
		data.put("err", null)
		data.put("res", location)
		return data.toString()
	}

	@JavascriptInterface
	fun preLoad(url: String) {
		LogUtils.debug("bridge", "h5调用preLoad:$url")
		webView.getWebView().post(
			/**
			 * 通知页面预加载指定的 URL。
			 */
			{
				// The URL is echoed back to the page's preLoad function on the UI thread; the
				// loading itself happens in page script.
				AppUtils.callJsX5(webView.getWebView(), "preLoad", url)
			}
		)
	}

	@JavascriptInterface
	fun removeAllMenu() {
		LogUtils.debug("bridge", "h5调用removeAllMenu")
		// Shortcut APIs exist only from API 25; older devices just log the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			val shortcutManager = context.getSystemService(
				ShortcutManager::class.java
			)
			// Affects dynamic shortcuts only; shortcuts the user has pinned to the launcher stay
			// in place.
			shortcutManager.removeAllDynamicShortcuts()
		} else {
			LogUtils.debug("bridge", "VERSION.SDK_INT < N_MR1")
		}
	}

	@JavascriptInterface
	fun removeMenu(mId: String) {
		LogUtils.debug("bridge", "h5调用removeMenu-id:$mId")
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			val shortcutManager = context.getSystemService(
				ShortcutManager::class.java
			)
			// The id must match the id given to addMenu; an unknown id has no effect.
			shortcutManager.removeDynamicShortcuts(listOf(mId))
		} else {
			LogUtils.debug("bridge", "VERSION.SDK_INT < N_MR1")
		}
	}

	/**
	 * 删除消息推送功能
	 *
	 * @param phone 接收删除消息推送的用户手机号
	 */
	@JavascriptInterface
	fun removeMessagePush(phone: String) {
		LogUtils.debug("bridge", "h5调用removeMessagePush:$phone")
		// Reset before every clear request so each call starts from the same count.
		removePushRetries = 4
		if ("yunxing" != "yunlv") {
			XGPushManager.clearAccounts(context, ClearPushAccountsCallback(this, phone))
		}
		// The badge is cleared whether or not the push account removal succeeds.
		clearBadge(context)
	}

	@JavascriptInterface
	fun addLauncherMenu(str: String) {
		LogUtils.printJson("bridge", str, "h5调用addLauncherMenu")
		// The JSON parse also runs inside the main-thread block, so malformed input fails there
		// rather than on the bridge thread.
		runOnMainThread(context) {
			val jsonObject = JSONObject(str)
			val shortLabel: String = jsonObject.optString("programNameShort")
			val longLabel: String = jsonObject.optString("programNameLong")
			val shortcutId: String = jsonObject.optString("id")
			val uri: String = jsonObject.optString("programPath")
			// Pinned shortcuts need API 26; between 25 and 26, and whenever pinning is unsupported
			// or the manager is null, nothing is shown except the low-version warning below API
			// 26.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				val shortcutManager = context.getSystemService(ShortcutManager::class.java)
				if (shortcutManager != null) {
					if (shortcutManager.isRequestPinShortcutSupported) {
						val launchIntent =
							Intent(context, MainActivityX5::class.java).putExtra("url", uri)
						launchIntent.action = Intent.ACTION_VIEW
						val shortcutInfo =
							ShortcutInfo.Builder(context, shortcutId)
								.setShortLabel(shortLabel).setLongLabel(longLabel)
								.setIcon(
									Icon.createWithResource(
										context,
										R.mipmap.clean
									)
								).setIntent(launchIntent)
								.build()
						val pinnedShortcutCallbackIntent = shortcutManager
							.createShortcutResultIntent(shortcutInfo)
						//当添加快捷方式的确认弹框弹出来时，将被回调
						val successCallback = PendingIntent.getBroadcast(
							context, 0,
							pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE
						)
						// requestPinShortcut only asks the launcher; its boolean is logged, and
						// the page is not told whether the user accepted.
						LogUtils.debug(
							"bridge",
							"requestPinShortcut::" + shortcutManager.requestPinShortcut(
								shortcutInfo,
								successCallback.intentSender
							)
						)
					}
				}
			} else {
				webView.post(
					/**
					 * 提示系统版本过低。
					 */
					{
						MessageUtils.popupWarning(context, "", "当前手机系统版本过低，不支持该功能")
					})
			}
		}
	}

	@JavascriptInterface
	fun addMenu(str: String) {
		LogUtils.printJson("bridge", str, "h5调用addMenu")
		// Parsed on the bridge thread; missing keys become empty strings through optString.
		val jsonObject = JSONObject(str)
		val shortLabel: String = jsonObject.optString("programNameShort")
		val longLabel: String = jsonObject.optString("programNameLong")
		val shortcutId: String = jsonObject.optString("id")
		val uri: String = jsonObject.optString("programPath")
		val data: String = jsonObject.optString("programData")
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			// Reusing an existing id makes addDynamicShortcuts update that shortcut rather than
			// adding a second one.
			val builder: ShortcutInfo.Builder = ShortcutInfo.Builder(context, shortcutId)
				.setShortLabel(shortLabel).setLongLabel(longLabel)
				.setIcon(Icon.createWithResource(context, R.mipmap.clean))
			// Unlike addLauncherMenu, this shortcut starts WelcomeActivity and carries the path
			// and optional data URI for it to route on.
			val intent: Intent = Intent(
				AppUtils.currentActivity,
				WelcomeActivity::class.java
			)
			intent.action = Intent.ACTION_VIEW
			// Empty values are left out so the started activity can tell "not given" from "given".
			if (uri.isNotEmpty()) {
				intent.putExtra("url", uri)
			}
			if (data.isNotEmpty()) {
				intent.data = Uri.parse(data)
			}
			val info: ShortcutInfo = builder.setIntent(intent).build()
			val shortcutManager = context.getSystemService(
				ShortcutManager::class.java
			)
			val list: MutableList<ShortcutInfo> = ArrayList()
			list.add(info)
			shortcutManager.addDynamicShortcuts(list)
		} else {
			webView.post(
				/**
				 * 显示系统版本过低的警告，并把结果回传给 JavaScript。
				 */
				{
					// Shows the warning on the current activity and also reports the failure to
					// the page through addMenuResult.
					val context = AppUtils.currentActivity as Context
					MessageUtils.popupWarning(context, "", "当前手机系统版本过低，不支持该功能")
					AppUtils.callJsX5(
						webView.getWebView(),
						"addMenuResult",
						"当前SDK版本号小于25，不支持该功能"
					)
				})
		}
	}

	/**
	 * 生成包含应用版本信息的JSONObject字符串。
	 *
	 * @return String JSONObject的字符串表示，包含版本号和结果状态。
	 */
	@JavascriptInterface
	public fun getAppVersion(): String {
		LogUtils.debug("bridge", "h5调用getAppVersion")
		val jsonObject = JSONObject()
		jsonObject.put("code", 0)
		val obj = JSONObject()
		obj.put("version", "1.2.8.2")
		jsonObject.put("res", obj)
		jsonObject.put("err", null)
		return jsonObject.toString()
	}
	@JavascriptInterface
	fun getAppVersionName(): String {
		LogUtils.debug("bridge", "h5调用getAppVersionName")
		return "1.2.8.2"
	}

	@JavascriptInterface
	fun preLoadPage(url: String) {
		LogUtils.debug("bridge", "h5调用preLoadPage:$url")
		webView.getWebView().post(
			/**
			 * 预加载页面的方法。
			 * 此方法接收一个URL作为参数，并提供对URL的预加载功能。
			 */
			{
				AppUtils.callJsX5(webView.getWebView(), "preLoadPage", url)
			}
		)
	}

	@JavascriptInterface
	fun setSp(str: String) {
		LogUtils.printJson("bridge", str, "h5调用setSp")
		// Only the first key of the object is stored; for {"token":"abc"} the entry is
		// "tokenyunxing" = "abc". The object needs at least one key, since keys().next() is called
		// on it.
		var json: JSONObject = JSONObject(str)
		if (AppUtils.currentActivity != null) {
			// Each call to keys() returns a new iterator, so both next() calls read the same first
			// key.
			AppUtils.currentActivity?.applicationContext?.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)?.edit()
				?.putString(
					json.keys().next() + "yunxing",
					json.get(json.keys().next()).toString()
				)
				?.apply()
		}
	}

	@JavascriptInterface
	fun getSp(key: String): String {
		LogUtils.debug("bridge", "h5调用getSp-key:$key")
		var sp = ""
		if (AppUtils.currentActivity != null) {
			// The "yunxing" suffix must match setSp; a missing key and a cleared key both return
			// "".
			sp = AppUtils.currentActivity?.applicationContext?.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
				?.getString(key + "yunxing", "") ?: ""
		}
		return sp
	}

	@JavascriptInterface
	fun cleanSp(key: String) {
		LogUtils.debug("bridge", "h5调用cleanSp-key:$key")
		if (AppUtils.currentActivity != null) {
			// The key is overwritten with an empty string rather than removed, which getSp cannot
			// tell apart from a key that was never set.
			AppUtils.currentActivity?.applicationContext?.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)?.edit()
				?.putString(key + "yunxing", "")?.apply()
		}
	}

	private fun sendWebpageToWeChat(obj: JSONObject, api: IWXAPI, bitmap: Bitmap?) {
		val webpage = WXWebpageObject()
		webpage.webpageUrl = obj.optString("url")
		val message = WXMediaMessage(webpage)
		message.title = obj.optString("title")
		message.description = obj.optString("description")
		// The bitmap is recycled here after scaling, so callers must pass one they own; a null or
		// already recycled bitmap sends the message without a thumbnail.
		if (bitmap != null && !bitmap.isRecycled) {
			// 缩略图缩放为 150x150
			val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
			bitmap.recycle()
			message.thumbData = bitmapToByteArray(thumbBmp, true)
		}
		val req = SendMessageToWX.Req()
		// The timestamp makes each request's transaction string distinct.
		req.transaction = "webpage" + System.currentTimeMillis()
		req.message = message
		// WXSceneSession sends to a chat rather than to the timeline or favourites.
		req.scene = SendMessageToWX.Req.WXSceneSession
		try {
			// A send failure is only logged; the page gets no shareToWeChatResult for it.
			api.sendReq(req)
		} catch (e: Exception) {
			LogUtils.error("bridge", "分享error:$e")
		}
	}

	@JavascriptInterface
	fun share(str: String) {
		LogUtils.debug("bridge", "h5调用share")
		// The raw text is rewritten before parsing, so {"title":"t","desc":"d","url":"u"} arrives
		// with a "description" key; any quoted "desc" string, value or key, is replaced.
		shareToWeChat(str.replace("\"desc\"", "\"description\""))
	}

	@JavascriptInterface
	fun shareToWeChat(data: String) {
		LogUtils.printJson("bridge", data, "h5调用shareToWeChat")
		if ("YOUR_WECHAT_APP_ID".isEmpty()) {
			webView.post(
				{
					MessageUtils.popupWarning(context, "", "抱歉，分享功能暂不支持")
					AppUtils.callJsX5(webView.getWebView(), "shareToWeChatResult", ShareCaller.UNSUPPORTED)
				})
			return
		}
		val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
		//判断微信是否安装
		if (!api.isWXAppInstalled) {
			webView.post(
				{
					MessageUtils.popupWarning(context, "", "微信未安装")
					AppUtils.callJsX5(webView.getWebView(), "shareToWeChatResult", ShareCaller.WX_NOT_INSTALL)
				}
			)
			return
		}
		//将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID")
		try {
			//将data转换为对象
			val obj: JSONObject = JSONObject(data)
			// All three keys must be present, though their values may still be empty.
			if (!obj.has("title") || !obj.has("description") || !obj.has("url")) {
				webView.post(
					{
						MessageUtils.popupWarning(context, "", "传入参数不齐全")
						AppUtils.callJsX5(webView.getWebView(), "shareToWeChatResult", ShareCaller.NO_PARAM)
					}
				)
				return
			} else {
				webView.post(
					{
						// Shown with the application context so the notice does not depend on an
						// activity.
						MessageUtils.popup(AppUtils.appContext, "", "分享已开始，请稍候!", false)
					}
				)
			}
			val imgUrl: String = obj.optString("imageUrl")
			// Without an image URL the bundled share_icon resource is decoded and used as the
			// thumbnail.
			if (imgUrl.isEmpty()) {
				val icon = BitmapFactory.decodeResource(
					AppUtils.currentActivity?.getResources(),
					R.mipmap.share_icon
				);
				sendWebpageToWeChat(obj, api, icon)
				icon.recycle();
			} else {
				// Glide loads asynchronously; the share is sent from its callback, so this method
				// returns before anything is sent.
				Glide.with(context)
					.asBitmap().load(obj.optString("imageUrl"))
					.into(
						object : CustomTarget<Bitmap>() {
							override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
								// 图片归 Glide 所有，分享时回收的是副本
								sendWebpageToWeChat(obj, api, resource.copy(resource.config, false))
							}

							override fun onLoadCleared(placeholder: Drawable?) {}

							// A failed download falls back to the same bundled icon, so the share
							// still goes out.
							override fun onLoadFailed(errorDrawable: Drawable?) {
								val icon = BitmapFactory.decodeResource(
									AppUtils.currentActivity?.getResources(),
									R.mipmap.share_icon
								);
								sendWebpageToWeChat(obj, api, icon)
								icon.recycle()
							}
						}
					)
			}
		} catch (e: Exception) {
			webView.post(
				{
					MessageUtils.popupWarning(context, "", "传入参数异常")
					AppUtils.callJsX5(webView.getWebView(), "shareToWeChatResult", ShareCaller.PARAM_ERROR)
				}
			)
		}
	}

	@JavascriptInterface
	fun openPageWithNav(url: String) {
		// lastNavTime is updated even when the call is skipped, so repeated taps keep extending
		// the window: calls at 0 ms, 800 ms and 1500 ms open only the first page.
		if (System.currentTimeMillis() - lastNavTime > 1000) {
			LogUtils.debug("bridge", "h5调用openPageWithNav-url:$url")
			val currentActivity = AppUtils.currentActivity
			if (currentActivity != null) {
				val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
				intent.putExtra("url", url)
				// The four navigation methods differ only in extras: this one sets title and
				// status, push sets neither, pushNormal sets status true, and pushNoStatus sets
				// status false.
				intent.putExtra("title", true)
				intent.putExtra("status", true)
				currentActivity.startActivity(intent)
			}
		}
		lastNavTime = System.currentTimeMillis()
	}

	@JavascriptInterface
	fun push(url: String) {
		if (System.currentTimeMillis() - lastNavTime > 1000) {
			LogUtils.debug("bridge", "h5调用push-url:$url")
			val currentActivity = AppUtils.currentActivity
			if (currentActivity != null) {
				val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
				intent.putExtra("url", url)
				currentActivity.startActivity(intent)
			}
		}
		lastNavTime = System.currentTimeMillis()
	}

	@JavascriptInterface
	fun pushNormal(url: String) {
		if (System.currentTimeMillis() - lastNavTime > 1000) {
			LogUtils.debug("bridge", "h5调用pushNormal-url:$url")
			val currentActivity = AppUtils.currentActivity
			if (currentActivity != null) {
				val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
				intent.putExtra("url", url)
				intent.putExtra("status", true)
				currentActivity.startActivity(intent)
			}
		}
		lastNavTime = System.currentTimeMillis()
	}

	@JavascriptInterface
	fun pushNoStatus(url: String) {
		if (System.currentTimeMillis() - lastNavTime > 1000) {
			LogUtils.debug("bridge", "h5调用pushNoStatus-url:$url")
			val currentActivity = AppUtils.currentActivity
			if (currentActivity != null) {
				val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
				intent.putExtra("url", url)
				intent.putExtra("status", false)
				currentActivity.startActivity(intent)
			}
		}
		lastNavTime = System.currentTimeMillis()
	}

	@JavascriptInterface
	fun popPage() {
		LogUtils.debug("bridge", "h5调用popPage")
        webView.getWebView().post(
			/**
			 * 返回上一页的方法。
			 * 此方法调用backToTab方法来返回上一个标签页。
			 */
			{ (AppUtils.currentActivity as? MainActivityX5)?.backToTab() }
		)
	}

	@JavascriptInterface
	fun pop() {
		LogUtils.debug("bridge", "h5调用pop")
		// With more than one launch counted, the current activity is finished; otherwise the
		// MainActivityX5 is asked to go back to its first page.
		if (AppUtils.launchCount > 1) {
			AppUtils.currentActivity?.finish()
		} else {
			webView.getWebView().post(
				/**
				 * 返回到初始页面的方法。
				 * 此方法调用backToOne方法来返回到第一个页面。
				 */
				{ (AppUtils.currentActivity as? MainActivityX5)?.backToOne() }
			)
		}
	}

	@JavascriptInterface
	fun getGpsInfo(): String {
		LogUtils.debug("bridge", "h5调用getGpsInfo")
		// status 2 means no permission or GPS off, 1 means location allowed but not cached yet, 0
		// means location holds "lon,lat".
		val lbs = LBS()
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
				context,
				Manifest.permission.ACCESS_FINE_LOCATION
			) != PackageManager.PERMISSION_GRANTED
		) {
			lbs.status = 2
		} else {
			if (!AppUtils.isGpsEnabled(context)) {
				lbs.status = 2
			} else {
				// 有缓存定位时返回缓存中的经纬度，否则状态为1
				if (hasLocationCache(context)) {
					lbs.status = 0
					// Reads the raw stored strings directly from yunxing_sp with the "yunxing"
					// suffix and does no coordinate conversion, e.g. "116.3,39.9".
					lbs.location = "${context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).getString(
						"user_longtitude" + "yunxing",
						"0.0"
					)}" + "," + context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
						.getString("user_latitude" + "yunxing", "0.0")
				} else {
					lbs.status = 1
				}
			}
		}
		return JsonUtils.toJson(lbs)
	}

	@JavascriptInterface
	fun addMessagePush(phone: String) {
		LogUtils.debug("bridge", "h5调用addMessagePush:$phone")
		// Registers the phone as the push account, with 4 passed to setPushAccount, then reports
		// user data and ties crash reports to the same phone.
		setPushAccount(phone, context, 4)
		AppUtils.reportUserData(context)
		//Bugly 绑定账号
		CrashReport.setUserId(phone);
		context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).edit().putString(
			"ZSYCCRASHID" + "yunxing",
			phone
		).apply();
	}

	/**
	 * 切换头部颜色
	 *
	 * @param color 颜色字符串，如"#FFFFFF"
	 */
	@JavascriptInterface
	fun changeHeaderColor(color: String) {
		LogUtils.debug("bridge", "h5调用changeHeaderColor-color:$color")
		try {
			// The check is on the constructor's context, but the color is applied to whichever
			// MainActivityX5 is current when the post runs.
			if (context is MainActivityX5) {
				// Parsed before posting, so a string like "red" or "#FF0000" becomes an int here,
				// and an unparseable one throws into the catch below instead of reaching the UI.
				val headerColor = color.toColorInt()
				webView.getWebView().post(
					/**
					 * 更改头部颜色的方法。
					 * 此方法根据传入的颜色字符串设置头部的背景颜色。
					 */
					{
						(AppUtils.currentActivity as? MainActivityX5)?.setStatusBarColor(
							headerColor
						)
					}
				)
			}

		} catch (e: Exception) {
			// A bad color is reported to the crash service and otherwise ignored; the page gets no
			// error.
			CrashReport.postCatchedException(Throwable("[【原生】【changeHeaderColor】错误]$e"));
		}
	}

	@JavascriptInterface
	fun previewFile(str: String) {
		LogUtils.printJson("bridge", str, "h5调用previewFile")
		val jsonObject = JSONObject(str)
		val url: String = jsonObject.optString("url")
		// The page's "title" is passed on as the "name" extra.
		val name: String = jsonObject.optString("title")
		val fileId: String = jsonObject.optString("fileId")
		val currentActivity = AppUtils.currentActivity
		if (currentActivity != null) {
			val intent = Intent(AppUtils.currentActivity, DownLoadFileActivity::class.java)
			intent.putExtra("url", url)
			intent.putExtra("name", name)
			intent.putExtra("fileId", fileId)
			currentActivity.startActivity(intent)
		}
	}

	@JavascriptInterface
	fun mtest(jsonStr: String) {
		val jsonObject = JSONObject()
		jsonObject.put("code", 200)
		// Always answers the page's mtest function with {"code":200}.
		AppUtils.callJsX5(webView.getWebView(), "mtest", jsonObject.toString())
	}

	@JavascriptInterface
	fun canGoBack(): Boolean {
		LogUtils.debug("bridge", "h5调用canGoBack")
		// Reading back history must happen on the UI thread, so the check is wrapped in a task,
		// posted, and waited for.
		val check = FutureTask {
			val canBack = webView.getWebView().canGoBack()
			LogUtils.debug("bridge", "canGoBack::$canBack")
			canBack
		}
		webView.getWebView().post(check)
		// get() blocks the bridge thread until the posted task has run on the UI thread.
		return check.get() // 等主线程读出结果后再返回
	}

	@JavascriptInterface
	@SuppressLint("QueryPermissionsNeeded")
	fun navigateTo(str: String) {
		LogUtils.printJson("bridge", str, "h5调用navigateTo-" + str)
		var jsonObject = JSONObject(str)
		val lon = jsonObject.optString("lon").ifEmpty { "0.0" }.toDouble()
		val lat = jsonObject.optString("lat").ifEmpty { "0.0" }.toDouble()
		val mode = jsonObject.optString("mode")
		val mapType = jsonObject.optInt("mapType", 0)
		val manager = AppUtils.appContext.packageManager
		// The full installed package list is scanned once and then matched against three fixed
		// package names.
		val infos = manager.getInstalledPackages(0)
		val packages: MutableList<String> = mutableListOf()
		val mapList = arrayListOf<String>()
		for (info in infos) {
			packages.add(info.packageName)
		}
		if (packages.contains("com.baidu.BaiduMap")) {
			mapList += "百度地图"
		}
		if (packages.contains("com.autonavi.minimap")) {
			mapList += "高德地图"
		}
		if (packages.contains("com.tencent.map")) {
			mapList += "腾讯地图"
		}
		// With none of the three map apps installed, the user is warned and the page gets no
		// navigateToResult.
		if (mapList.size < 1) {
			webView.post(
				/**
				 * 提示未安装地图app的方法。
				 * 此方法在界面中弹出一个警告框，提示用户没有安装第三方地图APP。
				 */
				{
					MessageUtils.popupWarning(context, "提示", "没有安装第三方地图APP")
				}
			)
			return
		}
		var end = Pair(lon, lat)
		var start = Pair(lon, lat)
		// Only one end is converted: mapType 1 or 2 converts the start with
		// convertToMapCoordinate, any other value converts the end with convertFromMapCoordinate,
		// and the other end keeps the given lon/lat.
		if (mapType == 1 || mapType == 2) {
			start = convertToMapCoordinate(lon, lat)
		} else {
			end = convertFromMapCoordinate(lon, lat)
		}
		webView.post(
			/**
			 * 按已安装的地图应用打开导航，并把结果回传给 JavaScript。
			 */
			{
				// When several map apps are installed, the first found in this order wins: Gaode,
				// then Tencent, then Baidu.
				val intent: Intent? = if (mapList.contains("高德地图")) {
					// 高德地图
					AppUtils.openGdMap(
						start.first.toString(),
						start.second.toString(),
						null,
						end.first.toString(),
						end.second.toString(),
						"",
						"", mode
					)
				} else {
					if (mapList.contains("腾讯地图")) {
						// 腾讯地图
						AppUtils.openTxMap(
							start.first.toString(),
							start.second.toString(),
							null,
							end.first.toString(),
							end.second.toString(),
							"",
							"", mode
						)
					} else {
						// 百度地图
						AppUtils.openBaiduMap(
							start.first.toString(),
							start.second.toString(),
							null,
							end.first.toString(),
							end.second.toString(),
							"",
							"", mode
						)
					}
				}
				// Any exception from starting the map app, such as no matching activity, becomes
				// "error" for the page.
				try {
					context.startActivity(intent)
					AppUtils.callJsX5(webView.getWebView(), "navigateToResult", "success")
				} catch (e: Exception) {
					AppUtils.callJsX5(webView.getWebView(), "navigateToResult", "error")
				}
			}
		)
	}

	@JavascriptInterface
	fun getStatusBarHeight(): Int {
		LogUtils.debug("bridge", "h5调用getStatusBarHeight")
		return StatusBarUtil.getStatusBarHeight(context)
	}

	@JavascriptInterface
	fun getStatusBarHeightOriginal(): Int {
		LogUtils.debug("bridge", "h5调用getStatusBarHeightOriginal")
		return StatusBarUtil.getStatusBarHeightOriginal(context)
	}

	@JavascriptInterface
	fun setBadgeNum(str: String?) {
		LogUtils.debug("bridge", "h5调用setBadgeNum")
		if (str == null) {
			clearBadge(context)
		} else {
			try {
				val jsonObject = JSONObject(str)
				// A missing "num" reads as 0 and so sets the badge to zero; {"num":3} sets 3,
				// {"num":-1} or invalid JSON clears it.
				val num = jsonObject.optInt("num")
				if (num < 0) {
					clearBadge(context)
				} else {
					setBadgeNumber(context, num)
				}
			} catch (e: Exception) {
				clearBadge(context)
			}
		}
	}

	@JavascriptInterface
	fun decBadgeNum(str: String?) {
		LogUtils.debug("bridge", "h5调用decBadgeNum")
		if (str == null) {
			clearBadge(context)
		} else {
			try {
				val jsonObject = JSONObject(str)
				// Same rules as setBadgeNum, except a non-negative count is subtracted from the
				// current badge rather than set.
				val num = jsonObject.optInt("num")
				if (num < 0) {
					clearBadge(context)
				} else {
					decreaseBadge(context, num)
				}
			} catch (e: Exception) {
				clearBadge(context)
			}
		}
	}

	@JavascriptInterface
	fun resetBadgeNum() {
		LogUtils.debug("bridge", "h5调用resetBadgeNum")
		clearBadge(context)
	}

	@JavascriptInterface
	fun screenWalkOff() {
		LogUtils.debug("bridge", "h5调用screenWalkOff")
		webView.post(
			/**
			 * 取消屏幕常亮。
			 */
			{
				(context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
			}
		)
	}

	@JavascriptInterface
	fun screenWalkOn() {
		LogUtils.debug("bridge", "h5调用screenWalkOn")
		webView.post(
			/**
			 * 保持屏幕常亮。
			 */
			{
				(context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
			}
		)
	}

	@JavascriptInterface
	fun copyToPasteboard(data: String) {
		LogUtils.debug("bridge", "h5调用copyToPasteboard-text:$data")
		webView.getWebView().post(
			/**
			 * 将数据添加到粘贴板。
			 * 此方法用于将指定的数据添加到粘贴板，以便于用户后续粘贴使用。
			 */
			{
				val clip =
					context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
				// "text" is only the clip's label; the data itself is stored as plain text.
				val uri = ClipData.newPlainText("text", data)
				clip.setPrimaryClip(uri)
			}
		)
	}

	@JavascriptInterface
	fun requestPermissions(permissions: String) {
		LogUtils.debug("bridge", "h5调用requestPermissions:$permissions")
		if (context is BaseActivity) {
			webView.post(
				{
					// Only one permission name per call; the result callback is empty, so the page
					// is not told whether it was granted.
					context.requestPermissions(
						listOf(permissions)
					) {

					}
				}
			)
		}
	}

	@JavascriptInterface
	fun requestYUNLVPermissions() {
		LogUtils.debug("bridge", "h5调用requestYUNLVPermissions")
		// 标志为 true 时才发起请求，避免重复请求
		if (PermissionFlags.yunlv) {
			PermissionFlags.yunlv = false
			webView.post(
				/**
				 * 请求YUNLV权限的方法。
				 * 此方法请求包括ACCESS_BACKGROUND_LOCATION、ACCESS_COARSE_LOCATION和ACCESS_FINE_LOCATION在内的权限。
				 */
				{
					(context as BaseActivity).requestPermissions(
						listOf(
							Manifest.permission.ACCESS_BACKGROUND_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION
						)
					) {
						// Reopens the guard once the request completes, letting a later call ask
						// again.
						PermissionFlags.yunlv = true
					}
				}
			)
		}
	}
	
	@JavascriptInterface
	fun requestYUNXINGPermissions() {
		LogUtils.debug("bridge", "h5调用requestYUNXINGPermissions")
		// 标志为 true 时才发起请求，避免重复请求
		if (PermissionFlags.yunxing) {
			PermissionFlags.yunxing = false
			webView.post(
				/**
				 * 请求YUNXING权限的方法。
				 * 此方法请求包括ACCESS_BACKGROUND_LOCATION、ACCESS_COARSE_LOCATION和ACCESS_FINE_LOCATION在内的权限。
				 */
				{
					(context as BaseActivity).requestPermissions(
						listOf(
							Manifest.permission.ACCESS_BACKGROUND_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION
						)
					) {
						PermissionFlags.yunxing = true
					}
				}
			)
		}
	}

	@JavascriptInterface
	fun requestSCOPermissions() {
		LogUtils.debug("bridge", "h5调用requestSCOPermissions")
		// 标志为 true 时才发起请求，避免重复请求
		if (PermissionFlags.sco) {
			PermissionFlags.sco = false
			webView.post(
				/**
				 * 请求SCO权限的方法。
				 * 此方法请求包括ACCESS_BACKGROUND_LOCATION、ACCESS_COARSE_LOCATION和ACCESS_FINE_LOCATION在内的权限。
				 */
				{
					(context as BaseActivity).requestPermissions(
						listOf(
							Manifest.permission.ACCESS_BACKGROUND_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION
						)
					) {
						PermissionFlags.sco = true
					}
				}
			)
		}
	}

	@JavascriptInterface
	fun nativeScan() {
		// The no-argument form scans with an empty tag.
		nativeScan("")
	}

	@JavascriptInterface
	fun nativeScan(tag: String) {
		LogUtils.debug("bridge", "h5调用nativeScan-$tag")
		if (context is BaseActivity) {
			// NativeScanTask gets this bridge and the tag; it is posted only when the context is a
			// BaseActivity, otherwise the call does nothing.
			webView.getWebView().post(NativeScanTask(this,tag)
				)
		}
	}

	@JavascriptInterface
	fun openWXProgram(str: String) {
		LogUtils.printJson("bridge", str, "h5调用openWXProgram")
		if ("YOUR_WECHAT_APP_ID".isEmpty()) {
			webView.post(
				/**
				 * 提示不支持功能的方法。
				 * 此方法在界面中弹出一个警告框，提示用户不支持该功能。
				 */
				{
					MessageUtils.popupWarning(context, "", "抱歉，不支持该功能")
				}
			)
			return
		}
		val jsonObject = JSONObject(str)
		val programName: String = jsonObject.optString("programName")
		val path: String = jsonObject.optString("path")
		// A missing programType reads as 0 through optInt.
		val programType = jsonObject.optInt("programType")
		val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
		val req = WXLaunchMiniProgram.Req()
		//这是要跳转的原始id
		req.userName = programName
		req.path = path
		//可选打开 开发版，体验版和正式版
		req.miniprogramType = programType
		// The page receives no result for this request.
		api.sendReq(req)
	}

}
