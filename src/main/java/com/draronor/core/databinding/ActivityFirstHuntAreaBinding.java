/*
 * Gives typed, non-null access to a CoordinatorLayout-rooted layout holding a FrameLayout map
 * container, an AppCompat image view used as a toggle and a Toolbar. The inflate overloads build
 * the tree and send the root to bind. bind finds the three views in order and builds the holder
 * only when all are present, so the public fields never hold null.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityFirstHuntAreaBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout googleMapView;

    @NonNull
    public final AppCompatImageView toggleAddHuntArea;

    @NonNull
    public final Toolbar toolbar;

    private ActivityFirstHuntAreaBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout googleMapView, @NonNull AppCompatImageView toggleAddHuntArea,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.googleMapView = googleMapView;
        this.toggleAddHuntArea = toggleAddHuntArea;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFirstHuntAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFirstHuntAreaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that attachment happens in one place; with attachToParent true
        // the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_first_hunt_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFirstHuntAreaBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The lookups run google_map_view, toggle_add_hunt_area and then toolbar. For example, if
        // the map container is present but the toggle is missing, id is left at
        // toggle_add_hunt_area and the toolbar is never searched for.
        missingId: {
            id = R.id.google_map_view;
            FrameLayout googleMapView = ViewBindings.findChildViewById(rootView, id);
            if (googleMapView == null) {
                break missingId;
            }

            id = R.id.toggle_add_hunt_area;
            AppCompatImageView toggleAddHuntArea = ViewBindings.findChildViewById(rootView, id);
            if (toggleAddHuntArea == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout throws ClassCastException here, after the
            // child lookups have already succeeded.
            return new ActivityFirstHuntAreaBinding((CoordinatorLayout) rootView, googleMapView,
                    toggleAddHuntArea, toolbar);
        }
        // Builds the message from the resource name of the first view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
