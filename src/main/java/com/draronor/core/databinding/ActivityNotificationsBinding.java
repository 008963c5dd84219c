/*
 * Gives typed access to the views of the activity_notifications layout, so callers don't look them
 * up again. Both inflate methods build the layout and pass its root to bind. Code that already has
 * the inflated view calls bind directly. bind fetches each required child by id in a fixed order
 * and builds the holder only when all five are present. Otherwise it throws, naming the first id
 * it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.draronor.core.R;

public final class ActivityNotificationsBinding implements ViewBinding {
    /**
     * The layout's top-level view, returned by getRoot. bind casts whatever view it is given to
     * ConstraintLayout, so the layout root must be one.
     */
    private final ConstraintLayout rootView;

    public final Group loadingGroup;

    public final MaterialTextView loadingMessageTextView;

    public final ProgressBar loadingSpinner;

    public final MaterialButton notificationsPermissionButton;

    public final WebView webView;

    /**
     * Private, so an instance exists only after bind has found every view non-null. No field here
     * is ever null.
     */
    private ActivityNotificationsBinding(ConstraintLayout constraintLayout, Group loadingGroup, MaterialTextView materialTextView, ProgressBar progressBar, MaterialButton materialButton, WebView webView) {
        this.rootView = constraintLayout;
        this.loadingGroup = loadingGroup;
        this.loadingMessageTextView = materialTextView;
        this.loadingSpinner = progressBar;
        this.notificationsPermissionButton = materialButton;
        this.webView = webView;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent and no attach, so the root is inflated on its own.
     */
    public static ActivityNotificationsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityNotificationsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view by hand, so bind always gets the
        // layout root, not the parent. viewGroup must be non-null when attachToParent is true,
        // because addView is then called on it.
        View inflate = layoutInflater.inflate(R.layout.activity_notifications, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityNotificationsBinding bind(View view) {
        // i holds the id being sought and moves forward after each successful lookup. For example,
        // if loadingGroup is found but loadingMessageTextView is not, i is
        // R.id.loadingMessageTextView when the exception is built.
        int i = R.id.loadingGroup;
        Group group = (Group) ViewBindings.findChildViewById(view, R.id.loadingGroup);
        if (group != null) {
            i = R.id.loadingMessageTextView;
            MaterialTextView materialTextView = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.loadingMessageTextView);
            if (materialTextView != null) {
                i = R.id.loadingSpinner;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.loadingSpinner);
                if (progressBar != null) {
                    i = R.id.notificationsPermissionButton;
                    MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.notificationsPermissionButton);
                    if (materialButton != null) {
                        i = R.id.webView;
                        WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.webView);
                        if (webView != null) {
                            // A root that is not a ConstraintLayout fails here with
                            // ClassCastException rather than the missing-view error.
                            return new ActivityNotificationsBinding((ConstraintLayout) view, group, materialTextView, progressBar, materialButton, webView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
