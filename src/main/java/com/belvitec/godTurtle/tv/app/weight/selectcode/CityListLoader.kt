/*
 * Loads a list of cities from the JSON text that CUtils.getJson returns for Constant.CITY_DATA,
 * parses it with Gson, and exposes the result through proListData on the single lazily created
 * instance. The list lives in the companion object, so every access shares it and it keeps its
 * last loaded value.
 */
package com.belvitec.godTurtle.tv.app.weight.selectcode

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CityListLoader private constructor() {

    val proListData: List<CityInfoBean>
        get() = mProListData

    companion object {
        val instance: CityListLoader by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CityListLoader()
        }

        val BUNDATA: String = "bundata"
        private val mCityListData: ArrayList<CityInfoBean> = ArrayList()

        private var mProListData: List<CityInfoBean> = mutableListOf()
    }

    fun loadCityData(context: Context) {
        //  Parsing data
        val jsonData = CUtils.getJson(context, Constant.CITY_DATA)

        val listType = object : TypeToken<ArrayList<CityInfoBean>>() {}.type
        val listCity = Gson().fromJson<ArrayList<CityInfoBean>>(jsonData, listType)

        // A null or empty parse leaves the previous list in place.
        if (listCity != null && !listCity.isEmpty()) {
            mProListData = listCity
        }

    }

    fun loadProData(context: Context) {
        //  Parsing data
        val jsonData = CUtils.getJson(context, Constant.CITY_DATA)

        val listType = object : TypeToken<ArrayList<CityInfoBean>>() {}.type
        mProListData = Gson().fromJson(jsonData, listType)

    }

}
