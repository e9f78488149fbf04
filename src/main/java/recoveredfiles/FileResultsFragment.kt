package recoveredfiles

/** The recovered-documents tab under the name the row listeners use. */
typealias FileResultsFragment = scanui.ScanResultsFragment
