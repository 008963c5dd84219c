/*
 * Gives typed access to the thirteen views of the activity_parcel layout: text fields for area,
 * coordinates, owner, perimeter and status, two buttons, three linear layouts, an image view and a
 * progress bar. Both inflate methods build the layout and pass its root to bind. bind finds each
 * view by id, from about_parcel_info through progress_bar. It constructs the holder only when
 * every lookup succeeds. On the first miss it throws an exception that names that id. The field
 * names are the ids in camel case, so R.id.parcel_latlng becomes parcelLatlng.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityParcelBinding implements ViewBinding {
    /**
     * Root returned by getRoot. bind casts the incoming view to RelativeLayout, so the layout's
     * top-level element must be one.
     */
    private final RelativeLayout rootView;

    public final AppCompatImageView aboutParcelInfo;

    public final AppCompatButton btnAddBoundary;

    public final LinearLayout footFrame;

    public final AppCompatTextView parcelArea;

    public final AppCompatTextView parcelLatlng;

    public final AppCompatTextView parcelOwner;

    public final AppCompatTextView parcelPerimeter;

    public final AppCompatButton parcelPurchaseUnlimited;

    public final LinearLayout parcelStatus;

    public final LinearLayout parcelStatusAllowance;

    public final AppCompatTextView parcelStatusAllowanceText;

    public final AppCompatTextView parcelStatusText;

    public final ProgressBar progressBar;

    /**
     * Private and reached only from bind, so every field is set to a non-null view. Six parameters
     * are AppCompatTextView, three are LinearLayout and two are AppCompatButton. Arguments of the
     * same type could be swapped without any compile error, so the argument order in bind must
     * match this list exactly.
     */
    private ActivityParcelBinding(RelativeLayout relativeLayout, AppCompatImageView aboutParcelInfo, AppCompatButton btnAddBoundary, LinearLayout footFrame, AppCompatTextView parcelArea, AppCompatTextView parcelLatlng, AppCompatTextView parcelOwner, AppCompatTextView parcelPerimeter, AppCompatButton parcelPurchaseUnlimited, LinearLayout parcelStatus, LinearLayout parcelStatusAllowance, AppCompatTextView parcelStatusAllowanceText, AppCompatTextView parcelStatusText, ProgressBar progressBar) {
        this.rootView = relativeLayout;
        this.aboutParcelInfo = aboutParcelInfo;
        this.btnAddBoundary = btnAddBoundary;
        this.footFrame = footFrame;
        this.parcelArea = parcelArea;
        this.parcelLatlng = parcelLatlng;
        this.parcelOwner = parcelOwner;
        this.parcelPerimeter = parcelPerimeter;
        this.parcelPurchaseUnlimited = parcelPurchaseUnlimited;
        this.parcelStatus = parcelStatus;
        this.parcelStatusAllowance = parcelStatusAllowance;
        this.parcelStatusAllowanceText = parcelStatusAllowanceText;
        this.parcelStatusText = parcelStatusText;
        this.progressBar = progressBar;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityParcelBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with a null parent and no attaching.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityParcelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches afterwards when asked, so bind always gets
        // the layout root, not the parent. A true attachToParent with a null viewGroup fails at
        // addView.
        View inflate = layoutInflater.inflate(R.layout.activity_parcel, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityParcelBinding bind(View view) {
        // i always holds the id of the view being sought, so the final exception can name the
        // first one missing. For example, if the first six lookups succeed and parcel_perimeter
        // returns null, i is R.id.parcel_perimeter at the throw. Each later id is then never
        // searched.
        int i = R.id.about_parcel_info;
        // Each cast assumes the view with this id has the declared type. A view of another type
        // under the id raises ClassCastException instead of the missing-view error.
        AppCompatImageView aboutParcelInfo = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.about_parcel_info);
        if (aboutParcelInfo != null) {
            i = R.id.btn_add_boundary;
            AppCompatButton btnAddBoundary = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.btn_add_boundary);
            if (btnAddBoundary != null) {
                i = R.id.foot_frame;
                // The view under foot_frame is expected to be a LinearLayout, and so are those
                // under parcel_status and parcel_status_allowance further down.
                LinearLayout footFrame = (LinearLayout) ViewBindings.findChildViewById(view, R.id.foot_frame);
                if (footFrame != null) {
                    i = R.id.parcel_area;
                    AppCompatTextView parcelArea = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.parcel_area);
                    if (parcelArea != null) {
                        i = R.id.parcel_latlng;
                        AppCompatTextView parcelLatlng = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.parcel_latlng);
                        if (parcelLatlng != null) {
                            i = R.id.parcel_owner;
                            AppCompatTextView parcelOwner = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.parcel_owner);
                            if (parcelOwner != null) {
                                i = R.id.parcel_perimeter;
                                AppCompatTextView parcelPerimeter = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.parcel_perimeter);
                                if (parcelPerimeter != null) {
                                    i = R.id.parcel_purchase_unlimited;
                                    // Second AppCompatButton after btn_add_boundary. A lookup that
                                    // picks up the wrong id yields the wrong button with no type
                                    // error.
                                    AppCompatButton parcelPurchaseUnlimited = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.parcel_purchase_unlimited);
                                    if (parcelPurchaseUnlimited != null) {
                                        i = R.id.parcel_status;
                                        LinearLayout parcelStatus = (LinearLayout) ViewBindings.findChildViewById(view, R.id.parcel_status);
                                        if (parcelStatus != null) {
                                            i = R.id.parcel_status_allowance;
                                            LinearLayout parcelStatusAllowance = (LinearLayout) ViewBindings.findChildViewById(view, R.id.parcel_status_allowance);
                                            if (parcelStatusAllowance != null) {
                                                i = R.id.parcel_status_allowance_text;
                                                AppCompatTextView parcelStatusAllowanceText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.parcel_status_allowance_text);
                                                if (parcelStatusAllowanceText != null) {
                                                    i = R.id.parcel_status_text;
                                                    AppCompatTextView parcelStatusText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.parcel_status_text);
                                                    if (parcelStatusText != null) {
                                                        i = R.id.progress_bar;
                                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
                                                        if (progressBar != null) {
                                                            // The arguments follow the constructor's parameter
                                                            // order one for one. Getting them wrong would bind
                                                            // same-typed views to the wrong fields without any
                                                            // error.
                                                            return new ActivityParcelBinding((RelativeLayout) view, aboutParcelInfo, btnAddBoundary, footFrame, parcelArea, parcelLatlng, parcelOwner, parcelPerimeter, parcelPurchaseUnlimited, parcelStatus, parcelStatusAllowance, parcelStatusAllowanceText, parcelStatusText, progressBar);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after the first null lookup. getResourceName turns i into a readable resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
