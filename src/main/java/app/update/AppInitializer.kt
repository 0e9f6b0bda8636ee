/*
 * Gates SDK startup behind a one-time privacy consent. showPrivacyDialog reads the stored
 * agreement flag. If consent is missing, it builds a modal dialog with two clickable link ranges;
 * otherwise it goes straight to initSdk. initSdk registers TPush, starts Bugly crash reporting,
 * attaches user data through AppUtils.reportUserData and sets the stored crash user id. Push
 * registration retries itself from its failure callback, sharing the remainingRetries counter held
 * on the object.
 */
package app.update

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.local.R

object AppInitializer {
    /**
     * Decremented before every registration attempt and never reset, so at most four attempts run
     * across all initSdk calls in the process. A later initSdk after four failures sends one more
     * attempt, which does not retry.
     */
    var remainingRetries = 4 // 注册重试次数
    @JvmStatic
    fun showPrivacyDialog(context: Context) {
        //检查同意隐私弹窗
        val agreed =
            PreferenceUtils.getBoolean(context, "ZSYCAGREE", false)
        if (!agreed) {
            //未同意
            val privateDialog = Dialog(context, R.style.NormalDialogStyle)
            val dialogView = View.inflate(context, R.layout.dialog_private, null)
            val cancelButton = dialogView.findViewById<TextView>(R.id.cancel)
            val confirmButton = dialogView.findViewById<TextView>(R.id.confirm)
            val tvContent = dialogView.findViewById<TextView>(R.id.tv_content)
            val content =
                "欢迎您使用云行！我们非常重视您的隐私保护和个人信息保护，特别提示您" +
                        "阅读并充分理解“服务协议”和“隐私政策”个条款。\n" +
                        "我们会严格按照法律规定存储和使用您的个人信息，未经您同意，我们不会提供给" +
                        "任何第三方进行使用。我们会采用业界领先的安全措施保护您的个人信息安全。\n" +
                        "您可阅读《服务协议》和《隐私政策》全文了解详细信息。如您同意，请点击“同意”" +
                        "开始接受我们的服务。"
            val spannableString = SpannableStringBuilder(content)
            val serviceAgreementSpan: ClickableSpan = ServiceAgreementSpan()
            val privacyPolicySpan: ClickableSpan = PrivacyPolicySpan()
            val serviceAgreementColorSpan =
                ForegroundColorSpan(context.resources.getColor(R.color.main_theme))
            val privacyPolicyColorSpan =
                ForegroundColorSpan(context.resources.getColor(R.color.main_theme))
            // The offsets are fixed character indices into content, so any edit to the text must
            // move them too; an end past the text length makes setSpan throw
            // IndexOutOfBoundsException. Each clickable span is paired with a colour span over the
            // same range.
            spannableString.setSpan(serviceAgreementSpan, 134, 140, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(privacyPolicySpan, 141, 147, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(serviceAgreementColorSpan, 134, 140, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(privacyPolicyColorSpan, 141, 147, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView does not pass touches to
            // ClickableSpan.onClick, and the links would not respond.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.text = spannableString
            //设置显示到dialog上
            privateDialog.setContentView(dialogView)
            // Only outside touches are turned off; the back key can still dismiss the dialog.
            privateDialog.setCanceledOnTouchOutside(false)
            val window = privateDialog.window
            val params = window!!.attributes
            // 设置宽高为0.7倍的屏幕宽，实际高度为wrap_content：
            params.width = (StatusBarUtil.getScreenWidth(context) * 0.7f).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
            cancelButton.setOnClickListener(
                CancelClickListener(
                    privateDialog,
                    context
                )
            )
            confirmButton.setOnClickListener(
                ConfirmClickListener(context, privateDialog)
            )
            // initSdk is not called on this path; what follows consent depends on the two click
            // listeners.
            privateDialog.show()
        } else {
            initSdk(context)
        }
    }

    fun initSdk(context: Context) {
        registerTPush(context)
        LogUtils.debug("wby", "初始化Bugly")
        // The third argument is Bugly's debug switch; comparing two equal literals makes it false.
        // Bugly must be initialised here, before reportUserData and setUserId below call into
        // CrashReport.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", "yunxing" != "yunxing")
        AppUtils.reportUserData(context)
        val crashId = PreferenceUtils.getString(context, "ZSYCCRASHID", "")
        //设置崩溃上报的用户id
        if (!crashId.isNullOrEmpty()) {
            CrashReport.setUserId(crashId)
        }
    }

    /**
     * 注册Tpush
     */
    fun registerTPush(context: Context) {
        // The literals differ, so this early return is never taken and registration always
        // proceeds.
        if ("yunxing" == "yunlv") return
        LogUtils.debug("wby", "初始化TPush注册")
        remainingRetries--
        XGPushManager.registerPush(context, object : XGIOperateCallback {
            override fun onSuccess(data: Any, flag: Int) {
                LogUtils.info("wby", "TPush-注册成功，设备token为：$data")
            }

            override fun onFail(data: Any, errCode: Int, msg: String) {
                // The attempt number is 4 minus the remaining count. The first call leaves 3, so
                // it logs attempt 1; the fourth leaves 0 and logs 4.
                LogUtils.error("wby", "TPush-注册失败，连接第" + (4 - remainingRetries) + "次,错误码：" + errCode + ",错误信息：" + msg)
                CrashReport.postCatchedException(Throwable("[【原生】【TPush】注册失败]" + ",连接第" + (4 - remainingRetries) + "次,错误码：" + errCode + ",错误信息：" + msg))
                // 失败进行重试
                if (remainingRetries > 0) {
                    registerTPush(context)
                }
            }
        })
    }
}
