/*
 * Runs the main menu screen of the app. It starts the connection service and asks for Bluetooth
 * and location permissions, then turns the store's purchase list into per-module flags in the
 * "PaidModules" preferences. It also switches between the profile slots and shows or hides menu
 * buttons based on the active protocol and the unlocked modules. onResume starts the billing
 * query. When the query returns, purchasesResponseListener writes the flags and sends a local
 * "PaidModules" broadcast; the brEMLBTService receiver catches it and calls
 * checkProtAndPaidModules to redraw the buttons. The fields prot, ecusnShort, ecusn, versionName
 * and sPref are shared between the lifecycle methods, the click handlers and the receiver.
 */
package com.calrerex.econtool

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.calrerex.econtool.connection.ConnectionService
import com.calrerex.econtool.databinding.ActivityMainBinding
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.servicefunctions.ServiceFunctionsMain
import com.calrerex.econtool.settings.AdapterSettingsActivity
import com.calrerex.econtool.settings.AutoScanActivity
import com.calrerex.econtool.settings.ProfileSettingsActivity
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.widgets.Widgets
import com.calrerex.econtool.widgets.WidgetsSettingsActivity
import java.io.File
import org.acra.util.versionCodeLong

/**
 * Every screen element is reached through binding. binding is only set in onCreate, so the
 * listeners and the receiver below rely on onCreate having run before they fire.
 */
