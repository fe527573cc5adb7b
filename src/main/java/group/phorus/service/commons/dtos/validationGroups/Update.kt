/*
 * Another empty marker interface, distinct from Create only by its type.
 */
package group.phorus.service.commons.dtos.validationGroups

interface Update
