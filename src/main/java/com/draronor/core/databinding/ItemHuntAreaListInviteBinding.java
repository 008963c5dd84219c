/*
 * Binds the invitation variant of a hunt-area list card, whose CardView root doubles as the
 * cardView field, to an icon container, a type icon and three text views. inflate builds the
 * item_hunt_area_list_invite tree and hands its top view to bind, which casts the root and finds
 * the other four children by id. It has the same fields as the plain hunt-area list binding but a
 * separate type and layout. Any missing child stops bind with an exception naming it.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemHuntAreaListInviteBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final RelativeLayout containerIc;

    @NonNull
    public final AppCompatImageView icType;

    @NonNull
    public final AppCompatTextView name;

    @NonNull
    public final AppCompatTextView status;

    @NonNull
    public final AppCompatTextView txtType;

    /**
     * Private; only bind calls it, with the root CardView given twice, as rootView and as
     * cardView.
     */
    private ItemHuntAreaListInviteBinding(@NonNull CardView rootView, @NonNull CardView cardView,
            @NonNull RelativeLayout containerIc, @NonNull AppCompatImageView icType,
            @NonNull AppCompatTextView name, @NonNull AppCompatTextView status,
            @NonNull AppCompatTextView txtType) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.containerIc = containerIc;
        this.icType = icType;
        this.name = name;
        this.status = status;
        this.txtType = txtType;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHuntAreaListInviteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is allowed only while attachToParent is false, because a true value leads to
     * parent.addView.
     */
    @NonNull
    public static ItemHuntAreaListInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the CardView at the top of the layout,
        // which bind requires, not the parent.
        View root = inflater.inflate(R.layout.item_hunt_area_list_invite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHuntAreaListInviteBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before any id is set, so a root that is not a CardView fails with
            // ClassCastException before any lookup runs.
            CardView cardView = (CardView) rootView;

            // id is updated ahead of each lookup so that a break leaves it naming the view that
            // was absent.
            id = R.id.container_ic;
            RelativeLayout containerIc = ViewBindings.findChildViewById(rootView, id);
            if (containerIc == null) {
                break missingId;
            }

            id = R.id.ic_type;
            AppCompatImageView icType = ViewBindings.findChildViewById(rootView, id);
            if (icType == null) {
                break missingId;
            }

            id = R.id.name;
            AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.status;
            AppCompatTextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            id = R.id.txt_type;
            AppCompatTextView txtType = ViewBindings.findChildViewById(rootView, id);
            if (txtType == null) {
                break missingId;
            }

            // Only reached with all four looked-up children non-null. rootView and cardView end up
            // as the same object.
            return new ItemHuntAreaListInviteBinding((CardView) rootView, cardView, containerIc,
                    icType, name, status, txtType);
        }
        // For example, with status missing after container_ic, ic_type and name were found, id
        // holds the status resource and the message names id/status.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
