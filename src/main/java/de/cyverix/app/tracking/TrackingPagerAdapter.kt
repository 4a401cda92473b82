package de.cyverix.app.tracking

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import de.cyverix.app.common.dom.MyRaceType
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.tracking.fragment.TrackingDiffFragment
import de.cyverix.app.tracking.fragment.TrackingInfoFragment
import de.cyverix.app.tracking.fragment.TrackingPredictedFragment
import de.cyverix.app.tracking.fragment.TrackingSplitsFragment

/**
 * One page per race of the module, in list order; the race's type picks the page. A race without
 * a type is shown as an info page.
 */
class TrackingPagerAdapter(activity: TrackingActivity, private val module: TrackingModule) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = module.content?.myRaces?.size ?: 0

    override fun createFragment(position: Int): Fragment {
        val myRace = module.content!!.myRaces!![position]
        return when (myRace.type) {
            MyRaceType.SPLITS -> TrackingSplitsFragment.newInstance(module, myRace)
            MyRaceType.DIFF -> TrackingDiffFragment.newInstance(module, myRace)
            MyRaceType.PREDICTED -> TrackingPredictedFragment.newInstance(module, myRace)
            else -> TrackingInfoFragment.newInstance(module, myRace)
        }
    }
}
