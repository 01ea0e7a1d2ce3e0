/*
 * Shows and edits the fuel-consumption settings kept in SharedPreferences: the calculation method,
 * per-source correction factors, engine and fuel constants, and fuel price. onCreate gets the
 * preferences and the parameter-name translator, converts an older boolean key into fcType, and
 * fills the method spinner. onResume registers a broadcast receiver and copies the stored values
 * into fields and edit boxes; onPause unregisters the receiver. While the screen is visible, the
 * receiver reads parallel Names/Values arrays and shows each configured parameter's live value, or
 * N/A when it is absent. Apply parses the edit boxes, commits every key and then sends an update
 * command through AppSettings.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import broadcast.ReceiverRegistry
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityFcSettingsV4Binding
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.utils.EconToolApp
import config.AppSettings
import graphics.DrawableUtils
import kotlin.math.roundToInt
import params.ParamsInfo

/**
 * A screen that edits settings: it holds working copies of every stored key in fields, fills them
 * from preferences on each resume, and writes them all back together when Apply is pressed.
 */
class FCSettingsV4Activity : AppCompatActivity() {
    private lateinit var binding: ActivityFcSettingsV4Binding
    /**
     * Supplies the SharedPreferences instance and the sendCommand channel that tells the rest of
     * the app about changes; the same instance is used for both so that commands follow the writes
     * they refer to.
     */
    private val cache = AppSettings()
    /**
     * Assigned first thing in onCreate, before super.onCreate, so every later lifecycle call and
     * the receiver can read it.
     */
    private lateinit var sPref: SharedPreferences
    private lateinit var translate: ParamsInfo
    /**
     * The position of the selected spinner item, stored under "fcType"; 2 is the fallback wherever
     * the stored key is missing.
     */
    private var fcType: Int = 0
    /**
     * The parameter-name fields are keys looked up in the broadcast Names array; they come from
     * preferences and are written back unchanged on Apply, since no code here edits them.
     */
    private var vpwrPid: String = "VPWR"
    private var ectPid: String = "ECT"
    private var tpPid: String = "TP"
    private var vssPid: String = "VSS"
    private var rpmPid: String = "RPM"
    private var frPid: String = "FUEL_RATE"
    /**
     * mafgsPid and mafkghPid both default to "MAF", so with default settings both rows show the
     * same broadcast value.
     */
    private var mafgsPid: String = "MAF"
    private var mafkghPid: String = "MAF"
    private var fiPid: String = "INJ PULSE"
    private var mapPid: String = "MAP"
    private var iatPid: String = "IAT"
    private var loadPid: String = "LOAD_PCT"
    private var cfcPid: String = "CYC_FUEL_CONS"
    private var cfc600Pid: String = "FUEL INGECTION VOLUME"

    /**
     * The defaults here, the catch fallbacks in btClicks and the getFloat/getInt defaults in
     * loadSettingsToViews use the same numbers, so an empty box, a missing key and a fresh install
     * all end up with the same value.
     */
    private var frCorrection: Float = 1f
    private var mafgsCorrection: Float = 1f
    private var mafkghCorrection: Float = 1f
    private var fiCorrection: Float = 1f
    private var mapiatCorrection: Float = 1f
    private var loadCorrection: Float = 1f
    private var cfcCorrection: Float = 1f
    private var cfc600Correction: Float = 1f

    /**
     * Engine and fuel constants for the different calculation methods; the two cylinder counts are
     * stored as Int and the rest as Float.
     */
    private var injPerformance: Float = 250f
    private var cylinderCountFI: Int = 4
    private var volumeMapIat: Float = 2f
    private var volumeLoad: Float = 2f
    private var cylinderCountCFC: Int = 4
    private var density: Float = 0.745f
    private var speedFactor: Float = 1f
    private var fuelPrice: Float = 60f


    /**
     * Registered in onResume and unregistered in onPause, so it only updates views while the
     * activity is in the foreground.
     */
    private val receiver = BREconToolListener()
    /**
     * Only broadcasts with this action string reach the receiver.
     */
    private val filter = IntentFilter("com.calrerex.econtool")

