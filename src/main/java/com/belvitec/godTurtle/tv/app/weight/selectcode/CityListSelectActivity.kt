package com.belvitec.godTurtle.tv.app.weight.selectcode

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity

import java.util.Locale

/**
 * Lists the countries and regions of CityListLoader grouped by the first letter of their English
 * name. Picking one stores it in CConfig and returns RESULT_OK with its calling code (digits only)
 * in the "country_code" extra.
 */
class CityListSelectActivity : BaseActivity() {

    companion object {
        const val CITY_SELECT_RESULT_FRAG = 0x0101
    }

    private lateinit var listView: ListView
    private val sortList: MutableList<SortModel> = ArrayList()
    private var shownLetter: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_city_list_select
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.city_select_title)
    }

    override fun initView() {
        listView = findViewById(R.id.city_list_lv)
    }

    override fun initData() {
        for (city in CityListLoader.instance.proListData) {
            val model = SortModel()
            model.name = city.zh
            model.en = city.en
            model.code = city.code
            model.sortLetters = getAlpha(city.en ?: "")
            sortList.add(model)
        }
        // A to Z, then "#"; inside one letter by English name.
        sortList.sortWith(compareBy<SortModel>({ it.sortLetters == "#" }, { it.sortLetters }, { it.en }))

        shownLetter = sortList.firstOrNull()?.sortLetters

        listView.adapter = SortAdapter(this, sortList)
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val model = sortList[position]
            CConfig.setCity(CityInfoBean(model.name, model.code, model.en))
            val intent = Intent()
            intent.putExtra("country_code", model.code!!.replace(Regex("[^0-9]"), ""))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Moving through the list with the remote shows the letter of each new group.
        listView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val letter = sortList[position].sortLetters
                if (letter != shownLetter) {
                    shownLetter = letter
                    val dialog = AlarmDailog(this@CityListSelectActivity)
                    dialog.setShowText(letter)
                    dialog.show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The uppercased first letter when it is A–Z, otherwise "#".
     */
    private fun getAlpha(str: String): String {
        val sortStr = str.trim()
        if (sortStr.isEmpty()) return "#"
        val first = sortStr.substring(0, 1).uppercase(Locale.ROOT)
        return if (first.matches(Regex("[A-Z]"))) first else "#"
    }
}
