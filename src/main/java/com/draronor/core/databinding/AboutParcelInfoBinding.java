/*
 * Holds typed, non-null references to a card-rooted layout and its two buttons. Either inflate
 * overload reads the layout and passes the new root to bind. bind looks up each button by id and
 * builds the holder only when both are found. The fields are final, so a holder never changes
 * after construction, and the root is reached through getRoot.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class AboutParcelInfoBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatButton actionSupportedCounties;

    @NonNull
    public final AppCompatButton dismiss;

    private AboutParcelInfoBinding(@NonNull CardView rootView,
            @NonNull AppCompatButton actionSupportedCounties, @NonNull AppCompatButton dismiss) {
        this.rootView = rootView;
        this.actionSupportedCounties = actionSupportedCounties;
        this.dismiss = dismiss;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutParcelInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutParcelInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the parent supply layout parameters without attaching the view;
        // attaching is done explicitly below, so parent must be non-null whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.about_parcel_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutParcelInfoBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its id before searching, so a break leaves id naming the first view
        // that was not found. For example, if the supported-counties button is found but dismiss
        // is not, the exception below reports the dismiss resource name.
        missingId: {
            id = R.id.action_supported_counties;
            AppCompatButton actionSupportedCounties = ViewBindings.findChildViewById(rootView, id);
            if (actionSupportedCounties == null) {
                break missingId;
            }

            id = R.id.dismiss;
            AppCompatButton dismiss = ViewBindings.findChildViewById(rootView, id);
            if (dismiss == null) {
                break missingId;
            }

            return new AboutParcelInfoBinding((CardView) rootView, actionSupportedCounties,
                    dismiss);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns null; a missing view always ends in this exception, carrying the
        // readable resource name rather than the raw integer id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
