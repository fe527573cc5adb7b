/*
 * Wraps a by-id repository lookup as a suspend function object that takes a coroutine scope.
 */
package group.phorus.service.commons.service

import group.phorus.service.commons.model.BaseEntity
import kotlinx.coroutines.CoroutineScope
import java.util.Optional
import java.util.UUID

internal class CrudServiceFindByIdClosure<ENTITY : BaseEntity, DTO : Any>(
    private val service: CrudService<ENTITY, DTO>,
    private val id: UUID
) : suspend (CoroutineScope) -> Optional<ENTITY> {
    /**
     * The scope is ignored, and the repository's Optional is returned as is.
     */
    override suspend fun invoke(scope: CoroutineScope): Optional<ENTITY> = service.repository.findById(id)
}
