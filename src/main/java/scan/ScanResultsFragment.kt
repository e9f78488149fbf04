package scan

// The recovered-audios page under the name ClickListener uses.
typealias ScanResultsFragment = app.recovery.ui2.ScanResultsFragment
