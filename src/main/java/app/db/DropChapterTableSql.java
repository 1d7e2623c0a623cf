/*
 * Drops T_ChapterList during AppDatabase's upgrade from version 1.
 */
package app.db;

public abstract class DropChapterTableSql
{
    public static String getSql()
    {
        return "DROP TABLE T_ChapterList";
    }
}
