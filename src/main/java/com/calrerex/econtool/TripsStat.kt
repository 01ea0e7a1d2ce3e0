/*
 * Shows trip statistics as a list of multi-line text entries. It reads fixed 24-byte records from
 * TripsStat.bin in the app's external files folder, formats each one and prepends it to the
 * adapter, so the file's last record appears first. The last trip saved in preferences is
 * formatted the same way and placed on top. The reset button asks for confirmation, deletes the
 * file and closes the screen.
 */
package com.calrerex.econtool

import android.app.AlertDialog
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity

import com.calrerex.econtool.databinding.ActivityTripsStatBinding
import com.calrerex.econtool.utils.Utils

import java.io.BufferedInputStream
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.roundToInt

class TripsStat : AppCompatActivity() {

    private lateinit var binding: ActivityTripsStatBinding;
    /**
     * Starts empty; every entry is added with insert at index 0, so the last one added is shown
     * first.
     */
    lateinit var adapter: ArrayAdapter<String>

    private var utils: Utils = Utils()

    override fun onCreate(savedInstanceState: Bundle?) {
        val preferences: SharedPreferences = utils.GetSPref(applicationContext)
        requestedOrientation =
            preferences.getInt(
                "MainOrientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityTripsStatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = ArrayAdapter(
            applicationContext,
            R.layout.simple_list_item_1,
            ArrayList()
        )

        binding.lvTrips.adapter = adapter

        val Duration = resources.getString(R.string.Duration)
        val Distance = resources.getString(R.string.Distance)
        val AvrSpd = resources.getString(R.string.AVRSPD)
        val FCt = resources.getString(R.string.FC)
        val AFC = resources.getString(R.string.AFC)


        // File collapses the doubled separator, giving the TripsStat subfolder.
        var file = File(getExternalFilesDir(null), "TripsStat//TripsStat.bin")
        var Tsize: Long = 0L
        if (file.exists() && file.length() > 0L) {
            Tsize = file.length()
            val ins = BufferedInputStream(file.inputStream())
            val buf = ByteArray(24)
            for (i in 0..23) buf[i] = 0
            // each record: start time (long), duration (long), distance (float), fuel consumed (float)
            val blocks: Int = (Tsize / 24).toInt()
            for (k in 0 until blocks) {
                ins.read(buf, 0, 24)
                // ByteBuffer is big-endian by default, so the file must store values in that order
                // at offsets 0, 8, 16 and 20.
                var bb: ByteBuffer = ByteBuffer.wrap(buf)
                val StarTime = bb.getLong(0)
                val Time = bb.getLong(8)
                val TripDistance = bb.getFloat(16)
                val FC = bb.getFloat(20)
                val c = Calendar.getInstance()
                c.setTimeInMillis(StarTime)
                var AVR = 0.0F
                // Average speed is distance per hour of duration: 45 over 1,800,000 ms (0.5 h)
                // gives 90; zero duration leaves 0.
                if (Time > 0L) {
                    val time = Time.toDouble() / 3600000
                    AVR = TripDistance / time.toFloat()
                }
                var AveregeStr = String.format("%.2f", AVR)
                var FC100 = 0.0F
                if (TripDistance > 0.0F) {
                    // Consumption per 100 distance units: fuel 3 over distance 50 gives 6; zero
                    // distance leaves 0.
                    FC100 = FC * 100 / TripDistance
                }
                // A placeholder character stands in when there is no positive consumption figure.
                var FC100Str = "\ua74f"
                if (FC100 > 0.0F) {
                    FC100Str = String.format("%.2f", FC100)
                }
                val timeStampS = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                    .format(c.time)
                val TimeStr = utils.MSToTime(Time)
                // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235, then becomes
                // 12.35.
                val DistanceS: Float = (TripDistance * 100F).roundToInt() / 100F
                val FCS: Float = (FC * 100F).roundToInt() / 100F
                val curS = "$timeStampS\n$Duration: ${TimeStr}\n$Distance: $DistanceS($AvrSpd: $AveregeStr)\n$FCt: $FCS($AFC: $FC100Str)"
                adapter.insert(curS, 0)
            }
        }

        // The last trip comes from the LT_ keys. With none saved, the defaults give a start at the
        // epoch in local time and zero figures, and the entry is still added.
        var LT_StartTime = preferences.getLong("LT_StartTime", 0L)
        var LT_Time = preferences.getLong("LT_Time", 0L)
        var LT_Distance = preferences.getFloat("LT_Distance", 0.0F)
        var LT_FC = preferences.getFloat("LT_FC", 0.0F)

        var c = Calendar.getInstance()
        c.setTimeInMillis(LT_StartTime)
        var AVR = 0.0F
        if (LT_Time > 0L) {
            val time = LT_Time.toFloat() / 3600000.0F
            AVR = LT_Distance / time
        }
        var AveregeStr = String.format("%.2f",AVR)

        var FC100 = 0.0F
        if (LT_Distance > 0.0F) {
            FC100 = LT_FC * 100 / LT_Distance
        }
        var FC100Str = "\ua74f"
        if (FC100 > 0.0F) {
            FC100Str = String.format("%.2f", FC100)
        }
        val timeStampS = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()) .format(c.time)
        val TimeStr = utils.MSToTime(LT_Time)
        val DistanceS: Float = (LT_Distance * 100F).roundToInt() / 100F
        val FCS: Float = (LT_FC * 100F).roundToInt() / 100F
        val curS = "$timeStampS\n$Duration: $TimeStr\n$Distance: $DistanceS($AvrSpd: $AveregeStr)\n$FCt: $FCS($AFC: $FC100Str)"
        // Inserted after all file records, so it stays at the top.
        adapter.insert(curS, 0)

        binding.btResetTS.setOnClickListener { view -> run {
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(this@TripsStat)
            builder.setTitle("${resources.getString(R.string.ResetTripsStat)}?")

            builder.setPositiveButton("Ok") { dialog, which ->
                var file = File(getExternalFilesDir(null), "TripsStat//TripsStat.bin")
                // Only the file is removed; the LT_ preference values are left as they are, so the
                // last-trip entry survives a reset.
                try {
                   file.delete()
                } catch (e: Exception) {
                }
                // The screen closes rather than clearing the list in place.
                finish()
            }
            builder.setNegativeButton("Cancel") { dialog, which -> }
            builder.show()
        }
        }
    }
}
