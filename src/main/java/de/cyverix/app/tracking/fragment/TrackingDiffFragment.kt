/*
 * Shows the logged-in participant's time differences. The page caption and colours are set once
 * when the view is built. After that, each new split result from the view model is cut down to
 * measured splits that carry a difference and passed to showSplitRows, which rebuilds the rows and
 * the box every time.
 */
package de.cyverix.app.tracking.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.FragmentTrackingDiffBinding

/**
 * The time differences at the measured splits of the logged-in participant.
 */
class TrackingDiffFragment : TrackingBaseFragment() {

    lateinit var binding: FragmentTrackingDiffBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrackingDiffBinding.inflate(inflater, container, false)
        styleSplitPage(module, binding.root, binding.trackingInfoLabel0, binding.trackingDiffTvLabel0, binding.trackingDiffTvContent0)
        // The first info section's caption is used, falling back to the race subtitle when there
        // is no section or it has no caption.
        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(myRace.infoSections?.firstOrNull()?.caption ?: myRace.subtitle, "***")

        // Tied to the view's lifecycle, so updates stop once the view is destroyed. Example:
        // splits [A with diff "+0:12", B predicted, C with diff null] leave only A, which also
        // fills the box. A null result gives an empty list and the no-data text.
        viewModel.loggedInSplitResultData.observe(viewLifecycleOwner) { data: SplitResultData? ->
            showSplitRows(
                trackingActivity, module, data?.splits?.filter { it.predicted != true && it.diff != null } ?: emptyList(), { split -> split.diff },
                binding.trackingDiffMainView, binding.trackingDiffBox0,
                binding.trackingDiffTvLabel0, binding.trackingDiffTvContent0, binding.bottomLinearLayout
            )
        }
        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(module: TrackingModule, myRace: MyRace): TrackingDiffFragment =
            withArguments(TrackingDiffFragment(), module, myRace)
    }
}
