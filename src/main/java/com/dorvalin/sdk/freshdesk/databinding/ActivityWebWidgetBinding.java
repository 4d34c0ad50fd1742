/*
 * Binds the views of the web widget activity layout to typed fields: inflate turns the layout
 * resource into a view tree and hands the root to bind, which looks up five child views by id and
 * either builds the binding or throws naming an id it could not find. getRoot exposes the
 * ConstraintLayout root.
 */
package com.dorvalin.sdk.freshdesk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvalin.sdk.freshdesk.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivityWebWidgetBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final FrameLayout flWebViewContainer;

  public final View navigationBar;

  public final CircularProgressIndicator progressBar;

  public final RelativeLayout rootContainer;

  public final View statusBar;

  public ActivityWebWidgetBinding(ConstraintLayout rootView,
      FrameLayout flWebViewContainer, View navigationBar,
      CircularProgressIndicator progressBar, RelativeLayout rootContainer,
      View statusBar) {
    this.rootView = rootView;
    this.flWebViewContainer = flWebViewContainer;
    this.navigationBar = navigationBar;
    this.progressBar = progressBar;
    this.rootContainer = rootContainer;
    this.statusBar = statusBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityWebWidgetBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent is available to build layout
    // parameters for the root.
    return inflate(inflater, null, false);
  }

  public static ActivityWebWidgetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false here so the parent only supplies layout parameters;
    // attaching is done explicitly below, and a true flag with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.activity_web_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityWebWidgetBinding bind(View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.flWebViewContainer;
      FrameLayout flWebViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebViewContainer == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      View navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rootContainer;
      RelativeLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityWebWidgetBinding((ConstraintLayout) rootView, flWebViewContainer,
          navigationBar, progressBar, rootContainer, statusBar);
    }
    // Reached only through a break, with id holding the lookup that failed; e.g. if progressBar
    // and statusBar are both absent the block stops at progressBar, and getResourceName turns its
    // id into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
