/*
 * Hands a loaded image list to the images screen. An empty list hides the list layout and the
 * shimmer and shows the empty state. A non-empty list is stored and submitted to the adapter, and
 * after a pause the shimmer gives way to the list with select-all enabled. The function suspends,
 * so it must be called from a coroutine.
 */
package app.recovery.collectors

import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import app.model.FileAttributes
import kotlinx.coroutines.delay

internal suspend fun ImagesRecovery.loadImages(images: ArrayList<FileAttributes>) {
                        if (images.isEmpty()) {
                            binding.recoveryLayout.apply { AppHelpers.hide(this) }
                            binding.shimmerLayout.stopShimmer()
                            binding.shimmerLayout.apply { AppHelpers.hide(this) }
                            showEmptyState(true)
                        }
                        else {
                            // allItems keeps the full list next to what the adapter shows; the
                            // empty branch leaves allItems as it was.
                            this.allItems = images
                            adapter.submitList(images)
                            
                            // The view swap below runs only after this 800 ms suspension, and only
                            // if the calling coroutine is still active then.
                            delay(800L)
                            
                            binding.shimmerLayout.stopShimmer()
                            binding.shimmerLayout.apply { AppHelpers.hide(this) }
                            
                            showEmptyState(false)
                            binding.recoveryRv.apply { AppHelpers.show(this) }
                            binding.recoveryLayout.apply { AppHelpers.show(this) }
                            binding.selectAllCheckBox.apply { AppHelpers.enable(this) }
                            
                            // fromSortSheet suppresses a single count refresh and is cleared
                            // after every non-empty load.
                            if (!fromSortSheet) {
                                // Posting to recoveryRv runs the refresh on the UI thread after
                                // the views above are shown; runnable id 0 counts the view up to
                                // viewModel.imageCount.value.
                                binding.recoveryRv.post(ImagesRecoveryRunnable(this@loadImages, 0))
                            }
                            fromSortSheet = false
                        }
                    }
