/*
 * Shows a full-screen ban notice that counts down the seconds left on a live-streaming ban. It
 * closes itself when the time runs out, or when the user taps outside the box or taps the confirm
 * button. Launcher.start packs the ban data into intent extras. onCreate reads them, or saved
 * state, derives the remaining seconds, renders the text and starts a one-second CountDownHandler
 * whose callback decrements remainTime and re-renders. onSaveInstanceState stores the same keys
 * except system_time, and onDestroy cancels the handler.
 */
package cn.cc.hi.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cc.hi.R
import cn.cc.hi.live.util.CountDownHandler
import java.text.SimpleDateFormat
import java.util.Locale

class LiveBanDialogActivity : AppCompatActivity(){

    companion object Launcher {

        /**
         * As onCreate's arithmetic shows, time and systemTime are epoch seconds and totalTime is
         * the ban length in hours; style 1 selects the history wording, which includes the start
         * date.
         */
        fun start(context: Context, time:Long, systemTime:Long, totalTime: Int, reason:String, sytle: Int){
            val intent = Intent(context, LiveBanDialogActivity::class.java)
            intent.putExtra("start_time", time)
            intent.putExtra("system_time", systemTime)
            intent.putExtra("total_time", totalTime)
            intent.putExtra("reason", reason)
            intent.putExtra("style",sytle)
            context.startActivity(intent)
        }

    }

    private lateinit var tvContent: TextView
    private lateinit var tvConfirm: TextView
    private var startTime: Long = 0
    private var totalTime = 0
    private var remainTime = 0
    private var reason: String = ""
    private var style: Int = 0

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private var countDownTimer: CountDownHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ban_live)
        // Saved state wins over the intent, and a restored bundle supplies its own values because
        // Bundle getters return 0 for missing keys.
        startTime = savedInstanceState?.getLong("start_time") ?: intent.getLongExtra("start_time", 0)
        totalTime = savedInstanceState?.getInt("total_time") ?: intent.getIntExtra("total_time", 0)
        // system_time is never saved, so after a restore this reads 0 and the next line falls back
        // to the device clock.
        val systemTime = savedInstanceState?.getLong("system_time") ?: intent.getLongExtra("system_time", System.currentTimeMillis() / 1000)
        // Remaining seconds are the ban end minus now, e.g. start 1000, 2 hours, now 1600 gives
        // 1000 + 7200 − 1600 = 6600.
        remainTime = (startTime + totalTime * 3600 -(if (systemTime == 0L) System.currentTimeMillis() / 1000 else systemTime)).toInt()

        reason = savedInstanceState?.getString("reason") ?: intent.getStringExtra("reason") ?: ""

        style = savedInstanceState?.getInt("style") ?: intent.getIntExtra("style", 0)

        findViewById<ConstraintLayout>(R.id.cl_root)!!.setOnClickListener {
            this@LiveBanDialogActivity.finish()
        }
        // Giving the box a listener, even null, makes it clickable, so taps inside it are consumed
        // instead of reaching cl_root and closing the dialog.
        findViewById<ConstraintLayout>(R.id.cl_box)!!.setOnClickListener(null)

        tvContent = findViewById(R.id.tv_description)!!

        tvConfirm = findViewById(R.id.tv_positive)!!
        tvConfirm.setOnClickListener {
            this.finish()
        }
        if (style == 1){
            tvContent.text = Html.fromHtml(getString(R.string.hi_live_ban_live_reason_history, dateFormat.format(startTime * 1000), totalTime, formatDuration(remainTime), reason))
        }else{
            tvContent.text = Html.fromHtml(getString(R.string.hi_live_ban_live_reason, totalTime, formatDuration(remainTime), reason))
        }

        // remainTime is decremented on each tick rather than read from millisInFuture, and once it
        // reaches 0 the activity closes.
        countDownTimer = CountDownHandler(0, remainTime, 1000L, object : CountDownHandler.CountDownListener {
            override fun onCountDown(millisInFuture: Int) {
                remainTime--
                if (remainTime > 0){
                    if (style == 1) {
                        tvContent.text = Html.fromHtml(getString(R.string.hi_live_ban_live_reason_history, dateFormat.format(startTime * 1000), totalTime, formatDuration(remainTime), reason))
                    }else {
                        tvContent.text = Html.fromHtml(getString(R.string.hi_live_ban_live_reason, totalTime, formatDuration(remainTime), reason))
                    }
                }else{
                    this@LiveBanDialogActivity.finish()
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("start_time", startTime)
        outState.putInt("total_time", totalTime)
        outState.putString("reason", reason)
        outState.putInt("style", style)
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun finish() {
        super.finish()
        // With zero for both animations the dialog disappears without the default exit transition.
        overridePendingTransition(0, 0)
    }

    // Formats seconds as [HH:]mm:ss, or as a day count once a full day is left.
    private fun formatDuration(seconds: Int): String {
        val remTime = StringBuilder()
        var time = seconds

        // e.g. 3725 gives "01:", then 125 gives "02:", then 5 gives "05:", trimmed to "01:02:05";
        // 90000 is 25 hours, so the day string with 1 is returned.
        if (time >= 3600) {
            var hour = time / 3600
            val day = hour / 24
            if (day > 0){
                return getString(R.string.hi_live_charge_room_countdown_day, day)
            }else {
                remTime.append(String.format("%02d", hour))
                remTime.append(':')
                time %= 3600
            }
        }
        if (time >= 60) {
            remTime.append(String.format("%02d", time / 60))
            remTime.append(':')
            time %= 60
        } else {
            remTime.append(String.format("%02d", 0))
            remTime.append(':')
        }
        // Negative input falls through both earlier branches and prints "00:00".
        if (time >= 0) {
            remTime.append(String.format("%02d", time))
            remTime.append(':')
        } else {
            remTime.append(String.format("%02d", 0))
            remTime.append(':')
        }

        // Drops the ':' appended after the seconds.
        return remTime.substring(0, remTime.length - 1)
    }

}
