/*
 * Dialog action listener whose onPurchase takes no action.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.fragment.SupportedCountyDialogFragment

class HuntAreaPurchaseListener : SupportedCountyDialogFragment.ActionListener {
    override fun onPurchase() {

    }
}
