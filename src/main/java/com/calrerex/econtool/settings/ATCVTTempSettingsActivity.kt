/*
 * Lets the user choose which source supplies AT/CVT temperature and how often it is refreshed,
 * then stores the choice in the shared preferences returned by Utils.GetSPref. onCreate reads the
 * active protocol into sProt, fills three option lists from it and, for some protocols, from the
 * sProtocol and sBTDevice entries of ten profile preference files, and binds those lists to
 * spinners. The shared listener onsplistener decides which controls are visible from sProt and the
 * current spinner selections. onResume restores the saved update time and runs that listener once.
 * The save button writes the interval and the three selected strings, then closes the screen.
 */
package com.calrerex.econtool.settings

import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAtcvttempSettingsBinding
import com.calrerex.econtool.utils.Utils

class ATCVTTempSettingsActivity: AppCompatActivity() {
    private lateinit var binding: ActivityAtcvttempSettingsBinding
    lateinit var sPref: SharedPreferences
    /**
     * These three lists back the type, interface and adapter spinners. They are emptied at the
     * start of onCreate before any adapter is built, so their initial entry is never shown.
     */
    private val alATType = arrayListOf<String>("")
    private val alInterface = arrayListOf<String>("")
    private val alAdapter = arrayListOf<String>("")
    /**
     * Holds the protocol read from sPref in onCreate. Both the list-building branches and the
     * visibility rules in onsplistener switch on it.
     */
    private var sProt : String = "-"


