/*
 * Returns the book table's creation statement, guarded by IF NOT EXISTS. name_chs and name_cht are
 * NOT NULL, and id is both UNIQUE and the primary key.
 */
package app.db;

public abstract class CreateBookTableSql
{
    public static String getSql()
    {
        return "CREATE TABLE IF NOT EXISTS book(id INTEGER NOT NULL UNIQUE,"
                + "name_chs TEXT NOT NULL,"
                + "name_cht TEXT NOT NULL,"
                + "name_en TEXT,"
                + "author TEXT,"
                + "translator TEXT,"
                + "category_name TEXT,"
                + "summary TEXT,"
                + "sort INTEGER,"
                + "pre_chapter_id INTEGER,"
                + "pre_play_time REAL,"
                + "PRIMARY KEY(id));";
    }

}
