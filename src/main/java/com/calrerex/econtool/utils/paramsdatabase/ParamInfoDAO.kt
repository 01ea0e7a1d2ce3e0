/*
 * Room data-access interface for ParamsInfo; getByName returns null when no row has that name.
 */
package com.calrerex.econtool.utils.paramsdatabase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ParamInfoDAO {

    @Query("SELECT * FROM ParamsInfo WHERE name = :name LIMIT 1")
    fun getByName(name:String): ParamInfo?;

    /**
     * With REPLACE, inserting an existing name overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(paramInfo: ParamInfo)
}
