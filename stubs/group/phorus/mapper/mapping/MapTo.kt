// Stand-in for the mapping functions of group.phorus's mapper library, which is not fetched here.
package group.phorus.mapper.mapping

import group.phorus.mapper.OriginalEntity
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor

/** How the values of a mapping are written onto an existing object. */
enum class UpdateOption { IGNORE_NULLS }

/** What a function mapping does with a null source value. */
enum class MappingFallback { NULL_OR_THROW }

/**
 * Maps the original entity into an object of [destinationType], property by property of the same name;
 * null source values write nothing.
 * @param entityToUpdate An object that is written through its setters and returned, instead of a new one.
 * @param functionMappings Source property name to a function, the destination property that receives its
 * result for a non-null value, and what a null value does (fail where the destination may not be null).
 * @param useSettersOnly Fills a new object through its setters only, leaving its constructor's defaults.
 */
@Suppress("UNCHECKED_CAST")
fun OriginalEntity<*>.mapTo(
    destinationType: KType,
    entityToUpdate: Pair<Any, UpdateOption>? = null,
    functionMappings: Map<String, Pair<Function<*>, Pair<String, MappingFallback>>> = emptyMap(),
    useSettersOnly: Boolean = false,
): Any? {
    val destinationClass = destinationType.classifier as KClass<*>
    val values = mutableMapOf<String, Any?>()
    for (property in entity::class.memberProperties) {
        val value = property.getter.call(entity)
        val mapping = functionMappings[property.name]
        when {
            value == null && mapping != null && entityToUpdate == null -> {
                val target = destinationClass.memberProperties.first { it.name == mapping.second.first }
                check(target.returnType.isMarkedNullable) { "${target.name} may not be null." }
            }
            value == null -> Unit
            mapping == null -> values[property.name] = value
            else -> values[mapping.second.first] = (mapping.first as (Any) -> Any?)(value)
        }
    }

    val destination = entityToUpdate?.first ?: destinationClass.primaryConstructor!!.let { constructor ->
        val parameters = if (useSettersOnly) emptyList() else constructor.parameters.filter { it.name in values }
        constructor.callBy(parameters.associateWith { values.remove(it.name) })
    }
    destinationClass.memberProperties
        .filterIsInstance<KMutableProperty1<Any, Any?>>()
        .filter { it.name in values }
        .forEach { it.set(destination, values[it.name]) }
    return destination
}