    override fun onCreate(savedInstanceState: Bundle?) {
        val util = Utils()
        sPref = util.GetSPref(applicationContext)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)    // opt out of edge to edge enforcement on android 15
            // The style is applied before super.onCreate and before the layout is inflated, so the
            // views are created with it.
            this.theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);

        super.onCreate(savedInstanceState)


        binding = ActivityAtcvttempSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //clear stringarrays
        alATType.clear()
        // From here the lists hold only what the branches below add. An sProt that matches none of
        // the branches leaves all three spinners empty.
        alInterface.clear()
        alAdapter.clear()

        // Appending "" turns the nullable result of getString into a non-null String for the
        // comparisons below.
        sProt = sPref.getString("sProtocol","-")+""


        // For NC1 each list gets a single entry: one type, one interface and, for BT, the device
        // stored under sBTDevice. onsplistener later hides spinners that have only one entry.
        if(sProt=="BT_NC1" || sProt=="USB_NC1" ) {              // NC1 protocol selected
            binding.spATUpdateTime.visibility = View.VISIBLE
            if(sProt=="USB_NC1") {
                alATType.add("AT/CVT NC1")
                alInterface.add("USB")
            }
            if(sProt=="BT_NC1") {
                alATType.add("AT/CVT NC1")
                alInterface.add("BT")
                // When no sBTDevice is stored, the fallback is the unknown-device text followed by
                // a newline and a default address string.
                alAdapter.add(sPref.getString("sBTDevice", resources.getString(R.string.unkwnDev) + "\n" + "00:00:00:00:00:00") + "")
            }
        }

        // Scans profile files 0 through 9 for any of eight listed protocol strings. Matching
        // profiles have their types, interfaces and BT devices merged into the lists without
        // duplicates.
        if(sProt=="BT_NC2_ELM327" || sProt=="WIFI_NC2_ELM327" ) {       // AT ET on NC2
            for(iCnt in 0..9) {
                // Each profile is its own preference file named by its index, so index 3 reads
                // "3_profile_prefs". A profile with no sProtocol yields "" and matches nothing.
                val dsSP = getSharedPreferences(iCnt.toString() + "_profile_prefs", MODE_PRIVATE)
                val sETP = dsSP.getString("sProtocol","")
                if(sETP =="BT_NC3_CVT_ELM327" || sETP=="WIFI_NC3_CVT_ELM327" || sETP=="BT_NC2_AT_ELM327" || sETP=="WIFI_NC2_AT_ELM327" || sETP=="BT_NC1_AT" || sETP=="USB_NC1_AT" || sETP=="BT_NC1_CVT" || sETP=="USB_NC1_CVT") {    // check if any of the profiles has selected NC1, NC2 or NC3 protocol
                    if(sETP == "BT_NC3_CVT_ELM327" || sETP=="WIFI_NC3_CVT_ELM327") {       // is NC3 installed
                        if(sETP == "BT_NC3_CVT_ELM327") {
                            // The indexOf checks keep each list free of duplicates. Two profiles
                            // both using BT add "BT" once, while two different sBTDevice strings
                            // both end up in alAdapter.
                            if(alATType.indexOf("NC3_CVT")==-1)
                                alATType.add("NC3_CVT")
                            if(alInterface.indexOf("BT")==-1)
                                alInterface.add("BT")

                             // Only BT profiles contribute an adapter entry. WIFI and USB profiles
                             // add a type and an interface but nothing to alAdapter.
                             var s = dsSP.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n"+"00:00:00:00:00:00") + ""
                             if(alAdapter.indexOf(s)==-1)
                                alAdapter.add(s)
                        }
                        if(sETP == "WIFI_NC3_CVT_ELM327") {
                            if(alATType.indexOf("NC3_CVT")==-1)
                                alATType.add("NC3_CVT")
                            if(alInterface.indexOf("WIFI")==-1)
                                alInterface.add("WIFI")
                        }
                    }
                    if(sETP=="BT_NC2_AT_ELM327" || sETP=="WIFI_NC2_AT_ELM327") {            // is NC2 installed
                        if(sETP=="BT_NC2_AT_ELM327") {
                            if(alATType.indexOf("NC2_AT")==-1)
                                alATType.add("NC2_AT")
                            if(alInterface.indexOf("BT")==-1)
                                alInterface.add("BT")
                            var s = dsSP.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n"+"00:00:00:00:00:00") + ""
                            if(alAdapter.indexOf(s)==-1)
                                alAdapter.add(s)
                        }
                        if(sETP=="WIFI_NC2_AT_ELM327") {
                            if(alATType.indexOf("NC2_AT")==-1)
                                alATType.add("NC2_AT")
                            if(alInterface.indexOf("WIFI")==-1)
                                alInterface.add("WIFI")
                        }
                    }
                    if(sETP=="BT_NC1_AT" || sETP=="BT_NC1_CVT") {           // is NC1 on BT
                        if(alATType.indexOf("AT/CVT NC1")==-1)
                            alATType.add("AT/CVT NC1")
                        if(alInterface.indexOf("BT")==-1)
                            alInterface.add("BT")
                        var s = dsSP.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n"+"00:00:00:00:00:00") + ""
                        if(alAdapter.indexOf(s)==-1)
                            alAdapter.add(s)

                    }
                    if(sETP=="USB_NC1_AT" || sETP=="USB_NC1_CVT") {         // is NC1 on USB
                        if(alATType.indexOf("AT/CVT NC1")==-1)
                            alATType.add("AT/CVT NC1")
                        if(alInterface.indexOf("USB")==-1)
                            alInterface.add("USB")
                    }
                }
            }
        }

        // on USB NC2 only NC1 on BT is offered
        if(sProt=="USB_NC2") {       // AT ET on NC2
            // Here only BT NC1 profiles count, so the type list can hold at most "AT/CVT NC1" and
            // the interface list at most "BT".
            for(iCnt in 0..9) {
                val dsSP = getSharedPreferences(iCnt.toString() + "_profile_prefs", MODE_PRIVATE)
                val sETP = dsSP.getString("sProtocol","")
                if(sETP =="BT_NC1_AT" || sETP=="BT_NC1_CVT") {           // is NC1 on BT
                    if(alATType.indexOf("AT/CVT NC1")==-1)
                        alATType.add("AT/CVT NC1")
                    if(alInterface.indexOf("BT")==-1)
                        alInterface.add("BT")
                    var s = dsSP.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n"+"00:00:00:00:00:00") + ""
                    if(alAdapter.indexOf(s)==-1)
                        alAdapter.add(s)

                }
            }
        }

        // onsplistener is a property initialised when the activity is constructed, so it already
        // exists when onCreate attaches it here.
        binding.spATType.onItemSelectedListener = onsplistener
        binding.spInterface.onItemSelectedListener = onsplistener
        binding.spAdapter.onItemSelectedListener = onsplistener

        binding.spATType.adapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, alATType)
        binding.spInterface.adapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, alInterface)
        binding.spAdapter.adapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, alAdapter)

        binding.btSave.setOnClickListener(View.OnClickListener {
            // save selected Item to sPref
            val utils = Utils()

            // Spinner positions map to seconds: position 0 stores 0, 1 stores 5, 2 stores 30, 3
            // stores 60 and 4 stores 300. Any other position writes nothing and leaves the stored
            // value unchanged.
            when(binding.spATUpdateTime.selectedItemPosition) {
                0 ->  utils.GetSPref(applicationContext).edit().putInt("ATTempUpdateTime", 0).commit()
                1 ->  utils.GetSPref(applicationContext).edit().putInt("ATTempUpdateTime", 5).commit()
                2 ->  utils.GetSPref(applicationContext).edit().putInt("ATTempUpdateTime", 30).commit()
                3 ->  utils.GetSPref(applicationContext).edit().putInt("ATTempUpdateTime", 60).commit()
                4 ->  utils.GetSPref(applicationContext).edit().putInt("ATTempUpdateTime", 300).commit()
            }

            var sATType=""; var sInterface = ""; var sAdapter = ""

            // The size checks skip reading a spinner whose list is empty. In that case its key is
            // saved as an empty string.
            if(alATType.size>0)
                sATType = binding.spATType.selectedItem as String
            if(alInterface.size>0)
                sInterface = binding.spInterface.selectedItem as String
            if(alAdapter.size>0)
                sAdapter = binding.spAdapter.selectedItem as String


            // Each value is written with its own commit, so the three keys are stored one after
            // another before finish closes the screen.
            utils.GetSPref(applicationContext).edit().putString("ATCVTType", sATType).commit()
            utils.GetSPref(applicationContext).edit().putString("ATCVTInterface", sInterface).commit()
            utils.GetSPref(applicationContext).edit().putString("ATCVTBTDev", sAdapter).commit()
            finish()
        })

        // Turning the switch on while the interval is at position 0 moves it to position 2, which
        // the save handler stores as 30 seconds. Turning it off selects position 0, which is
        // stored as 0.
        binding.swEnableATCVTTemp.setOnCheckedChangeListener{_, isChecked ->
            if(isChecked ) {
                if(binding.spATUpdateTime.selectedItemPosition == 0)
                    binding.spATUpdateTime.setSelection(2)  // 30sec = default
            } else
                binding.spATUpdateTime.setSelection(0)      // disable
        }

        binding.spATUpdateTime.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Keeps the switch in step with the interval: position 0 unchecks it and any other
                // position checks it. The switch and this spinner therefore drive each other.
                if(p2==0)
                    binding.swEnableATCVTTemp.isChecked = false
                else
                    binding.swEnableATCVTTemp.isChecked = true

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

        }

    }

    override fun onResume() {
        val utils = Utils()
        // With no saved value, the default of 30 selects position 2. A stored value other than the
        // five listed leaves the spinner selection as it is.
        val iTime = utils.GetSPref(applicationContext).getInt("ATTempUpdateTime", 30)
        // Only a positive time checks the switch here; the switch is not unchecked in this method.
        if(iTime>0) binding.swEnableATCVTTemp.isChecked= true
        when(iTime) {
            0 ->  binding.spATUpdateTime.setSelection(0)
            5 ->  binding.spATUpdateTime.setSelection(1)
            30 ->  binding.spATUpdateTime.setSelection(2)
            60 ->  binding.spATUpdateTime.setSelection(3)
            300->  binding.spATUpdateTime.setSelection(4)
        }
        // Called directly to apply the visibility rules on resume. The listener ignores its
        // arguments and reads sProt and the current spinner selections instead.
        onsplistener.onItemSelected(null, null, 0,0)

        val u = Utils()
        u.SendBroadcastCMD(application, "ETVisible", 1, 0)

        super.onResume()
    }


    /**
     * Shared by the three option spinners and called from onResume. Each call first hides the
     * three spinners and the update-time row, then shows the controls that apply to sProt.
     */
    val onsplistener = object:AdapterView.OnItemSelectedListener{
        override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
            binding.spAdapter.visibility=View.GONE
            binding.spATType.visibility=View.GONE
            binding.spInterface.visibility=View.GONE
            binding.llUpdateTime.visibility=View.GONE

            when(sProt) {
                "BT_NC1" , "USB_NC1" -> {
                    binding.llUpdateTime.visibility=View.VISIBLE
                }
                "USB_NC2" -> {
                    binding.swEnableATCVTTemp.visibility = View.VISIBLE
                    binding.spAdapter.visibility=View.VISIBLE
                }
                "BT_NC2_ELM327" , "WIFI_NC2_ELM327" -> {
                    binding.spATType.visibility=View.VISIBLE
                    // For "AT/CVT NC1" the switch is shown. The interface spinner appears only
                    // when both BT and USB were found, and the adapter spinner only when "BT" is
                    // the selected interface. For example, one BT NC1 profile plus one USB NC1
                    // profile gives interfaces BT and USB, so the interface spinner appears.
                    if(binding.spATType.selectedItem=="AT/CVT NC1") {
                        binding.swEnableATCVTTemp.visibility =
                            View.VISIBLE            // show switch for enable update
                        if (alInterface.contains("BT") && alInterface.contains("USB")) {
                            binding.spInterface.visibility = View.VISIBLE
                        }
                        if (binding.spInterface.selectedItem == "BT") {           // NC1 selected for AT Temp
                            binding.spAdapter.visibility = View.VISIBLE
                        }
                    }
                    // NC3_CVT and NC2_AT sources show the update-time row rather than the switch.
                    if(binding.spATType.selectedItem=="NC3_CVT" || binding.spATType.selectedItem=="NC2_AT") {
                        binding.llUpdateTime.visibility=View.VISIBLE
                    }
                }
            }

            // Runs last, so it overrides the rules above: a list with exactly one entry needs no
            // choice and its spinner stays hidden. An empty list is not hidden by these checks.
            if(alATType.size==1)
                binding.spATType.visibility=View.GONE
            if(alInterface.size==1)
                binding.spInterface.visibility=View.GONE
            if(alAdapter.size==1)
                binding.spAdapter.visibility=View.GONE
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {
            TODO("Not yet implemented")
        }

    }


}
