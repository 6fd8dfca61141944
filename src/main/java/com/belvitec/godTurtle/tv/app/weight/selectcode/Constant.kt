package com.belvitec.godTurtle.tv.app.weight.selectcode

object Constant {
    /** Asset holding the countries and regions with their calling codes: [{"zh","code","en"}]. */
    const val CITY_DATA = "country_code.json"
}
