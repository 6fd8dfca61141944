/*
 * Shows three child fragments (speed home, store and settings) in one container and switches
 * between them from a bottom tab bar. onCreateView inflates the layout and adds the three tabs.
 * onActivityCreated then fills mFragments, either by creating and loading new children or by
 * looking up ones already attached. Selecting a tab shows the fragment at the new position and
 * hides the one at the previous position. mFragments and mBottomBar live in the companion, so
 * every MainFragment instance shares them.
 */
package com.belvitec.godTurtle.tv.homeUI

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.weight.BottomBar
import com.belvitec.godTurtle.tv.app.weight.BottomBarTab
import com.belvitec.godTurtle.tv.homeUI.home.HomeFragment
import com.belvitec.godTurtle.tv.mvp.ui.fragment.SettingFragment
import com.belvitec.godTurtle.tv.mvp.ui.fragment.StoreFragment
import me.yokeyword.fragmentation.SupportFragment

class MainFragment : SupportFragment(){

    companion object{
        val FIRST = 0
        val SECOND = 1
        val THIRD = 2
        private var REQ_MSG = 10
        var mBottomBar: BottomBar? = null
        /**
         * Slots are indexed by FIRST, SECOND and THIRD, which must follow the order the tabs are
         * added in initView, because the tab listener uses tab positions directly as indices.
         */
        var mFragments = arrayOfNulls<SupportFragment>(3)
        fun newInstance(): MainFragment {
            val args = Bundle()
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)

        initView(view)
        return view
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val firstFragment = findChildFragment(HomeFragment::class.java)
        // A missing HomeFragment child is taken to mean that none of the three children exist yet,
        // so all three are created together.
        if (firstFragment == null) {
            mFragments[FIRST] = HomeFragment.newInstance()
            mFragments[SECOND] = StoreFragment.newInstance()
            mFragments[THIRD] = SettingFragment.newInstance()

            // All three are attached to fl_tab_container at once, with FIRST as the one shown at
            // start.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD])
        } else {
            // The attached children are looked up again so that show and hide act on the instances
            // really in the container, not on new copies.
            mFragments[FIRST] = firstFragment
            mFragments[SECOND] = findChildFragment(StoreFragment::class.java)
            mFragments[THIRD] = findChildFragment(SettingFragment::class.java)
        }
    }

    private fun initView(view: View) {
        mBottomBar = view.findViewById(R.id.bottomBar)
        mBottomBar!!
                .addItem(BottomBarTab(_mActivity, 0,getString(R.string.speeds)))
                .addItem(BottomBarTab(_mActivity, 0,getString(R.string.store)))
                .addItem(BottomBarTab(_mActivity, 0,getString(R.string.settings)))

        mBottomBar!!.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, prePosition: Int) {
                // Both positions index mFragments; for example, tapping the store tab while on the
                // speed tab shows mFragments[1] and hides mFragments[0].
                showHideFragment(mFragments[position],mFragments[prePosition])
            }

            override fun onTabUnselected(position: Int) {
            }

            override fun onTabReselected(position: Int) {
            }
        })
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle) {
        super.onFragmentResult(requestCode, resultCode, data)

        if (requestCode == REQ_MSG) {

        }
    }
}
