/*
 * Guides the user through a three-step screen for a chosen module. The launching intent's extras
 * supply the module description, a price and a module identifier. One click handler, btClicks,
 * serves every button: it switches the visible step, copies payment details to the clipboard,
 * starts an email and opens links. The first Next button is enabled only while the agreement
 * checkbox is checked.
 */
package com.calrerex.econtool.help

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityGetcodeBinding
import com.calrerex.econtool.utils.Utils

class GetcodeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGetcodeBinding

    /**
     * Stays empty when the intent has no extras; it is only used in the email body.
     */
    private var module = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)}
        super.onCreate(savedInstanceState)
        binding = ActivityGetcodeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Without extras the text views keep their layout text.
        intent.extras?.let { ThisIntentBundle ->
            binding.tvSelectedModule.text = ThisIntentBundle.getString("ModuleDescr", "Ошибка получения данных")
            binding.tvDonationAmount.text = ThisIntentBundle.getString("Price", "0 \u0440.")
            module = ThisIntentBundle.getString("Module", "0 \u0440.")
        }

    }

    fun btClicks(bt: View) {

        // The clicked view is matched against the binding's views; any view not listed here does
        // nothing.
        when (bt) {
            binding.btNext1 -> {
                binding.llGetCode1.visibility = View.GONE
                binding.llGetCode2.visibility = View.VISIBLE
                binding.llGetCode3.visibility = View.GONE
                // Scrolling to the top makes the newly shown step start at its beginning.
                binding.svHelp.scrollTo(0,0)
            }
            binding.btNext2 -> {
                binding.llGetCode1.visibility = View.GONE
                binding.llGetCode2.visibility = View.GONE
                binding.llGetCode3.visibility = View.VISIBLE
                binding.svHelp.scrollTo(0,0)
            }
            binding.cbAgree -> {
                // Re-evaluated on every checkbox click, so unchecking disables Next again.
                binding.btNext1.isEnabled = binding.cbAgree.isChecked
            }
            binding.btSendEmail -> {
                // The body carries the module identifier read in onCreate.
                Utils().sendEmail(this, "contact@mail.example", "EconTool", "Модуль:\n$module")
            }
            binding.btCopyCardNumber -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the field's current text as a plain-text clip labelled "Name", then
                // confirms with a short toast.
                val clip: ClipData = ClipData.newPlainText("Name", binding.etCardNumber.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this@GetcodeActivity, "Скопировано", Toast.LENGTH_SHORT).show()
            }
            binding.btCopyPhoneNumber -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("Name", binding.etPhoneNumber.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this@GetcodeActivity, "Скопировано", Toast.LENGTH_SHORT).show()
            }
            binding.btGetCodeExample -> {
                // ACTION_VIEW throws ActivityNotFoundException if no installed app can open the
                // link.
                startActivity(Intent(Intent.ACTION_VIEW, "https://social.example/channel/143".toUri()))
            }
            binding.btTGMainChanel -> {
                startActivity(Intent(Intent.ACTION_VIEW, "https://social.example/channel/".toUri()))
            }
            binding.btDiscationGroup -> {
                startActivity(Intent(Intent.ACTION_VIEW, "https://social.example/group".toUri()))
            }
        }

    }
}
