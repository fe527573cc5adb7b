/*
 * Wraps saving an already-updated entity through the service's repository as a suspend function
 * object that takes a coroutine scope and ignores it.
 */
package group.phorus.service.commons.service

import group.phorus.service.commons.model.BaseEntity
import kotlinx.coroutines.CoroutineScope

internal class CrudServiceUpdateClosure<ENTITY : BaseEntity, DTO : Any>(
    private val service: CrudService<ENTITY, DTO>,
    private val updatedEntity: ENTITY
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = service.repository.save(updatedEntity)
}
