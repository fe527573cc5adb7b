package group.phorus.service.commons.service

/**
 * Annotation that specifies a field is a Request Parameter that needs to be mapped
 * to an entity field through a JPA Repository function, [function] (findById by default).
 * @property field The name of the field to search in the JPA Repository
 * @property function The name of the repository function used to fetch the entity
 * */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class MapTo(val field: String, val function: String = "findById")
