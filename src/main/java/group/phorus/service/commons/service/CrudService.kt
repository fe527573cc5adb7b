/*
 * Provides a base CRUD service for one JPA entity type and its DTO. It maps DTOs to entities with
 * the mapper's mapTo and runs lookups and saves on the IO dispatcher. At construction it indexes
 * the JpaRepository beans in the Spring context by the entity class each one handles. create and
 * update add function mappings built from MapTo annotations on DTO fields, so a DTO value can be
 * turned into a related entity by a named function on that entity's repository. update and delete
 * call findById first, so an unknown id raises NotFound before anything is written.
 */
package group.phorus.service.commons.service

import group.phorus.exception.handling.NotFound
import group.phorus.mapper.OriginalEntity
import group.phorus.mapper.mapping.MappingFallback
import group.phorus.mapper.mapping.UpdateOption
import group.phorus.mapper.mapping.mapTo
import group.phorus.service.commons.model.BaseEntity
import kotlin.reflect.KClass
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.starProjectedType
import kotlin.reflect.full.valueParameters
import kotlin.reflect.jvm.javaField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.springframework.context.ApplicationContext
import org.springframework.data.jpa.repository.JpaRepository
import java.util.UUID

/**
 * A simple base class for handling CRUD operations on an entity, as well as backing properties tagged
 * with [MapTo] annotations. */
abstract class CrudService<ENTITY : BaseEntity, DTO : Any>(
    private val entityClass: KClass<ENTITY>,
    internal val repository: JpaRepository<ENTITY, UUID>,
    applicationContext: ApplicationContext,
) {
    /**
     * The entity class is taken from the first value parameter of the first member named delete on
     * the bean's first generic interface, because that parameter is typed by the entity. If two
     * repositories resolve to the same class, associate keeps the later one.
     */
    private val repositories: Map<KClass<*>, JpaRepository<*, *>> = applicationContext
        .getBeansOfType(JpaRepository::class.java)
        .values
        .associate { jpaRepository ->
            val repositoryInterface = jpaRepository.javaClass
                .genericInterfaces
                .first() as Class<*>

            val delete = repositoryInterface
                .kotlin
                .members
                .first { it.name == "delete" }

            val deleteParameter = delete
                .valueParameters
                .first()

            val entityClass = deleteParameter
                .type
                .classifier as KClass<*>

            return@associate entityClass to jpaRepository
        }

    /** Attempts to fetch the entity using its [id], returns it if it exists. */
    suspend fun findById(id: UUID): ENTITY {
        val result = withContext(Dispatchers.IO, CrudServiceFindByIdClosure(this, id))
        // An empty result becomes NotFound, whose message holds the entity's simple class name and
        // the requested id.
        return result
            .orElseThrow { NotFound(message = "${entityClass.simpleName} with id $id not found.") }
    }

    /** Maps the [dto] into an [ENTITY] object and persists it, then returns its ID. */
    suspend fun create(dto: DTO): UUID {
        // A new ENTITY is built from the DTO's properties, and annotated relation fields are
        // filled through the repository functions from getFunctionMappings.
        val formattedEntity = OriginalEntity(dto, dto::class.starProjectedType)
            .mapTo(
                destinationType = entityClass.createType(),
                functionMappings = getFunctionMappings(dto),
            ) as ENTITY

        val result = withContext(Dispatchers.IO) {
            repository.save(formattedEntity)
        }

        // The non-null assertion relies on save returning an entity with its id assigned; a null
        // id throws here.
        return result.id!!
    }

    /** Maps the [dto] onto the entity with the given [id], ignoring null values, then persists it. */
    suspend fun update(id: UUID, dto: DTO) {
        val entity = findById(id)
        // IGNORE_NULLS keeps the loaded entity's value wherever the DTO property is null, and
        // useSettersOnly writes through setters onto that fetched instance.
        val updatedEntity = OriginalEntity(dto, dto::class.starProjectedType)
            .mapTo(
                destinationType = entityClass.createType(),
                entityToUpdate = entity to UpdateOption.IGNORE_NULLS,
                functionMappings = getFunctionMappings(dto),
                useSettersOnly = true,
            ) as ENTITY

        withContext(Dispatchers.IO, CrudServiceUpdateClosure(this, updatedEntity))
    }

    /** Deletes the entity with given [id], if it exists. */
    suspend fun delete(id: UUID) {
        val entity = findById(id)
        repository.delete(entity)
    }

    /**
     * Builds the function mappings for the [dto]'s properties annotated with [MapTo], using the named
     * function of the repository of the target entity to fetch the relation.
     */
    private fun getFunctionMappings(dto: DTO): Map<String, Pair<Function<*>, Pair<String, MappingFallback>>> {
        // For example, a DTO property ownerId annotated with field "owner" and function "findById"
        // yields "ownerId" to ("owner" to (owner's class to "findById")). If one property has
        // several MapTo annotations, toMap keeps the last.
        return dto::class.memberProperties
            .mapNotNull { dtoProperty ->
                val mapToAnnotations = dtoProperty.javaField?.annotations?.filterIsInstance<MapTo>()
                mapToAnnotations?.map { mapTo ->
                    val entityFieldName = mapTo.field
                    val functionName = mapTo.function

                    // first throws NoSuchElementException when the entity has no property with the
                    // annotated field name.
                    val entityField = entityClass
                        .memberProperties
                        .first { it.name == entityFieldName }

                    val targetEntity = entityField
                        .returnType
                        .classifier as KClass<*>

                    dtoProperty.name to
                        (entityFieldName to (targetEntity to functionName))
                }?.toMap()
            }
            .fold(emptyMap<String, Pair<String, Pair<KClass<*>, String>>>()) { acc, map ->
                return@fold acc + map
            }
            .mapNotNull { repositoryQuery ->
                val dtoField = repositoryQuery.key
                val entityField = repositoryQuery.value.first
                val targetEntity = repositoryQuery.value.second.first
                val function = repositoryQuery.value.second.second

                // An entry is dropped when its target class has no indexed repository or the
                // repository has no function with that name, so that DTO property gets no function
                // mapping.
                val repository = (repositories[targetEntity] ?: return@mapNotNull null) as JpaRepository<*, Any>
                val matchingFunction = repository::class.memberFunctions
                    .firstOrNull { it.name == function }
                    ?: return@mapNotNull null

                val fetchRelation = CrudServiceGetFunctionMappingsFetchRelationClosure(
                    matchingFunction,
                    repository,
                    entityField,
                    dtoField,
                )

                // Each mapping carries the NULL_OR_THROW fallback to the mapper, keyed by the DTO
                // property name.
                return@mapNotNull dtoField to (fetchRelation to (entityField to MappingFallback.NULL_OR_THROW))
            }
            .toMap()
    }
}
