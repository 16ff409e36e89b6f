/*
 * Writes long messages to the error log in chunks of at most 2000 characters.
 */
package tool

import android.util.Log

class LogUtil {
    private val LOG_MAXLENGTH = 2000
    fun e(TAG: String, msg: String) {
        val strLength = msg.length
        var start = 0
        var end = LOG_MAXLENGTH
        // For a 4500-character message, TAG0 logs 0–2000, TAG1 logs 2000–4000, and plain TAG logs
        // the rest. At most 100 chunks are written.
        for (i in 0..99) {
            //剩下的文字还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.e(TAG + i, msg.substring(start, end))
                start = end
                end += LOG_MAXLENGTH
            } else {
                Log.e(TAG, msg.substring(start, strLength))
                break
            }
        }
    }

}
