/*
 * Binds the fragment_tracking_countdown layout: a MikaButton and two MikaTextViews under a
 * ConstraintLayout root. Each inflate overload ends in bind. bind checks the three children in
 * order and throws a NullPointerException naming the first one it cannot find, so a returned
 * binding never holds a null view.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTrackingCountdownBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MikaButton cancel;

  @NonNull
  public final MikaTextView countdownNumber;

  @NonNull
  public final MikaTextView countdownText;

  private FragmentTrackingCountdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull MikaButton cancel, @NonNull MikaTextView countdownNumber,
      @NonNull MikaTextView countdownText) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.countdownNumber = countdownNumber;
    this.countdownText = countdownText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is attached nowhere and gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params suited to parent without attaching
    // it. When attachToParent is true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tracking_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingCountdownBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Checks run as cancel, then countdownNumber, then countdownText. Any null result skips the
    // remaining lookups and the return, and jumps to the throw.
    missingId: {
      id = R.id.cancel;
      MikaButton cancel = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.countdownNumber;
      MikaTextView countdownNumber = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (countdownNumber == null) {
        break missingId;
      }

      id = R.id.countdownText;
      MikaTextView countdownText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      // Reached only when all three children were found. The root cast can still fail with
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentTrackingCountdownBinding((ConstraintLayout) rootView, cancel,
          countdownNumber, countdownText);
    }
    // Example: if cancel is present but countdownNumber is not, id equals R.id.countdownNumber
    // here. countdownText is never searched, and the message names countdownNumber.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
