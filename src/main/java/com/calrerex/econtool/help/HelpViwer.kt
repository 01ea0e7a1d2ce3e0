/*
 * Shows one page of a navigable help screen whose content comes from a string resource named by
 * the "Topic" extra. Bracketed key=value tags in that string choose the title, which numbered
 * text, image and button slots appear, any option list, and where the Home, Next and Prev buttons
 * lead. onCreate parses those tags once and fills the layout, and item-click listeners on the
 * option lists then rewrite the Next target from the user's choice. Going to another page finishes
 * this instance and starts a new one, so state passes between pages only through the "Topic" and
 * "AdaptersToView" extras. The "adapters" and "buyAdapter" topics are special-cased by the socket
 * code held in AdaptersToView, and setListViewHeightBasedOnChildren sizes a list so it shows every
 * row.
 */
package com.calrerex.econtool.help

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityHelpViwerBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils

/**
 * Expects the layout to define views whose id names are tvHelpView1 to tvHelpView10, ivHelpView1
 * to ivHelpView10 and btHelp1 to btHelp10, because onCreate finds them by building those names at
 * runtime rather than through the binding; the adapters and buyAdapter pages touch all ten text
 * and image slots whatever tags the topic has.
 */
class HelpViwer : AppCompatActivity() {
    private lateinit var binding: ActivityHelpViwerBinding
    /**
     * Row position last tapped in the purchase list on the buyAdapter page; the Next button itself
     * reads the list's checked position when it is pressed.
     */
    private var selectedAdapter: Int = 0
    /**
     * Name of the string resource shown on this page; btClicks forwards it as the AdaptersToView
     * code when Next leads to the adapters page, because socket-code topics such as those chosen
     * in the pin list are themselves page names.
     */
    private var sTopic: String = ""
    /**
     * Socket code handed in through the AdaptersToView extra, for example "Socket16pins1213"; it
     * stays empty when the extra is absent, and the adapters and buyAdapter pages pick their
     * content from it.
     */
    private var adaptersToView: String = ""
    /**
     * Value of the [type=] tag; only the value "help" lets onCreate go on to parse buttons, slots
     * and lists, so a topic without that tag shows the bare layout.
     */
    private var helpType : String = ""
    /**
     * Targets of the three navigation buttons: either a topic name passed to the next instance, or
     * one of the literal words "Disabled" or "Close", which onCreate turns into a disabled button
     * or an exit button.
     */
    private var actHome : String = ""
    private var actPrev : String = ""
    private var actNext : String = ""
    /**
     * Three lists read by the same index on the buyAdapter page: display name, name with cost, and
     * the link opened for that row; each starts as a single empty string, so an unmatched socket
     * code still yields one-row lists.
     */
    private var adaptersToBuy: ArrayList<String> = arrayListOf("")
    private var adaptersCost: ArrayList<String> = arrayListOf("")
    private var adaptersBuyLinks: ArrayList<String> = arrayListOf("")

    /**
     * Helper whose preference lookup and broadcast calls are used by onCreate and onPause.
     */
    val utils = Utils()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation comes from the stored "MainOrientation" preference and falls back to
        // portrait when the key is absent; it is set first, before the layout is inflated.
        requestedOrientation =
            utils.GetSPref(applicationContext).getInt("MainOrientation", SCREEN_ORIENTATION_PORTRAIT)
        // On API level 35 and above the opt-out style is layered onto the theme without overriding
        // values already set (force is false); this has to happen before super.onCreate and
        // setContentView for the window to pick it up.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        // The binding gives typed access to the fixed views; the numbered slots are also reached
        // by id name further down.
        binding = ActivityHelpViwerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without extras none of the parsing runs and the page keeps the layout's defaults,
        // although the option-list listener at the end is still installed.
        val extras = intent.extras

