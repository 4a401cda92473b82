package de.cyverix.app.tracking.fragment

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.tracking.TrackingActivity

/**
 * Base of the pages of TrackingActivity. The host must be a TrackingActivity; module and race come
 * from the arguments under KEY_TRACKING_MODULE_CONFIG and KEY_TRACKING_MYRACE_CONFIG. The view
 * model is built for the activity's participant on first use.
 */
open class TrackingBaseFragment : Fragment() {

    lateinit var trackingActivity: TrackingActivity
    lateinit var module: TrackingModule
    lateinit var myRace: MyRace

    val viewModel: TrackingFragmentViewModel by viewModels {
        InjectorUtils.provideTrackingFragmentViewModelFactory(this, trackingActivity.participantId!!)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.trackingActivity = context as TrackingActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.module = it.getSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG) as TrackingModule
            this.myRace = it.getSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG) as MyRace
        }
    }

    /**
     * Called while the activity is stopped; pages release timers and the like here.
     */
    open fun cleanUp() {
    }

    companion object {
        /**
         * Puts module and race into the arguments of a new page fragment.
         */
        @JvmStatic
        fun <T : TrackingBaseFragment> withArguments(fragment: T, module: TrackingModule, myRace: MyRace): T {
            val args = Bundle()
            args.putSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG, module)
            args.putSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG, myRace)
            fragment.arguments = args
            return fragment
        }
    }
}
