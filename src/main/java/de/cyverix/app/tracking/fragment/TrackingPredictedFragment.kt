/*
 * Shows the predicted times of the splits still ahead. Caption and colours are set once when the
 * view is built. Every later split result is filtered to predicted splits with a time and rendered
 * by showSplitRows, which clears and rebuilds the rows each time.
 */
package de.cyverix.app.tracking.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.FragmentTrackingPredictedBinding

/**
 * The predicted times of the splits the logged-in participant has still to pass.
 */
class TrackingPredictedFragment : TrackingBaseFragment() {

    lateinit var binding: FragmentTrackingPredictedBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrackingPredictedBinding.inflate(inflater, container, false)
        styleSplitPage(module, binding.root, binding.trackingInfoLabel0, binding.trackingPredictTvLabel0, binding.trackingPredictTvContent0)
        // The caption comes from the first info section, or from the race subtitle when there is
        // none.
        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(myRace.infoSections?.firstOrNull()?.caption ?: myRace.subtitle, "***")

        // Measured splits drop out here. Example: [A measured, B predicted "10:40", C predicted
        // "11:05"] shows B and C, and C, as the last in list order, also fills the box. A null
        // result shows the no-data text.
        viewModel.loggedInSplitResultData.observe(viewLifecycleOwner) { data: SplitResultData? ->
            showSplitRows(
                trackingActivity, module, data?.splits?.filter { it.predicted == true && it.timeStr != null } ?: emptyList(), { split -> split.timeStr },
                binding.trackingPredictMainView, binding.trackingPredictBox0,
                binding.trackingPredictTvLabel0, binding.trackingPredictTvContent0, binding.bottomLinearLayout
            )
        }
        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(module: TrackingModule, myRace: MyRace): TrackingPredictedFragment =
            withArguments(TrackingPredictedFragment(), module, myRace)
    }
}
