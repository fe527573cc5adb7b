/*
 * Tests BookService inside the Spring context of ExampleApplication, calling its suspending
 * methods through runBlocking. Each test saves its own rows through the repositories, calls the
 * service, and reads the outcome back through findById or the repository. Together they cover DTO
 * mapping, author lookup by id and by name, partial updates, deletion, and the NotFound messages
 * for unknown book and author ids.
 */
package group.phorus.service.commons.service

import group.phorus.exception.handling.NotFound
import group.phorus.service.commons.example.Author
import group.phorus.service.commons.example.AuthorRepository
import group.phorus.service.commons.example.BookDTO
import group.phorus.service.commons.example.BookRepository
import group.phorus.service.commons.example.BookService
import group.phorus.service.commons.example.ExampleApplication
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import java.util.UUID

@SpringBootTest(classes = [ExampleApplication::class])
class CrudServiceTest(
    @Autowired private val books: BookService,
    @Autowired private val bookRepository: BookRepository,
    @Autowired private val authorRepository: AuthorRepository,
) {
    /**
     * Each test passes its own name, so rows saved by other tests in the shared database never
     * match a lookup by name.
     */
    private fun author(name: String) = authorRepository.save(Author(name))

    @Test
    fun `create maps the DTO and resolves the author by its id`() = runBlocking {
        val author = author("Create")
        val book = books.findById(books.create(BookDTO(title = "Title", authorId = author.id)))
        assertEquals("Title", book.title)
        assertEquals(author.id, book.author?.id)
    }

    @Test
    fun `update writes only non-null fields and resolves the author by its name`() = runBlocking {
        val id = books.create(BookDTO(title = "Title", authorId = author("Before").id))
        // This DTO carries no title, so the assertion below that the title is still "Title" shows
        // that null fields are left untouched.
        books.update(id, BookDTO(authorName = author("After").name))
        val book = books.findById(id)
        assertEquals("Title", book.title)
        assertEquals("After", book.author?.name)
    }

    /**
     * The explicit Unit return type is needed because assertThrows returns the exception, which
     * would otherwise become the method's return value, and JUnit runs only void test methods.
     */
    @Test
    fun `delete removes the entity`(): Unit = runBlocking {
        val id = books.create(BookDTO(title = "Title"))
        books.delete(id)
        assertThrows<NotFound> { books.findById(id) }
    }

    @Test
    fun `findById, update and delete of an unknown id throw NotFound`() = runBlocking {
        val id = UUID.randomUUID()
        listOf<suspend () -> Unit>({ books.findById(id) }, { books.update(id, BookDTO()) }, { books.delete(id) })
            .forEach { assertEquals("Book with id $id not found.", assertThrows<NotFound> { it() }.message) }
    }

    @Test
    fun `create with an unknown author id throws NotFound and saves nothing`() = runBlocking {
        // Comparing the count before and after the call shows that the failed create left no book
        // behind.
        val count = bookRepository.count()
        val authorId = UUID.randomUUID()
        val error = assertThrows<NotFound> { books.create(BookDTO(title = "Title", authorId = authorId)) }
        assertEquals("Author with authorId $authorId not found.", error.message)
        assertEquals(count, bookRepository.count())
    }
}
