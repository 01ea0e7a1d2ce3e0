/*
 * Caches parameter metadata (name, title, short title, unit, type, range and icon) in parallel
 * lists, where one index addresses the same parameter in every list. The lists are filled from the
 * DAO at construction and then on demand by setParamName and translate. The app's ruLanguage flag
 * decides whether Russian or English texts are copied in, and the Application must be an
 * EconToolApp or the cast throws. addParamInfo writes protocol descriptions to the DAO only, so it
 * never changes the cached lists. Bits and Digs read resource string arrays that load on their
 * first call.
 */
package com.calrerex.econtool.utils.paramsinfo

import android.app.Application
import android.content.Context
import com.calrerex.econtool.R
import com.calrerex.econtool.protocols.universal.ProtocolLoaderClass
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.paramsdatabase.ParamInfo
import com.calrerex.econtool.utils.paramsdatabase.ParamInfoDAO

/**
 * A null paramInfoDAO skips every lookup and write, so every name gets the fallback entry.
 */
class ParamsInfo(app: Application, standardNames: Array<String>, private val paramInfoDAO: ParamInfoDAO?, cTX: Context) {
    private var app: Application
    val TYPE_FLOAT = 0
    private var ctx: Context
    private var titles = arrayListOf<String>()
    private var shortTitles = arrayListOf<String>()
    private var units = arrayListOf<String>()
    private var names = arrayListOf<String>()
    private var types = arrayListOf<Int>()
    private var mins = arrayListOf<Float>()
    private var maxs = arrayListOf<Float>()
    private var icons = arrayListOf<Int>()
    /**
     * Both lists stay empty until the first Bits or Digs call loads them.
     */
    private var bits = arrayListOf<String>()
    private var digs = arrayListOf<String>()

    init {
        this.app = app
        this.ctx = cTX

        // Unlike loadFromDB, there is no contains check here, so a repeated standard name adds a
        // second entry; indexOf then always finds the first one.
        for (str in standardNames) {
            var paramInfo =paramInfoDAO?.getByName(str)
            if (paramInfo!=null) {
                names.add(paramInfo.name)
                if ((app as EconToolApp).ruLanguage) {
                    titles.add(paramInfo.titleRU)
                    shortTitles.add(paramInfo.shortTitleRU)
                    units.add(paramInfo.unitRU)
                } else {
                    titles.add(paramInfo.titleENG)
                    shortTitles.add(paramInfo.shortTitleENG)
                    units.add(paramInfo.unitENG)
                }
                types.add(paramInfo.type)
                mins.add(paramInfo.min)
                maxs.add(paramInfo.max)
                icons.add(paramInfo.icon)
            }
            else {
                names.add(str)
                titles.add(str)
                shortTitles.add(str)
                units.add("")
                types.add(TYPE_FLOAT)
                mins.add(0f)
                maxs.add(0f)
                icons.add(0xe0ca)
            }

        }
    }

    fun setParamName(param:String): SingleParamInfo {

        // This must come first: it guarantees indexOf finds the name, because a result of -1 would
        // make the list reads below throw.
        loadFromDB(param)

        val spi = SingleParamInfo()

        spi.name = param
        val iLoc = names.indexOf(param)
        spi.title = titles[iLoc]
        // A stored row may hold an empty title for the current language, so the name stands in for
        // it.
        if (spi.title == "") spi.title = spi.name
        spi.shortTitle = shortTitles[iLoc]
        if (spi.shortTitle == "") spi.shortTitle = spi.name
        spi.unit = units[iLoc]
        spi.min = mins[iLoc]
        spi.max = maxs[iLoc]
        spi.icon = icons[iLoc]
        spi.type = types[iLoc]

        return spi
    }

    /**
     * With namePlusDescr true, name "RPM", title "Engine speed" and unit "rpm", the result is
     * "RPM\nEngine speed, rpm". With it false, the result is "Engine speed, rpm". For a fallback
     * entry the title equals the name, so the result is just "RPM".
     */
    fun translate(str: String, namePlusDescr:Boolean): String {
        loadFromDB(str)
        var result = str
        if (namePlusDescr){
            if (titles[names.indexOf(str)] != str) result = result+"\n"+titles[names.indexOf(str)]
            if (units[names.indexOf(str)].length>0) result = result+", "+units[names.indexOf(str)]
        }
        else {
            if (titles[names.indexOf(str)] != "") result = titles[names.indexOf(str)]
            if (units[names.indexOf(str)].length>0) result = result+", "+units[names.indexOf(str)]
        }
        return result
    }

