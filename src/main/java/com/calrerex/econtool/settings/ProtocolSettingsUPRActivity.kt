/*
 * Lets the user choose a brand folder and a protocol XML file for the UPR connection mode. The
 * user can view, copy, mail or delete those files, and can import a protocol XML opened from
 * another app. Built-in protocols come from the app's protocols asset folders. User protocols live
 * in a UserProtocols folder under the external files directory and appear as a trailing "User"
 * brand. Choosing a brand triggers refreshProtocolsFiles, which refills the protocol spinner and
 * restores either the saved choice or a pending name set by the copy and delete dialogs. The exit
 * button writes the choice and the custom init command to shared preferences, then closes the
 * screen.
 */
package com.calrerex.econtool.settings

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityProtocolSettingsUprBinding
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.utils.Utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Shared preferences carry the selection between screens: the key uprProtocol holds "brand;
 * file.xml", for example "Universal; OBD2.xml". Index 0 of its split form is read as the brand and
 * index 1 as the protocol file.
 */
@Suppress("NAME_SHADOWING")
class ProtocolSettingsUPRActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProtocolSettingsUprBinding

    private lateinit var sPref: SharedPreferences
    private lateinit var sURPref: SharedPreferences
    val utils = Utils()
    /**
     * Brand names in the same order as adapterProtocolCarBrands. refreshProtocolsFiles indexes
     * this list with the spinner's selected position, so the two must be refilled together.
     */
    private val alProtocolCarBrands = ArrayList<String>(0)
    /**
     * Protocol names with the .xml or .XML suffix removed, kept in the same order as
     * adapterProtocols so that indexOf results are valid spinner positions.
     */
    private val alProtocols = ArrayList<String>(0)
    private val alBTDevices = ArrayList<String>(0)
    private val alBLEDevices = ArrayList<String>(0)
    private val usbDevFoundNames = ArrayList<String>(0)
    private val usbDevFoundIDs = ArrayList<String>(0)
    private var usbFound = false
    lateinit var adapterProtocols: ArrayAdapter<String>
    lateinit var adapterProtocolCarBrands: ArrayAdapter<String>
    /**
     * Protocol name to select on the next refreshProtocolsFiles call. It is cleared only once a
     * list containing that name is shown; an empty string means nothing is pending.
     */
    private var tryToSelectProtocol = ""
    /**
     * Name given to an imported file. It starts as the URI's file name without extension and is
     * replaced by a NAME attribute found in the XML.
     */
    private var fileNAMEtoCOPY = ""
    override fun onCreate(savedInstanceState: Bundle?) {

        // Opened as a viewer for a protocol file: the file is imported into UserProtocols, and the
        // activity is asked to finish.
        if (intent.action == Intent.ACTION_VIEW) {
            fileFromContentUri(this, intent.data!!)
            this@ProtocolSettingsUPRActivity.finish()
        }

        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Thread.sleep(1)
        }

        // The theme style must be applied before super.onCreate and layout inflation for its
        // attributes to take effect. Passing false keeps attributes the theme already defines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force= */ false)
        } //Android 15


        super.onCreate(savedInstanceState)
        binding = ActivityProtocolSettingsUprBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapterProtocolCarBrands = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1)
        adapterProtocols = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1)

        sPref = utils.GetSPref(applicationContext)
        sURPref = utils.getUPRSPref(application)

        // "Universal" is always first, then every other asset folder. "User" is added only when
        // the user folder holds files, so when present it is always the last entry; the copy
        // dialog relies on this ordering.
        alProtocolCarBrands.add("Universal")
        for (sF in assets.list("protocols")!!) {
            if (sF != "Universal") alProtocolCarBrands.add(sF)
        }


        val f = File("${getExternalFilesDir(null)}/UserProtocols")
        if (f.exists() && !f.list().isNullOrEmpty()) {
            alProtocolCarBrands.add("User")
        }

        adapterProtocolCarBrands.clear()
        adapterProtocolCarBrands.addAll(alProtocolCarBrands)
        binding.spCarBrand.adapter = adapterProtocolCarBrands
        binding.spCarBrand.onItemSelectedListener = oslspCarBrand
        // The saved brand is restored only if that folder still exists. Passing false to
        // setSelection skips animation, and the protocol list is filled right away so the saved
        // protocol can be picked.
        if (alProtocolCarBrands.contains(utils.strToArrList(sPref.getString("uprProtocol", "Universal; OBD2")!!)[0])) {
            binding.spCarBrand.setSelection(
                alProtocolCarBrands.indexOf(
                    utils.strToArrList(
                        sPref.getString(
                            "uprProtocol",
                            "Universal; OBD2"
                        )!!
                    )[0]
                ),
                false
            )
            refreshProtocolsFiles()
        }
        binding.cbUseCustomInitCMD.isChecked = sPref.getBoolean("UseCustomInitCMD", false)
        binding.etCustomInitCMD.setText(sPref.getString("CustomInitCMD", ""))

        // Syncs the visibility of the custom init command block with the checkbox state just
        // restored from preferences.
        btClicks(binding.cbUseCustomInitCMD)

        //Long Click
        binding.ibViewProtocol.setOnLongClickListener(View.OnLongClickListener {
            var sFile = ""
            if (binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition)
                    .toString() != "User"
            ) {
                val arFiles = arrayListOf(
                    binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition)
                        .toString(), binding.spProtocol.getItemAtPosition(binding.spProtocol.selectedItemPosition)
                        .toString() + ".xml"
                )
                sFile = ""
                try {
                    // Built-in protocols exist only as assets, so the file is first copied to
                    // Temp/ProtocolToSend.xml. A failed copy is only logged, and whatever file
                    // sits at that path is still attached.
                    utils.copyFileFromAssets(
                        application,
                        arFiles[1], "protocols/${arFiles[0]}/", "${getExternalFilesDir(null)}/Temp/",
                        "ProtocolToSend.xml", true
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                sFile = "${getExternalFilesDir(null)}/Temp/ProtocolToSend.xml"
                val attachmentFile = File(sFile)
                val str2Email = "user@mail.example"
                val subject = "EconTool Protocol File"
                val message = ""
                utils.sendEmailWithAttachment(
                    application,
                    str2Email,
                    "LOG",
                    subject,
                    message,
                    "",
                    attachmentFile
                )

            }
            else {
                // User protocols are already plain files, so the stored file is attached directly,
                // rebuilt from the displayed name plus ".xml".
                sFile = "${getExternalFilesDir(null)}/UserProtocols/${binding.spProtocol.getItemAtPosition(binding.spProtocol.selectedItemPosition)}.xml"
                val attachmentFile = File(sFile)
                val str2Email = "user@mail.example"
                val subject = "EconTool Protocol File"
                val message = ""
                utils.sendEmailWithAttachment(
                    application,
                    str2Email,
                    "LOG",
                    subject,
                    message,
                    "",
                    attachmentFile
                )
            }
            return@OnLongClickListener false
        })

        //Long Click
        binding.ibCopyProtocol.setOnLongClickListener(View.OnLongClickListener {
            if (binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition)
                    .toString() == "User"
            ) {
                val sFile = "${getExternalFilesDir(null)}/UserProtocols/${binding.spProtocol.getItemAtPosition(binding.spProtocol.selectedItemPosition)}.xml"
                val fileToDelete = File(sFile)
                val alert = AlertDialog.Builder(this)
                alert.setTitle(fileToDelete.name)
                alert.setMessage(resources.getText(R.string.Delete).toString()+"?")
                alert.setPositiveButton(R.string.OK) { dialog, whichButton ->
                    try {
                        fileToDelete.delete()
                    } catch (e: Exception) {
                    }
                    // After deletion the view jumps to the first brand, "Universal", and queues
                    // "OBD2" for selection once that brand's list is refreshed.
                    binding.spCarBrand.setSelection(0)
                    tryToSelectProtocol = "OBD2"
                }

                alert.setNegativeButton(R.string.No) { dialog, whichButton ->
                }

                alert.show()

            }
            return@OnLongClickListener false
        })
    }

    override fun onResume() {
        // Locks the current orientation and sends a local Disconnect broadcast on each resume. The
        // ETVisible flag is set to 1 here and reset to 0 in onPause.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.calrerex.econtool").putExtra("Disconnect", ""))
        utils.SendBroadcastCMD(application, "ETVisible", 1,0)
        super.onResume()
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0,0)
        super.onPause()
    }


    /**
     * Asks the system to show its enable-Bluetooth prompt; a failure to start that screen is
     * swallowed.
     */
    private fun enableBT() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Thread.sleep(1)
        }
        val enableBTIntent =
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        try {
            startActivity(enableBTIntent)
        } catch (e: Exception) {
        }
    }

    private fun disableBT() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Thread.sleep(1)
        }
        val enableBTIntent =
            Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE)
        startActivity(enableBTIntent)
    }

    /**
     * Single click handler shared by the buttons. It branches on which view was passed, and
     * onCreate also calls it directly with the checkbox to sync the layout.
     */
    fun btClicks(v: View) {
        if (v == binding.btExit) {
            val editor = sPref.edit()
            // Stores the selection as "brand; protocol.xml", the format that onCreate and
            // refreshProtocolsFiles split back into brand and file name.
            editor.putString("uprProtocol", "${binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition)}; ${binding.spProtocol.getItemAtPosition(binding.spProtocol.selectedItemPosition)}.xml").apply()
            sPref.edit().putBoolean("UseCustomInitCMD", binding.cbUseCustomInitCMD.isChecked).apply()
            sPref.edit().putString("CustomInitCMD", binding.etCustomInitCMD.text.toString()).apply()

            sPref.edit().putString("sProtocol",  "UPR").apply()

            // When the caller passed a useTCDefSettings extra, the user is asked whether to
            // restore the trip computer defaults before closing. In every branch ECU info is
            // removed and the activity finishes, so nothing past this point runs after exit.
            this.intent.extras?.let { extras ->
                if (extras.containsKey("useTCDefSettings"))
                {
                    val alert0 = AlertDialog.Builder(this@ProtocolSettingsUPRActivity)
                    alert0.setTitle(resources.getText(R.string.onBoardPC).toString())
                    alert0.setMessage(resources.getText(R.string.RestoreTripCompSettings).toString()+"?")
                    alert0.setPositiveButton(R.string.Yes) { dialog0, _ ->
                        Utils().restoreDefTripComSettings(application,false)
                        Utils().removeECUInfo(application)
                        finish()
                    }
                    alert0.setNegativeButton(R.string.No) { dialog0, _ ->
                        Utils().removeECUInfo(application)
                        finish()
                    }
                    alert0.show()
                }
                else {
                    Utils().removeECUInfo(application)
                    finish()
                }
            } ?: run {
                Utils().removeECUInfo(application)
                finish()
            }


        } else if (v == binding.cbUseCustomInitCMD) {
            binding.llCustomInitCMD.visibility = if (binding.cbUseCustomInitCMD.isChecked) View.VISIBLE else View.GONE
        } else if (v == binding.ibViewProtocol) {
            var sFile = ""
            // Built-in files are copied out of assets to Temp/ProtocolForView.xml and opened in
            // another app. User files open in the in-app text editor so they can be changed.
            if (binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition).toString() != "User") {
                val arFiles = arrayListOf(
                    binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition).toString(), binding.spProtocol.getItemAtPosition(binding.spProtocol.selectedItemPosition).toString() + ".xml"
                )
                sFile = ""
                try {
                    utils.copyFileFromAssets(application, arFiles[1], "protocols/${arFiles[0]}/", "${getExternalFilesDir(null)}/Temp/", "ProtocolForView.xml", true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                sFile = "${getExternalFilesDir(null)}/Temp/ProtocolForView.xml"
                utils.openFileInOtherApp(application, File(sFile))
            } else {
                val intent = Intent(applicationContext, SimpleTextEditorActivity::class.java)
                val path = "${getExternalFilesDir(null)}/UserProtocols/${binding.spProtocol.getItemAtPosition(binding.spProtocol.selectedItemPosition)}.xml"
                val fileToRead = File(path)
                intent.putExtra("File", fileToRead.absolutePath)
                startActivity(intent)
            }
        } else if (v == binding.ibCopyProtocol) {
            // Copies the selected protocol into UserProtocols under a name the user can edit. The
            // dialog is prefilled with the current file name, including ".xml".
            var sFile: String
            val arFiles = arrayListOf(
                binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition).toString(), binding.spProtocol.getItemAtPosition(binding.spProtocol.selectedItemPosition).toString() + ".xml"
            )
            if (binding.spCarBrand.getItemAtPosition(binding.spCarBrand.selectedItemPosition).toString() != "User") {
                try {
                    utils.copyFileFromAssets(application, arFiles[1], "protocols/${arFiles[0]}/", "${getExternalFilesDir(null)}/Temp/", "ProtocolForView.xml", true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                sFile = "${getExternalFilesDir(null)}/Temp/ProtocolForView.xml"
            } else {
                // For a user protocol the source is its own file, so keeping the suggested name
                // would make source and target the same path.
                sFile = "${getExternalFilesDir(null)}/UserProtocols/" + arFiles[1]
            }
            val selectedFileName = arFiles[1]
            val alert = AlertDialog.Builder(v.context)
            alert.setTitle(resources.getString(R.string.CopyToUserDir))
            val layoutInflaterAndroid = LayoutInflater.from(v.context)
            val view = layoutInflaterAndroid.inflate(R.layout.alert_copy_file, null)
            val alertView = view
            alert.setView(alertView)

            val etFileName = alertView.findViewById<EditText>(R.id.etFileName)
            etFileName.setText(selectedFileName)

            alert.setPositiveButton("Ok") { _, _ ->
                try {
                    val dir = File("${getExternalFilesDir(null)}/UserProtocols")
                    dir.mkdirs()
                    // Copying a file onto itself is refused with a toast. Otherwise copyTo
                    // overwrites an existing target, using an 8 KiB buffer.
                    if (sFile != "${getExternalFilesDir(null)}/UserProtocols/${etFileName.text}") {
                        File(sFile).copyTo(
                            File("${getExternalFilesDir(null)}/UserProtocols/${etFileName.text}"),
                            true,
                            8 * 1024
                        )
                    }
                    else {
                        Toast.makeText(this, R.string.FileAlreadyExists, Toast.LENGTH_SHORT).show()
                    }

                } catch (_: Exception) {
                }
                // "User" is added at the end only if it is missing, so size - 1 always points at
                // it. Replacing the adapter makes the spinner fire its listener, which refreshes
                // the list and selects the name queued on the next lines.
                if (!alProtocolCarBrands.contains("User")) {
                    alProtocolCarBrands.add("User")
                }
                adapterProtocolCarBrands.clear()
                adapterProtocolCarBrands.addAll(alProtocolCarBrands)
                binding.spCarBrand.adapter = adapterProtocolCarBrands
                binding.spCarBrand.setSelection(alProtocolCarBrands.size - 1)
                // Both case forms of the extension are removed so that the queued name matches
                // entries in alProtocols. For example, "MyCar.xml" becomes "MyCar".
                tryToSelectProtocol = etFileName.text.toString()
                    .replace(".xml", "", false).replace(".XML", "", false)
            }
            alert.setNegativeButton("Cancel") { _, _ ->
            }
            alert.show()
        } else if (v == binding.btConHelp) {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ConnectionHomeOtherBrands")
            startActivity(intent)
        } else if (v == binding.btProtSearch) {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ConnectionProtocolSearch")
            startActivity(intent)
            // Opens the protocol search help topic and finishes this screen without saving the
            // current selection.
            finish()
        }
    }

    /**
     * Rebuilds the protocol list for the selected brand. Built-in brands read asset names under
     * protocols/<brand>; "User" reads the UserProtocols folder and gets an empty list if that
     * folder is missing.
     */
    private fun refreshProtocolsFiles() {
        alProtocols.clear()
        if (alProtocolCarBrands[binding.spCarBrand.selectedItemPosition] != "User") {
            alProtocols.addAll(assets.list("protocols/" + alProtocolCarBrands[binding.spCarBrand.selectedItemPosition])!!)
        } else {
            val f = File("${getExternalFilesDir(null)}/UserProtocols")
            val filenames = f.list() ?: emptyArray()
            alProtocols.addAll(filenames)
        }
        // Strips every ".xml" and ".XML" occurrence, case-sensitively. "OBD2.xml" becomes "OBD2",
        // while a mixed-case suffix such as ".Xml" would stay.
        for (x in alProtocols.indices) alProtocols[x] = alProtocols[x].replace(".xml", "", false)
            .replace(".XML", "", false)

        adapterProtocols.clear()
        adapterProtocols.addAll(alProtocols)

        binding.spProtocol.adapter = adapterProtocols
        // Selects the saved protocol if this brand's list contains it. For the stored "Universal;
        // OBD2.xml", index 1 is "OBD2.xml", which becomes "OBD2".
        if (alProtocols.contains(utils.strToArrList(sPref.getString("uprProtocol", "Universal; OBD2")!!)[1].replace(".xml", "", false).replace(".XML", "", false)))
            binding.spProtocol.setSelection(
                alProtocols.indexOf(
                    utils.strToArrList(sPref.getString("uprProtocol", "Universal; OBD2")!!)[1].replace(
                        ".xml",
                        "",
                        false
                    ).replace(".XML", "", false)
                )
            )
        // A pending name from the copy or delete dialog overrides the saved selection. It is
        // cleared only when found, so it survives a refresh of a brand that lacks it.
        if (tryToSelectProtocol.isNotEmpty() && alProtocols.contains(tryToSelectProtocol)) {
            binding.spProtocol.setSelection(alProtocols.indexOf(tryToSelectProtocol))
            tryToSelectProtocol = ""
        }
    }

    /**
     * Every brand selection, including the one caused by swapping the adapter, reloads the
     * protocol list.
     */
    val oslspCarBrand: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
            refreshProtocolsFiles()
        }

        override fun onNothingSelected(av: AdapterView<*>?) {
            TODO("Not yet implemented")
        }
    }


    /**
     * Imports a protocol from a content URI into UserProtocols. Content is first copied under the
     * URI's last path segment, then the file is renamed to the NAME attribute of a PROTOCOL
     * element plus ".xml". On any exception a failure toast is shown and the partial file is
     * deleted.
     */
    fun fileFromContentUri(context: Context, contentUri: Uri) {
        var dir = File(getExternalFilesDir(null), "/UserProtocols/")
        try {
            dir.mkdir()
            val userProtocolPath = "/UserProtocols/" + File(contentUri.path!!).name
            dir = File(getExternalFilesDir(null), userProtocolPath)
            // URIs whose path contains the app's package name are skipped entirely, with no toast.
            if (!contentUri.path!!.contains("com.calrerex.econtool", false)) {
                dir.createNewFile()
                val output: OutputStream = FileOutputStream(dir)

                val input = context.contentResolver.openInputStream(contentUri)
                this.fileNAMEtoCOPY = File(contentUri.path!!).nameWithoutExtension
                // A null input stream leaves the newly created file empty, and it then fails XML
                // parsing.
                input?.let { copyData(it, output) }

                output.flush()
                if (dir.exists()) {
                    val fileInputStream = FileInputStream(dir)
                    val myFactory = XmlPullParserFactory.newInstance()
                    val myParser = myFactory.newPullParser()
                    myParser.setInput(fileInputStream, null)

                    var eventType = myParser.eventType
                    // The whole document is scanned, so if several PROTOCOL elements carry NAME,
                    // the last one found wins.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG && myParser.name == "PROTOCOL" && myParser.attributeCount > 0) {
                            for (i in 0 until myParser.attributeCount) {
                                if (!myParser.getAttributeName(i)
                                        .isNullOrEmpty() && myParser.getAttributeName(i) == "NAME"
                                ) {
                                    fileNAMEtoCOPY = myParser.getAttributeValue(i)
                                }
                            }
                        }
                        eventType = myParser.next()
                    }
                    fileInputStream.close()
                }
                val userProtocolsDir = File(getExternalFilesDir(null), "/UserProtocols/")
                val targetFile = File(getExternalFilesDir(null), "/UserProtocols/$fileNAMEtoCOPY.xml")
                // The final name comes from file content, so the resolved target must stay under
                // UserProtocols. A NAME such as "../x" resolves outside, throws, and the copied
                // file is deleted in the catch block.
                if (!isInsideDir(userProtocolsDir, targetFile)) {
                    throw IOException("Invalid protocol name")
                }
                dir.renameTo(targetFile)
                Toast.makeText(this, R.string.ProtAdded, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this, R.string.ProtNotAdded, Toast.LENGTH_LONG).show()
            dir.delete()
        }
    }

    /**
     * Compares canonical paths with a trailing separator. This keeps a sibling such as
     * "UserProtocols2/a.xml" from passing a plain prefix test against "UserProtocols".
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        val basePath = base.canonicalPath + File.separator
        return target.canonicalPath.startsWith(basePath)
    }

    /**
     * Streams source into target in 8 KiB chunks until read returns -1 at end of stream. Neither
     * stream is closed here.
     */
    @Throws(IOException::class)
    private fun copyData(source: InputStream, target: OutputStream) {
        val buffer = ByteArray(8 * 1024)
        var read: Int
        while (source.read(buffer).also { read = it } > 0) {
            target.write(buffer, 0, read)
        }
    }


}
