/*
 * Gives typed access to the views of the list_item_news layout. An inflate overload creates the
 * row and hands it to bind, or bind is applied to an existing row view. bind looks up each child
 * one after another; the first missing one aborts with a NullPointerException carrying its
 * resource name. The root is reused as rowMainView, so it has to be a ConstraintLayout.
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

public final class ListItemNewsBinding implements ViewBinding {
    /**
     * The same reference as rowMainView, since bind derives both from the view it was given.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View newsItemDivider;

    @NonNull
    public final ImageView newsItemImage;

    @NonNull
    public final ImageView newsItemOpenDetailsImage;

    @NonNull
    public final MikaTextView newsItemPubDate;

    @NonNull
    public final MikaTextView newsItemShortContent;

    @NonNull
    public final MikaTextView newsItemTitle;

    @NonNull
    public final ConstraintLayout rowMainView;

    @NonNull
    public final ConstraintLayout rowSubView;

    private ListItemNewsBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull View newsItemDivider,
        @NonNull ImageView newsItemImage,
        @NonNull ImageView newsItemOpenDetailsImage,
        @NonNull MikaTextView newsItemPubDate,
        @NonNull MikaTextView newsItemShortContent,
        @NonNull MikaTextView newsItemTitle,
        @NonNull ConstraintLayout rowMainView,
        @NonNull ConstraintLayout rowSubView
    ) {
        this.rootView = rootView;
        this.newsItemDivider = newsItemDivider;
        this.newsItemImage = newsItemImage;
        this.newsItemOpenDetailsImage = newsItemOpenDetailsImage;
        this.newsItemPubDate = newsItemPubDate;
        this.newsItemShortContent = newsItemShortContent;
        this.newsItemTitle = newsItemTitle;
        this.rowMainView = rowMainView;
        this.rowSubView = rowSubView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment, so the caller decides where
        // the row goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflating with attachToRoot false returns the row itself, which bind needs. Attaching
        // happens separately and only on request, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.list_item_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemNewsBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so the error path after the block can report which view
        // was absent.
        int id;
        missingId: {
            id = R.id.newsItemDivider;
            // Kept as a plain View, so any view type with this id passes without a cast.
            View newsItemDivider = ViewBindings.findChildViewById(rootView, id);
            if (newsItemDivider == null) {
                break missingId;
            }

            id = R.id.newsItemImage;
            ImageView newsItemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (newsItemImage == null) {
                break missingId;
            }

            id = R.id.newsItemOpenDetailsImage;
            ImageView newsItemOpenDetailsImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (newsItemOpenDetailsImage == null) {
                break missingId;
            }

            id = R.id.newsItemPubDate;
            MikaTextView newsItemPubDate = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (newsItemPubDate == null) {
                break missingId;
            }

            id = R.id.newsItemShortContent;
            MikaTextView newsItemShortContent = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (newsItemShortContent == null) {
                break missingId;
            }

            id = R.id.newsItemTitle;
            MikaTextView newsItemTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (newsItemTitle == null) {
                break missingId;
            }

            // Taken from the root without a lookup and without changing id. A root that is not a
            // ConstraintLayout throws ClassCastException here.
            ConstraintLayout rowMainView = (ConstraintLayout) rootView;

            id = R.id.rowSubView;
            ConstraintLayout rowSubView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (rowSubView == null) {
                break missingId;
            }

            return new ListItemNewsBinding((ConstraintLayout) rootView, newsItemDivider, newsItemImage,
                    newsItemOpenDetailsImage, newsItemPubDate, newsItemShortContent, newsItemTitle, rowMainView,
                    rowSubView);
        }
        // Builds the message from the resource name of the last id tried, which is the one whose
        // lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
