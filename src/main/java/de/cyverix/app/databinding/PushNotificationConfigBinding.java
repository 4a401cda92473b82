/*
 * Binds the push_notification_config layout after inflate has added its views directly into a
 * required parent. bind is then run on that parent, so the binding's root is the caller's view.
 * bind resolves the button, spacer, containers and both titles in order, and throws a
 * NullPointerException naming the first id it cannot find. Because mainView is found by lookup, it
 * must be a descendant of the view passed to bind and not that view itself.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class PushNotificationConfigBinding implements ViewBinding {
    /**
     * The parent from inflate, or the view given to bind. It is never created by this class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final MikaButton applyButton;

    @NonNull
    public final Space bottomSpace;

    @NonNull
    public final LinearLayout mainView;

    @NonNull
    public final LinearLayout notificationItemBox;

    @NonNull
    public final MikaTextView subTitle;

    @NonNull
    public final MikaTextView title;

    private PushNotificationConfigBinding(
        @NonNull View rootView,
        @NonNull MikaButton applyButton,
        @NonNull Space bottomSpace,
        @NonNull LinearLayout mainView,
        @NonNull LinearLayout notificationItemBox,
        @NonNull MikaTextView subTitle,
        @NonNull MikaTextView title
    ) {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.bottomSpace = bottomSpace;
        this.mainView = mainView;
        this.notificationItemBox = notificationItemBox;
        this.subTitle = subTitle;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PushNotificationConfigBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The annotation is not checked at runtime, and without a parent there is nowhere to put
        // the inflated views.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the layout's views to parent. bind then searches parent, so the lookups only
        // succeed if parent contains them.
        inflater.inflate(R.layout.push_notification_config, parent);
        return bind(parent);
    }

    @NonNull
    public static PushNotificationConfigBinding bind(@NonNull View rootView) {
        // Assigned before each lookup so that a failure reports the correct view.
        int id;
        missingId: {
            id = R.id.applyButton;
            MikaButton applyButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            id = R.id.bottomSpace;
            Space bottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (bottomSpace == null) {
                break missingId;
            }

            // Unlike the list-row bindings, the main container is looked up as a child and is not
            // taken from the root.
            id = R.id.mainView;
            LinearLayout mainView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainView == null) {
                break missingId;
            }

            id = R.id.notificationItemBox;
            LinearLayout notificationItemBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (notificationItemBox == null) {
                break missingId;
            }

            id = R.id.subTitle;
            MikaTextView subTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.title;
            MikaTextView title = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new PushNotificationConfigBinding(rootView, applyButton, bottomSpace, mainView, notificationItemBox,
                    subTitle, title);
        }
        // Reached only via a break. For example, if notificationItemBox is absent, the message
        // carries that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
