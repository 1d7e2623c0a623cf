/*
 * Drops T_BookList; AppDatabase runs it when upgrading from version 1.
 */
package app.db;

public abstract class DropBookTableSql
{
    public static String getSql()
    {
        return "DROP TABLE T_BookList";
    }
}
