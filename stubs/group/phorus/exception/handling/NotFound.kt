// Stand-in for NotFound of group.phorus's exception-handling library, which is not fetched here.
package group.phorus.exception.handling

/** Thrown when a requested entity does not exist. */
class NotFound(message: String) : RuntimeException(message)
