package app.recovery.collectors

import android.support.v4.media.session.b_2
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import app.model.FileAttributes
import kotlinx.coroutines.delay

/**
 * An empty list shows the empty state and leaves imagesList as it was.
 */
internal suspend fun ImagesRecovery.loadImages(images: ArrayList<FileAttributes>) {
                        if (images.isEmpty()) {
                            binding.recoveryLayout.apply { b_2.F(this) }
                            binding.shimmerLayout.stopShimmer()
                            binding.shimmerLayout.apply { b_2.F(this) }
                            showEmptyState(true)
                        }
                        else {
                            this.allItems = images
                            adapter.submitList(images)
                            
                            delay(800L)
                            
                            binding.shimmerLayout.stopShimmer()
                            binding.shimmerLayout.apply { b_2.F(this) }
                            
                            showEmptyState(false)
                            binding.recoveryRv.apply { b_2.Z(this) }
                            binding.recoveryLayout.apply { b_2.Z(this) }
                            binding.selectAllCheckBox.apply { b_2.t(this) }
                            
                            // fromSortSheet suppresses a single count refresh and is cleared
                            // after every non-empty load.
                            if (!fromSortSheet) {
                                // Posting defers the count update to the list view's queue, after
                                // this function has returned.
                                binding.recoveryRv.post(ImagesRecoveryRunnable(this@loadImages, 0))
                            }
                            fromSortSheet = false
                        }
                    }
