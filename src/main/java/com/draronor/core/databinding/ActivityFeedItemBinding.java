/*
 * Gives typed, non-null access to a LinearLayout-rooted item layout with ten child views. These
 * are an image container, three AppCompat image views, a Volley NetworkImageView and five
 * AppCompat text views. inflate reads the layout and passes the root to bind. bind checks the ten
 * ids one after another and builds the holder only when every view is found, so the public fields
 * never hold null. The fields are final, so one holder always refers to the same view instances.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class ActivityFeedItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout containerImages;

    @NonNull
    public final AppCompatImageView localImage;

    @NonNull
    public final AppCompatImageView logoImage;

    @NonNull
    public final NetworkImageView networkImage;

    /**
     * Bound from the resource id placeholder_16_9; the field name drops the underscores, so search
     * for the id, not the field name, when changing the layout.
     */
    @NonNull
    public final AppCompatImageView placeholder169;

    @NonNull
    public final AppCompatTextView textAdUnitId;

    @NonNull
    public final AppCompatTextView textAdvertiser;

    @NonNull
    public final AppCompatTextView textBody;

    @NonNull
    public final AppCompatTextView textCallToAction;

    @NonNull
    public final AppCompatTextView textHeadline;

    /**
     * bind calls this only once all ten lookups have succeeded, and it passes the views in the
     * same order in which they were found.
     */
    private ActivityFeedItemBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout containerImages, @NonNull AppCompatImageView localImage,
            @NonNull AppCompatImageView logoImage, @NonNull NetworkImageView networkImage,
            @NonNull AppCompatImageView placeholder169, @NonNull AppCompatTextView textAdUnitId,
            @NonNull AppCompatTextView textAdvertiser, @NonNull AppCompatTextView textBody,
            @NonNull AppCompatTextView textCallToAction, @NonNull AppCompatTextView textHeadline) {
        this.rootView = rootView;
        this.containerImages = containerImages;
        this.localImage = localImage;
        this.logoImage = logoImage;
        this.networkImage = networkImage;
        this.placeholder169 = placeholder169;
        this.textAdUnitId = textAdUnitId;
        this.textAdvertiser = textAdvertiser;
        this.textBody = textBody;
        this.textCallToAction = textCallToAction;
        this.textHeadline = textHeadline;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; attaching is left to the explicit addView,
        // which throws if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.activity_feed_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every step first stores the id it is about to search for, so when a lookup returns null
        // and breaks out, id names that view. The order runs from container_images to
        // text_headline. For example, if text_body and text_headline are both absent, the search
        // stops at text_body, so only text_body is reported.
        missingId: {
            id = R.id.container_images;
            RelativeLayout containerImages = ViewBindings.findChildViewById(rootView, id);
            if (containerImages == null) {
                break missingId;
            }

            id = R.id.localImage;
            AppCompatImageView localImage = ViewBindings.findChildViewById(rootView, id);
            if (localImage == null) {
                break missingId;
            }

            id = R.id.logo_image;
            AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            // This lookup is typed as NetworkImageView; if the view with this id has another type,
            // the generic lookup fails with ClassCastException here rather than returning null.
            id = R.id.network_image;
            NetworkImageView networkImage = ViewBindings.findChildViewById(rootView, id);
            if (networkImage == null) {
                break missingId;
            }

            id = R.id.placeholder_16_9;
            AppCompatImageView placeholder169 = ViewBindings.findChildViewById(rootView, id);
            if (placeholder169 == null) {
                break missingId;
            }

            id = R.id.text_ad_unit_id;
            AppCompatTextView textAdUnitId = ViewBindings.findChildViewById(rootView, id);
            if (textAdUnitId == null) {
                break missingId;
            }

            id = R.id.text_advertiser;
            AppCompatTextView textAdvertiser = ViewBindings.findChildViewById(rootView, id);
            if (textAdvertiser == null) {
                break missingId;
            }

            id = R.id.text_body;
            AppCompatTextView textBody = ViewBindings.findChildViewById(rootView, id);
            if (textBody == null) {
                break missingId;
            }

            id = R.id.text_call_to_action;
            AppCompatTextView textCallToAction = ViewBindings.findChildViewById(rootView, id);
            if (textCallToAction == null) {
                break missingId;
            }

            id = R.id.text_headline;
            AppCompatTextView textHeadline = ViewBindings.findChildViewById(rootView, id);
            if (textHeadline == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type fails this cast even when all
            // ten children were found.
            return new ActivityFeedItemBinding((LinearLayout) rootView, containerImages, localImage,
                    logoImage, networkImage, placeholder169, textAdUnitId, textAdvertiser, textBody,
                    textCallToAction, textHeadline);
        }
        // Reached only through a break, so id always belongs to a view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
