// Stand-in for OriginalEntity of group.phorus's mapper library, which is not fetched here.
package group.phorus.mapper

import kotlin.reflect.KType

/** The source object of a mapping, [entity], with its [type]. */
class OriginalEntity<T : Any>(
    val entity: T,
    val type: KType,
)
