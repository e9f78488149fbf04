package com.brarofen.photo.calbriapps.ui.viewmodels

import app.util.AppHelpers

import androidx.lifecycle.ViewModel

import com.brarofen.photo.calbriapps.MyApplication

class SplashScreenViewModel (context: MyApplication): ViewModel() {
    val minimumDelay = 1L
    var delayMillis: Long = 5000
    var timeoutMillis: Long = 5000

   init {
       // 20000 ms when AppHelpers.isNetworkAvailable(context) is true, else 5000 ms; the timeout always equals it.
       delayMillis = if(AppHelpers.isNetworkAvailable(context)) 20*1000L else 5000L
       timeoutMillis = delayMillis
   }
}
