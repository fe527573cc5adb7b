/*
 * Starts the Spring application, saves two authors, then takes one book through BookService and
 * prints each outcome and each NotFound message. The steps are a create with an author id, an
 * update with an author name, a create with an unknown author id that fails, a delete, and a read
 * after the delete.
 */
package group.phorus.service.commons.example

import group.phorus.exception.handling.NotFound
import kotlinx.coroutines.runBlocking
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import java.util.UUID

@SpringBootApplication
open class ExampleApplication

/** Runs every job of [BookService] against an H2 database in memory, printing each result. */
fun main() {
    val context = runApplication<ExampleApplication>()
    val books = context.getBean(BookService::class.java)
    val authors = context.getBean(AuthorRepository::class.java)
    // first and second are the saved authors, so their ids and names can be passed to the DTOs
    // below.
    val (first, second) = authors.saveAll(listOf(Author("Ursula K. Le Guin"), Author("Italo Calvino")))
    fun describe(book: Book) = "'${book.title}' by ${book.author?.name}"

    runBlocking {
        val id = books.create(BookDTO(title = "Invisible Cities", authorId = first.id))
        println("created $id: ${describe(books.findById(id))}")
        // Only authorName is set, so the title stays "Invisible Cities" while the author changes
        // to second.
        books.update(id, BookDTO(authorName = second.name))
        println("updated $id: ${describe(books.findById(id))}")
        try {
            books.create(BookDTO(title = "Unknown", authorId = UUID.randomUUID()))
        } catch (exception: NotFound) {
            println("create: ${exception.message}")
        }
        books.delete(id)
        try {
            books.findById(id)
        } catch (exception: NotFound) {
            println("findById after delete: ${exception.message}")
        }
    }
    context.close()
}
