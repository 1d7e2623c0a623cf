/*
 * Stores books and their chapters in the book and chapter tables of the AppDatabase database,
 * building each statement as a formatted string with numbers inlined and text passed through
 * escapeSql. Multi-step writes run in transactions whose exceptions are caught and dropped, so a
 * failure rolls back silently. Sort values set on insert or by the reorder methods decide the
 * order in which rows are read back.
 */
package app.db;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Locale;

import app.model.LocalizedItem;
import app.model.Track;

public abstract class BookDao
{
	/**
	 * Holds the statement most recently built; every method overwrites it before running it.
	 */
	private static String sql;

	public static void deleteBook(LocalizedItem book)
	{
		AppDatabase.getDatabase().beginTransaction();

		try
		{
			sql = String.format(Locale.ROOT, "delete from book where id=%d", book.getId());
			AppDatabase.getDatabase().execSQL(sql);

			sql = String.format(Locale.ROOT, "delete from chapter where book_id=%d", book.getId());
			AppDatabase.getDatabase().execSQL(sql);

			// Reached only when both deletes succeed. If it is skipped, endTransaction rolls back,
			// so the book row and its chapters are removed together or not at all.
			AppDatabase.getDatabase().setTransactionSuccessful();
		}

		catch (Exception e)
		{
		}

		finally
		{
			AppDatabase.getDatabase().endTransaction();
		}

	}

	public static void deleteChapter(Track chapter)
	{

		sql = String.format(Locale.ROOT, "delete from chapter where id=%d", chapter.getId());
		AppDatabase.getDatabase().execSQL(sql);
	}

	public static void insertBook(LocalizedItem book)
	{
		// insert or ignore skips a row whose id already exists, leaving its fields and sort
		// unchanged. The subquery appends: with a highest sort of 4 the new book gets 5, and in an
		// empty table max is NULL so it gets 1. getName fills author, getAlias translator,
		// getSource category_name and getNote summary.
		sql = String.format(Locale.ROOT,
				"insert or ignore into book " + "(id, name_chs, name_cht, name_en, author, "
						+ "translator, category_name, summary, sort)" + " VALUES(%d,%s,%s,%s,%s,%s,%s,%s,"
						+ "(SELECT ifnull(max(sort)+1, 1) FROM book));", book.getId(),
				escapeSql(book.getNameSimplified()), escapeSql(book.getNameTraditional()), escapeSql(book.getNameAlt()),
				escapeSql(book.getName()), escapeSql(book.getAlias()), escapeSql(book.getSource()),
				escapeSql(book.getNote()));

		AppDatabase.getDatabase().execSQL(sql);
	}

	public static void insertBookWithChapter(LocalizedItem book, Track chapter)
	{
		AppDatabase.getDatabase().beginTransaction();

		try
		{
			// Both helpers only run statements, so their work joins this transaction and is rolled
			// back together on failure.
			insertBook(book);
			insertChapter(chapter);

			AppDatabase.getDatabase().setTransactionSuccessful();
		}

		catch (Exception e)
		{
		}

		finally
		{
			AppDatabase.getDatabase().endTransaction();
		}
	}

	public static void insertBookWithChapters(LocalizedItem book, ArrayList<Track> chapters)
	{
		AppDatabase.getDatabase().beginTransaction();

		try
		{
			insertBook(book);
			// insertChapters opens a transaction nested in this one. If it fails, it catches the
			// error itself, but Android's nested transactions still mark the whole transaction
			// failed, so the book insert is rolled back too.
			insertChapters(chapters);

			AppDatabase.getDatabase().setTransactionSuccessful();
		}

		catch (Exception e)
		{
		}

		finally
		{
			AppDatabase.getDatabase().endTransaction();
		}
	}

	public static void insertChapter(Track chapter)
	{
		// Chapters use the same append rule as books, but the maximum is taken over the whole
		// chapter table rather than per book, so sort values keep rising across books.
		sql = String.format(Locale.ROOT,
				"insert or ignore into chapter (id, book_id, name, group_name," +
						" language, sort) values(%d,%d,%s,%s,%d," +
						"(SELECT ifnull(max(sort)+1, 1) FROM chapter));", chapter.getId(), chapter.getSeriesId(),
				escapeSql(chapter.getTitle()), escapeSql(chapter.getSubtitle()), chapter.getLanguageCode());

		AppDatabase.getDatabase().execSQL(sql);
	}

	public static void insertChapters(ArrayList<Track> chapters)
	{
		AppDatabase.getDatabase().beginTransaction();

		try
		{
			// Each chapter insert joins this transaction, so an exception on any of them rolls
			// back the whole list. An empty list commits an empty transaction.
			for (Track chapter : chapters)
			{
				insertChapter(chapter);
			}

			AppDatabase.getDatabase().setTransactionSuccessful();
		}

		catch (Exception e)
		{
		}

		finally
		{
			AppDatabase.getDatabase().endTransaction();
		}

	}

