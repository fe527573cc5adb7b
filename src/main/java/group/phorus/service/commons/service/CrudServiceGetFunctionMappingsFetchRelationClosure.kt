/*
 * Turns a raw value into a related entity by reflectively calling a repository function, throwing
 * NotFound when the returned Optional is empty.
 */
package group.phorus.service.commons.service

import group.phorus.exception.handling.NotFound
import java.util.Optional
import kotlin.reflect.KFunction
import org.springframework.data.jpa.repository.JpaRepository

internal class CrudServiceGetFunctionMappingsFetchRelationClosure(
    private val repositoryFunction: KFunction<*>,
    private val repository: JpaRepository<*, Any>,
    private val targetField: String,
    private val sourceField: String
) : (Any) -> Any {
    override operator fun invoke(value: Any): Any {
        val response = repositoryFunction.call(repository, value) as Optional<*>
        return response.orElseThrow {
            // For targetField "user", sourceField "email" and value 7, the message reads "User
            // with email 7 not found."
            NotFound(
                "${targetField.replaceFirstChar { it.uppercase() }} with $sourceField $value not found."
            )
        }
    }
}
