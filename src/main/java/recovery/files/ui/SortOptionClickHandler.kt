/*
 * Click handler for one sort-dialog option, chosen by key: 0 and 1 pick between the order pair,
 * while 2, 3 and any other key pick among the three field options. Each branch passes the options
 * to the owner's selectSortOption in the same orderings RecoveryActions uses when marking a saved
 * sort type, for example key 2 matching the SORT_NAME cases and key 4 the SORT_SIZE cases.
 */
package recovery.files.ui

import androidx.fragment.app.FragmentActivity
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery

class SortOptionClickHandler(val owner: DocumentsRecovery, val activity: FragmentActivity, val key: Int) :
    () -> Unit {
    /**
     * bindingSheet is read at click time, so the handler acts on the sort dialog the owner
     * opened last. If it is null, null options are passed.
     */
    override fun invoke() {
        when (key) {
            0 -> {
                owner.selectSortOption(activity, owner.bindingSheet?.orderOption, owner.bindingSheet?.reversedOrderOption)
            }

            1 -> {
                owner.selectSortOption(activity, owner.bindingSheet?.reversedOrderOption, owner.bindingSheet?.orderOption)
            }

            2 -> {
                owner.selectSortOption(
                    activity,
                    owner.bindingSheet?.secondFieldOption,
                    owner.bindingSheet?.firstFieldOption,
                    owner.bindingSheet?.thirdFieldOption
                )
            }

            3 -> {
                owner.selectSortOption(
                    activity,
                    owner.bindingSheet?.firstFieldOption,
                    owner.bindingSheet?.secondFieldOption,
                    owner.bindingSheet?.thirdFieldOption
                )
            }

            else -> {
                // Keys other than 0 to 3 fall here; RecoveryActions registers key 4 on
                // thirdFieldOption.
                owner.selectSortOption(
                    activity,
                    owner.bindingSheet?.thirdFieldOption,
                    owner.bindingSheet?.secondFieldOption,
                    owner.bindingSheet?.firstFieldOption
                )
            }
        }
    }
}
