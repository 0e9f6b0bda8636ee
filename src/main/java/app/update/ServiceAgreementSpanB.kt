/*
 * Link span with the same behaviour as ServiceAgreementSpan. A click uses AppUtils.currentActivity
 * to open the X5 or plain web activity, per WebConfig.isX5, on the service-agreement page.
 */
package app.update

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5

class ServiceAgreementSpanB : ClickableSpan() {
  override fun onClick(widget: View) {
    val activity = AppUtils.currentActivity
    // With no current activity set, the click does nothing.
    if (activity != null) {
      //跳转
      val intent = if(WebConfig.isX5)
        Intent(activity, MainActivityX5::class.java)
      else
        Intent(activity, MainActivity::class.java)
      intent.putExtra("url", "https://h5.example/car-h5/#/service-agreement")
      // The literals differ, so the title and status extras are never added.
      if ("yunxing" == "sco") {
        intent.putExtra("title", true)
        intent.putExtra("status", true)
      }
      activity.startActivity(intent)
    }
  }
}