	/**
	 * Books are returned in stored sort order. pre_chapter_id is loaded into preChapterId and
	 * pre_play_time into prePlayTime; the inserts here never write those columns.
	 */
	public static ArrayList<LocalizedItem> getAllBooks()
	{
		ArrayList<LocalizedItem> books = new ArrayList<>(10);

		Cursor cursor;
		LocalizedItem book;

		sql = "select * from book order by sort";
		cursor = AppDatabase.getDatabase().rawQuery(sql, null);

		while (cursor.moveToNext())
		{
			book = new LocalizedItem(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
					cursor.getString(cursor.getColumnIndexOrThrow("name_chs")),
					cursor.getString(cursor.getColumnIndexOrThrow("name_cht")),
					cursor.getString(cursor.getColumnIndexOrThrow("name_en")),
					cursor.getString(cursor.getColumnIndexOrThrow("author")),
					cursor.getString(cursor.getColumnIndexOrThrow("translator")),
					cursor.getString(cursor.getColumnIndexOrThrow("summary")),
					cursor.getString(cursor.getColumnIndexOrThrow("category_name")));

			book.setPreChapterId(cursor.getInt(cursor.getColumnIndexOrThrow("pre_chapter_id")));
			book.setPrePlayTime(cursor.getFloat(cursor.getColumnIndexOrThrow("pre_play_time")));

			books.add(book);
		}

		cursor.close();

		return books;
	}

	public static LocalizedItem getBook(int bookId)
	{
		LocalizedItem book = null;
		Cursor cursor;

		sql = String.format(Locale.ROOT, "select * from book where id=%d", bookId);
		cursor = AppDatabase.getDatabase().rawQuery(sql, null);

		// Only the first matching row is read; when nothing matches the method returns null.
		if (cursor.moveToFirst())
		{
			book = new LocalizedItem(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
					cursor.getString(cursor.getColumnIndexOrThrow("name_chs")),
					cursor.getString(cursor.getColumnIndexOrThrow("name_cht")),
					cursor.getString(cursor.getColumnIndexOrThrow("name_en")),
					cursor.getString(cursor.getColumnIndexOrThrow("author")),
					cursor.getString(cursor.getColumnIndexOrThrow("translator")),
					cursor.getString(cursor.getColumnIndexOrThrow("summary")),
					cursor.getString(cursor.getColumnIndexOrThrow("category_name")));

			book.setPreChapterId(cursor.getInt(cursor.getColumnIndexOrThrow("pre_chapter_id")));
			book.setPrePlayTime(cursor.getFloat(cursor.getColumnIndexOrThrow("pre_play_time")));
		}

		cursor.close();
		return book;
	}

	public static ArrayList<Track> getChapters(LocalizedItem book)
	{
		ArrayList<Track> chapters = new ArrayList<>(20);
		Cursor cursor;
		Track chapter;

		// Rows are ordered by group_name and then by sort within each group. Each Track takes its
		// book id from the book passed in, not from the row.
		sql = String.format(Locale.ROOT, "select * from chapter where book_id=%d order by group_name, sort", book.getId());
		cursor = AppDatabase.getDatabase().rawQuery(sql, null);

		while (cursor.moveToNext())
		{
			chapter = new Track(cursor.getInt(cursor.getColumnIndexOrThrow("id")), book.getId(),
					cursor.getString(cursor.getColumnIndexOrThrow("name")),
					cursor.getString(cursor.getColumnIndexOrThrow("group_name")),
					cursor.getInt(cursor.getColumnIndexOrThrow("language")));

			// Chapters whose isMp3Downloaded returns false are left out, so the list can be
			// shorter than the stored rows.
			if (!chapter.isMp3Downloaded())
				continue;

			chapters.add(chapter);
		}

		cursor.close();

		return chapters;
	}

	/**
	 * Returns the literal NULL for null, otherwise a single-quoted SQL string with embedded quotes
	 * doubled, e.g. O'Neil becomes 'O''Neil'.
	 */
	private static String escapeSql(String str)
	{
		if (str == null)
		{
			return "NULL";
		}

		else
		{
			return DatabaseUtils.sqlEscapeString(str);
		}
	}

	public static void updateBookSortOrder(ArrayList<LocalizedItem> books)
	{
		AppDatabase.getDatabase().beginTransaction();

		try
		{
			// Sort becomes the list index counted from 0: for books [7, 3], book 7 gets sort 0 and
			// book 3 gets sort 1. Books missing from the list keep their old sort.
			for (int i = 0; i < books.size(); i++)
			{
				updateBookSort(i, books.get(i));
			}

			AppDatabase.getDatabase().setTransactionSuccessful();
		}

		catch (Exception e)
		{
		}

		finally
		{
			AppDatabase.getDatabase().endTransaction();
		}
	}

	public static void updateChapterSortOrder(ArrayList<Track> chapters)
	{
		AppDatabase.getDatabase().beginTransaction();

		try
		{
			// Chapter sort is rewritten from the list index in the same way as for books.
			// getChapters orders by group_name first, so these values order chapters only within a
			// group.
			for (int i = 0; i < chapters.size(); i++)
			{
				updateChapterSort(i, chapters.get(i));
			}

			AppDatabase.getDatabase().setTransactionSuccessful();
		}

		catch (Exception e)
		{
		}

		finally
		{
			AppDatabase.getDatabase().endTransaction();
		}
	}

	public static void updateBookSort(int order, LocalizedItem book)
	{
		sql = String.format(Locale.ROOT, "update book set sort=%d where id=%d", order, book.getId());
		AppDatabase.getDatabase().execSQL(sql);
	}

	public static void updateChapterSort(int order, Track chapter)
	{
		sql = String.format(Locale.ROOT, "update chapter set sort=%d where id=%d", order, chapter.getId());
		AppDatabase.getDatabase().execSQL(sql);
	}

}
