/*
 * Declares a JPA model of books and authors, where each Book links to at most one Author through a
 * many-to-one relation. It adds a UUID-keyed repository for each entity, and BookService, which
 * takes all its create, read, update and delete work from CrudService when given the Book class,
 * the book repository and the Spring context.
 */
package group.phorus.service.commons.example

import group.phorus.service.commons.model.BaseEntity
import group.phorus.service.commons.service.CrudService
import group.phorus.service.commons.service.MapTo
import jakarta.persistence.Entity
import jakarta.persistence.ManyToOne
import org.springframework.context.ApplicationContext
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.stereotype.Service
import java.util.Optional
import java.util.UUID

@Entity
class Author(var name: String? = null) : BaseEntity()

@Entity
class Book(
    var title: String? = null,
    @ManyToOne var author: Author? = null,
) : BaseEntity()

interface AuthorRepository : JpaRepository<Author, UUID> {
    /**
     * This method's name is the one that BookDTO's authorName field passes to MapTo.
     */
    fun findByName(name: String): Optional<Author>
}

interface BookRepository : JpaRepository<Book, UUID>

/** What a client sends to create or update a book; the author is given by its id or by its name. */
class BookDTO(
    val title: String? = null,
    @MapTo("author") val authorId: UUID? = null,
    @MapTo("author", "findByName") val authorName: String? = null,
)

@Service
class BookService(
    repository: BookRepository,
    applicationContext: ApplicationContext,
) : CrudService<Book, BookDTO>(Book::class, repository, applicationContext)
