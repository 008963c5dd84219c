/*
 * Binds the item_group_board_message_self layout: its RelativeLayout root and the same thirteen
 * child views, with the same names and types, that the other-message binding holds. inflate
 * produces the view tree, and bind finds and checks each child before the private constructor
 * stores it. Because the two bindings share field names, code that fills a message row can read
 * both of them the same way, but the two are separate types and neither can be passed where the
 * other is expected. A layout that lacks an expected id makes bind throw, naming the first missing
 * one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class ItemGroupBoardMessageSelfBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout frameAvatar;

    @NonNull
    public final RelativeLayout frameNetworkImage;

    @NonNull
    public final AppCompatImageView icComments;

    @NonNull
    public final AppCompatImageView icThumbUp;

    @NonNull
    public final AppCompatImageView imagePlaceholder;

    @NonNull
    public final NetworkImageView networkImage;

    @NonNull
    public final NetworkImageView networkImageProfile;

    @NonNull
    public final AppCompatImageView placeholder;

    @NonNull
    public final AppCompatTextView textBody;

    @NonNull
    public final AppCompatTextView textComments;

    @NonNull
    public final AppCompatTextView textDate;

    @NonNull
    public final AppCompatTextView textLikes;

    @NonNull
    public final AppCompatTextView textName;

    /**
     * Private; bind is the only caller, and it calls only after every argument was found, so each
     * field is non-null.
     */
    private ItemGroupBoardMessageSelfBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout frameAvatar, @NonNull RelativeLayout frameNetworkImage,
            @NonNull AppCompatImageView icComments, @NonNull AppCompatImageView icThumbUp,
            @NonNull AppCompatImageView imagePlaceholder, @NonNull NetworkImageView networkImage,
            @NonNull NetworkImageView networkImageProfile,
            @NonNull AppCompatImageView placeholder, @NonNull AppCompatTextView textBody,
            @NonNull AppCompatTextView textComments, @NonNull AppCompatTextView textDate,
            @NonNull AppCompatTextView textLikes, @NonNull AppCompatTextView textName) {
        this.rootView = rootView;
        this.frameAvatar = frameAvatar;
        this.frameNetworkImage = frameNetworkImage;
        this.icComments = icComments;
        this.icThumbUp = icThumbUp;
        this.imagePlaceholder = imagePlaceholder;
        this.networkImage = networkImage;
        this.networkImageProfile = networkImageProfile;
        this.placeholder = placeholder;
        this.textBody = textBody;
        this.textComments = textComments;
        this.textDate = textDate;
        this.textLikes = textLikes;
        this.textName = textName;
    }

    /**
     * Hands back the root as a RelativeLayout, narrower than the View that ViewBinding declares.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as calling the three-argument overload with a null parent and false, so the result is a
     * detached row with no parent layout params.
     */
    @NonNull
    public static ItemGroupBoardMessageSelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or the addView call fails with a
     * NullPointerException.
     */
    @NonNull
    public static ItemGroupBoardMessageSelfBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater apply the parent's layout
        // params while still returning the layout's own top view. bind needs that view, not the
        // parent, so attaching is left to the addView call below.
        View root = inflater.inflate(R.layout.item_group_board_message_self, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView should be the top view of item_group_board_message_self. A view from some other
     * layout fails on its first missing id, or at the final cast if all ids happen to be present.
     */
    @NonNull
    public static ItemGroupBoardMessageSelfBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup and left unchanged on a break, so the code after the block
        // always knows which view was absent. The check stops at the first gap, so later missing
        // views go unreported until that one exists.
        missingId: {
            id = R.id.frame_avatar;
            RelativeLayout frameAvatar = ViewBindings.findChildViewById(rootView, id);
            if (frameAvatar == null) {
                break missingId;
            }

            id = R.id.frame_network_image;
            RelativeLayout frameNetworkImage = ViewBindings.findChildViewById(rootView, id);
            if (frameNetworkImage == null) {
                break missingId;
            }

            id = R.id.ic_comments;
            AppCompatImageView icComments = ViewBindings.findChildViewById(rootView, id);
            if (icComments == null) {
                break missingId;
            }

            id = R.id.ic_thumb_up;
            AppCompatImageView icThumbUp = ViewBindings.findChildViewById(rootView, id);
            if (icThumbUp == null) {
                break missingId;
            }

            id = R.id.image_placeholder;
            AppCompatImageView imagePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (imagePlaceholder == null) {
                break missingId;
            }

            id = R.id.network_image;
            NetworkImageView networkImage = ViewBindings.findChildViewById(rootView, id);
            if (networkImage == null) {
                break missingId;
            }

            id = R.id.network_image_profile;
            NetworkImageView networkImageProfile = ViewBindings.findChildViewById(rootView, id);
            if (networkImageProfile == null) {
                break missingId;
            }

            id = R.id.placeholder;
            AppCompatImageView placeholder = ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }

            id = R.id.text_body;
            AppCompatTextView textBody = ViewBindings.findChildViewById(rootView, id);
            if (textBody == null) {
                break missingId;
            }

            id = R.id.text_comments;
            AppCompatTextView textComments = ViewBindings.findChildViewById(rootView, id);
            if (textComments == null) {
                break missingId;
            }

            id = R.id.text_date;
            AppCompatTextView textDate = ViewBindings.findChildViewById(rootView, id);
            if (textDate == null) {
                break missingId;
            }

            id = R.id.text_likes;
            AppCompatTextView textLikes = ViewBindings.findChildViewById(rootView, id);
            if (textLikes == null) {
                break missingId;
            }

            id = R.id.text_name;
            AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }

            // All thirteen children exist at this point. The unchecked cast of rootView throws
            // ClassCastException if the root is a different view type.
            return new ItemGroupBoardMessageSelfBinding((RelativeLayout) rootView, frameAvatar,
                    frameNetworkImage, icComments, icThumbUp, imagePlaceholder, networkImage,
                    networkImageProfile, placeholder, textBody, textComments, textDate, textLikes,
                    textName);
        }
        // getResourceName gives package:type/entry. For example, if text_body is the first absent
        // child, the message names id/text_body instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here keeps the guarantee that every public field of a returned binding is
        // non-null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
