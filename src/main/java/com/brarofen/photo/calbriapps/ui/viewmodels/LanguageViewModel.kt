package com.brarofen.photo.calbriapps.ui.viewmodels

import androidx.lifecycle.ViewModel

/** View model of the language screens; they keep no state in it. */
class LanguageViewModel : ViewModel()
