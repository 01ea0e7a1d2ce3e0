/*
 * Lets the user type a custom PID definition (init line, command, expected answer, formula, names,
 * unit and scale range), start an adapter session through UniversalProtocolReaderClass, send the
 * definition as a "CPT" broadcast and see the result. The form fields are reloaded from
 * SharedPreferences in onResume and saved back in onPause. Replies arrive through a local
 * broadcast receiver that is registered only between onResume and onPause. A "ConnOK" message
 * equal to CPTReady enables the action buttons, and onPause disables them again. Two copy buttons
 * put PID or SERVICE markup built from the fields onto the clipboard.
 */
package com.calrerex.econtool.settings

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityCustomPidTesterBinding
import com.calrerex.econtool.protocols.universal.UniversalProtocolReaderClass
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import java.io.File

import kotlin.math.abs
import kotlin.math.roundToInt

class CustomPIDTester : AppCompatActivity() {
	val utils = Utils()
	private lateinit var binding: ActivityCustomPidTesterBinding
	lateinit var trslt: ParamsInfo
	private lateinit var sPref: SharedPreferences
	private lateinit var universalProtocolReaderClass: UniversalProtocolReaderClass
	
	override fun onCreate(savedInstanceState: Bundle?) {
		// Read before super.onCreate; if the key is missing, orientation value 1 is used.
		requestedOrientation =
			utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
		// On API 35 and above, the style is applied before super.onCreate and before
		// setContentView.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {           //API_LEVEL_35
			this.theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
		}
		super.onCreate(savedInstanceState)
		binding = ActivityCustomPidTesterBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// The seek bar only displays a value; its progress is set from the receiver.
		binding.sbResult.isEnabled = false
		// The !! throws if the application's paramsInfo is still null when this activity is
		// created.
		trslt = (application as EconToolApp).paramsInfo!!
		sPref = utils.GetSPref(this)
	}
	
	override fun onResume() {
		// Paired with the 0 sent in onPause.
		utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
		super.onResume()
		// Only one registration exists at a time, because onPause unregisters this same receiver
		// instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(brEconToolListener, utils.intFilt)
		// A new reader is built on every resume, so btWatchLog always has an initialised instance
		// to read the log path from.
		universalProtocolReaderClass = UniversalProtocolReaderClass(application)
		// These keys must match the ones written in onPause exactly, including the differing "cpt"
		// and "ctp" prefixes; a missing key gives an empty field.
		binding.etInitLine.setText(sPref.getString("cptInitCmd", ""))
		binding.etName.setText(sPref.getString("cptName", ""))
		binding.etTitle.setText(sPref.getString("ctpTitle", ""))
		binding.etShortTitle.setText(sPref.getString("ctpShortTitle", ""))
		binding.etUnit.setText(sPref.getString("ctpUnit", ""))
		binding.etCMD.setText(sPref.getString("ctpCMD", ""))
		binding.etCMDANSW.setText(sPref.getString("ctpCMDANSW", ""))
		binding.etFormula.setText(sPref.getString("ctpFormula", ""))
		binding.etMin.setText(sPref.getString("ctpMin", ""))
		binding.etMax.setText(sPref.getString("ctpMax", ""))
		binding.tvConnInfo.text = getResources().getString(R.string.ConnectYourAdapter)
	}
	
	override fun onPause() {
		utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
		super.onPause()
		LocalBroadcastManager.getInstance(this).unregisterReceiver(brEconToolListener)
		// Any exception from stop is swallowed, so the fields below are still saved.
		try {
			universalProtocolReaderClass.stop()
		} catch (e: Exception) {
		}
		binding.tvResult.text = ""
		val editor: SharedPreferences.Editor = sPref.edit()
		editor.putString("cptInitCmd", binding.etInitLine.text.toString())
		editor.putString("cptName", binding.etName.text.toString())
		editor.putString("ctpTitle", binding.etTitle.text.toString())
		editor.putString("ctpShortTitle", binding.etShortTitle.text.toString())
		editor.putString("ctpUnit", binding.etUnit.text.toString())
		editor.putString("ctpCMD", binding.etCMD.text.toString())
		editor.putString("ctpCMDANSW", binding.etCMDANSW.text.toString())
		editor.putString("ctpFormula", binding.etFormula.text.toString())
		editor.putString("ctpMin", binding.etMin.text.toString())
		editor.putString("ctpMax", binding.etMax.text.toString())
		// apply writes asynchronously and does not report failure.
		editor.apply()
		// Restores the pre-connection state; the buttons stay disabled until the receiver sees
		// CPTReady again.
		binding.btConnectAdapter.visibility = View.VISIBLE
		binding.btApply.isEnabled = false
		binding.btWatchLog.isEnabled = false
		binding.btCopyPid.isEnabled = false
		binding.btCopyPidService.isEnabled = false
	}
	
	fun btClicks(v: View) {
		if (v === binding.btConnectAdapter) {
			// The connect button hides itself; only onPause makes it visible again.
			v.visibility = View.GONE
			universalProtocolReaderClass = UniversalProtocolReaderClass(application)
			universalProtocolReaderClass.startAsCustomPidTester()
		} else if (v === binding.btApply) {
			val INITLINE: String = binding.etInitLine.text.toString()
			val INITCMD: String = binding.etCMD.text.toString()
			val INITCMDANSW: String = binding.etCMDANSW.text.toString()
			val FORMULA: String = binding.etFormula.text.toString()
			// Only these four values are sent, in this order; name, titles, unit and scale are
			// used locally for display and copying.
			val prM = arrayOf(INITLINE, INITCMD, INITCMDANSW, FORMULA)
			utils.SendBroadcastCMD(application, "CPT", prM, 0)
			val svMain = binding.svMain
			// Scrolls the main view down by its own height after sending.
			svMain.scrollTo(0, binding.svMain.getHeight())
		} else if (v === binding.btWatchLog) {
			val elmChatLogFile = universalProtocolReaderClass.elmChatLogFile
			val file = File(elmChatLogFile)
			// If no log file exists yet, the tap does nothing.
			if (file.exists()) {
				utils.openFileInOtherApp(application, file)
			}
		} else if (v === binding.btCopyPid) {
			val nAME: String = binding.etName.text.toString()
			val cMD: String = binding.etCMD.text.toString()
			val cMDANSW: String = binding.etCMDANSW.text.toString()
			val fORMULA: String = binding.etFormula.text.toString()
			val tITLE: String = binding.etTitle.text.toString()
			val sHORTTITLE: String = binding.etShortTitle.text.toString()
			val uNIT: String = binding.etUnit.text.toString()
			val mINSCALE: String = binding.etMin.text.toString()
			val mAXSCALE: String = binding.etMax.text.toString()
			// Field text is inserted as typed, with no escaping of quotes or other markup
			// characters.
			val pid =
				"""		<PID NAME="$nAME" CMD="$cMD" CMDANSW="$cMDANSW" FORMULA="$fORMULA" TITLE="$tITLE" SHORTTITLE="$sHORTTITLE" UNIT="$uNIT" MINSCALE="$mINSCALE" MAXSCALE="$mAXSCALE" />"""
			val clipboard: ClipboardManager =
				getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
			val clip = ClipData.newPlainText("Pid", pid)
			clipboard.setPrimaryClip(clip)
		} else if (v === binding.btCopyPidService) {
			val iNITLINE: String = binding.etInitLine.text.toString()
			val iNITCMD: String = binding.etCMD.text.toString()
			val iNITCMDANSW: String = binding.etCMDANSW.text.toString()
			// The service's INITCMD and INITCMDANSW reuse the command and answer fields, so they
			// carry the same values as the PID's CMD and CMDANSW.
			var service =
				"""	<SERVICE TYPE="STDELMCP"
		NAME="CUSTOM PIDS"		ENABLEDPIDS="AllPIDs"		INITLINE="$iNITLINE"		INITCMD="$iNITCMD"		INITCMDANSW = "$iNITCMDANSW">
"""
			val nAME: String = binding.etName.text.toString()
			val cMD: String = binding.etCMD.text.toString()
			val cMDANSW: String = binding.etCMDANSW.text.toString()
			val fORMULA: String = binding.etFormula.text.toString()
			val tITLE: String = binding.etTitle.text.toString()
			val sHORTTITLE: String = binding.etShortTitle.text.toString()
			val uNIT: String = binding.etUnit.text.toString()
			val mINSCALE: String = binding.etMin.text.toString()
			val mAXSCALE: String = binding.etMax.text.toString()
			val pid =
				"""		<PID NAME="$nAME" CMD="$cMD" CMDANSW="$cMDANSW" FORMULA="$fORMULA" TITLE="$tITLE" SHORTTITLE="$sHORTTITLE" UNIT="$uNIT" MINSCALE="$mINSCALE" MAXSCALE="$mAXSCALE" />
"""
			// The result is the opening SERVICE tag, then the PID line ending in a newline, then a
			// tab and the closing tag.
			service += """$pid	</SERVICE>"""
			val clipboard: ClipboardManager =
				getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
			val clip = ClipData.newPlainText("CUSTOM PID SERVICE", service)
			clipboard.setPrimaryClip(clip)
		}
	}
	
	// Handler for received Intents.
	val brEconToolListener: BroadcastReceiver = BREconToolListener()
	
	inner class BREconToolListener : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent) {
			// Both extras write to tvConnInfo; if one intent holds both, the ConnOK text is what
			// is left shown.
			if (intent.hasExtra("ConnInfo")) {
				binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
			}
			if (intent.hasExtra("ConnOK")) {
				binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
				// Only an exact string match with CPTReady enables the four action buttons.
				if (intent.getStringExtra("ConnOK") == getResources().getString(R.string.CPTReady)) {
					binding.btApply.setEnabled(true)
					binding.btWatchLog.setEnabled(true)
					binding.btCopyPid.setEnabled(true)
					binding.btCopyPidService.setEnabled(true)
				}
			}
			
			// All three arrays must be present; the position of each name in Names is used as the
			// index into both value arrays.
			if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
				val isoNames: Array<String> = intent.getStringArrayExtra("Names")!!
				val isoValues: Array<String> = intent.getStringArrayExtra("Values")!!
				val fIsoValues: FloatArray = intent.getFloatArrayExtra("FloatValues")!!
				// When CP is missing but CPRAW is present, the raw reply is shown as an error
				// instead.
				if (isoNames.contains("CP") && isoNames.contains("CPRAW")) {
					val indCP = isoNames.indexOf("CP")
					val indCPRAW = isoNames.indexOf("CPRAW")
					// For example, with name N, title T, unit U and short title S, this builds
					// four lines: the raw reply, N, "T, U" and "S = " followed by the CP value.
					var rslt = "" + isoValues[indCPRAW] + "\n" + binding.etName.text + "\n"
					rslt += """${binding.etTitle.text}, ${binding.etUnit.text}
"""
					rslt += """${binding.etShortTitle.text} = ${isoValues[indCP]}"""
					binding.tvResult.text = rslt
					binding.tvMin.text = binding.etMin.text.toString() + " " + binding.etUnit.text
					binding.tvMax.text = binding.etMax.text.toString() + " " + binding.etUnit.text
					var value: Float = fIsoValues[indCP]
					// Scale factor so the seek bar keeps fractional precision
					var coeff = 1
					// coeff starts at 1, so this test is always true and the scale is always 1000.
					if (abs(coeff) >= 0 && abs(coeff) < 1001) {
						coeff = 1000
					}
					
					// For example, with min 0, max 100 and value 12.345, the bar max becomes
					// 100000 and the progress 12345; empty or non-numeric min or max makes toFloat
					// throw, which is caught, and the bar is left unchanged.
					try {
						val maxp: Float = binding.etMax.text.toString().toFloat() * coeff
						val minp: Float = binding.etMin.text.toString().toFloat() * coeff
						binding.sbResult.max = (maxp - minp).roundToInt()
						value *= coeff
						value -= minp
						// The value is offset by min so that min maps to 0; values outside min and
						// max are clamped by the ProgressBar to its range.
						binding.sbResult.progress = value.roundToInt()
					} catch (e: Exception) {
					}
				} else if (isoNames.contains("CPRAW")) {
					binding.tvResult.text = "ERROR: " + isoValues[isoNames.indexOf("CPRAW")]
				}
			}
		}
	}
}