    /**
     * A single shared listener that sends every click to btClicks, which picks the action by
     * comparing the view with the binding's buttons.
     */
    private val clickListener = View.OnClickListener { v -> btClicks(v) }

    /**
     * Dispatches clicks by view identity; views that match no branch fall through the when and do
     * nothing.
     */
    fun btClicks(v: View) {
        when (v) {
            binding.btAply -> {
                // The fallback of 2 matches the default fcType used when reading preferences.
                fcType = try {
                    binding.spFCType.selectedItemPosition
                } catch (e: Exception) {
                    2
                }
                // Each numeric box uses the same pattern: text is parsed with toFloat, and any
                // exception, such as from an empty box or "abc", replaces the value with the
                // field's default instead of aborting Apply.
                frCorrection = try {
                    binding.etCorrectionFactorFR.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                mafgsCorrection = try {
                    binding.etCorrectionFactorMAFGS.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                mafkghCorrection = try {
                    binding.etCorrectionFactorMAFKGH.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                fiCorrection = try {
                    binding.etCorrectionFactorFI.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                mapiatCorrection = try {
                    binding.etCorrectionFactorMAPIAT.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                loadCorrection = try {
                    binding.etCorrectionFactorLoad.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                cfcCorrection = try {
                    binding.etCorrectionFactorCFC.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                cfc600Correction = try {
                    binding.etCorrectionFactorCFC600.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                injPerformance = try {
                    binding.etInjPerformaceFI.text.toString().toFloat()
                } catch (e: Exception) {
                    250f
                }
                // Cylinder counts are parsed as Float and then rounded, so "4.6" becomes 5 and
                // "3.4" becomes 3, while "" falls back to 4.
                cylinderCountFI = try {
                    binding.etCylCountFI.text.toString().toFloat().roundToInt()
                } catch (e: Exception) {
                    4
                }
                volumeMapIat = try {
                    binding.etVolumeMAPIAT.text.toString().toFloat()
                } catch (e: Exception) {
                    2f
                }
                volumeLoad = try {
                    binding.etVolumeLoad.text.toString().toFloat()
                } catch (e: Exception) {
                    2f
                }
                cylinderCountCFC = try {
                    binding.etCylCountCFC.text.toString().toFloat().roundToInt()
                } catch (e: Exception) {
                    4
                }
                density = try {
                    binding.etDensityCFC.text.toString().toFloat()
                } catch (e: Exception) {
                    0.745f
                }
                speedFactor = try {
                    binding.etSpeedCF.text.toString().toFloat()
                } catch (e: Exception) {
                    1f
                }
                fuelPrice = try {
                    binding.etFuelPrice.text.toString().toFloat()
                } catch (e: Exception) {
                    60f
                }

                // Every key is rewritten in one edit, including the unchanged parameter names, so
                // the stored set always matches the current fields.
                val ed = sPref.edit()
                ed.putInt("fcType", fcType)
                    .putString("vpwrPid", vpwrPid)
                    .putString("ectPid", ectPid)
                    .putString("tpPid", tpPid)
                    .putString("vssPid", vssPid)
                    .putString("rpmPid", rpmPid)
                    .putString("frPid", frPid)
                    .putString("mafgsPid", mafgsPid)
                    .putString("mafkghPid", mafkghPid)
                    .putString("fiPid", fiPid)
                    .putString("mapPid", mapPid)
                    .putString("iatPid", iatPid)
                    .putString("loadPid", loadPid)
                    .putString("cfcPid", cfcPid)
                    .putString("cfc600Pid", cfc600Pid)
                    .putFloat("frCF", frCorrection)
                    .putFloat("mafgsCF", mafgsCorrection)
                    .putFloat("mafkghCF", mafkghCorrection)
                    .putFloat("fiCF", fiCorrection)
                    .putFloat("mapiatCF", mapiatCorrection)
                    .putFloat("loadCF", loadCorrection)
                    .putFloat("cfcCF", cfcCorrection)
                    .putFloat("cfc600CF", cfc600Correction)
                    .putFloat("injperformace", injPerformance)
                    .putInt("cylyndercountFI", cylinderCountFI)
                    .putFloat("volumeMAPIAT", volumeMapIat)
                    .putFloat("volumeLoad", volumeLoad)
                    .putInt("cylyndercountCFC", cylinderCountCFC)
                    .putFloat("densityCFC", density)
                    .putFloat("kSPD", speedFactor)
                    .putFloat("LPrice", fuelPrice)
                // commit() writes synchronously, so the new values are stored before the update
                // command below is sent.
                ed.commit()
                // Tells the rest of the app, through AppSettings, to pick up the newly stored
                // fuel-consumption settings; the two zero arguments carry no data for this
                // command.
                cache.sendCommand(application, "UpdateFCSettings", 0, 0)
                cache.sendCommand(application, "UpdateFCSettings", 0, 0)
            }
            binding.ibResetTPMax -> {
                // Reset is destructive, so it only runs from the dialog's Ok button; Cancel just
                // closes the dialog.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.ResetTPSMax)
                builder.setPositiveButton("Ok") { _, _ ->
                    cache.sendCommand(application, "ResetEPFC", 0, 0)
                }
                builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
                builder.show()
            }
            binding.btFuelTankSettings -> {
                val intent = Intent(this, FuelTankSettingsActivity::class.java)
                startActivity(intent)
            }
            binding.btMultiFuelSettings -> {
                val intent = Intent(this, MultiFuelSettingsActivity::class.java)
                startActivity(intent)
            }
            // Sends the same reset command as the dialog above, but without asking for
            // confirmation.
            binding.btLoadDefaults -> {
                cache.sendCommand(application, "ResetEPFC", 0, 0)
            }
            binding.btHelp -> {
                // The help viewer opens on the topic passed in the "Topic" extra.
                val intent = Intent(v.context, HelpViwer::class.java)
                intent.putExtra("Topic", "FCHome")
                startActivity(intent)
            }
            binding.btExit -> finish()
        }
    }

    /**
     * Inner class so it can reach binding, sPref, translate and the current parameter-name fields
     * of the activity.
     */
    private inner class BREconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Names and Values are parallel arrays: the value for a name sits at the same index in
            // Values.
            if (intent.hasExtra("Names") && intent.hasExtra("Values")) {
                // The non-null assertions rely on the hasExtra checks above; an extra that is
                // present but not a string array would make this throw.
                val names: Array<String> = intent.getStringArrayExtra("Names")!!
                val values: Array<String> = intent.getStringArrayExtra("Values")!!

                // Each block looks up a configured name: if found, the label shows the translated
                // name and the value box gets the value at the same index, e.g. Names
                // ["RPM","VSS"] and Values ["800","0"] with vssPid "VSS" give indexOf 1 and show
                // "0". If not found, the box is recoloured and shows "N/A".
                if (names.contains(vpwrPid)) {
                    binding.tvVPWRPid.text = (translate.displayName(vpwrPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvVPWRValue.background)
                    binding.tvVPWRValue.text = (values[names.indexOf(vpwrPid)])
                } else {
                    binding.tvVPWRPid.text = (translate.displayName(vpwrPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvVPWRValue.background)
                    binding.tvVPWRValue.text = ("N/A")
                }
                if (names.contains(ectPid)) {
                    binding.tvECTPid.text = (translate.displayName(ectPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvECTValue.background)
                    binding.tvECTValue.text = (values[names.indexOf(ectPid)])
                } else {
                    binding.tvECTPid.text = (translate.displayName(ectPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvECTValue.background)
                    binding.tvECTValue.text = ("N/A")
                }
                if (names.contains(tpPid)) {
                    binding.tvTPPid.text = (translate.displayName(tpPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvTPValue.background)
                    binding.tvTPValue.text = (values[names.indexOf(tpPid)])
                } else {
                    binding.tvTPPid.text = (translate.displayName(tpPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvTPValue.background)
                    binding.tvTPValue.text = ("N/A")
                }
                // A fixed name, not a configurable field, so this row has no label to update, only
                // the value box.
                if (names.contains("CAL THRTL POS SEN %")) {
                    DrawableUtils.setColor(0, 125, 0, binding.tvTPCalculatedValue.background)
                    binding.tvTPCalculatedValue.text = (values[names.indexOf("CAL THRTL POS SEN %")])
                } else {
                    DrawableUtils.setColor(125, 0, 0, binding.tvTPCalculatedValue.background)
                    binding.tvTPCalculatedValue.text = ("N/A")
                }
                if (names.contains(vssPid)) {
                    binding.tvVSSPid.text = (translate.displayName(vssPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvVSSValue.background)
                    binding.tvVSSValue.text = (values[names.indexOf(vssPid)])
                } else {
                    binding.tvVSSPid.text = (translate.displayName(vssPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvVSSValue.background)
                    binding.tvVSSValue.text = ("N/A")
                }
                if (names.contains(rpmPid)) {
                    binding.tvRPMPid.text = (translate.displayName(rpmPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvRPMValue.background)
                    binding.tvRPMValue.text = (values[names.indexOf(rpmPid)])
                } else {
                    binding.tvRPMPid.text = (translate.displayName(rpmPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvRPMValue.background)
                    binding.tvRPMValue.text = ("N/A")
                }
                if (names.contains(frPid)) {
                    binding.tvFRPid.text = (translate.displayName(frPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvFRValue.background)
                    binding.tvFRValue.text = (values[names.indexOf(frPid)])
                } else {
                    binding.tvFRPid.text = (translate.displayName(frPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvFRValue.background)
                    binding.tvFRValue.text = ("N/A")
                }
                if (names.contains(mafgsPid)) {
                    binding.tvMAFGSPid.text = (translate.displayName(mafgsPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvMAFGSValue.background)
                    binding.tvMAFGSValue.text = (values[names.indexOf(mafgsPid)])
                } else {
                    binding.tvMAFGSPid.text = (translate.displayName(mafgsPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvMAFGSValue.background)
                    binding.tvMAFGSValue.text = ("N/A")
                }
                if (names.contains(mafkghPid)) {
                    binding.tvMAFKGHPid.text = (translate.displayName(mafkghPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvMAFKGHValue.background)
                    binding.tvMAFKGHValue.text = (values[names.indexOf(mafkghPid)])
                } else {
                    binding.tvMAFKGHPid.text = (translate.displayName(mafkghPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvMAFKGHValue.background)
                    binding.tvMAFKGHValue.text = ("N/A")
                }
                if (names.contains(fiPid)) {
                    binding.tvFIPid.text = (translate.displayName(fiPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvFIValue.background)
                    binding.tvFIValue.text = (values[names.indexOf(fiPid)])
                } else {
                    binding.tvFIPid.text = (translate.displayName(fiPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvFIValue.background)
                    binding.tvFIValue.text = ("N/A")
                }
                if (names.contains(mapPid)) {
                    binding.tvMAPPid.text = (translate.displayName(mapPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvMAPValue.background)
                    binding.tvMAPValue.text = (values[names.indexOf(mapPid)])
                } else {
                    binding.tvMAPPid.text = (translate.displayName(mapPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvMAPValue.background)
                    binding.tvMAPValue.text = ("N/A")
                }
                if (names.contains(iatPid)) {
                    binding.tvIATPid.text = (translate.displayName(iatPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvIATValue.background)
                    binding.tvIATValue.text = (values[names.indexOf(iatPid)])
                } else {
                    binding.tvIATPid.text = (translate.displayName(iatPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvIATValue.background)
                    binding.tvIATValue.text = ("N/A")
                }
                if (names.contains(loadPid)) {
                    binding.tvLoadPid.text = (translate.displayName(loadPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvLoadValue.background)
                    binding.tvLoadValue.text = (values[names.indexOf(loadPid)])
                } else {
                    binding.tvLoadPid.text = (translate.displayName(loadPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvLoadValue.background)
                    binding.tvLoadValue.text = ("N/A")
                }
                if (names.contains(cfcPid)) {
                    binding.tvCFCPid.text = (translate.displayName(cfcPid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvCFCValue.background)
                    binding.tvCFCValue.text = (values[names.indexOf(cfcPid)])
                } else {
                    binding.tvCFCPid.text = (translate.displayName(cfcPid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvCFCValue.background)
                    binding.tvCFCValue.text = ("N/A")
                }
                if (names.contains(cfc600Pid)) {
                    binding.tvCFC600Pid.text = (translate.displayName(cfc600Pid, true))
                    DrawableUtils.setColor(0, 125, 0, binding.tvCFC600Value.background)
                    binding.tvCFC600Value.text = (values[names.indexOf(cfc600Pid)])
                } else {
                    binding.tvCFC600Pid.text = (translate.displayName(cfc600Pid, true))
                    DrawableUtils.setColor(125, 0, 0, binding.tvCFC600Value.background)
                    binding.tvCFC600Value.text = ("N/A")
                }
                // The computed litres-per-hour row also uses a fixed name and only updates its
                // value box.
                if (names.contains("FUEL CONS. L/H")) {
                    DrawableUtils.setColor(0, 125, 0, binding.tvFCLHValue.background)
                    binding.tvFCLHValue.text = (values[names.indexOf("FUEL CONS. L/H")])
                } else {
                    DrawableUtils.setColor(125, 0, 0, binding.tvFCLHValue.background)
                    binding.tvFCLHValue.text = ("N/A")
                }
            }
            // Handled separately from the Names/Values branch, so one broadcast can carry both;
            // the spinner and all edit boxes are reloaded from preferences, replacing any unsaved
            // edits.
            if (intent.hasExtra("EPFCUpdated")) {
                fcType = sPref.getInt("fcType", 2)
                binding.spFCType.setSelection(fcType)
                loadSettingsToViews()
            }
        }
    }

    /**
     * Copies preferences into fields and then into the edit boxes; it runs on every resume and on
     * an EPFCUpdated broadcast, so unsaved text in the boxes is overwritten each time.
     */
    fun loadSettingsToViews() {
        // getString returns a nullable String and toString() makes it non-null for the field; when
        // the key is missing, the default given here is used.
        vpwrPid = sPref.getString("vpwrPid", "VPWR").toString()
        ectPid = sPref.getString("ectPid", "ECT").toString()
        tpPid = sPref.getString("tpPid", "TP").toString()
        vssPid = sPref.getString("vssPid", "VSS").toString()
        rpmPid = sPref.getString("rpmPid", "RPM").toString()
        frPid = sPref.getString("frPid", "FUEL_RATE").toString()
        mafgsPid = sPref.getString("mafgsPid", "MAF").toString()
        mafkghPid = sPref.getString("mafkghPid", "MAF").toString()
        fiPid = sPref.getString("fiPid", "INJ PULSE").toString()
        mapPid = sPref.getString("mapPid", "MAP").toString()
        iatPid = sPref.getString("iatPid", "IAT").toString()
        loadPid = sPref.getString("loadPid", "LOAD_PCT").toString()
        cfcPid = sPref.getString("cfcPid", "CYC_FUEL_CONS").toString()
        cfc600Pid = sPref.getString("cfc600Pid", "FUEL INGECTION VOLUME").toString()

        // Every default below matches the field initialisers and the Apply fallbacks, so a missing
        // key gives the same value as a fresh field.
        frCorrection = sPref.getFloat("frCF", 1f)
        mafgsCorrection = sPref.getFloat("mafgsCF", 1f)
        mafkghCorrection = sPref.getFloat("mafkghCF", 1f)
        fiCorrection = sPref.getFloat("fiCF", 1f)
        mapiatCorrection = sPref.getFloat("mapiatCF", 1f)
        loadCorrection = sPref.getFloat("loadCF", 1f)
        cfcCorrection = sPref.getFloat("cfcCF", 1f)
        cfc600Correction = sPref.getFloat("cfc600CF", 1f)

        injPerformance = sPref.getFloat("injperformace", 250f)
        cylinderCountFI = sPref.getInt("cylyndercountFI", 4)
        volumeMapIat = sPref.getFloat("volumeMAPIAT", 2f)
        volumeLoad = sPref.getFloat("volumeLoad", 2f)
        cylinderCountCFC = sPref.getInt("cylyndercountCFC", 4)
        density = sPref.getFloat("densityCFC", 0.745f)
        speedFactor = sPref.getFloat("kSPD", 1f)
        fuelPrice = sPref.getFloat("LPrice", 60f)

        // Numbers are shown through Float.toString, so a stored 1 appears as "1.0" and a cylinder
        // count 4 as "4".
        binding.etCorrectionFactorFR.setText(frCorrection.toString())
        binding.etCorrectionFactorMAFGS.setText(mafgsCorrection.toString())
        binding.etCorrectionFactorMAFKGH.setText(mafkghCorrection.toString())
        binding.etCorrectionFactorFI.setText(fiCorrection.toString())
        binding.etCorrectionFactorMAPIAT.setText(mapiatCorrection.toString())
        binding.etCorrectionFactorLoad.setText(loadCorrection.toString())
        binding.etCorrectionFactorCFC.setText(cfcCorrection.toString())
        binding.etCorrectionFactorCFC600.setText(cfc600Correction.toString())

        binding.etInjPerformaceFI.setText(injPerformance.toString())
        binding.etCylCountFI.setText(cylinderCountFI.toString())
        binding.etVolumeMAPIAT.setText(volumeMapIat.toString())
        binding.etVolumeLoad.setText(volumeLoad.toString())
        binding.etCylCountCFC.setText(cylinderCountCFC.toString())
        binding.etDensityCFC.setText(density.toString())
        binding.etSpeedCF.setText(speedFactor.toString())
        binding.etFuelPrice.setText(fuelPrice.toString())
    }

    /**
     * Preferences, translator, orientation and theme style are all set before super.onCreate, so
     * the requested orientation and style apply when the window and views are created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        sPref = cache.getPreferences(applicationContext)
        translate = (application as EconToolApp).paramsInfo!!
        // Uses the same stored orientation key as the main screen, with 1 as the fallback.
        requestedOrientation = sPref.getInt("MainOrientation", 1)
        // Applies a style overlay on newer SDK levels before the content view is inflated, which
        // is when the theme is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivityFcSettingsV4Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // Migrate the legacy "byMaf" flag to the fuel consumption type
        if (sPref.contains("byMaf")) {
            // Both branches remove byMaf, so the migration runs only once: true becomes fcType 2
            // and false becomes fcType 4.
            if (sPref.getBoolean("byMaf", false)) {
                sPref.edit().remove("byMaf").putInt("fcType", 2).commit()
            } else {
                sPref.edit().remove("byMaf").putInt("fcType", 4).commit()
            }
        }

        // Read after the migration so the converted value is the one used for the spinner.
        fcType = sPref.getInt("fcType", 2)

        // Spinner positions follow the order of the ArrayFCType resource, and fcType stores that
        // position.
        ArrayAdapter.createFromResource(
            applicationContext, R.array.ArrayFCType, R.layout.simple_list_item_1
        ).also { adapter ->
            binding.spFCType.adapter = adapter
        }

        binding.spFCType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Selection is set after the adapter is attached; the position stored in fcType must exist
        // in the array.
        binding.spFCType.setSelection(fcType)
        binding.ibSelectVPWR.setOnClickListener(clickListener)
        binding.ibSelectECT1.setOnClickListener(clickListener)
        binding.ibSelectTP.setOnClickListener(clickListener)
        binding.ibSelectVSS.setOnClickListener(clickListener)
        binding.ibSelectRPM.setOnClickListener(clickListener)
        binding.ibSelectFR.setOnClickListener(clickListener)
        binding.ibSelectMAFGS.setOnClickListener(clickListener)
        binding.ibSelectMAFKGH.setOnClickListener(clickListener)
        binding.ibSelectFI.setOnClickListener(clickListener)
        binding.ibSelectMAP.setOnClickListener(clickListener)
        binding.ibSelectIAT.setOnClickListener(clickListener)
        binding.ibSelectLoad.setOnClickListener(clickListener)
        binding.ibSelectCFC.setOnClickListener(clickListener)
        binding.ibSelectCFC600.setOnClickListener(clickListener)
    }

    /**
     * Unregisters before super.onPause so no broadcast updates views while the activity is leaving
     * the foreground.
     */
    override fun onPause() {
        ReceiverRegistry.unregister(receiver)
        super.onPause()
    }

    /**
     * Registers first and then reloads settings, so values changed on another screen, such as the
     * fuel tank or multi-fuel settings, appear when returning here.
     */
    override fun onResume() {
        ReceiverRegistry.register(receiver, filter)
        loadSettingsToViews()
        super.onResume()
    }

    companion object {
        const val INITIAL_VALUE: Int = 0
    }
}
