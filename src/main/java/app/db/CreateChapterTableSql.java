/*
 * Returns the chapter table's creation statement. book_id has no foreign key, so
 * BookDao.deleteBook removes a book's chapters itself.
 */
package app.db;

public abstract class CreateChapterTableSql
{
    public static String getSql()
    {
        return "CREATE TABLE IF NOT EXISTS chapter(id INTEGER NOT NULL UNIQUE,"
                + "book_id INTEGER NOT NULL,"
                + "name TEXT NOT NULL,"
                + "group_name TEXT,language INTEGER,"
                + "sort INTEGER,"
                + "PRIMARY KEY(id));";
    }
}
