/*
 * Shows a modal alert with a title, a message and one confirm button that the user must press to
 * close it.
 */
package tool

import android.app.AlertDialog
import android.content.Context

import com.wellatec.td.mobile.release.R

class AlertDailogTool {
    fun AlertDailogTool(context: Context?, title: String = "", desc: String = "") {
        AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            .setTitle(title)
            .setMessage(desc)
            .setCancelable(false)
            .setPositiveButton(context?.getString(R.string.確定), null)
            .show()
    }
}