    /**
     * Does nothing unless name, title and shortTitle are all non-empty. Otherwise it updates the
     * stored row or inserts a new one.
     */
    fun addParamInfo(pd: ProtocolLoaderClass.PidDescription) {
        if ((pd.name.length > 0) && (pd.title.length > 0) && (pd.shortTitle.length > 0)) {
            val param=paramInfoDAO?.getByName(pd.name)
            if (param != null) {
                // Without Russian texts, the plain fields are taken as the current language's
                // texts and fill only that language's columns. Min, max, icon and type are always
                // overwritten.
                if (pd.titleRU.length == 0 || pd.shortTitleRU.length == 0)
                {
                    if ((app as EconToolApp).ruLanguage) {
                        param.titleRU = pd.title
                        param.shortTitleRU = pd.shortTitle
                        param.unitRU = pd.unit
                    }
                    else {
                        param.titleENG = pd.title
                        param.shortTitleENG = pd.shortTitle
                        param.unitENG = pd.unit
                    }
                    param.min = pd.minScale
                    param.max = pd.maxScale
                    param.icon = pd.icon
                    param.type = pd.type

                    // A row whose int1 is 0 keeps its stored values; only this in-memory copy was
                    // changed.
                    if (param.int1!=0) paramInfoDAO?.insert(param)
                }
                else{
                    // With Russian texts present, both languages are replaced: Russian comes from
                    // the RU fields and English from the plain fields.
                    param.titleRU=pd.titleRU
                    param.shortTitleRU=pd.shortTitleRU
                    param.unitRU=pd.unitRU
                    param.titleENG=pd.title
                    param.shortTitleENG=pd.shortTitle
                    param.unitENG=pd.unit
                    param.min = pd.minScale
                    param.max = pd.maxScale
                    param.icon = pd.icon
                    param.type = pd.type
                    if (param.int1!=0) paramInfoDAO?.insert(param)
                }
            }
            else {
                // New rows get empty strings for the other language and for the trailing text
                // fields, plus fixed trailing numbers.
                var param:ParamInfo
                if (pd.titleRU.length == 0 || pd.shortTitleRU.length == 0)
                {
                    if ((app as EconToolApp).ruLanguage) {
                         param = ParamInfo(pd.name, pd.title,  pd.shortTitle,  pd.unit,
                            "", "", "",
                            pd.minScale, pd.maxScale, pd.icon, pd.type,
                            "", "", "", "",        "",
                            0f, 0f, 0f, 0f, 0f, 1, 0, 0, 0, 0)

                    }
                    else {
                        param = ParamInfo(pd.name, "", "", "",
                            pd.title,  pd.shortTitle,  pd.unit,
                            pd.minScale, pd.maxScale, pd.icon, pd.type,
                            "", "", "", "",        "",
                            0f, 0f, 0f, 0f, 0f, 1, 0, 0, 0, 0)
                    }
                    paramInfoDAO?.insert(param)
                }
                else{
                     param = ParamInfo(pd.name, pd.titleRU,  pd.shortTitleRU,  pd.unitRU,
                        pd.title, pd.shortTitle,  pd.unit,
                        pd.minScale, pd.maxScale, pd.icon, pd.type,
                        "", "", "", "",        "",
                        0f, 0f, 0f, 0f, 0f, 1, 0, 0, 0, 0)
                    paramInfoDAO?.insert(param)
                }
            }

        }
    }

    // Each entry holds two texts split by "|": the part after it is used when the bit is set
    fun Bits(iLoc: Int, `val`: Float): String{
        if (bits.isEmpty())
            this.bits = ctx.resources.getStringArray(R.array.Bits_Toyota).toCollection(ArrayList())

        // Any value other than exactly 1f picks the text before "|". For an entry "Off|On", 1f
        // gives "On" and 0f gives "Off".
        var str = this.bits.get(iLoc)
        var result: String
        if (`val`==1f) {
            result = str.substring(str.indexOf("|")+1)
        }
        else{
            result = str.substring(0, str.indexOf("|"))
        }
        return result
    }

    /**
     * Returns the raw Digs_Toyota entry at iLoc, which must be within the array.
     */
    fun Digs(iLoc: Int): String{
        if (digs.isEmpty())
            this.digs = ctx.resources.getStringArray(R.array.Digs_Toyota).toCollection(ArrayList())

        return this.digs.get(iLoc)
    }

    /**
     * Appends exactly one entry to every list for an unseen name, keeping the lists aligned. A
     * name already cached causes no DAO query.
     */
    private fun loadFromDB(str: String){
        if (!names.contains(str)){
            val param=paramInfoDAO?.getByName(str)
            if (param != null) {
                names.add(param.name)
                if ((app as EconToolApp).ruLanguage) {
                    titles.add(param.titleRU)
                    shortTitles.add(param.shortTitleRU)
                    units.add(param.unitRU)
                }
                else {
                    titles.add(param.titleENG)
                    shortTitles.add(param.shortTitleENG)
                    units.add(param.unitENG)
                }
                types.add(param.type)
                mins.add(param.min)
                maxs.add(param.max)
                icons.add(param.icon)
            }
            else {
                names.add(str)
                titles.add(str)
                shortTitles.add(str)
                units.add("")
                types.add(TYPE_FLOAT)
                mins.add(0f)
                maxs.add(0f)
                icons.add(0xe0ca)
            }
        }
    }
}
