/*
 * Abstract JPA mapped superclass that gives each subclass entity a UUID primary key generated by
 * the provider.
 */
package group.phorus.service.commons.model

import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.MappedSuperclass

import java.io.Serializable
import java.util.UUID

@MappedSuperclass
abstract class BaseEntity(
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    var id: UUID? = null,
) : Serializable
