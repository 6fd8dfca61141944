/*
 * Holds the chosen city in memory for the process; null until setCity runs.
 */
package com.belvitec.godTurtle.tv.app.weight.selectcode

object CConfig{
    private var citySelected: CityInfoBean? = null

    fun getCitySelected(): CityInfoBean? = citySelected

    fun setCity(city: CityInfoBean) {
        citySelected = city
    }

}
