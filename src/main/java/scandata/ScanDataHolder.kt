package scandata

typealias ScanDataHolder = app.data.ScanDataHolder
