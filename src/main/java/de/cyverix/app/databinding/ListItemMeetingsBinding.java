/*
 * Holds typed references to the views of the list_item_meetings layout, so callers do not repeat
 * lookups by id. Both inflate overloads create the layout and pass its root to bind, and bind can
 * also be called directly on a row that is already inflated. bind resolves each child in a fixed
 * order and builds the instance through the private constructor. The first child it cannot find
 * ends the binding with a NullPointerException that names that resource, so bind returns an
 * instance only when all the lookups it performs succeed. The root must itself be a
 * ConstraintLayout, because it doubles as rowMainView.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemMeetingsBinding implements ViewBinding {
    /**
     * getRoot returns this, and it is the same object as rowMainView, because bind casts the root
     * instead of looking up a separate child.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Space meetingsItemBottomSpace;

    @NonNull
    public final ImageView meetingsItemImage;

    @NonNull
    public final ImageView meetingsItemOpenMeetingImage;

    @NonNull
    public final MikaTextView meetingsItemShortContent;

    @NonNull
    public final LinearLayout meetingsItemStatusBox;

    @NonNull
    public final MikaTextView meetingsItemTitle;

    @NonNull
    public final ConstraintLayout rowMainView;

    @NonNull
    public final ConstraintLayout rowSubView;

    private ListItemMeetingsBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Space meetingsItemBottomSpace,
        @NonNull ImageView meetingsItemImage,
        @NonNull ImageView meetingsItemOpenMeetingImage,
        @NonNull MikaTextView meetingsItemShortContent,
        @NonNull LinearLayout meetingsItemStatusBox,
        @NonNull MikaTextView meetingsItemTitle,
        @NonNull ConstraintLayout rowMainView,
        @NonNull ConstraintLayout rowSubView
    ) {
        this.rootView = rootView;
        this.meetingsItemBottomSpace = meetingsItemBottomSpace;
        this.meetingsItemImage = meetingsItemImage;
        this.meetingsItemOpenMeetingImage = meetingsItemOpenMeetingImage;
        this.meetingsItemShortContent = meetingsItemShortContent;
        this.meetingsItemStatusBox = meetingsItemStatusBox;
        this.meetingsItemTitle = meetingsItemTitle;
        this.rowMainView = rowMainView;
        this.rowSubView = rowSubView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the row is created without layout parameters from a
        // parent and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemMeetingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot is false so that inflate returns the new row and not parent. parent is
        // still passed so the row gets layout parameters generated by it. When attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.list_item_meetings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemMeetingsBinding bind(@NonNull View rootView) {
        // Assigned before each lookup, so after a break out of the labeled block it still holds
        // the id of the first view that was not found.
        int id;
        missingId: {
            id = R.id.meetingsItemBottomSpace;
            Space meetingsItemBottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (meetingsItemBottomSpace == null) {
                break missingId;
            }

            id = R.id.meetingsItemImage;
            ImageView meetingsItemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (meetingsItemImage == null) {
                break missingId;
            }

            id = R.id.meetingsItemOpenMeetingImage;
            ImageView meetingsItemOpenMeetingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (meetingsItemOpenMeetingImage == null) {
                break missingId;
            }

            id = R.id.meetingsItemShortContent;
            MikaTextView meetingsItemShortContent = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (meetingsItemShortContent == null) {
                break missingId;
            }

            id = R.id.meetingsItemStatusBox;
            LinearLayout meetingsItemStatusBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (meetingsItemStatusBox == null) {
                break missingId;
            }

            id = R.id.meetingsItemTitle;
            MikaTextView meetingsItemTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (meetingsItemTitle == null) {
                break missingId;
            }

            // The root itself serves as rowMainView. id is not updated here, so a root of another
            // type fails with ClassCastException rather than the missing-view message.
            ConstraintLayout rowMainView = (ConstraintLayout) rootView;

            id = R.id.rowSubView;
            ConstraintLayout rowSubView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (rowSubView == null) {
                break missingId;
            }

            return new ListItemMeetingsBinding((ConstraintLayout) rootView, meetingsItemBottomSpace,
                    meetingsItemImage, meetingsItemOpenMeetingImage, meetingsItemShortContent,
                    meetingsItemStatusBox, meetingsItemTitle, rowMainView, rowSubView);
        }
        // Reached only through a break. getResourceName turns the numeric id into its resource
        // name for the message. For example, if the meetingsItemImage lookup returned null, its
        // name ends up in the text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
