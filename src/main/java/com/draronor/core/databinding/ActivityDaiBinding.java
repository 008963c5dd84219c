/*
 * Gives typed, non-null access to a CoordinatorLayout-rooted layout with seven child views: an app
 * bar, a card acting as a bottom sheet with its fragment container and grip image, a tab row, a
 * progress spinner and a WebView. The inflate overloads build the view tree and pass its root to
 * bind. bind looks up the seven ids in a fixed order and builds the holder only when all are
 * found, so any code using the holder can rely on every field being non-null.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.draronor.core.R;

public final class ActivityDaiBinding implements ViewBinding {
    /**
     * Kept private so callers reach the root only through getRoot, which returns it already typed
     * as a CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CardView bottomSheet;

    @NonNull
    public final FragmentContainerView bottomSheetFragmentContainer;

    @NonNull
    public final ImageView bottomSheetGrip;

    @NonNull
    public final TabLayout dayTabs;

    @NonNull
    public final ProgressBar progressSpinner;

    @NonNull
    public final WebView webView;

    /**
     * Reached only from bind after all seven lookups succeed; the argument order matches the
     * lookup order there.
     */
    private ActivityDaiBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull CardView bottomSheet,
            @NonNull FragmentContainerView bottomSheetFragmentContainer,
            @NonNull ImageView bottomSheetGrip, @NonNull TabLayout dayTabs,
            @NonNull ProgressBar progressSpinner, @NonNull WebView webView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.bottomSheet = bottomSheet;
        this.bottomSheetFragmentContainer = bottomSheetFragmentContainer;
        this.bottomSheetGrip = bottomSheetGrip;
        this.dayTabs = dayTabs;
        this.progressSpinner = progressSpinner;
        this.webView = webView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDaiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDaiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached; when attachToParent is true the block below adds it,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_dai, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDaiBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The lookups run in the order appBar, bottomSheet, bottomSheetFragmentContainer,
        // bottomSheetGrip, dayTabs, progressSpinner and webView, and the first one that returns
        // null stops the search. For example, if bottomSheetGrip and webView are both absent, the
        // search stops at bottomSheetGrip, so only that name appears in the exception.
        missingId: {
            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.bottomSheet;
            CardView bottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }

            id = R.id.bottomSheetFragmentContainer;
            FragmentContainerView bottomSheetFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetFragmentContainer == null) {
                break missingId;
            }

            id = R.id.bottomSheetGrip;
            ImageView bottomSheetGrip = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetGrip == null) {
                break missingId;
            }

            id = R.id.dayTabs;
            TabLayout dayTabs = ViewBindings.findChildViewById(rootView, id);
            if (dayTabs == null) {
                break missingId;
            }

            id = R.id.progressSpinner;
            ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
            if (progressSpinner == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout; a different root type passes every lookup and
            // then fails this cast with ClassCastException.
            return new ActivityDaiBinding((CoordinatorLayout) rootView, appBar, bottomSheet,
                    bottomSheetFragmentContainer, bottomSheetGrip, dayTabs, progressSpinner,
                    webView);
        }
        // id holds the value of the lookup that failed, and getResourceName turns it into a
        // readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
