/*
 * Shows a bottom sheet with a message, a starting number and a cancel button, all themed from a
 * Countdown configuration. newInstance puts the Countdown into the arguments bundle, and onCreate
 * reads it back. onAttach keeps the host TrackingActivity so its localized strings can be used.
 * onCreateView inflates the layout, applies the theme, then starts the timer. Cancelling posts an
 * event on the default EventBus, cancels the timer and dismisses the sheet.
 */
package de.cyverix.app.tracking.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.cyverix.app.common.dom.Countdown
import de.cyverix.app.databinding.FragmentTrackingCountdownBinding
import de.cyverix.app.tracking.TrackingActivity
import org.greenrobot.eventbus.EventBus

class CountdownDialogFragment : BottomSheetDialogFragment() {

    private lateinit var trackingActivity: TrackingActivity
    private lateinit var countdown: Countdown

    lateinit var binding: FragmentTrackingCountdownBinding
    lateinit var timer: CountDownTimer

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any host other than a TrackingActivity throws a ClassCastException here.
        trackingActivity = context as TrackingActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, countdown stays unset and initTheme throws on first access, so
            // instances must come from newInstance.
            countdown = arguments!!.getSerializable(TrackingActivity.KEY_COUNTDOWN_CONFIG) as Countdown
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The parent is not attached here because the dialog adds the returned root view itself.
        binding = FragmentTrackingCountdownBinding.inflate(inflater, container, false)
        // Theming runs first, so the start number shows before any tick.
        initTheme()
        startCountdown()
        return binding.root
    }

    // Color slots: 0 background, 2 text, 3 button background, 4 button border, 5 button text
    private fun initTheme() {
        binding.root.setBackgroundColor(countdown.getColor(0, Color.BLUE))
        binding.countdownText.setTextColor(countdown.getColor(2, Color.WHITE))
        // Literal backslash-n pairs in the configured text become real line breaks, so "Go\\nnow"
        // displays on two lines.
        binding.countdownText.text = trackingActivity.getI18Nstring(countdown.message).replace("\\n", "\n")
        binding.countdownNumber.setTextColor(countdown.getColor(2, Color.WHITE))
        binding.countdownNumber.text = countdown.startSeconds.toString()
        binding.cancel.setBackgroundColor(
            countdown.getColor(
                3,
                Color.WHITE
            )
        )
        binding.cancel.strokeColor =
            ColorStateList.valueOf(countdown.getColor(4, Color.WHITE))

        binding.cancel.setTextColor(countdown.getColor(5, Color.BLACK))
        binding.cancel.text =
            trackingActivity.getI18Nstring(countdown.button, "*** CANCEL COUNTDOWN ***")
        binding.cancel.setOnClickListener { view -> onCancelClick(this, view) }
    }

    private fun startCountdown() {
        // The isInitialized check avoids an UninitializedPropertyAccessException when no timer has
        // been assigned.
        if (::timer.isInitialized) timer.start()
    }

    companion object {
        /**
         * Cancel posts the event, stops the timer, then closes the sheet.
         */
        @JvmStatic
        fun onCancelClick(fragment: CountdownDialogFragment, view: View?) {
            // The event is a plain String, so subscribers must accept String events to receive it.
            EventBus.getDefault().post("_onCancelCountdown")
            fragment.timer.cancel()
            fragment.dismiss()
        }

        fun newInstance(countdown: Countdown): CountdownDialogFragment {
            val f = CountdownDialogFragment()
            val args = Bundle()
            args.putSerializable(TrackingActivity.KEY_COUNTDOWN_CONFIG, countdown)
            f.arguments = args
            return f
        }
    }
}
