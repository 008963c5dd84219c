/*
 * Provides a typed FrameLayout root for a layout that has no child views bound. Both inflate
 * overloads end in bind: the one-argument form passes no parent and no attachment. bind only
 * checks the root for null and casts it, so no resource lookups can fail.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;

public final class ActivityAddEditMapPutSightingHereBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityAddEditMapPutSightingHereBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddEditMapPutSightingHereBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddEditMapPutSightingHereBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with a parent but attachToParent false gives the root layout parameters from
        // that parent without adding it; the block below adds it only on request, and then parent
        // must be non-null.
        View root = inflater.inflate(R.layout.activity_add_edit_map_put_sighting_here, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddEditMapPutSightingHereBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast is the only type check, and a non-FrameLayout root throws ClassCastException.
        return new ActivityAddEditMapPutSightingHereBinding((FrameLayout) rootView);
    }
}
