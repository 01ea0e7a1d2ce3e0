package com.calrerex.econtool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.databinding.ActivitySimpleDashBoardBinding
import com.calrerex.econtool.settings.SelectParamActivity
import com.calrerex.econtool.utils.Utils

class SimpleDashBoard : AppCompatActivity() {
    private lateinit var binding: ActivitySimpleDashBoardBinding

    val utils = Utils()
    lateinit var sPref: SharedPreferences
    val breconToolListener: BroadcastReceiver = brEconToolListener()

    // 11 rows of 6 cells: cell n sits in row n/6
    lateinit var rows: Array<TableRow>
    lateinit var values: Array<TextView>
    lateinit var captions: Array<TextView>
    var page = 1
    val rowHeights = arrayOf(0, 40, 60, 80, 100, 150)

    override fun onCreate(savedInstanceState: Bundle?) {
        sPref = utils.GetSPref(applicationContext)
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivitySimpleDashBoardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        rows = Array(11) { findViewById(resources.getIdentifier("tbRow${it + 1}", "id", packageName)) }
        values = Array(66) { findViewById(resources.getIdentifier("tvdbSensor$it", "id", packageName)) }
        captions = Array(66) { findViewById(resources.getIdentifier("tvdbSensorCaption$it", "id", packageName)) }
        for (n in 0 until 66) {
            values[n].tag = n
            values[n].setOnClickListener(sensorOnClick)
        }
        page = sPref.getInt("SimpleDashBoard.Page", 1)

        binding.btP1.setOnClickListener { showPage(1) }
        binding.btP2.setOnClickListener { showPage(2) }
        binding.btP3.setOnClickListener { showPage(3) }
        binding.btP4.setOnClickListener { showPage(4) }
        binding.btP5.setOnClickListener { showPage(5) }
        binding.btBack.setOnClickListener { finish() }
        binding.btPageSettings.setOnClickListener {
            binding.llPageSettings.visibility =
                if (binding.llPageSettings.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.btTripsStat.setOnClickListener { startActivity(Intent(it.context, TripsStat::class.java)) }
        binding.btResetTripA.setOnClickListener {
            utils.SendBroadcastCMD(application, "TA_Reset", 0, 0)
            utils.SendBroadcastCMD(application, "SendTripsData", 0, 0)
        }
        binding.btResetTripB.setOnClickListener {
            utils.SendBroadcastCMD(application, "TB_Reset", 0, 0)
            utils.SendBroadcastCMD(application, "SendTripsData", 0, 0)
        }
        binding.swLockSensors.isChecked = sPref.getBoolean("SimpleDashBoard.LockSensors", false)
        binding.swLockSensors.setOnCheckedChangeListener { _, b ->
            sPref.edit().putBoolean("SimpleDashBoard.LockSensors", b).apply()
        }
        binding.swSmallText.isChecked = sPref.getBoolean("SimpleDashBoard.SmallText", false)
        binding.swSmallText.setOnCheckedChangeListener { _, b ->
            sPref.edit().putBoolean("SimpleDashBoard.SmallText", b).apply()
            showPage(page)
        }

        binding.spRowsCount.adapter =
            ArrayAdapter(this, R.layout.simple_list_item_1, (1..11).map { it.toString() })
        for (r in 1..11) {
            spinner("spSensorsCount$r").adapter =
                ArrayAdapter(this, R.layout.simple_list_item_1, (1..6).map { it.toString() })
            spinner("spRowHeight$r").adapter =
                ArrayAdapter(this, R.layout.simple_list_item_1, rowHeights.map { if (it == 0) "auto" else "$it dp" })
        }
        showPage(page)
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        utils.SendBroadcastCMD(application, "SendTripsData", 0, 0)
        showPage(page)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    private fun spinner(name: String): Spinner =
        findViewById(resources.getIdentifier(name, "id", packageName))

    private fun sensorKey(n: Int) = "SimpleDashBoard.Page$page.Sensor$n"

    private fun rowKey(r: Int) = "SimpleDashBoard.Page$page.Row$r"

    // lays out the page's rows and cells from the settings and shows each cell's caption and colours
    fun showPage(p: Int) {
        page = p
        sPref.edit().putInt("SimpleDashBoard.Page", p).apply()
        val rowsCount = sPref.getInt("SimpleDashBoard.Page$p.RowsCount", 4)
        val small = binding.swSmallText.isChecked
        for (r in 0 until 11) {
            rows[r].visibility = if (r < rowsCount) View.VISIBLE else View.GONE
            val sensors = sPref.getInt(rowKey(r + 1) + ".SensorsCount", 2)
            val height = rowHeights[sPref.getInt(rowKey(r + 1) + ".Height", 0)]
            rows[r].minimumHeight = (height * resources.displayMetrics.density).toInt()
            for (c in 0 until 6) {
                val n = r * 6 + c
                (values[n].parent as View).visibility = if (c < sensors) View.VISIBLE else View.GONE
                val param = sPref.getString(sensorKey(n), "")!!
                captions[n].text = sPref.getString(sensorKey(n) + ".Caption", param)
                captions[n].setTextColor(sPref.getInt(sensorKey(n) + ".FontColor", Color.WHITE))
                values[n].setTextColor(sPref.getInt(sensorKey(n) + ".FontColor", Color.WHITE))
                (values[n].parent as View).setBackgroundColor(sPref.getInt(sensorKey(n) + ".BGColor", Color.DKGRAY))
                values[n].textSize = if (small) 16f else 24f
                if (param == "") values[n].text = "-"
            }
        }
        setSelection(binding.spRowsCount, rowsCount - 1) { sPref.edit().putInt("SimpleDashBoard.Page$page.RowsCount", it + 1).apply() }
        for (r in 1..11) {
            setSelection(spinner("spSensorsCount$r"), sPref.getInt(rowKey(r) + ".SensorsCount", 2) - 1) {
                sPref.edit().putInt(rowKey(r) + ".SensorsCount", it + 1).apply()
            }
            setSelection(spinner("spRowHeight$r"), sPref.getInt(rowKey(r) + ".Height", 0)) {
                sPref.edit().putInt(rowKey(r) + ".Height", it).apply()
            }
        }
    }

    // a changed setting is saved and the page laid out again
    private fun setSelection(sp: Spinner, pos: Int, save: (Int) -> Unit) {
        sp.onItemSelectedListener = null
        sp.setSelection(pos, false)
        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != pos) {
                    save(position)
                    showPage(page)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    // a cell opens the parameter choice for its key unless the sensors are locked
    val sensorOnClick = View.OnClickListener { v ->
        if (!binding.swLockSensors.isChecked) {
            val intent = Intent(v.context, SelectParamActivity::class.java)
            intent.putExtra("Sensor", sensorKey(v.tag as Int))
            startActivity(intent)
        }
    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("Names") && intent.hasExtra("Values")) {
                val names = intent.getStringArrayExtra("Names")!!
                val vals = intent.getStringArrayExtra("Values")!!
                for (n in 0 until 66) {
                    val i = names.indexOf(sPref.getString(sensorKey(n), ""))
                    if (i >= 0 && i < vals.size) values[n].text = vals[i]
                }
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
            }
        }
    }
}
