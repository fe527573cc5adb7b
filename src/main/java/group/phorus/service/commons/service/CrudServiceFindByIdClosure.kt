package group.phorus.service.commons.service

import group.phorus.service.commons.model.BaseEntity
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

internal class CrudServiceFindByIdClosure<ENTITY : BaseEntity, DTO : Any>(
    private val service: CrudService<ENTITY, DTO>,
    private val id: UUID
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = service.repository.findById(id)
}
