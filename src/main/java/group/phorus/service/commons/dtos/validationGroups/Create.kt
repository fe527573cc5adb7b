/*
 * Empty marker interface with no members, used only as a type token.
 */
package group.phorus.service.commons.dtos.validationGroups

interface Create