open class MainActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate. Any access before that throws UninitializedPropertyAccessException,
     * and that includes the profile long-click listener and the broadcast receiver.
     */
    private lateinit var binding: ActivityMainBinding

    private val startTripComp = false
    /**
     * Comes from utils.GetSPref. It is fetched again right after ProfileNum is committed in both
     * profile-switch paths, so later reads of OrientationOption, ECUSerialNum and MainOrientation
     * use whatever GetSPref returns after the switch.
     */
    lateinit var sPref: SharedPreferences

    /**
     * A new client is built on every onResume. purchasesResponseListener reads this property when
     * it acknowledges purchases, so it uses the client from the latest resume.
     */
    private lateinit var billingClient: BillingClient
    /**
     * BillingClient.newBuilder needs a purchases listener. This one ignores every update, so a new
     * purchase reaches the PaidModules preferences only through the query that onResume starts.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { _, _ ->

        }

    /**
     * Receives the result of queryPurchasesAsync for in-app items. On any response code other than
     * OK, nothing is written, acknowledged or broadcast, and the stored flags keep their previous
     * values.
     */
    private val purchasesResponseListener =
        PurchasesResponseListener { billingResult, mutableList ->

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                // Each module flag starts false and can only change to true inside the loop. An
                // empty purchase list leaves all thirteen false, so every module goes through the
                // revocation rules further down.
                var pNC1NC2 = false
                var pLogCON = false
                var pToyotaJDM = false
                var pNC1CVT = false
                var pNC3CVT = false
                var pNC1AT = false
                var pNC1ABS = false
                var pNC2ABS = false
                var pNC2AT = false
                var pNC1SRS = false
                var pNC2SRS = false
                var pNC23OtherECUs = false
                var pWidgets = false
                for (purchase in mutableList) {
                    // A purchase that is pending, or in any state other than PURCHASED, unlocks
                    // nothing and is not acknowledged.
                    val purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    // The "activate" SKU is checked against every module. One purchase of it sets
                    // all thirteen flags true, the same as buying each module on its own.
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC1NC2 = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pLogCON = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pToyotaJDM = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC1CVT = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC3CVT = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC1AT = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC1ABS = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC2ABS = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC2AT = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC1SRS = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC2SRS = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pNC23OtherECUs = true
                    if (purchase.skus.contains("com.calrerex.econtool.activate") && purchased) pWidgets = true

                    // Each per-module SKU sets only its own flag. The flags only ever move from
                    // false to true, so the order of purchases in the list, or a purchase that
                    // matches both "activate" and a single SKU, does not change the result.
                    if (purchase.skus.contains("com.calrerex.econtool.nc1nc2") && purchased) pNC1NC2 = true
                    if (purchase.skus.contains("com.calrerex.econtool.logconverter") && purchased) pLogCON =
                        true
                    if (purchase.skus.contains("com.calrerex.econtool.toyotajdm") && purchased) pToyotaJDM =
                        true
                    if (purchase.skus.contains("com.calrerex.econtool.nc1cvt") && purchased) pNC1CVT = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc3cvt") && purchased) pNC3CVT = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc1at") && purchased) pNC1AT = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc1abs") && purchased) pNC1ABS = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc2abs") && purchased) pNC2ABS = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc2at") && purchased) pNC2AT = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc1srs") && purchased) pNC1SRS = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc2srs") && purchased) pNC2SRS = true
                    if (purchase.skus.contains("com.calrerex.econtool.nc23otherecus") && purchased) pNC23OtherECUs =
                        true
                    if (purchase.skus.contains("com.calrerex.econtool.widgets") && purchased) pWidgets = true


                    // Purchased items that are not yet acknowledged are acknowledged here. The
                    // store refunds in-app purchases that stay unacknowledged, so this is what
                    // makes a purchase permanent.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged) {
                            val acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                            // The acknowledgement result is ignored. If it fails, isAcknowledged
                            // stays false, and the next query (on the next onResume) tries to
                            // acknowledge the purchase again.
                            billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams.build()
                            ) { }
                        }
                    }
                }
                //проверка пароля
                //NC1NC2
                if (pNC1NC2) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC1NC2", true).commit()
                else {
                    // Runs when no purchase grants NC1NC2. A module key that was never written is
                    // left absent, not set to false. Only a key that already exists can be reset,
                    // and only when no usable password is stored for it.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC1NC2")) {
                        // Example: NC1NC2 is stored true, nothing is purchased, and the
                        // NC1NC2Password key does not exist. The flag is committed as false.
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC1NC2Password")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC1NC2", false).commit()
                        else {
                            // The password key exists. The flag is reset only when the stored text
                            // is blank. With a non-blank password, the existing value (true or
                            // false) is kept, and the checkPassword calls further down act on it.
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC1NC2Password", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC1NC2", false).commit()
                        }
                    }
                }

                //LogCON
                if (pLogCON) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("LogConverter", true).commit()
                else {
                    // Same rule for the LogConverter key and its LogConverterPassword companion.
                    // The preference key is "LogConverter", while the local flag is pLogCON.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains(
                            "LogConverter"
                        )
                    ) {
                        // Example: LogConverter is stored true, no LogConverter or "activate"
                        // purchase is present, and no LogConverterPassword key exists. The flag is
                        // committed as false.
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("LogConverterPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("LogConverter", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("LogConverterPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("LogConverter", false).commit()
                        }
                    }
                }

                //JDM
                if (pToyotaJDM) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("ToyotaJDM", true).commit()
                else {
                    // The ToyotaJDM key and ToyotaJDMPassword follow the same revocation rule.
                    // checkProtAndPaidModules reads this key to allow service functions for the
                    // JDM ELM327 protocols.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("ToyotaJDM")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("ToyotaJDMPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("ToyotaJDM", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("ToyotaJDMPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("ToyotaJDM", false).commit()
                        }
                    }
                }

                //NC1_CVT
                if (pNC1CVT) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC1_CVT", true).commit()
                else {
                    // The preference keys here use underscores (NC1_CVT, NC1_CVTPassword) even
                    // though the local flag does not. The strings must match exactly the ones
                    // passed to checkPassword and read in checkProtAndPaidModules.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC1_CVT")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC1_CVTPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC1_CVT", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC1_CVTPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC1_CVT", false).commit()
                        }
                    }
                }

                //NC3_CVT
                if (pNC3CVT) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC3_CVT", true).commit()
                else {
                    // NC3_CVT revocation. This key allows service functions for the BT, USB and
                    // WIFI NC3 CVT protocols in checkProtAndPaidModules.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC3_CVT")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC3_CVTPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC3_CVT", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC3_CVTPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC3_CVT", false).commit()
                        }
                    }
                }

                //NC1_AT
                if (pNC1AT) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC1_AT", true).commit()
                else {
                    // NC1_AT revocation, using the NC1_ATPassword companion key.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC1_AT")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC1_ATPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC1_AT", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC1_ATPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC1_AT", false).commit()
                        }
                    }
                }

                //NC1_ABS
                if (pNC1ABS) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC1_ABS", true).commit()
                else {
                    // NC1_ABS revocation. It guards the BT_NC1_ABS and USB_NC1_ABS
                    // service-function branch.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC1_ABS")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC1_ABSPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC1_ABS", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC1_ABSPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC1_ABS", false).commit()
                        }
                    }
                }

                //NC2_ABS
                if (pNC2ABS) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC2_ABS", true).commit()
                else {
                    // NC2_ABS revocation, keyed on NC2_ABSPassword.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC2_ABS")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC2_ABSPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC2_ABS", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC2_ABSPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC2_ABS", false).commit()
                        }
                    }
                }

                //NC2_AT
                if (pNC2AT) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC2_AT", true).commit()
                else {
                    // NC2_AT revocation, keyed on NC2_ATPassword.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC2_AT")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC2_ATPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC2_AT", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC2_ATPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC2_AT", false).commit()
                        }
                    }
                }

                //NC1_SRS
                if (pNC1SRS) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC1_SRS", true).commit()
                else {
                    // NC1_SRS revocation. If this key is cleared, the SRS protocols lose the
                    // service-function button, which is the only action checkProtAndPaidModules
                    // leaves for them.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC1_SRS")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC1_SRSPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC1_SRS", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC1_SRSPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC1_SRS", false).commit()
                        }
                    }
                }

                //NC2_SRS
                if (pNC2SRS) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC2_SRS", true).commit()
                else {
                    // NC2_SRS revocation, keyed on NC2_SRSPassword.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("NC2_SRS")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC2_SRSPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("NC2_SRS", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC2_SRSPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("NC2_SRS", false).commit()
                        }
                    }
                }

                //NC23_OtherECUs
                if (pNC23OtherECUs) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("NC23_OtherECUs", true).commit()
                else {
                    // NC23_OtherECUs revocation. The receiver also reads this key, when a
                    // FoundECUs broadcast arrives, to decide whether to show service functions.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains(
                            "NC23_OtherECUs"
                        )
                    ) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("NC23_OtherECUsPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean(
                            "NC23_OtherECUs",
                            false
                        ).commit() else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("NC23_OtherECUsPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean(
                                "NC23_OtherECUs",
                                false
                            ).commit()
                        }
                    }
                }

                //Widgets
                if (pWidgets) getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).edit().putBoolean("Widgets", true).commit()
                else {
                    // Widgets revocation. Unlike most keys above, this flag is not used by the
                    // service-function check in checkProtAndPaidModules.
                    if (getSharedPreferences("PaidModules", MODE_PRIVATE).contains("Widgets")) {
                        if (!getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).contains("WidgetsPassword")
                        ) getSharedPreferences(
                            "PaidModules",
                            MODE_PRIVATE
                        ).edit().putBoolean("Widgets", false).commit()
                        else {
                            if (getSharedPreferences(
                                    "PaidModules",
                                    MODE_PRIVATE
                                ).getString("WidgetsPassword", "") == ""
                            ) getSharedPreferences(
                                "PaidModules",
                                MODE_PRIVATE
                            ).edit().putBoolean("Widgets", false).commit()
                        }
                    }
                }



                //проверка платных активаций
                if (pNC1NC2 || pToyotaJDM || pLogCON || pNC1CVT || pNC3CVT ||
                    pNC1AT || pNC1ABS || pNC2ABS || pNC2AT || pNC1SRS ||
                    pNC2SRS || pNC23OtherECUs || pWidgets
                ) {
                    // The master PaidModules flag is set when any module was purchased. This
                    // listener never writes false to it, so once set it stays true through later
                    // queries. checkProtAndPaidModules uses it to show btPaidModules.
                    getSharedPreferences("PaidModules", MODE_PRIVATE).edit()
                        .putBoolean("PaidModules", true).commit()
                }

                // checkPassword is called for the same thirteen keys, after every billing-derived
                // flag has been committed synchronously. Each call therefore runs against the
                // purchase state just stored.
                Utils().checkPassword(application, "NC1NC2")
                Utils().checkPassword(application, "LogConverter")
                Utils().checkPassword(application, "ToyotaJDM")
                Utils().checkPassword(application, "NC1_CVT")
                Utils().checkPassword(application, "NC3_CVT")
                Utils().checkPassword(application, "NC1_AT")
                Utils().checkPassword(application, "NC1_ABS")
                Utils().checkPassword(application, "NC2_ABS")
                Utils().checkPassword(application, "NC2_AT")
                Utils().checkPassword(application, "NC1_SRS")
                Utils().checkPassword(application, "NC2_SRS")
                Utils().checkPassword(application, "NC23_OtherECUs")
                Utils().checkPassword(application, "Widgets")

                // Tells the registered receiver that module flags changed, and the receiver then
                // calls checkProtAndPaidModules. If the activity is paused, its receiver is
                // unregistered and misses this broadcast. The next onResume runs
                // checkProtAndPaidModules anyway.
                val intentMI = Intent("com.calrerex.econtool")
                intentMI.putExtra("PaidModules", "Updated")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentMI)
            }
        }

    /**
     * A single receiver instance is kept, because unregisterReceiver in onPause must get the same
     * object that registerReceiver got in onResume.
     */
    private val bremlBTService = brEMLBTService()
    /**
     * Every local broadcast this class sends or receives uses this one action. The receiver tells
     * messages apart only by which extras are present.
     */
    private val intFilt = IntentFilter("com.calrerex.econtool")
    /**
     * Built in onResume from the app's own version label and the labels for the two external
     * packages. It is shown in tvVersion and appended after any connection text the receiver
     * displays.
     */
    private var versionName = ""
    val utils: Utils = Utils()
    /**
     * The active protocol name; "-" means no protocol is configured. It is reloaded in onCreate
     * and in checkProtAndPaidModules, and overwritten by a profile long-press.
     */
    private var prot = "-"
    /**
     * The raw serial text; "-" means it is not loaded yet. snToString fills it from ECUSerialNum,
     * and a SerialNum broadcast replaces it.
     */
    private var ecusnShort = "-"
    /**
     * The formatted ECU line that the receiver appends to tvVersion on ConnOK. It is empty for
     * protocols that snToString does not format.
     */
    private var ecusn = "-"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate. The application context is already attached at this point.
        sPref = utils.GetSPref(applicationContext)
        // On API 35 and up, the style named OptOutEdgeToEdgeEnforcement is applied to the theme
        // before super.onCreate and before the layout is inflated, so the inflated views are built
        // with it.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        // Inflating and setting the content view must happen before anything touches binding,
        // including checkProtAndPaidModules called from onResume.
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // From Android O on, a service started with startForegroundService must call
        // startForeground soon after, or the system stops it. Older versions use a plain
        // startService.
        val serviceIntent = Intent(applicationContext, ConnectionService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent)
        } else {
            startService(serviceIntent)
        }

        prot = "${utils.GetSPref(applicationContext).getString("sProtocol", "-")}"

        // Only protocols whose name contains "BT_" ask for runtime permissions. USB and WIFI
        // protocols skip this block.
        if (prot.contains("BT_")) {
            // On Android 12 and up, the request is made when any of the three Bluetooth
            // permissions is missing, or when both location permissions are missing. Holding
            // either coarse or fine location is enough.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_ADVERTISE
                ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED || (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED))
            ) {
                // All five permissions are requested together, with request code 1.
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                    ), 1
                )
            } else {
                // Below Android 12 the Bluetooth runtime permissions do not exist, so only
                // location is checked. It is requested only when neither coarse nor fine location
                // is held.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            this, arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ), 1
                        )
                    }
                }
            }

        }

        //Проверка что есть что открывать
        if (prot == "-") {
            // With no protocol configured, AutoScanActivity is opened on top. The rest of onCreate
            // still runs for this activity.
            val activIntent = Intent(this@MainActivity, AutoScanActivity::class.java)
            startActivity(activIntent)
        }

        /**** Проверка настроек поездки ****/

        val intfU = File(
            (applicationInfo.dataDir).toString() + "/shared_prefs/TC_DEFAULT.xml"
        )
        // Checks for the two trip-settings preference files directly in the app's shared_prefs
        // directory.
        val intfR = File(
            (applicationInfo.dataDir).toString() + "/shared_prefs/DefTripComSettings.xml"
        )

        // Defaults are restored only when neither file exists, for example on first launch. If
        // either file is present, nothing is restored.
        if (!intfU.exists() && !intfR.exists()) {
            utils.restoreDefTripComSettings(application, true)
        }

        // A long-press on profile buttons 0..4 loads profile slots 5..9; a short click, handled in
        // btClicks, selects slots 0..4.
        binding.btProfile0.setOnLongClickListener(profilesbuttonOLC)
        binding.btProfile1.setOnLongClickListener(profilesbuttonOLC)
        binding.btProfile2.setOnLongClickListener(profilesbuttonOLC)
        binding.btProfile3.setOnLongClickListener(profilesbuttonOLC)
        binding.btProfile4.setOnLongClickListener(profilesbuttonOLC)

        // Looks for one particular third-party package. On Android 11 and up, getInstalledPackages
        // only returns packages visible to this app.
        var isInstalled = false
        try {
            val packs = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
            for (p in packs) {
                val pInfo: PackageInfo = p
                if (pInfo.packageName.isNotEmpty()) {
                    if (pInfo.packageName == "com.softartstudio.carwebguru") {
                        val code = pInfo.versionCodeLong
                        // isInstalled ends true only when that package is present with a version
                        // code below 175. An absent package, or one at 175 or above, leaves it
                        // false.
                        if (code < 175) isInstalled = true
                    }
                }
            }
        } catch (_: Exception) {
        }

        if (isInstalled) {
            val ad = AlertDialog.Builder(this)
            ad.setTitle(R.string.InstallCWG)
            ad.setMessage(R.string.CWGNotInstalled)
            var address = "https://carwebguru.com/download/"
            // The download address depends on EconToolApp.ruLanguage. The cast throws if the
            // application object is not an EconToolApp.
            if ((application as EconToolApp).ruLanguage) address = "https://carwebguru.ru/download/"
            // The negative button is the install action and opens the address in a viewer. "Ok"
            // only dismisses the dialog.
            ad.setNegativeButton(R.string.InstallCWG) { _, _ ->
                val viewIntent =
                    Intent(
                        "android.intent.action.VIEW", Uri.parse(address)
                    )
                this.startActivity(viewIntent)
            }
            ad.setPositiveButton("Ok") { _, _ -> }
            ad.show()
        }
    }

    //обработчик долгих нажатий на кнопки профилей
    val profilesbuttonOLC =
        View.OnLongClickListener { v: View ->
            val profnum =
                if (v == binding.btProfile0) {
                    // Long-press maps btProfile0..4 to slots 5..9. Example: a long-press on
                    // btProfile2 gives 7, and the protocol is read from "7_profile_prefs".
                    5
                } else if (v == binding.btProfile1) {
                    6
                } else if (v == binding.btProfile2) {
                    7
                } else if (v == binding.btProfile3) {
                    8
                } else if (v == binding.btProfile4) {
                    9
                } else {
                    // Any other view falls back to slot 0.
                    0
                }
            // prot is overwritten with the target slot's protocol before the check below.
            prot = "${
                getSharedPreferences(
                    "${profnum}_profile_prefs",
                    MODE_PRIVATE
                ).getString("sProtocol", "-")
            }"
            // Only a configured slot is switched to. A slot with "-" changes nothing else, but the
            // long-press still counts as handled.
            if (prot != "-") {
                getSharedPreferences(
                    "Profiles",
                    MODE_PRIVATE
                ).edit().putInt("ProfileNum", profnum).commit()
                // ProfileNum is written with commit, which is synchronous, so this new GetSPref
                // call happens after the new slot number is stored.
                sPref = utils.GetSPref(applicationContext)

                // The order is: disconnect, then redraw the buttons for the new protocol, then
                // reconnect after a delay.
                val intentDisc = Intent("com.calrerex.econtool")
                intentDisc.putExtra("Disconnect", "")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentDisc)

                checkProtAndPaidModules()

                // A background thread waits 500 ms and then sends Connect and ShowWidgets. This
                // gives the Disconnect broadcast time to be handled before the reconnect request
                // arrives.
                Thread {
                    Thread.sleep(500) // Задержка 500 мс
                    val intentCon = Intent("com.calrerex.econtool")
                    intentCon.putExtra("Connect", "")
                    intentCon.putExtra("ShowWidgets", "")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentCon)
                }.start()
            }
            // Returning true consumes the long click, so no ordinary click follows it.
            true
        }
    //Функция запуска окна по нажатию на кнопку
    fun btClicks(bt: View) {
        // The pressed view is identified by comparing it with the binding views. A view that
        // matches no branch does nothing.
        if (bt == binding.btAppSettings) {
            val actIntent =
                Intent(bt.context, ProfileSettingsActivity::class.java)
            startActivity(actIntent)
        } else if (bt == binding.btViewAllParams) {
            val actIntent = Intent(bt.context, ViewAllValues::class.java)
            startActivity(actIntent)

        } else if (bt == binding.btGraphs) {
            val actIntent = Intent(bt.context, GraphActivity::class.java)
            startActivity(actIntent)
        } else if (bt == binding.btServiceFunctions) {
            val actIntent = Intent(bt.context, ServiceFunctionsMain::class.java)
            startActivity(actIntent)
        } else if (bt == binding.btStartBC) {
            val actIntent = Intent(bt.context, SimpleDashBoard::class.java)
            startActivity(actIntent)
        } else if (bt == binding.btWidgets) {
            val actIntent = Intent(bt.context, WidgetsSettingsActivity::class.java)
            startActivity(actIntent)
        } else if (bt == binding.btStopService) {
            // Stop: first queues DisconnectBT plus Exit to local receivers, then stops
            // ConnectionService and the Widgets service, then finishes this activity.
            val intentMI = Intent("com.calrerex.econtool")
            intentMI.putExtra("ServiceCommand", "DisconnectBT")
            intentMI.putExtra("Exit", "")
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intentMI)
            stopService(
                Intent(
                    this@MainActivity,
                    ConnectionService::class.java
                )
            )
            this.stopService(
                Intent(
                    this@MainActivity,
                    Widgets::class.java
                )
            )
            finish()
        } else if (bt == binding.btPaidModules) {
            val actIntent =
                Intent(bt.context, PaidModules::class.java)
            startActivity(actIntent)
        } else if (bt == binding.btHelp) {
            val actIntent =
                Intent(bt.context, HelpActivity::class.java)
            startActivity(actIntent)
        } else if (bt == binding.btProfile0 || bt == binding.btProfile1 || bt == binding.btProfile2 || bt == binding.btProfile3
            || bt == binding.btProfile4
        ) {
            // A short click stores slot 0..4 directly, with no check that the slot has a protocol.
            // An empty slot's button is hidden by checkProtAndPaidModules.
            val sPrefP =
                getSharedPreferences("Profiles", MODE_PRIVATE)

            if (bt == binding.btProfile0) {
                sPrefP.edit().putInt("ProfileNum", 0).commit()
            } else if (bt == binding.btProfile1) {
                sPrefP.edit().putInt("ProfileNum", 1).commit()
            } else if (bt == binding.btProfile2) {
                sPrefP.edit().putInt("ProfileNum", 2).commit()
            } else if (bt == binding.btProfile3) {
                sPrefP.edit().putInt("ProfileNum", 3).commit()
            } else if (bt == binding.btProfile4) {
                sPrefP.edit().putInt("ProfileNum", 4).commit()
            }

            // Fetched again after the synchronous commit, so sPref follows the newly selected
            // slot.
            sPref = utils.GetSPref(applicationContext)

            val intentDisc = Intent("com.calrerex.econtool")
            intentDisc.putExtra("Disconnect", "")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentDisc)

            // Redraws the menu for the new slot's protocol before the delayed Connect is sent.
            checkProtAndPaidModules()

            Thread {
                Thread.sleep(500) // Задержка 500 мс
                val intentCon = Intent("com.calrerex.econtool")
                intentCon.putExtra("Connect", "")
                intentCon.putExtra("ShowWidgets", "")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentCon)
            }.start()
            // Re-formats ecusn using the prot value that checkProtAndPaidModules just reloaded.
            // The stored ecusnShort is kept unless it is still "-".
            snToString()
        }
    }

    override fun onResume() {
        // Formats the serial with the prot value left by onCreate or by the previous refresh.
        snToString()
        // OrientationOption 0..3 picks full-sensor, portrait, landscape or reverse-landscape. Any
        // other value leaves the current request unchanged.
        when (sPref.getInt("OrientationOption", 0)) {
            0 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
            1 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            2 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            3 -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
        }

        // LocalBroadcastManager matches receivers when sendBroadcast is called. This Connect
        // therefore reaches other registered receivers but not this activity's receiver, which is
        // registered on the next line.
        val intent = Intent("com.calrerex.econtool")
        intent.putExtra("Connect", "")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        // Registered here and unregistered in onPause, so the UI handlers only run while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(bremlBTService, intFilt)
        // Version labels start as N/A and are replaced only when a lookup succeeds.
        var CWGVersion = "CWG:N/A"
        var ETVersion = "ET:N/A"

        try {
            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            // A null versionName makes the !! throw; the exception is caught and ET stays
            // "ET:N/A".
            val version = pInfo.versionName!!
            ETVersion = "ET:$version"
        } catch (_: Exception) {
        }
        var CC = "CC:N/A"
        var isInstalled = false
        // Built once and shown for the first qualifying package in this pass.
        val CCAlert = AlertDialog.Builder(this)
        CCAlert.setTitle(R.string.CCIntegration)
        CCAlert.setMessage(R.string.AutoCCIntegration)
        CCAlert.setPositiveButton("Ok") { _, _ -> }


        try {
            // Each installed package name is compared with one specific name for the CWG label and
            // five specific names for the CC label. If several of the five are installed, the last
            // one in the list order sets CC.
            val packs = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
            for (i in packs.indices) {
                val pInfo: PackageInfo = packs[i]
                if (pInfo.packageName.isNotEmpty()) {
                    if (pInfo.packageName == "com.softartstudio.carwebguru") {
                        try {
                            val version = pInfo.versionName!!
                            CWGVersion = "CWG:$version"
                        } catch (_: Exception) {
                        }
                    }
                }

                if (pInfo.packageName.isNotEmpty()) {
                    if (pInfo.packageName == "com.mybedy.antiradar") {
                        try {
                            val version = pInfo.versionName!!
                            CC = "CC:$version"
                        } catch (_: Exception) {
                        }
                        // The integration dialog requires a version code above 3953. An older
                        // build still sets the CC label, but shows no dialog.
                        isInstalled = pInfo.versionCodeLong > 3953
                        // apply updates the in-memory preferences immediately, so once the key is
                        // written here, later matches in the same loop see it. At most one dialog
                        // appears per pass.
                        if (isInstalled && !sPref.contains("CCIntegration")) {
                            sPref.edit().putBoolean("CCIntegration", true).apply()
                            CCAlert.show()
                        }
                    }
                }

                if (pInfo.packageName.isNotEmpty()) {
                    if (pInfo.packageName == "com.mybedy.antiradar.rustore") {
                        try {
                            val version = pInfo.versionName!!
                            CC = "CC:$version"
                        } catch (_: Exception) {
                        }
                        isInstalled = pInfo.versionCodeLong > 3953
                        if (isInstalled && !sPref.contains("CCIntegration")) {
                            sPref.edit().putBoolean("CCIntegration", true).apply()
                            CCAlert.show()
                        }
                    }
                }

                if (pInfo.packageName.isNotEmpty()) {
                    if (pInfo.packageName == "com.mybedy.antiradar.pro") {
                        try {
                            val version = pInfo.versionName!!
                            CC = "CC:$version"
                        } catch (_: Exception) {
                        }
                        isInstalled = pInfo.versionCodeLong > 3953
                        if (isInstalled && !sPref.contains("CCIntegration")) {
                            sPref.edit().putBoolean("CCIntegration", true).apply()
                            CCAlert.show()
                        }
                    }
                }

                if (pInfo.packageName.isNotEmpty()) {
                    if (pInfo.packageName == "com.mybedy.antiradar.huawei") {
                        try {
                            val version = pInfo.versionName!!
                            CC = "CC:$version"
                        } catch (_: Exception) {
                        }
                        isInstalled = pInfo.versionCodeLong > 3953
                        if (isInstalled && !sPref.contains("CCIntegration")) {
                            sPref.edit().putBoolean("CCIntegration", true).apply()
                            CCAlert.show()
                        }
                    }
                }

                if (pInfo.packageName.isNotEmpty()) {
                    if (pInfo.packageName == "com.mybedy.antiradar.xiaomi") {
                        try {
                            val version = pInfo.versionName!!
                            CC = "CC:$version"
                        } catch (_: Exception) {
                        }
                        isInstalled = pInfo.versionCodeLong > 3953
                        if (isInstalled && !sPref.contains("CCIntegration")) {
                            sPref.edit().putBoolean("CCIntegration", true).apply()
                            CCAlert.show()
                        }
                    }
                }

            }


        } catch (_: Exception) {
        }
        // When none of the five packages is found, CCIntegration is removed. If a qualifying build
        // is installed later, the dialog shows again.
        if ((CC == "CC:N/A")) sPref.edit().remove("CCIntegration").apply()
        // Example result: "ET:<version> CWG:N/A CC:N/A" when neither external package is
        // installed.
        versionName = "$ETVersion $CWGVersion $CC"
        binding.tvVersion.text = versionName


        //показ релиз нотес
        val apverOld = getSharedPreferences("AppVer", MODE_PRIVATE).getInt("Version", 0)
        var apver = 0
        try {
            apver =
                packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // If the package lookup fails, apver stays 0 and no notice is shown. The stored code is
        // updated only when the notice is shown, so it appears once per upgrade.
        if (apver > apverOld) {
            val ad = AlertDialog.Builder(this)
            ad.setTitle(resources.getString(R.string.WhatsNew))
            ad.setMessage(R.string.WhatsNewDesr)
            // The dialog's only button opens HelpViwer at the "whatsnew" topic. Otherwise the
            // dialog is dismissed the standard way.
            ad.setNegativeButton(R.string.WhatsNew) { dialogInterface, _ ->
                val viewIntent =
                    Intent(this, HelpViwer::class.java)
                viewIntent.putExtra("Topic", "whatsnew")
                this.startActivity(viewIntent)
            }
            ad.show()
            getSharedPreferences("AppVer", MODE_PRIVATE).edit().putInt(
                "Version",
                apver
            ).commit()
        }

        // A fresh client is built on every resume. enablePendingPurchases is required by the
        // billing library before build.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases().build()

        // Connects asynchronously. Only an OK setup result starts the in-app purchase query, whose
        // result goes to purchasesResponseListener.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(
                        BillingClient.SkuType.INAPP,
                        purchasesResponseListener
                    )
                }
            }
            // A dropped connection is not retried here. The next onResume builds and connects a
            // new client.
            override fun onBillingServiceDisconnected() {
            }
        })

        // Runs checkPassword against the flags already stored. The billing result arrives later
        // and runs the same checks again after rewriting the flags.
        Utils().checkPassword(application, "NC1NC2")
        Utils().checkPassword(application, "LogConverter")
        Utils().checkPassword(application, "ToyotaJDM")
        Utils().checkPassword(application, "NC1_CVT")
        Utils().checkPassword(application, "NC3_CVT")
        Utils().checkPassword(application, "NC1_AT")
        Utils().checkPassword(application, "NC1_ABS")
        Utils().checkPassword(application, "NC2_ABS")
        Utils().checkPassword(application, "NC2_AT")
        Utils().checkPassword(application, "NC1_SRS")
        Utils().checkPassword(application, "NC2_SRS")
        Utils().checkPassword(application, "NC23_OtherECUs")
        Utils().checkPassword(application, "Widgets")

        // Redraws the menu for the current protocol and module flags.
        checkProtAndPaidModules()

        // Sends ETVisible with 1 here; onPause sends it with 0.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    /**
     * Recomputes button visibility, the profile icons and the active-profile highlight. It reads
     * the protocol, the stored serial and the PaidModules flags. It is called from onResume, from
     * both profile-switch paths and on a PaidModules broadcast, so it must run on the UI thread
     * after onCreate.
     */
    private fun checkProtAndPaidModules() {
        // Reloaded from GetSPref, so a profile switch is reflected before any visibility decision.
        prot = "${utils.GetSPref(applicationContext).getString("sProtocol", "-")}"

        // A missing key gives the non-empty default, so manECUSNb is true in that case too. It is
        // false only when the stored value is empty.
        val manECUSN = sPref.getString("ECUSerialNum", "no serial num")
        val manECUSNb = manECUSN != null && manECUSN.isNotEmpty()

        // The master flag that purchasesResponseListener sets once any module is owned.
        val pAModules =
            getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean("PaidModules", false)
        // Each module allows service functions only when its flag is true and the current protocol
        // belongs to that module; && binds tighter than ||, so each pair is evaluated as a unit.
        // Example: NC1_CVT true with prot "USB_NC1_CVT" gives true, but with prot "BT_NC1" it
        // depends on NC1NC2 instead. The "UPR" protocol always qualifies. LogConverter and Widgets
        // never appear here.
        val service = getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean(
            "NC1NC2",
            false
        ) && (prot == "BT_NC2_ELM327" || prot == "USB_NC2" || prot == "WIFI_NC2_ELM327" || prot == "BT_NC1" || prot == "USB_NC1") ||
                getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean(
                    "ToyotaJDM",
                    false
                ) && (prot == "BT_Toyota_JDM_ELM327" || prot == "WIFI_Toyota_JDM_ELM327") ||
                getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).getBoolean("NC1_CVT", false) && (prot == "BT_NC1_CVT" || prot == "USB_NC1_CVT") ||
                getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).getBoolean("NC1_AT", false) && (prot == "BT_NC1_AT" || prot == "USB_NC1_AT") ||
                getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).getBoolean("NC1_ABS", false) && (prot == "BT_NC1_ABS" || prot == "USB_NC1_ABS") ||
                getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean(
                    "NC2_ABS",
                    false
                ) && (prot == "BT_NC2_ABS_ELM327" || prot == "USB_NC2_ABS" || prot == "WIFI_NC2_ABS_ELM327") ||
                getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean(
                    "NC2_AT",
                    false
                ) && (prot == "BT_NC2_AT_ELM327" || prot == "USB_NC2_AT" || prot == "WIFI_NC2_AT_ELM327") ||
                getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean(
                    "NC3_CVT",
                    false
                ) && (prot == "BT_NC3_CVT_ELM327" || prot == "USB_NC3_CVT" || prot == "WIFI_NC3_CVT_ELM327") ||
                getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).getBoolean("NC1_SRS", false) && (prot == "BT_NC1_SRS" || prot == "USB_NC1_SRS") ||
                getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean(
                    "NC2_SRS",
                    false
                ) && (prot == "BT_NC2_SRS_ELM327" || prot == "USB_NC2_SRS" || prot == "WIFI_NC2_SRS_ELM327") ||
                getSharedPreferences(
                    "PaidModules",
                    MODE_PRIVATE
                ).getBoolean("NC23_OtherECUs", false) && (prot == "BT_NC23_OtherECUs" || prot == "USB_NC23_OtherECUs" || prot == "WIFI_NC23_OtherECUs") ||
                prot == "UPR"

        // Dashboard, widgets and graphs follow the serial check first. The protocol checks below
        // may hide them again.
        if (manECUSNb) {
            binding.btStartBC.visibility = View.VISIBLE
            binding.btWidgets.visibility = View.VISIBLE
            binding.btGraphs.visibility = View.VISIBLE
        } else {
            binding.btStartBC.visibility = View.GONE
            binding.btWidgets.visibility = View.GONE
            binding.btGraphs.visibility = View.GONE
        }

        if (pAModules) binding.btPaidModules.visibility = View.VISIBLE
        else binding.btPaidModules.visibility = View.GONE
        if (service) binding.btServiceFunctions.visibility = View.VISIBLE
        else binding.btServiceFunctions.visibility = View.GONE

        // SRS protocols hide every data screen and show the SRS notice. This runs after the serial
        // block, so it wins over it.
        if (prot.contains("NC1_SRS") || prot.contains("NC2_SRS")) {
            binding.btViewAllParams.visibility = View.GONE
            binding.btGraphs.visibility = View.GONE
            binding.btStartBC.visibility = View.GONE
            binding.btWidgets.visibility = View.GONE
            binding.tvEcuInfo.visibility = View.VISIBLE
            binding.tvEcuInfo.text = resources.getText(R.string.SRSInfo)
        } else if (prot == "BT_NC23_OtherECUs" || prot == "USB_NC23_OtherECUs" || prot == "WIFI_NC23_OtherECUs") {
            binding.btViewAllParams.visibility = View.GONE
            binding.btGraphs.visibility = View.GONE
            binding.btStartBC.visibility = View.GONE
            binding.btWidgets.visibility = View.GONE
            binding.tvEcuInfo.visibility = View.VISIBLE
            binding.tvEcuInfo.text = resources.getText(R.string.OtherECUsInfo)
        } else {
            // For other protocols, only the parameter screen and the notice are reset. Graphs,
            // dashboard and widgets keep what the serial check decided.
            binding.btViewAllParams.visibility = View.VISIBLE
            binding.tvEcuInfo.visibility = View.GONE
        }

        var protP: String
        var iDrP: String
        // Goes through the five short-click slots. Each slot's icon comes from its stored
        // protocol, and a slot with "-" hides its button.
        for (i in 0..4) {
            protP =
                "${
                    getSharedPreferences("${i}_profile_prefs", MODE_PRIVATE)
                        .getString("sProtocol", "-")
                }"
            // The icon resource id is kept as text and turned back into an Int before use. A
            // protocol not listed below keeps the default eng icon.
            iDrP = R.drawable.eng.toString()

            when (protP) {
                "BT_NC1", "USB_NC1" -> iDrP = R.drawable.eng.toString()
                "BT_NC2_ELM327", "USB_NC2", "WIFI_NC2_ELM327" -> iDrP =
                    R.drawable.eng.toString()

                "BT_Toyota_JDM_ELM327", "WIFI_Toyota_JDM_ELM327" -> iDrP =
                    R.drawable.engat.toString()

                "BT_NC1_CVT", "USB_NC1_CVT", "BT_NC3_CVT_ELM327", "WIFI_NC3_CVT_ELM327" -> iDrP =
                    R.drawable.cvt.toString()

                "BT_NC1_ABS", "USB_NC1_ABS", "BT_NC2_ABS_ELM327", "USB_NC2_ABS", "WIFI_NC2_ABS_ELM327" -> iDrP =
                    R.drawable.abs.toString()

                "BT_NC1_SRS", "USB_NC1_SRS", "USB_NC2_SRS", "BT_NC2_SRS_ELM327", "WIFI_NC2_SRS_ELM327" -> iDrP =
                    R.drawable.srs.toString()

                "BT_NC1_AT", "BT_NC2_AT_ELM327", "USB_NC1_AT", "WIFI_NC2_AT_ELM327" -> iDrP =
                    R.drawable.at.toString()

                "BT_NC23_OtherECUs", "WIFI_NC23_OtherECUs" -> iDrP =
                    R.drawable.oecus.toString()

                "-" -> iDrP = View.NO_ID.toString()
            }

            // The button and its separator are looked up by name, btProfile$i and vSP$i. These ids
            // must exist: a null result assigned to the non-null View type throws.
            val profB: Button =
                findViewById(resources.getIdentifier("btProfile$i", "id", packageName))
            val profBV: View =
                findViewById(resources.getIdentifier("vSP$i", "id", packageName))
            // View.NO_ID, set only for the "-" case, is the marker for an unconfigured slot.
            if (iDrP == View.NO_ID.toString()) {
                profB.visibility = View.GONE
                profBV.visibility = View.GONE
            } else {
                profB.visibility = View.VISIBLE
                profBV.visibility = View.VISIBLE
                profB.foreground =
                    resources.getDrawable(iDrP.toInt())
            }
            // The profile row is hidden when buttons 1..4 are all hidden, even if button 0 is
            // visible. The check runs on every pass, and the state after slot 4 is what remains.
            if (binding.btProfile1.visibility == View.GONE && binding.btProfile2.visibility == View.GONE && binding.btProfile3.visibility == View.GONE && binding.btProfile4.visibility == View.GONE) {
                binding.llProfileButtons.visibility = View.GONE
            } else binding.llProfileButtons.visibility = View.VISIBLE
        }

        // All five buttons are first reset to dark gray so that only the active slot ends up
        // highlighted.
        binding.btProfile0.background.colorFilter =
            BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    Color.DKGRAY,
                    BlendModeCompat.SRC_ATOP
                )
        binding.btProfile1.background.colorFilter =
            BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    Color.DKGRAY,
                    BlendModeCompat.SRC_ATOP
                )
        binding.btProfile2.background.colorFilter =
            BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    Color.DKGRAY,
                    BlendModeCompat.SRC_ATOP
                )
        binding.btProfile3.background.colorFilter =
            BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    Color.DKGRAY,
                    BlendModeCompat.SRC_ATOP
                )
        binding.btProfile4.background.colorFilter =
            BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    Color.DKGRAY,
                    BlendModeCompat.SRC_ATOP
                )
        for (i in 0..9) {
            // ProfileNum 0..4 tints that button light gray. Slots 5..9, set by a long-press, match
            // no branch, so no button is highlighted after a long-press switch.
            when (getSharedPreferences("Profiles", MODE_PRIVATE).getInt("ProfileNum", 0)) {
                0 -> binding.btProfile0.background.colorFilter =
                    BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(
                            Color.GRAY,
                            BlendModeCompat.SRC_ATOP
                        )

                1 -> binding.btProfile1.background.colorFilter =
                    BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(
                            Color.GRAY,
                            BlendModeCompat.SRC_ATOP
                        )

                2 -> binding.btProfile2.background.colorFilter =
                    BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(
                            Color.GRAY,
                            BlendModeCompat.SRC_ATOP
                        )

                3 -> binding.btProfile3.background.colorFilter =
                    BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(
                            Color.GRAY,
                            BlendModeCompat.SRC_ATOP
                        )

                4 -> binding.btProfile4.background.colorFilter =
                    BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(
                            Color.GRAY,
                            BlendModeCompat.SRC_ATOP
                        )
            }
        }
        intent.putExtra("ShowWidgets", "")
    }

    /**
     * Unregisters the receiver paired with onResume, then records the current screen orientation.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(bremlBTService)
        // Portrait configurations always record portrait. In landscape, rotation 270 maps to
        // reverse landscape, rotation 90 to landscape, and any other rotation falls back to
        // portrait.
        val o = resources.configuration.orientation
        ///Портретная
        var orn = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            // API 30 and up read the rotation from Activity.display, which throws here if it is
            // null. Older versions use the deprecated default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                orn = when (display!!.rotation) {
                    Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                @Suppress("DEPRECATION")
                orn = when (windowManager.defaultDisplay.rotation) {
                    Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
        // MainOrientation is saved only under the full-sensor option (0), so it holds the
        // orientation last seen in that mode.
        if (sPref.getInt("OrientationOption", 0) == 0) sPref.edit().putInt(
            "MainOrientation",
            orn
        ).commit()
        // Both commands go out through Utils before super.onPause. ETVisible 0 pairs with the 1
        // sent in onResume.
        utils.SendBroadcastCMD(application, "CheckWidgetsActivation", 0, 0)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * Builds the ecusn display line for the NC1 and NC2 protocol families and clears it for every
     * other protocol. The raw text is loaded from ECUSerialNum only while ecusnShort is still "-".
     */
    private fun snToString() {
        if (prot == "USB_NC1" || prot == "BT_NC1") {
            // Loaded once. Later calls reuse the cached text until a SerialNum broadcast replaces
            // it.
            if (ecusnShort == "-") ecusnShort =
                "${sPref.getString("ECUSerialNum", "-")}"

            // NC1 needs at least 44 characters. Shorter text leaves ecusn unchanged.
            if (ecusnShort.length >= 44) {
                val manECUSN = utils.StringToByteArray(ecusnShort)
                val id = ByteArray(5)
                // pn is characters 2..5 and rev is characters 30..33 of the raw text. Example: for
                // a 44-character string, both fall inside its bounds.
                val pn = ecusnShort.substring(2, 6)
                val rev =
                    ecusnShort.substring(30, 34)
                try {
                    // Copies 5 bytes starting at offset 17 of the converted array into id. If the
                    // array is too short, the exception is swallowed and id keeps its initial zero
                    // bytes.
                    System.arraycopy(
                        manECUSN.toByteArray(),
                        17,
                        id,
                        0,
                        id.size
                    )
                } catch (_: Exception) {
                }
                // trimIndent drops the blank first and last lines and the common indent. The
                // result starts with one newline, so the ECU line appears on its own line after
                // versionName.
                ecusn = """

                   ECU ID: $pn 237xx-${String(id)} ($rev)
                   """.trimIndent()
            }
        } else if (prot == "BT_NC2_ELM327" || prot == "USB_NC2" || prot ==
            "WIFI_NC2_ELM327"
        ) {
            if (ecusnShort == "-") ecusnShort =
                "${sPref.getString("ECUSerialNum", "-")}"
            // NC2 text that begins with "6182" produces an empty ecusn. Otherwise at least 16
            // characters are needed before formatting.
            if (ecusnShort.indexOf("6182") == 0) ecusn = "" else {
                if (ecusnShort.length >= 16) {
                    val manECUSN = utils.StringToByteArray(ecusnShort)
                    val id = ByteArray(5)
                    // rev is the first four characters. The 5-byte id is copied from offset 3 of
                    // the converted array, and a failed copy is swallowed just as in the NC1 case.
                    val rev = ecusnShort.substring(0, 4)
                    try {
                        System.arraycopy(
                            manECUSN.toByteArray(),
                            3,
                            id,
                            0,
                            id.size
                        )
                    } catch (_: Exception) {
                    }
                    ecusn = """

                           ECU ID: 237xx-${String(id)} ($rev)
                           """.trimIndent()
                }
            }
        } else {
            // Every non-NC1, non-NC2 protocol shows no ECU line.
            this.ecusn = ""
        }
    }

    /**
     * Each extra is checked on its own, so one intent can trigger several of the blocks below in
     * order. It is registered only between onResume and onPause.
     */
    inner class brEMLBTService : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("ConnInfo")) {
                // When ConnInfo equals the unknown-device text plus that fixed address line, the
                // activity disconnects and opens the adapter settings. Any other ConnInfo is shown
                // above versionName.
                if (intent.getStringExtra("ConnInfo") == resources.getString(R.string.unkwnDev) + "\n00:00:00:00:00:00") {
                    val intentMI = Intent("com.calrerex.econtool")
                    intentMI.putExtra("Disconnect", "")
                    LocalBroadcastManager.getInstance(this@MainActivity)
                        .sendBroadcast(intentMI)
                    val actIntent = Intent(
                        this@MainActivity,
                        AdapterSettingsActivity::class.java
                    )
                    this@MainActivity.startActivity(actIntent)
                } else binding.tvVersion.setText("${intent.getStringExtra("ConnInfo")}\n$versionName")
            }
            // A FoundECUs message always hides the data screens and shows the notice area.
            if (intent.hasExtra("FoundECUs")) {
                binding.btViewAllParams.visibility = View.GONE
                binding.btGraphs.visibility = View.GONE
                binding.btStartBC.visibility = View.GONE
                binding.btWidgets.visibility = View.GONE
                binding.tvEcuInfo.visibility = View.VISIBLE
                // The text is replaced only when it would actually change and the list is
                // non-empty, so an empty FoundECUs keeps the previous text.
                if (binding.tvEcuInfo.text != resources.getText(R.string.ECUsFound)
                        .toString() + "\n" + intent.getStringExtra("FoundECUs")
                    && intent.getStringExtra("FoundECUs") != ""
                ) binding.tvEcuInfo.text =
                    resources.getText(R.string.ECUsFound)
                        .toString() + "\n" + intent.getStringExtra("FoundECUs")
                // Service functions appear only for a non-empty list with NC23_OtherECUs unlocked
                // and an OtherECUs protocol active.
                if (intent.getStringExtra("FoundECUs") != ""
                    && getSharedPreferences(
                        "PaidModules",
                        MODE_PRIVATE
                    ).getBoolean("NC23_OtherECUs", false)
                    && (prot == "BT_NC23_OtherECUs" || prot == "USB_NC23_OtherECUs" || prot == "WIFI_NC23_OtherECUs")
                ) binding.btServiceFunctions.visibility = View.VISIBLE
            }

            // ConnOK re-enables every control disabled by ECUStartExplore and appends ecusn to the
            // connection text.
            if (intent.hasExtra("ConnOK")) {
                binding.tvVersion.setText("${intent.getStringExtra("ConnOK")}\n$versionName $ecusn")
                binding.btAppSettings.isEnabled = true
                binding.btViewAllParams.isEnabled = true
                binding.btServiceFunctions.isEnabled = true
                binding.btGraphs.isEnabled = true
                binding.btStartBC.isEnabled = true
                binding.btWidgets.isEnabled = true
                binding.btPaidModules.isEnabled = true
                binding.btHelp.isEnabled = true
                binding.btStopService.isEnabled = true
                // SRS protocols hide the data screens again and switch the notice to the
                // connected-state SRS text. OtherECUs protocols keep the notice visible, and every
                // other protocol hides it.
                if (prot == "BT_NC1_SRS" || prot == "USB_NC1_SRS" || prot == "BT_NC2_SRS_ELM327" || prot == "USB_NC2_SRS" || prot == "WIFI_NC2_SRS_ELM327") {
                    binding.btViewAllParams.visibility = View.GONE
                    binding.btGraphs.visibility = View.GONE
                    binding.btStartBC.visibility = View.GONE
                    binding.btWidgets.visibility = View.GONE
                    binding.tvEcuInfo.visibility = View.VISIBLE
                    binding.tvEcuInfo.text =
                        resources.getText(R.string.SRSInfoWhenConnected)
                } else if (prot == "BT_NC23_OtherECUs" || prot == "USB_NC23_OtherECUs" || prot == "WIFI_NC23_OtherECUs") binding.tvEcuInfo.visibility =
                    View.VISIBLE else binding.tvEcuInfo.visibility = View.GONE
            }

            // While exploration runs, every menu control is disabled until ConnOK arrives.
            if (intent.hasExtra("ECUStartExplore")) {
                binding.btAppSettings.isEnabled = false
                binding.btViewAllParams.isEnabled = false
                binding.btServiceFunctions.isEnabled = false
                binding.btGraphs.isEnabled = false
                binding.btStartBC.isEnabled = false
                binding.btWidgets.isEnabled = false
                binding.btPaidModules.isEnabled = false
                binding.btHelp.isEnabled = false
                binding.btStopService.isEnabled = false
                binding.tvEcuInfo.visibility = View.VISIBLE
                binding.tvEcuInfo.text = resources.getString(R.string.ECUConnInfo)
                // Locking the orientation keeps a rotation from recreating the activity during
                // exploration. onResume sets the orientation again from OrientationOption.
                this@MainActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
            }

            // Each ECUInfo line is appended to the notice, so the text grows with every message
            // until something else replaces it.
            if (intent.hasExtra("ECUInfo")) {
                binding.tvEcuInfo.text = "${binding.tvEcuInfo.text}\n${
                    intent.getStringExtra("ECUInfo")
                }"
            }

            // The broadcast serial replaces the cached one and is formatted straight away. The new
            // ecusn is shown on the next ConnOK.
            if (intent.hasExtra("SerialNum")) {
                ecusnShort = "${intent.getStringExtra("SerialNum")}"
                snToString()
            }

            // Sent by purchasesResponseListener after flags change; the menu is redrawn with the
            // new flags.
            if (intent.hasExtra("PaidModules")) {
                checkProtAndPaidModules()
            }
        }
    }
}
