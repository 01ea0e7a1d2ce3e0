/*
 * Room entity for table ParamsInfo, keyed by name, holding one parameter's Russian and English
 * titles, short titles and units, a min-max range, a drawable icon id, a type code and five
 * generic string, float and int slots each.
 */
package com.calrerex.econtool.utils.paramsdatabase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ParamsInfo")
data class ParamInfo(
    @PrimaryKey var name: String,
    var titleRU: String,
    var shortTitleRU: String,
    var unitRU: String,
    var titleENG: String,
    var shortTitleENG: String,
    var unitENG: String,
    var min: Float,
    var max: Float,
    var icon: Int,                  // из R.drawable.
    var type: Int,
    var str1: String,
    var str2: String,
    var str3: String,
    var str4: String,
    var str5: String,
    var flt1: Float,
    var flt2: Float,
    var flt3: Float,
    var flt4: Float,
    var flt5: Float,
    var int1: Int,
    var int2: Int,
    var int3: Int,
    var int4: Int,
    var int5: Int)
