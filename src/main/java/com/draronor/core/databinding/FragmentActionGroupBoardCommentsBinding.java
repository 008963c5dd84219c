/*
 * Binds the fragment_action_group_board_comments layout, whose root is itself a RecyclerView, so
 * no child lookup is needed. inflate builds the view and bind wraps it. getRoot and recyclerView
 * hand back one and the same object.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;

/**
 * A view binding class for the {@code fragment_action_group_board_comments} layout resource file.
 */
public final class FragmentActionGroupBoardCommentsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentActionGroupBoardCommentsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionGroupBoardCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionGroupBoardCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_action_group_board_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionGroupBoardCommentsBinding bind(@NonNull View rootView) {
    // Explicit check on the argument, since casting null below would succeed and leave a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root serves directly as the recyclerView field. A root of any other type throws
    // ClassCastException here rather than a missing-view error.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentActionGroupBoardCommentsBinding((RecyclerView) rootView, recyclerView);
  }
}
