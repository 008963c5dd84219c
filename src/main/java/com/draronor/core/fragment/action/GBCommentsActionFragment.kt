/*
 * Shows the replies of one group-board message in a vertical list and passes like toggles from
 * that list to the host through actionListener. The children can be assigned through parentModel
 * before or after the view exists: the setter pushes them to the adapter when there is one, and
 * onViewCreated loads them when it builds the adapter. The view binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.draronor.core.fragment.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.adapter.GroupBoardAdapter
import com.draronor.core.data.model.GBMessageModel
import com.draronor.core.data.model.GBMessageModelExt
import com.draronor.core.databinding.FragmentActionGroupBoardCommentsBinding
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import org.koin.android.ext.android.inject

class GBCommentsActionFragment : HSActionFragment() {

    private val authorizationDelegate: AuthorizationDelegate by inject()

    var parentModel: GBMessageModelExt? = null
        set(value) {
            field = value

            // Does nothing while mAdapter is still null; a null model or null children gives an
            // empty list, which clears the shown replies.
            mAdapter?.messages = value?.children.orEmpty()
        }
    var actionListener: ActionListener? = null

    private var mAdapter: GroupBoardAdapter? = null

    private var _viewBinding: FragmentActionGroupBoardCommentsBinding? = null
    /**
     * Throws if read while _viewBinding is null, that is before onCreateView or after
     * onDestroyView.
     */
    private val viewBinding get() = _viewBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _viewBinding = FragmentActionGroupBoardCommentsBinding.inflate(
            inflater, container, false
        )
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(activity)
        viewBinding.recyclerView.layoutManager = linearLayoutManager
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()

        // Needs a signed-in profile: a null profileId throws here when the view is created.
        mAdapter = GroupBoardAdapter(authorizationDelegate.profileId!!, object : GroupBoardAdapter.ActionListener {
            override fun onToggleLike(model: GBMessageModelExt) {
                actionListener?.onToggleLike(model as GBMessageModel)
            }

            override fun onCommentClick(model: GBMessageModelExt) {
            }

            override fun onPhotoClick(url_full_size: String) {
            }
        })

        mAdapter?.messages = parentModel?.children.orEmpty()

        viewBinding.recyclerView.adapter = mAdapter
    }

    interface ActionListener {
        fun onToggleLike(model: GBMessageModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        _viewBinding = null
    }
}
