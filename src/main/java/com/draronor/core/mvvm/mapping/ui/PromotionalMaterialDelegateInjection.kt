package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate

import org.koin.android.ext.android.getKoinScope

/* Resolves the PromotionalMaterialDelegate from the Koin scope of the MappingActivity */
val MappingActivity.promotionalMaterialDelegate:
		PromotionalMaterialDelegate
	get() = getKoinScope().get(PromotionalMaterialDelegate::class)
