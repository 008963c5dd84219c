/*
 * Empty ViewModel, injected into NewsFeedActivity through Koin but holding no state.
 */
package com.draronor.core.mvvm.newsfeedactivity

import androidx.lifecycle.ViewModel

class NewsFeedViewModel : ViewModel()
