package com.draronor.core.mvvm.mapping.ui
