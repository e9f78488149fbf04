package data

typealias ScanDataHolder = app.data.ScanDataHolder
