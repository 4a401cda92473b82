/*
 * Shows the measured split times. Caption and colours are set once when the view is built. Every
 * later split result is filtered to measured splits that have a time and rendered by
 * showSplitRows, which clears and rebuilds the rows on each emission.
 */
package de.cyverix.app.tracking.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.FragmentTrackingSplitsBinding

/**
 * The measured split times of the logged-in participant.
 */
class TrackingSplitsFragment : TrackingBaseFragment() {

    lateinit var binding: FragmentTrackingSplitsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrackingSplitsBinding.inflate(inflater, container, false)
        styleSplitPage(module, binding.root, binding.trackingInfoLabel0, binding.trackingSplitsTvLabel0, binding.trackingSplitsTvContent0)
        // The caption comes from the first info section, or from the race subtitle when there is
        // none.
        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(myRace.infoSections?.firstOrNull()?.caption ?: myRace.subtitle, "***")

        // Predicted splits and measured ones without a time are dropped. Example: [A measured
        // "0:25:10", B measured with no time, C predicted] shows only A, which also fills the box.
        // A null result shows the no-data text.
        viewModel.loggedInSplitResultData.observe(viewLifecycleOwner) { data: SplitResultData? ->
            showSplitRows(
                trackingActivity, module, data?.splits?.filter { it.predicted != true && it.timeStr != null } ?: emptyList(), { split -> split.timeStr },
                binding.trackingSplitsMainView, binding.trackingSplitsBox0,
                binding.trackingSplitsTvLabel0, binding.trackingSplitsTvContent0, binding.bottomLinearLayout
            )
        }
        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(module: TrackingModule, myRace: MyRace): TrackingSplitsFragment =
            withArguments(TrackingSplitsFragment(), module, myRace)
    }
}