        if (extras != null) {
            if (extras.containsKey("AdaptersToView")) {
                // A present key mapped to null becomes the text "null" through Kotlin's toString
                // on a nullable value, and that matches no socket code below.
                adaptersToView = extras.getString("AdaptersToView").toString()
            }
            if (extras.containsKey("Topic")) {
                // Topic must name an existing string resource: getIdentifier returns 0 for an
                // unknown name, getString then throws Resources.NotFoundException, and the rest of
                // onCreate does not run.
                sTopic = extras.getString("Topic").toString()
                // The topic string carries its layout as [key=value] markup
                val helpText = resources.getString(resources.getIdentifier(sTopic, "string", packageName))
                // Each tag is read the same way: cut the text at the tag's first occurrence, then
                // take everything from the end of the key up to the first "]" after it. For "Intro
                // [type=help] [title=Start]" the cut gives "[type=help] [title=Start]" and the
                // value is "help". A value can therefore never contain "]", and only the first
                // occurrence of a key counts.
                if (helpText.indexOf("[type=") >= 0) {
                    var s1 = helpText.substring(helpText.indexOf("[type="))
                    val s2 = s1.substring(s1.indexOf("[type=") + "[type=".length, s1.indexOf("]"))
                    helpType = s2
                }
                // Everything that sets up buttons, slots and lists sits inside this check, so for
                // any other type value the page shows only the layout defaults.
                if (helpType == "help") {
                    // The three navigation tags are optional; a missing one leaves its target
                    // empty and the button as the layout defines it.
                    if (helpText.indexOf("[btHome=") >= 0) {
                        var s1 = helpText.substring(helpText.indexOf("[btHome="))
                        val s2 = s1.substring(s1.indexOf("[btHome=") + "[btHome=".length, s1.indexOf("]"))
                        actHome = s2
                    }
                    if (helpText.indexOf("[btNext=") >= 0) {
                        var s1 = helpText.substring(helpText.indexOf("[btNext="))
                        val s2 = s1.substring(s1.indexOf("[btNext=") + "[btNext=".length, s1.indexOf("]"))
                        actNext = s2
                    }
                    if (helpText.indexOf("[btPrev=") >= 0) {
                        var s1 = helpText.substring(helpText.indexOf("[btPrev="))
                        val s2 = s1.substring(s1.indexOf("[btPrev=") + "[btPrev=".length, s1.indexOf("]"))
                        actPrev = s2
                        // When a socket code came in, Prev goes back to that code's own page
                        // instead of the tag's target; this only happens when the topic has a
                        // [btPrev=] tag at all.
                        if (adaptersToView != "") {
                            actPrev = adaptersToView
                        }
                    }
                    // "Disabled" is matched exactly and only switches the button off; it stays
                    // visible, which is why onBackPressed checks isEnabled before using Prev.
                    if (actHome == "Disabled") {
                        binding.btHelpHome.isEnabled = false
                    }
                    if (actNext == "Disabled") {
                        binding.btHelpNext.isEnabled = false
                    }
                    if (actPrev == "Disabled") {
                        binding.btHelpPrev.isEnabled = false
                    }
                    // A buyAdapter page reached with a socket code overrides its own Prev setting:
                    // the button is enabled again and leads to "adapters", and btClicks then
                    // passes the same code back so the adapters page shows the same set.
                    if (sTopic == "buyAdapter") {
                        if (adaptersToView != "") {
                            binding.btHelpPrev.isEnabled = true
                            actPrev = "adapters"
                        }
                    }
                    // "Close" relabels the button with the exit string and replaces its click
                    // listener, so a tap only finishes this page instead of navigating.
                    if (actHome == "Close") {
                        binding.btHelpHome.text = resources.getText(R.string.exit)
                        binding.btHelpHome.setOnClickListener { finish() }
                    }
                    if (actNext == "Close") {
                        binding.btHelpNext.text = resources.getText(R.string.exit)
                        binding.btHelpNext.setOnClickListener { finish()}
                    }
                    if (actPrev == "Close") {
                        binding.btHelpPrev.text = resources.getText(R.string.exit)
                        binding.btHelpPrev.setOnClickListener { finish()}
                    }
                    // The title is optional; without the tag the title view keeps its layout text.
                    if (helpText.indexOf("[title=") >= 0) {
                        var s1 = helpText.substring(helpText.indexOf("[title="))
                        binding.tvTitle.text = s1.substring(s1.indexOf("[title=") + "[title=".length, s1.indexOf("]"))
                    }
                    // Text slots 1 to 10 are filled from [tv1=] to [tv10=]; the trailing "=" keeps
                    // "[tv1=" from matching inside "[tv10=". A filled slot is made visible, while
                    // slots without a tag keep their layout visibility.
                    for (i in 1..10) {
                        val sKey = "[tv$i="
                        if (helpText.indexOf(sKey) >= 0) {
                            var s1 = helpText.substring(helpText.indexOf(sKey))
                            // The view is found by building its id name, for example "tvHelpView3"
                            // for i = 3, because the loop cannot address binding properties by
                            // number.
                            val id = resources.getIdentifier("tvHelpView$i", "id", packageName)
                            val findedViw = findViewById<TextView>(id)
                            // For "[tv2=Pins 12 and 13]" slot 2 receives "Pins 12 and 13", the
                            // text between the key and the first closing bracket.
                            findedViw.text = s1.substring(s1.indexOf(sKey) + sKey.length, s1.indexOf("]"))
                            findViewById<TextView>(
                                resources.getIdentifier("tvHelpView$i", "id", packageName)
                            ).visibility = View.VISIBLE
                        }
                    }
                    // Button captions use the same slot numbering; the buttons are handled as
                    // TextView, which Button extends, so setting text works for both.
                    for (i in 1..10) {
                        val sKey = "[bt$i="
                        if (helpText.indexOf(sKey) >= 0) {
                            var s1 = helpText.substring(helpText.indexOf(sKey))
                            val id = resources.getIdentifier("btHelp$i", "id", packageName)
                            val findedViw = findViewById<TextView>(id)
                            findedViw.text = s1.substring(s1.indexOf(sKey) + sKey.length, s1.indexOf("]"))
                            findViewById<TextView>(
                                resources.getIdentifier("btHelp$i", "id", packageName)
                            ).visibility = View.VISIBLE
                        }
                    }
                    // [b1Action=] to [b10Action=] are stored as each button's tag and read later
                    // by btHelpClicks, where a leading "h" means a topic and a leading "t" means a
                    // link. For example the value "hSocket14pin" makes the button open the
                    // Socket14pin page.
                    for (i in 1..10) {
                        val sKey = "[b${i}Action="
                        if (helpText.indexOf(sKey) >= 0) {
                            var s1 = helpText.substring(helpText.indexOf(sKey))
                            val id = resources.getIdentifier("btHelp$i", "id", packageName)
                            val findedViw = findViewById<TextView>(id)
                            // Only the tag is set here; the button's caption and visibility come
                            // from the [btN=] loop above, so an action tag alone leaves the button
                            // with its layout visibility.
                            findedViw.tag = s1.substring(s1.indexOf(sKey) + sKey.length, s1.indexOf("]"))
                        }
                    }
                    // Image slots take a drawable resource name, looked up by name in the same way
                    // as the ids; the slot becomes visible once its image is set.
                    for (i in 1..10) {
                        val sKey = "[iv$i="
                        if (helpText.indexOf(sKey) >= 0) {
                            var s1 = helpText.substring(helpText.indexOf(sKey))
                            val id = resources.getIdentifier("ivHelpView$i", "id", packageName)
                            val findedViw = findViewById<ImageView>(id)
                            findedViw.setImageResource(
                                resources.getIdentifier(
                                    s1.substring(s1.indexOf(sKey) + sKey.length, s1.indexOf("]")),
                                    "drawable",
                                    packageName
                                )
                            )
                            findViewById<ImageView>(
                                resources.getIdentifier("ivHelpView$i", "id", packageName)
                            ).visibility = View.VISIBLE
                        }
                    }
                    // The tag value does double duty: it becomes the list's tag, which the
                    // item-click listener at the end compares with "SelectSockets" and
                    // "PinChoice", and it names the string-array resource that supplies the rows.
                    // For [singleChoice=SelectSockets] the rows come from the array named
                    // SelectSockets.
                    if (helpText.indexOf("[singleChoice=") >= 0) {
                        var s1 = helpText.substring(helpText.indexOf("[singleChoice="))
                        binding.lvHelpOptions.tag =
                            s1.substring(s1.indexOf("[singleChoice=") + "[singleChoice=".length, s1.indexOf("]"))
                        binding.lvHelpOptions.adapter = ArrayAdapter.createFromResource(
                            this,
                            resources.getIdentifier(
                                s1.substring(s1.indexOf("[singleChoice=") + "[singleChoice=".length, s1.indexOf("]")),
                                "array",
                                packageName
                            ),
                            android.R.layout.select_dialog_singlechoice
                        )
                        binding.lvHelpOptions.visibility = View.VISIBLE
                        // Single choice mode lets the list keep one checked row, which the
                        // radio-style row layout displays.
                        binding.lvHelpOptions.choiceMode = ListView.CHOICE_MODE_SINGLE
                        // The height is set only after the adapter is attached, because
                        // setListViewHeightBasedOnChildren returns early for a list without one.
                        setListViewHeightBasedOnChildren(binding.lvHelpOptions)

                    }
                    // Same as the single-choice tag but with check-box rows and multiple choice;
                    // if a topic had both tags, this block runs later and its adapter, tag and
                    // mode win.
                    if (helpText.indexOf("[multiChoice=") >= 0) {
                        var s1 = helpText.substring(helpText.indexOf("[multiChoice="))
                        binding.lvHelpOptions.tag =
                            s1.substring(s1.indexOf("[multiChoice=") + "[multiChoice=".length, s1.indexOf("]"))
                        binding.lvHelpOptions.adapter = ArrayAdapter.createFromResource(
                            this,
                            resources.getIdentifier(
                                s1.substring(
                                    s1.indexOf("[multiChoice=") + "[multiChoice=".length,
                                    s1.indexOf("]")
                                ), "array", packageName
                            ),
                            android.R.layout.select_dialog_multichoice
                        )
                        binding.lvHelpOptions.visibility = View.VISIBLE
                        // Multiple choice mode is what makes isItemChecked in the PinChoice branch
                        // report each row on its own.
                        binding.lvHelpOptions.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                        setListViewHeightBasedOnChildren(binding.lvHelpOptions)
                    }
                    // The adapters page shows a subset of the ten text and image pairs chosen by
                    // the socket code: every slot is hidden first, then the pairs for the code are
                    // shown again, overriding whatever the [tv] and [iv] tags did above. A code
                    // matched by no branch, including an empty one, leaves all ten pairs hidden.
                    if (sTopic == "adapters") {
                        for (i in 1..10) {
                            findViewById<TextView>(
                                resources.getIdentifier("tvHelpView$i", "id", packageName)
                            ).visibility = View.GONE
                            findViewById<ImageView>(
                                resources.getIdentifier("ivHelpView$i", "id", packageName)
                            ).visibility = View.GONE
                        }
                        // Each branch shows the slot pairs for one code and sets the matching name
                        // list; the same code-to-name table is written out again in the buyAdapter
                        // branch below. For example "Socket16pins1213" shows pairs 4 and 5 and
                        // sets two names.
                        when (adaptersToView) {
                            "Socket14pin" -> {
                                // "Socket14pin" is the only code that shows a single pair.
                                binding.tvHelpView1.visibility = View.VISIBLE
                                binding.ivHelpView1.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("Nissan Consult I 14pin Bluetooth",
                                "Nissan Consult I 14pin USB")
                            }
                            "Socket16pins7121314" -> {
                                binding.tvHelpView1.visibility = View.VISIBLE
                                binding.ivHelpView1.visibility = View.VISIBLE
                                binding.tvHelpView2.visibility = View.VISIBLE
                                binding.ivHelpView2.visibility = View.VISIBLE
                                binding.tvHelpView3.visibility = View.VISIBLE
                                binding.ivHelpView3.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("Nissan Consult I 14pin Bluetooth",
                                    "Nissan Consult I 14pin USB","ADAPTER ELM327 BLUETOOTH",
                                    "ADAPTER ELM327 WIFI","ADAPTER K-LINE USB")
                            }
                            "Socket16pins67121314" -> {
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView5.visibility = View.VISIBLE
                                binding.ivHelpView5.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("NISSAN CONSULT I, II, III",
                                    "ADAPTER NISSAN CONSULT I 16 PIN","ADAPTER ELM327 BLUETOOTH",
                                    "ADAPTER ELM327 WIFI","ADAPTER K-LINE USB")
                            }
                            "Socket16pins121314" -> {
                                binding.tvHelpView1.visibility = View.VISIBLE
                                binding.ivHelpView1.visibility = View.VISIBLE
                                binding.tvHelpView2.visibility = View.VISIBLE
                                binding.ivHelpView2.visibility = View.VISIBLE
                                binding.tvHelpView3.visibility = View.VISIBLE
                                binding.ivHelpView3.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("Nissan Consult I 14pin Bluetooth",
                                    "Nissan Consult I 14pin USB")
                            }
                            "All" -> {
                                // "All" shows pairs 1 to 7 and sets every name that the other
                                // branches use.
                                binding.tvHelpView1.visibility = View.VISIBLE
                                binding.ivHelpView1.visibility = View.VISIBLE
                                binding.tvHelpView2.visibility = View.VISIBLE
                                binding.ivHelpView2.visibility = View.VISIBLE
                                binding.tvHelpView3.visibility = View.VISIBLE
                                binding.ivHelpView3.visibility = View.VISIBLE
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView5.visibility = View.VISIBLE
                                binding.ivHelpView5.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("Nissan Consult I 14pin Bluetooth",
                                    "Nissan Consult I 14pin USB","NISSAN CONSULT I, II, III",
                                    "ADAPTER NISSAN CONSULT I 16 PIN","ADAPTER ELM327 BLUETOOTH",
                                    "ADAPTER ELM327 WIFI","ADAPTER K-LINE USB")
                            }
                            "Socket16pins3671213" -> {
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView5.visibility = View.VISIBLE
                                binding.ivHelpView5.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("NISSAN CONSULT I, II, III",
                                    "ADAPTER NISSAN CONSULT I 16 PIN","ADAPTER ELM327 BLUETOOTH",
                                    "ADAPTER ELM327 WIFI","ADAPTER K-LINE USB")
                            }
                            "Socket16pins1213" -> {
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView5.visibility = View.VISIBLE
                                binding.ivHelpView5.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("NISSAN CONSULT I, II, III",
                                    "ADAPTER NISSAN CONSULT I 16 PIN")
                            }
                            "Socket16pins367121314" -> {
                                binding.tvHelpView1.visibility = View.VISIBLE
                                binding.ivHelpView1.visibility = View.VISIBLE
                                binding.tvHelpView2.visibility = View.VISIBLE
                                binding.ivHelpView2.visibility = View.VISIBLE
                                binding.tvHelpView3.visibility = View.VISIBLE
                                binding.ivHelpView3.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("Nissan Consult I 14pin Bluetooth",
                                    "Nissan Consult I 14pin USB","ADAPTER ELM327 BLUETOOTH",
                                    "ADAPTER ELM327 WIFI","ADAPTER K-LINE USB")
                            }
                            "Socket16pins7" -> {
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("NISSAN CONSULT I, II, III",
                                    "ADAPTER ELM327 BLUETOOTH","ADAPTER ELM327 WIFI",
                                    "ADAPTER K-LINE USB")
                            }
                            "Socket16pins367" -> {
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("NISSAN CONSULT I, II, III",
                                    "ADAPTER ELM327 BLUETOOTH","ADAPTER ELM327 WIFI",
                                    "ADAPTER K-LINE USB")
                            }
                            "Socket16pins71213" -> {
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView5.visibility = View.VISIBLE
                                binding.ivHelpView5.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("NISSAN CONSULT I, II, III",
                                    "ADAPTER NISSAN CONSULT I 16 PIN","ADAPTER ELM327 BLUETOOTH",
                                    "ADAPTER ELM327 WIFI","ADAPTER K-LINE USB")
                            }
                            "Socket16pins6714" -> {
                                binding.tvHelpView4.visibility = View.VISIBLE
                                binding.ivHelpView4.visibility = View.VISIBLE
                                binding.tvHelpView6.visibility = View.VISIBLE
                                binding.ivHelpView6.visibility = View.VISIBLE
                                binding.tvHelpView7.visibility = View.VISIBLE
                                binding.ivHelpView7.visibility = View.VISIBLE
                                adaptersToBuy = arrayListOf("NISSAN CONSULT I, II, III",
                                    "ADAPTER ELM327 BLUETOOTH","ADAPTER ELM327 WIFI",
                                    "ADAPTER K-LINE USB")
                            }
                        }
                    }
                    // The buyAdapter page depends on the language: without the ruLanguage flag it
                    // only shows a dialog, otherwise it builds a selectable purchase list for the
                    // socket code.
                    if (sTopic == "buyAdapter") {
                        // The cast requires EconToolApp to be the application class; any other
                        // class makes it throw.
                        if (!(application as EconToolApp).ruLanguage) {
                            val builder = AlertDialog.Builder(this)
                            builder.setTitle("Sorry!")
                            builder.setMessage("Sorry, adapter ordering is not available for the selected language. To order, contact the application discussion group.")
                            // The negative button opens the discussion group link in whatever app
                            // handles ACTION_VIEW for it and then closes this page; the positive
                            // button only closes it.
                            builder.setNegativeButton("Join discussion group") { _, _ ->
                                run {
                                    this.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://t.me/+exampleInvite")
                                        )
                                    )
                                    finish()
                                }
                            }
                            builder.setPositiveButton("Ok") { _, _ -> finish() }
                            builder.show()
                            // Returning here means this instance never gets the option-list
                            // listener at the end of onCreate; both dialog buttons finish the
                            // page.
                            return
                        } else {
                            // Purchase page layout: all ten slot pairs are hidden, then text slots
                            // 1 to 5 are shown at 20 sp with whatever text their [tv] tags gave
                            // them, above the purchase list.
                            for (i in 1..10) {
                                findViewById<TextView>(
                                    resources.getIdentifier("tvHelpView$i", "id", packageName)
                                ).visibility = View.GONE
                                findViewById<ImageView>(
                                    resources.getIdentifier("ivHelpView$i", "id", packageName)
                                ).visibility = View.GONE
                            }
                            binding.tvHelpView1.visibility = View.VISIBLE
                            binding.tvHelpView1.textSize = 20f
                            binding.tvHelpView2.visibility = View.VISIBLE
                            binding.tvHelpView2.textSize = 20f
                            binding.tvHelpView3.visibility = View.VISIBLE
                            binding.tvHelpView3.textSize = 20f
                            binding.tvHelpView4.visibility = View.VISIBLE
                            binding.tvHelpView4.textSize = 20f
                            binding.tvHelpView5.visibility = View.VISIBLE
                            binding.tvHelpView5.textSize = 20f
                            // Fills the three parallel lists for the code; within each branch the
                            // lists have equal length and the same order, so one row position
                            // indexes the name, its cost string and its link. For
                            // "Socket16pins1213" row 1 is the second name, the second cost string
                            // and the second link. A code matched by no branch keeps the
                            // one-empty-string defaults, so the list shows a single blank row.
                            when (adaptersToView) {
                                "Socket14pin" -> {
                                    adaptersToBuy = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth", "Nissan Consult I 14pin USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth, 2890 rub",
                                        "Nissan Consult I 14pin USB, 2590 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/Nissan-Consult-Bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-usb.html"
                                    )
                                }
                                "Socket16pins7121314" -> {
                                    adaptersToBuy = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth",
                                        "Nissan Consult I 14pin USB",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth, 2890 rub",
                                        "Nissan Consult I 14pin USB, 2590 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/Nissan-Consult-Bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-usb.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins67121314" -> {
                                    adaptersToBuy = arrayListOf(
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER NISSAN CONSULT I 16 PIN",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "NISSAN CONSULT I, II, III, 3297 rub",
                                        "ADAPTER NISSAN CONSULT I 16 PIN, 2997 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-bluetooth-preobd---2-",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins121314" -> {
                                    adaptersToBuy = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth",
                                        "Nissan Consult I 14pin USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth, 2890 rub",
                                        "Nissan Consult I 14pin USB, 2590 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/Nissan-Consult-Bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-usb.html"
                                    )
                                }
                                "All" -> {
                                    adaptersToBuy = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth",
                                        "Nissan Consult I 14pin USB",
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER NISSAN CONSULT I 16 PIN",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth, 2890 rub",
                                        "Nissan Consult I 14pin USB, 2590 rub",
                                        "NISSAN CONSULT I, II, III, 3297 rub",
                                        "ADAPTER NISSAN CONSULT I 16 PIN, 2997 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/Nissan-Consult-Bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-usb.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-bluetooth-preobd---2-",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins3671213" -> {
                                    adaptersToBuy = arrayListOf(
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER NISSAN CONSULT I 16 PIN",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "NISSAN CONSULT I, II, III, 3297 rub",
                                        "ADAPTER NISSAN CONSULT I 16 PIN, 2997 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-bluetooth-preobd---2-",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins1213" -> {
                                    adaptersToBuy = arrayListOf(
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER NISSAN CONSULT I 16 PIN"
                                    )
                                    adaptersCost = arrayListOf(
                                        "NISSAN CONSULT I, II, III, 3297 rub", "ADAPTER NISSAN CONSULT I 16 PIN, 2997 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-bluetooth-preobd---2-"
                                    )
                                }
                                "Socket16pins367121314" -> {
                                    adaptersToBuy = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth",
                                        "Nissan Consult I 14pin USB",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "Nissan Consult I 14pin Bluetooth, 2890 rub",
                                        "Nissan Consult I 14pin USB, 2590 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/Nissan-Consult-Bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-usb.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins7" -> {
                                    adaptersToBuy = arrayListOf(
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "NISSAN CONSULT I, II, III, 3297 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins367" -> {
                                    adaptersToBuy = arrayListOf(
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "NISSAN CONSULT I, II, III, 3297 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins71213" -> {
                                    adaptersToBuy = arrayListOf(
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER NISSAN CONSULT I 16 PIN",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "NISSAN CONSULT I, II, III, 3297 rub",
                                        "ADAPTER NISSAN CONSULT I 16 PIN, 2997 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-bluetooth-preobd---2-",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                                "Socket16pins6714" -> {
                                    adaptersToBuy = arrayListOf(
                                        "NISSAN CONSULT I, II, III",
                                        "ADAPTER ELM327 BLUETOOTH",
                                        "ADAPTER ELM327 WIFI",
                                        "ADAPTER K-LINE USB"
                                    )
                                    adaptersCost = arrayListOf(
                                        "NISSAN CONSULT I, II, III, 3297 rub",
                                        "ADAPTER ELM327 BLUETOOTH, 1197 rub",
                                        "ADAPTER ELM327 WIFI, 1990 rub",
                                        "ADAPTER K-LINE USB, 1290 rub"
                                    )
                                    adaptersBuyLinks = arrayListOf(
                                        "https://xn--327-qdd4ag.xn--p1ai/nissan-consult-1-2-3-16-pin-bluetooth",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm-327-bluetooth-mini.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/elm327-wifi-micro-on-off-vgate-icar.html",
                                        "https://xn--327-qdd4ag.xn--p1ai/k-line-usb-vag-com-kkl-409-rucckaya-verciya.html"
                                    )
                                }
                            }
                            // Rows show the plain names from adaptersToBuy with radio-style row
                            // layouts.
                            binding.lvAdapterToBuy.adapter = ArrayAdapter(
                                this, android.R.layout.select_dialog_singlechoice, adaptersToBuy
                            )
                            // The height is computed right after the adapter is attached, so every
                            // row is laid out at full height within the page.
                            setListViewHeightBasedOnChildren(binding.lvAdapterToBuy)
                            binding.lvAdapterToBuy.choiceMode = ListView.CHOICE_MODE_SINGLE
                            binding.lvAdapterToBuy.visibility = View.VISIBLE
                            // A tap on a row enables Next and replaces its click listener,
                            // whatever state the [btNext=] tag or the layout gave the button.
                            binding.lvAdapterToBuy.onItemClickListener = object : OnItemClickListener {
                                override fun onItemClick(
                                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                                ) {
                                    selectedAdapter = position
                                    // Next is switched on only here, so on this page it can lead
                                    // to a link only after a row has been tapped.
                                    binding.btHelpNext.isEnabled = true
                                    // The link is chosen from the checked position at the moment
                                    // Next is pressed, not from the tapped position passed to this
                                    // callback; with single choice mode the two agree after a tap.
                                    // Opening the link leaves this page alive, because onPause
                                    // does not finish buyAdapter.
                                    binding.btHelpNext.setOnClickListener {
                                        startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW, Uri.parse(adaptersBuyLinks[binding.lvAdapterToBuy.checkedItemPosition])
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Installed for every page that reaches this point; it acts only when the list's tag is
        // one of the two names below, and that tag is set together with the adapter in the choice
        // blocks above.
        binding.lvHelpOptions.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                //Select Sockets
                if ((binding.lvHelpOptions.tag as String) == "SelectSockets") {
                    // "SelectSockets" maps row 0 to the Socket14pin page and row 1 to the
                    // Socket16pin page; a tap on any other row leaves Next untouched.
                    when (position) {
                        0 -> {
                            binding.btHelpNext.isEnabled = true
                            actNext = "Socket14pin"
                        }
                        1 -> {
                            binding.btHelpNext.isEnabled = true
                            actNext = "Socket16pin"
                        }
                    }
                } else if ((binding.lvHelpOptions.tag as String) == "PinChoice") {
                    // "PinChoice" reads the first six rows' checked states on every tap, so
                    // actNext always reflects the whole current selection rather than the last
                    // tap. The codes show the rows stand for pins 3, 6, 7, 12, 13 and 14 in that
                    // order: rows 3 and 4 checked alone give "Socket16pins1213".
                    val ch0 = binding.lvHelpOptions.isItemChecked(0)
                    val ch1 = binding.lvHelpOptions.isItemChecked(1)
                    val ch2 = binding.lvHelpOptions.isItemChecked(2)
                    val ch3 = binding.lvHelpOptions.isItemChecked(3)
                    val ch4 = binding.lvHelpOptions.isItemChecked(4)
                    val ch5 = binding.lvHelpOptions.isItemChecked(5)
                    // Each branch needs one exact six-way pattern, and any extra or missing check
                    // falls through to the next; rows 3, 4 and 5 checked give
                    // "Socket16pins121314", not "Socket16pins1213".
                    if (ch0 == false && ch1 == false && ch2 == false &&
                        ch3 == true && ch4 == true && ch5 == false) {
                        //1213
                        actNext = "Socket16pins1213"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == false && ch1 == false && ch2 == false &&
                        ch3 == true && ch4 == true && ch5 == true) {
                        //121314
                        actNext = "Socket16pins121314"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == false && ch1 == false && ch2 == true &&
                        ch3 == false && ch4 == false && ch5 == false) {
                        //7
                        actNext = "Socket16pins7"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == false && ch1 == false && ch2 == true &&
                        ch3 == true && ch4 == true && ch5 == false) {
                        //71213
                        actNext = "Socket16pins71213"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == false && ch1 == false && ch2 == true &&
                        ch3 == true && ch4 == true && ch5 == true) {
                        //7121314
                        actNext = "Socket16pins7121314"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == false && ch1 == true && ch2 == true &&
                        ch3 == false && ch4 == false && ch5 == true) {
                        //6714
                        actNext = "Socket16pins6714"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == true && ch1 == true && ch2 == true &&
                        ch3 == false && ch4 == false && ch5 == false) {
                        //367
                        actNext = "Socket16pins367"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == false && ch1 == true && ch2 == true &&
                        ch3 == true && ch4 == true && ch5 == true) {
                        //67121314
                        actNext = "Socket16pins67121314"
                        binding.btHelpNext.isEnabled = true
                    } else if (ch0 == true && ch1 == true && ch2 == true &&
                        ch3 == true && ch4 == true && ch5 == false) {
                        //3671213
                        actNext = "Socket16pins3671213"
                        binding.btHelpNext.isEnabled = true
                    } else if(ch0 == true && ch1 == true && ch2 == true &&
                        ch3 == true && ch4 == true && ch5 == true) {
                        //367121314
                        actNext = "Socket16pins367121314"
                        binding.btHelpNext.isEnabled = true
                    } else {
                        //unknown
                        actNext = "Socket16pinsUnknown"
                        // Any combination not listed, including no row checked after a tap
                        // unchecks the last one, leads to the Socket16pinsUnknown page, and Next
                        // is enabled in that case too.
                        binding.btHelpNext.isEnabled = true
                    }
                }
            }
        }
    }
    /**
     * Handles the three navigation buttons by comparing the tapped view with the bound ones; each
     * branch builds a fresh intent for this same activity, finishes the current page and starts
     * the new one with the chosen target as "Topic". finish only schedules the close, so
     * startActivity still runs from this instance.
     */
    fun btClicks(v: View) {
        var intent : Intent
        when (v) {
            binding.btHelpHome -> {
                intent = Intent(v.context, HelpViwer::class.java)
                finish()
                intent.putExtra("Topic", actHome)
                startActivity(intent)
            }
            // Next adds a socket code only for two targets: to "adapters" it passes the current
            // topic name, because pin-choice pages are named after their code, and to "buyAdapter"
            // it forwards the code this page received. On the Socket16pins1213 page with btNext
            // set to adapters, the new page gets Topic "adapters" and AdaptersToView
            // "Socket16pins1213".
            binding.btHelpNext -> {
                intent = Intent(v.context, HelpViwer::class.java)
                finish()
                intent.putExtra("Topic", actNext)
                if (actNext == "adapters") {
                    intent.putExtra("AdaptersToView", sTopic)
                }
                if (actNext == "buyAdapter") {
                    intent.putExtra("AdaptersToView", adaptersToView)
                }
                startActivity(intent)
            }
            // Prev forwards the code only when going back to "adapters", which lets buyAdapter
            // return to the same subset it came from.
            binding.btHelpPrev -> {
                intent = Intent(v.context, HelpViwer::class.java)
                finish()
                intent.putExtra("Topic", actPrev)
                if (actPrev == "adapters") {
                    intent.putExtra("AdaptersToView", adaptersToView)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Handles the numbered help buttons by the tag set from their [bNAction=] value; any exception
     * while reading the tag leaves tagStr empty, which matches neither prefix, so nothing happens.
     */
    fun btHelpClicks(v: View) {
        var tagStr : String
        try {
            tagStr = v.tag.toString()
        } catch (e: Exception) {tagStr = ""}

        // An "h" prefix opens the rest of the tag as a new topic page in place of this one; the
        // tag "hSocket14pin" opens the topic "Socket14pin".
        if (tagStr.indexOf("h") == 0) {
            val intent = Intent(v.context, HelpViwer::class.java)
            finish()
            intent.putExtra("Topic", tagStr.substring(1))
            startActivity(intent)
        }
        // A "t" prefix treats the rest of the tag as a URI and hands it to ACTION_VIEW; this page
        // is not finished here, but onPause closes it for any topic except buyAdapter.
        if (tagStr.indexOf("t") == 0) {
            val goUrl = tagStr.substring(1)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(goUrl)))
        }
    }

    /**
     * Sends the "ETVisible" command through Utils with both numeric arguments zero on every pause.
     */
    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
        // Any page except buyAdapter closes as soon as something else covers it, so help pages do
        // not stay behind other screens; buyAdapter stays so the user comes back to the purchase
        // list after viewing a link.
        if (sTopic != "buyAdapter") {
            finish()
        }
    }
    /**
     * Back acts like Prev when Prev is both visible and enabled, so it follows the same navigation
     * chain or the Close behaviour set in onCreate; otherwise it simply closes the page.
     */
    override fun onBackPressed() {
        if (binding.btHelpPrev.visibility == View.VISIBLE) {
            if (binding.btHelpPrev.isEnabled) {
                // callOnClick runs the button's attached click listener directly, without the
                // sound and accessibility event that performClick adds.
                binding.btHelpPrev.callOnClick()
                return
            }
        }
        finish()
    }

    /**
     * Sets a list's height to the sum of all its rows so the whole list shows at once, measuring
     * each row through the adapter before the list has been laid out.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        // A list with no adapter is left unchanged.
        val listAdapter = listView.adapter ?: return
        // The width spec takes the list's current width in UNSPECIFIED mode, so rows are not held
        // to a width; when called from onCreate, before any layout pass, that width is still 0.
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED);
        var totalHeight = 0
        var view: View? = null
        // One view object is reused: it is passed back as convertView, which ArrayAdapter, the
        // adapter used by every caller here, refills instead of inflating a new row, so the layout
        // params set on the first row stay for the rest.
        for (i in 0 until listAdapter.count) {
            view = listAdapter.getView(i, view, listView)
            if (i == 0) {
                view.layoutParams = ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The height is measured without a limit, so each row reports the height its content
            // asks for.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += view.measuredHeight
        }
        val params = listView.layoutParams
        // The total is the row heights plus one divider between each pair of rows: three rows of
        // 48 px with a 2 px divider give 144 + 2 × 2 = 148 px.
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
        // Reassigning the params requests a new layout pass with the fixed height.
        listView.layoutParams = params
    }
}
