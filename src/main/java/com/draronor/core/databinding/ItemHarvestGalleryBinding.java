/*
 * Binds a harvest gallery item: a ConstraintLayout root with a card, a date label, an icon, a
 * loading spinner and a picture, each found by id. inflate builds the item_harvest_gallery tree
 * and passes its top view to bind. bind finds each child, stops at the first absent one and
 * throws, naming it, or else builds the binding through the private constructor.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Unlike the hunt-area bindings, cardView here is a child that bind has to find, not the root
 * itself.
 */
public final class ItemHarvestGalleryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final AppCompatTextView dateTextView;

    @NonNull
    public final AppCompatImageView iconImageView;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final AppCompatImageView pictureImageView;

    /**
     * Private; reached only from bind, once all five children have been found.
     */
    private ItemHarvestGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
            @NonNull AppCompatTextView dateTextView, @NonNull AppCompatImageView iconImageView,
            @NonNull ProgressBar loadingSpinner, @NonNull AppCompatImageView pictureImageView) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.dateTextView = dateTextView;
        this.iconImageView = iconImageView;
        this.loadingSpinner = loadingSpinner;
        this.pictureImageView = pictureImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHarvestGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent gives layout params only; the view is added to it only when attachToParent is true,
     * and then parent must not be null.
     */
    @NonNull
    public static ItemHarvestGalleryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the return value is the inflated top view, which bind casts
        // to ConstraintLayout, and not the parent.
        View root = inflater.inflate(R.layout.item_harvest_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHarvestGalleryBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup, so after a break id holds the missing view's
        // resource, and only the first gap is reported.
        missingId: {
            id = R.id.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.dateTextView;
            AppCompatTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
            if (dateTextView == null) {
                break missingId;
            }

            id = R.id.iconImageView;
            AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
            if (iconImageView == null) {
                break missingId;
            }

            id = R.id.loadingSpinner;
            ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.pictureImageView;
            AppCompatImageView pictureImageView = ViewBindings.findChildViewById(rootView, id);
            if (pictureImageView == null) {
                break missingId;
            }

            // Runs only when all five lookups succeeded. A root that is not a ConstraintLayout
            // fails this cast with ClassCastException.
            return new ItemHarvestGalleryBinding((ConstraintLayout) rootView, cardView,
                    dateTextView, iconImageView, loadingSpinner, pictureImageView);
        }
        // Turns the id into a readable name. For example, a missing loadingSpinner after cardView,
        // dateTextView and iconImageView were found produces a message naming id/loadingSpinner.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
