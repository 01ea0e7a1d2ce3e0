package com.calrerex.econtool

import android.app.Activity
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrerex.econtool.adapter.Elm327Simulator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Start command of the README (not a test of the build): `mvn -B test -Dtest=StartApp [-Dprotocol=WIFI_NC2_ELM327]`.
 * Starts the adapter stand-in on 127.0.0.1, launches MainActivity as a fresh install would (the profile, when given,
 * written to the profile prefs as the adapter screen writes it), starts what it starts, prints the texts on each
 * screen it opens and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    private val dialogsShown = HashSet<Any>()

    @Test
    fun start() {
        val protocol = System.getProperty("protocol", "")
        val server = Elm327Simulator.listen(0, Elm327Simulator.Mode.ELM327)
        println("adapter stand-in on 127.0.0.1:${server.localPort}")
        if (protocol != "") {
            app.getSharedPreferences("0_profile_prefs", Context.MODE_PRIVATE).edit()
                .putString("sProtocol", protocol).putString("sBTDevice", "")
                .putString("WIFIIP", "127.0.0.1").putString("WIFIPORT", server.localPort.toString()).commit()
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        startServices()
        run(System.getProperty("seconds", "5").toLong() * 1000)
        show(main)
        // the screens MainActivity opened by itself
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.packageName != app.packageName) continue
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            show(Robolectric.buildActivity(cls, next).setup().get())
        }
        server.close()
    }

    @Suppress("UNCHECKED_CAST")
    private fun startServices() {
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            try {
                val cls = Class.forName(next.component!!.className) as Class<Service>
                Robolectric.buildService(cls, next).create().startCommand(0, 1)
                println("started ${cls.simpleName}")
            } catch (e: Throwable) {
                println("could not start ${next.component}: $e")
            }
        }
    }

    // lets the service's threads work, handing their messages to the main looper
    private fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            startServices()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("=== $name")
        val root = activity.window.decorView
        texts(root)
        ShadowDialog.getLatestDialog()?.let { if (it.isShowing && dialogsShown.add(it)) { println("--- dialog"); texts(it.window!!.decorView) } }
        if (root.width == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
        }
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    private fun texts(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println(v.text.toString().replace("\n", " | "))
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i))
    }
}
