package com.brarofen.photo.calbriapps.ui

typealias MainActivity = com.brarofen.photo.calbriapps.MainActivity
