/*
 * Gives typed access to the views of the activity_offline_list layout, a screen with a toolbar, a
 * list, a loading spinner, an empty-list message and a download button. Both inflate methods build
 * the layout and pass its root to bind. bind looks up the five required children in a fixed order
 * and constructs the holder only if none is missing. If one is missing, it throws an exception
 * that names the first absent id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.draronor.core.R;

public final class ActivityOfflineListBinding implements ViewBinding {
    /**
     * Root view handed back by getRoot. It is the view passed to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final MaterialButton downloadButton;

    public final TextView emptyListMessageTextView;

    public final ProgressBar loadingSpinner;

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind once every lookup has succeeded.
     */
    private ActivityOfflineListBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, TextView textView, ProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar) {
        this.rootView = constraintLayout;
        this.downloadButton = materialButton;
        this.emptyListMessageTextView = textView;
        this.loadingSpinner = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityOfflineListBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityOfflineListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false and attaching is done separately, so the view given to bind is
        // the layout root. If attachToParent is true, viewGroup must not be null, since addView is
        // called on it.
        View inflate = layoutInflater.inflate(R.layout.activity_offline_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityOfflineListBinding bind(View view) {
        // i records the id currently being looked up. If downloadButton is found but
        // emptyListMessageTextView is absent, the thrown message names emptyListMessageTextView.
        int i = R.id.downloadButton;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.downloadButton);
        if (materialButton != null) {
            i = R.id.emptyListMessageTextView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.emptyListMessageTextView);
            if (textView != null) {
                i = R.id.loadingSpinner;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.loadingSpinner);
                if (progressBar != null) {
                    i = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
                    if (recyclerView != null) {
                        i = R.id.toolbar;
                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                        if (toolbar != null) {
                            // Casting the root can throw ClassCastException if the layout's
                            // top-level view is not a ConstraintLayout.
                            return new ActivityOfflineListBinding((ConstraintLayout) view, materialButton, textView, progressBar, recyclerView, toolbar);
                        }
                    }
                }
            }
        }
        // Only reached after a null lookup. The message carries the resource name of i, not its
        // number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
