package group.phorus.service.commons.service

/**
 * Container annotation for multiple [Mapping] instances.
 *
 * This allows applying several [Mapping] declarations to a single class.
 *
 * @property value An array of [Mapping] configurations.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Mappings(
    val value: Array<Mapping>
)
