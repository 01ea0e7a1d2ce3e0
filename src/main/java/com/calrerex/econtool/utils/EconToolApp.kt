/*
 * Sets up crash reports sent by mail when the base context is attached. Then, in onCreate, it
 * deletes any Params.db left on disk, along with its -shm, -wal and -journal side files. It then
 * rebuilds the database from the bundled asset, so each process start works on a fresh copy. The
 * Room DAO is wrapped in a ParamsInfo object exposed to the rest of the app. Both paramsInfo and
 * ruLanguage hold their final values only after onCreate has run.
 */
package com.calrerex.econtool.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager

import androidx.room.Room

import com.calrerex.econtool.R
import com.calrerex.econtool.utils.paramsdatabase.ParametersDatabase
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import java.io.File

import com.calrerex.econtool.BuildConfig
import org.acra.config.mailSender
import org.acra.data.StringFormat
import org.acra.ktx.initAcra

class EconToolApp : Application() {
    private var pdb: ParametersDatabase? = null
    var paramsInfo: ParamsInfo? = null
        private set
    /**
     * True only when R.string.No resolves to the Russian text compared in onCreate, so it follows
     * the active locale's resources.
     */
    var ruLanguage: Boolean = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        initAcra {
            buildConfigClass = BuildConfig::class.java
            reportFormat = StringFormat.JSON
            mailSender {
                mailTo = "crash-reports@mail.example"
                reportAsFile = true
                reportFileName = "Crash.txt"
                // If the package lookup fails, version stays empty and the subject ends in a bare
                // "v".
                var version=""
                try {
                    version = packageManager.getPackageInfo(packageName, 0).versionName!!
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                subject = "Crash Report EconTool v$version"
                body = "File:"

            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        ruLanguage = resources.getString(R.string.No) == "Нет"
        // Remove any previous copy so the database is recreated from the bundled asset
        try {
            // Each side file is deleted in its own try block, so a failure on one does not stop
            // the others from being removed.
            val imagesFolder = File(applicationInfo.dataDir + "/databases/", "Params.db")
            if (imagesFolder.exists()) {
                imagesFolder.delete()
            }
        } catch (e: Exception) {
        }
        try {
            val imagesFolder = File(applicationInfo.dataDir + "/databases/", "Params.db-shm")
            if (imagesFolder.exists()) {
                imagesFolder.delete()
            }
        } catch (e: Exception) {
        }
        try {
            val imagesFolder = File(applicationInfo.dataDir + "/databases/", "Params.db-wal")
            if (imagesFolder.exists()) {
                imagesFolder.delete()
            }
        } catch (e: Exception) {
        }
        try {
            val imagesFolder = File(applicationInfo.dataDir + "/databases/", "Params.db-journal")
            if (imagesFolder.exists()) {
                imagesFolder.delete()
            }
        } catch (e: Exception) {
        }

        // createFromAsset copies db/Params.db only when no database file exists, which the
        // deletions above ensure. allowMainThreadQueries lets DAO calls run on the UI thread.
        pdb = Room.databaseBuilder(
            applicationContext,
            ParametersDatabase::class.java,
            "Params.db"
        ).allowMainThreadQueries().createFromAsset("db/Params.db").build()
        // paramsInfo stays null until this line runs. It gets the DAO through pdb, which was just
        // built, so the DAO is present here.
        paramsInfo = ParamsInfo(
            this,
            resources.getStringArray(R.array.StandarNames),
            pdb?.paramInfoDao(),
            applicationContext
        )
    }
}
