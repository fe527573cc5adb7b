package group.phorus.service.commons.service

import org.springframework.data.jpa.repository.JpaRepository
import kotlin.reflect.KClass

/**
 * Describes a mapping from a [sourceField] to a [targetField], using the given [repository].
 *
 * @property sourceField The field holding the referenced ID.
 * @property targetField The field intended to hold the loaded object.
 * @property repository The repository used to resolve the object by ID.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Mapping(
    val sourceField: String,
    val targetField: String,
    val repository: KClass<out JpaRepository<*, *>>
)
