package Z1

// The file model under the name DocumentsRecovery imports.
typealias FileAttributes = app.model.FileAttributes
