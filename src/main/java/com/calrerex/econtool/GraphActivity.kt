package com.calrerex.econtool

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.databinding.ActivityGraphBinding
import com.calrerex.econtool.databinding.AlertSelectLogparamBinding
import com.calrerex.econtool.settings.LogsSettings
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries

import java.io.File
import java.nio.ByteBuffer

class GraphActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGraphBinding

    val utils = Utils()
    lateinit var trslt: ParamsInfo
    lateinit var sPref: SharedPreferences
    val breconToolListener: BroadcastReceiver = brEconToolListener()

    lateinit var graphs: Array<GraphView>
    val series = arrayOfNulls<LineGraphSeries<DataPoint>>(4)
    val xBounds = arrayOf(30, 60, 120, 300, 600)
    var startTime = System.currentTimeMillis()
    var autoScroll = true
    var liveNames: Array<String> = arrayOf()
    // the log file shown instead of the live values, null while live
    var logFile: File? = null
    var logNames: List<String> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        sPref = utils.GetSPref(applicationContext)
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityGraphBinding.inflate(layoutInflater)
        setContentView(binding.root)
        trslt = (this.application as EconToolApp).paramsInfo!!

        graphs = arrayOf(binding.graph1, binding.graph2, binding.graph3, binding.graph4)
        binding.btSelGraph1.setOnClickListener { selectParam(0) }
        binding.btSelGraph2.setOnClickListener { selectParam(1) }
        binding.btSelGraph3.setOnClickListener { selectParam(2) }
        binding.btSelGraph4.setOnClickListener { selectParam(3) }
        binding.btBack.setOnClickListener { finish() }
        binding.btAutoScroll.setOnClickListener { autoScroll = !autoScroll }
        binding.btLogsSettings.setOnClickListener { startActivity(Intent(it.context, LogsSettings::class.java)) }
        binding.btExportLog.setOnClickListener { logFile?.let { f -> utils.openFileInOtherApp(this, exportCSV(f)) } }

        binding.spXBound.adapter =
            ArrayAdapter(this, R.layout.simple_list_item_1, xBounds.map { "$it s" })
        binding.spXBound.setSelection(sPref.getInt("GraphXBound", 1), false)
        binding.spXBound.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sPref.edit().putInt("GraphXBound", position).apply()
                initGraphs()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // the logs LogWriter writes, newest first; choosing one shows it instead of the live values
        binding.btOffLineLogs.setOnClickListener {
            if (binding.spGraphFiles.visibility == View.VISIBLE) {
                binding.spGraphFiles.visibility = View.GONE
                logFile = null
                initGraphs()
            } else {
                val files = File(getExternalFilesDir(null), "Logs").listFiles()
                    ?.sortedByDescending { f -> f.lastModified() } ?: listOf()
                binding.spGraphFiles.adapter =
                    ArrayAdapter(this, R.layout.simple_list_item_1, files.map { f -> f.name })
                binding.spGraphFiles.visibility = View.VISIBLE
                binding.spGraphFiles.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        logFile = files[position]
                        initGraphs()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
        }
        initGraphs()
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    // one series per graph, for the parameter chosen for it ("GraphN.Param", caption "GraphN.Caption")
    fun initGraphs() {
        startTime = System.currentTimeMillis()
        for (i in 0..3) {
            graphs[i].removeAllSeries()
            series[i] = LineGraphSeries()
            graphs[i].addSeries(series[i])
            graphs[i].title = sPref.getString("Graph${i + 1}.Caption", "")
            graphs[i].viewport.isXAxisBoundsManual = true
            graphs[i].viewport.setMinX(0.0)
            graphs[i].viewport.setMaxX(xBounds[sPref.getInt("GraphXBound", 1)].toDouble())
        }
        if (logFile != null) readLog(logFile!!)
    }

    // a log: the names, each ending in "|", then "||" (so the header ends in "|||"); then records of an 8-byte time and a float per name
    fun parseLog(f: File): List<Pair<Long, FloatArray>> {
        val data = f.readBytes()
        val headerEnd = String(data, Charsets.ISO_8859_1).indexOf("||")
        if (headerEnd < 0) return listOf()
        logNames = String(data, 0, headerEnd, Charsets.UTF_8).split("|")
        val recSize = 8 + 4 * logNames.size
        val bb = ByteBuffer.wrap(data)
        val records = ArrayList<Pair<Long, FloatArray>>()
        var pos = headerEnd + 3
        while (pos + recSize <= data.size) {
            records.add(Pair(bb.getLong(pos), FloatArray(logNames.size) { bb.getFloat(pos + 8 + 4 * it) }))
            pos += recSize
        }
        return records
    }

    fun readLog(f: File) {
        val records = parseLog(f)
        for (i in 0..3) {
            val k = logNames.indexOf(sPref.getString("Graph${i + 1}.Param", ""))
            val points = ArrayList<DataPoint>()
            if (k >= 0) for (r in records)
                if (!r.second[k].isNaN()) points.add(DataPoint((r.first - records[0].first) / 1000.0, r.second[k].toDouble()))
            series[i]!!.resetData(points.toTypedArray())
            if (points.isNotEmpty()) graphs[i].viewport.setMaxX(points.last().x)
        }
    }

    // the log as text: the time and one column per name
    fun exportCSV(f: File): File {
        val records = parseLog(f)
        val csv = File(getExternalFilesDir(null), "LogsCSV/" + f.nameWithoutExtension + ".csv")
        csv.parentFile!!.mkdirs()
        csv.printWriter().use { w ->
            w.println("Time;" + logNames.joinToString(";"))
            for (r in records) w.println("${r.first};" + r.second.joinToString(";"))
        }
        return csv
    }

    // picks the parameter of graph i from the live names or the log's names
    fun selectParam(i: Int) {
        val names = if (logFile != null) logNames else liveNames.toList()
        val dialogBinding = AlertSelectLogparamBinding.inflate(layoutInflater)
        dialogBinding.etLogCaption.setText(sPref.getString("Graph${i + 1}.Caption", ""))
        dialogBinding.lvLogParamsList.adapter = ArrayAdapter(this, R.layout.simple_list_item_1, names)
        dialogBinding.lvLogParamsList.choiceMode = ListView.CHOICE_MODE_SINGLE
        dialogBinding.lvLogParamsList.onItemClickListener =
            GraphItemClickListener(dialogBinding.etLogCaption, this)
        val ad = AlertDialog.Builder(this)
        ad.setView(dialogBinding.root)
        ad.setPositiveButton("Ok") { _, _ ->
            val pos = dialogBinding.lvLogParamsList.checkedItemPosition
            if (pos >= 0) sPref.edit().putString("Graph${i + 1}.Param", names[pos]).apply()
            sPref.edit().putString("Graph${i + 1}.Caption", dialogBinding.etLogCaption.text.toString()).apply()
            initGraphs()
        }
        ad.setNegativeButton("Cancel") { _, _ -> }
        ad.show()
    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("Names") && intent.hasExtra("FloatValues")) {
                liveNames = intent.getStringArrayExtra("Names")!!
                val floats = intent.getFloatArrayExtra("FloatValues")!!
                if (logFile == null) {
                    val x = (System.currentTimeMillis() - startTime) / 1000.0
                    for (i in 0..3) {
                        val k = liveNames.indexOf(sPref.getString("Graph${i + 1}.Param", ""))
                        if (k >= 0 && k < floats.size)
                            series[i]!!.appendData(DataPoint(x, floats[k].toDouble()), autoScroll, 10000)
                    }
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
