/*
 * Holds one parameter's metadata, which ParamsInfo.setParamName fills from its cached lists.
 */
package com.calrerex.econtool.utils.paramsinfo

class SingleParamInfo {
    val TYPE_FLOAT = 0
    val TYPE_STRING = 1

    var name: String = ""
    var title: String = ""
    var shortTitle: String = ""
    var unit: String = ""
    var min: Float = 0F
    var max: Float = 0F
    var icon: Int = 0xe0ca
    var type = TYPE_FLOAT
}
