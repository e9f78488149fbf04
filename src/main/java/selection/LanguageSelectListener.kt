/*
 * The tapped row arrives as a FolderData value through onFolderSelected.
 */
package selection

import app.model.FolderData

/**
 * A screen with a language list, told which language row was tapped.
 */
interface LanguageSelectListener {
    fun onFolderSelected(folder: FolderData)
}
