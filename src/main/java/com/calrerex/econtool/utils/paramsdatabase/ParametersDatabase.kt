/*
 * Room database holding the ParamsInfo table at schema version 1, exposing its DAO through
 * paramInfoDao.
 */
package com.calrerex.econtool.utils.paramsdatabase

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ParamInfo::class],  version = 1, exportSchema = false)
abstract class ParametersDatabase: RoomDatabase() {
    abstract fun paramInfoDao(): ParamInfoDAO
}
