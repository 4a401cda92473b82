/*
 * Binds the activity_news_details layout to typed fields for its image, PDF, text and web views.
 * inflate builds the tree and calls bind, which casts the root to a DrawerLayout and then resolves
 * five children by ID before building the binding through the private constructor. rootView and
 * drawerLayout are the same root object. Binding succeeds only when every child is present with
 * the declared type. The first absent one ends binding with an exception naming it.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.barteksc.pdfviewer.PDFView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityNewsDetailsBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView, taken by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final ImageView newsDetailImageView;

  @NonNull
  public final PDFView newsDetailPdfView;

  @NonNull
  public final MikaTextView newsDetailTextView;

  @NonNull
  public final WebView newsDetailWebView;

  /**
   * Arguments go in this exact order, and the first two are both DrawerLayouts holding the same
   * root. Each remaining view has a distinct type, so a swap there would fail to compile.
   */
  private ActivityNewsDetailsBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
      @NonNull ImageView newsDetailImageView, @NonNull PDFView newsDetailPdfView,
      @NonNull MikaTextView newsDetailTextView, @NonNull WebView newsDetailWebView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.newsDetailImageView = newsDetailImageView;
    this.newsDetailPdfView = newsDetailPdfView;
    this.newsDetailTextView = newsDetailTextView;
    this.newsDetailWebView = newsDetailWebView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent while attaching is left to the check below. A true
    // attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_news_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    // The lookup order is main screen, image, PDF, text, then web view. If the root is not a
    // DrawerLayout, the cast above throws ClassCastException before any of these run. If both the
    // PDF and web views are absent, the break happens at the PDF lookup, so only
    // R.id.newsDetailPdfView is reported.
    missingId: {
      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.newsDetailImageView;
      ImageView newsDetailImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newsDetailImageView == null) {
        break missingId;
      }

      id = R.id.newsDetailPdfView;
      PDFView newsDetailPdfView = (PDFView) ViewBindings.findChildViewById(rootView, id);
      if (newsDetailPdfView == null) {
        break missingId;
      }

      id = R.id.newsDetailTextView;
      MikaTextView newsDetailTextView = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (newsDetailTextView == null) {
        break missingId;
      }

      id = R.id.newsDetailWebView;
      WebView newsDetailWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (newsDetailWebView == null) {
        break missingId;
      }

      // The second cast repeats the earlier one on the same root, so no new failure can arise
      // here.
      return new ActivityNewsDetailsBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
          newsDetailImageView, newsDetailPdfView, newsDetailTextView, newsDetailWebView);
    }
    // id still holds the last ID tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
