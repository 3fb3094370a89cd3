package coil.request

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache

/** The result of an [ImageRequest]. */
sealed class ImageResult {

    /** The loaded image. */
    abstract val drawable: Drawable

    /** The request that started this action. */
    abstract val request: ImageRequest

    /**
     * Details of a load: its memory cache key, if any, whether it was sampled, and its data
     * source.
     */
    data class Metadata(
        val memoryCacheKey: MemoryCache.Key?,
        val isSampled: Boolean,
        val dataSource: DataSource,
        val isPlaceholderMemoryCacheKeyPresent: Boolean
    )
}
