/*
 * Gives typed access to a layout whose root is a ConstraintLayout holding one WebView. inflate
 * reads the layout and hands the root to bind, which requires the WebView to be present before it
 * builds the holder. Both fields are final, so the references stay fixed for the life of the
 * holder.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityAddCamerasWebviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final WebView webView;

    private ActivityAddCamerasWebviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddCamerasWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddCamerasWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached so that attachment happens in one place; when
        // attachToParent is true the parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.activity_add_cameras_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddCamerasWebviewBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // If web_view is absent, id still holds its value when the break jumps out, so the
            // exception message names that resource.
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root must really be a ConstraintLayout; any other root type fails this cast with
            // ClassCastException instead of the missing-view exception.
            return new ActivityAddCamerasWebviewBinding((ConstraintLayout) rootView, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
