/*
 * Gives typed access to the views of the push_notification_item layout. An inflate overload
 * creates the item and passes its root to bind, or bind is called on an existing item view. bind
 * resolves the children in order. Between the lookups it takes the root itself as
 * pushNotificationItem, so the root must be a ConstraintLayout. The first child not found aborts
 * with a NullPointerException naming its resource.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class PushNotificationItemBinding implements ViewBinding {
    /**
     * The same reference as pushNotificationItem, because both come from the view passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView pushNotificationActiveView;

    @NonNull
    public final ConstraintLayout pushNotificationItem;

    @NonNull
    public final MikaTextView pushNotificationItemSubtitle;

    @NonNull
    public final MikaTextView pushNotificationItemTitle;

    @NonNull
    public final ConstraintLayout pushNotificationTextContainer;

    private PushNotificationItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull View divider,
        @NonNull ImageView pushNotificationActiveView,
        @NonNull ConstraintLayout pushNotificationItem,
        @NonNull MikaTextView pushNotificationItemSubtitle,
        @NonNull MikaTextView pushNotificationItemTitle,
        @NonNull ConstraintLayout pushNotificationTextContainer
    ) {
        this.rootView = rootView;
        this.divider = divider;
        this.pushNotificationActiveView = pushNotificationActiveView;
        this.pushNotificationItem = pushNotificationItem;
        this.pushNotificationItemSubtitle = pushNotificationItemSubtitle;
        this.pushNotificationItemTitle = pushNotificationItemTitle;
        this.pushNotificationTextContainer = pushNotificationTextContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PushNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and leaves the item unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PushNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot is false so the item itself is returned for bind. parent is still passed so
        // layout parameters come from it, and it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.push_notification_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PushNotificationItemBinding bind(@NonNull View rootView) {
        // Remembers the id being resolved, so the error path can name the view that was not found.
        int id;
        missingId: {
            id = R.id.divider;
            // Kept as a plain View, so any view type under this id is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.pushNotificationActiveView;
            ImageView pushNotificationActiveView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (pushNotificationActiveView == null) {
                break missingId;
            }

            // No lookup and no change to id. A root that is not a ConstraintLayout throws
            // ClassCastException here instead of the missing-view message.
            ConstraintLayout pushNotificationItem = (ConstraintLayout) rootView;

            id = R.id.pushNotificationItemSubtitle;
            MikaTextView pushNotificationItemSubtitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (pushNotificationItemSubtitle == null) {
                break missingId;
            }

            id = R.id.pushNotificationItemTitle;
            MikaTextView pushNotificationItemTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (pushNotificationItemTitle == null) {
                break missingId;
            }

            id = R.id.pushNotificationTextContainer;
            // Must be found below the root as a separate container, distinct from
            // pushNotificationItem.
            ConstraintLayout pushNotificationTextContainer =
                    (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (pushNotificationTextContainer == null) {
                break missingId;
            }

            return new PushNotificationItemBinding((ConstraintLayout) rootView, divider, pushNotificationActiveView,
                    pushNotificationItem, pushNotificationItemSubtitle, pushNotificationItemTitle,
                    pushNotificationTextContainer);
        }
        // Converts the last tried id to its resource name. For example, a missing
        // pushNotificationItemTitle is reported by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
