/*
 * Lazily creates one process-wide SQLiteOpenHelper for ListenBuddha.db, using the application
 * object from App.getInstance as context. Callers use getDatabase, and the helper creates the book
 * and chapter tables or upgrades from schema version 1.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarivex.listenbuddha.base.App;

public final class AppDatabase
{
	private static volatile AppDatabase instance;

	private final AppDatabase.DbHelper helper;

	private AppDatabase(Context context)
	{
		helper = new AppDatabase.DbHelper(context);
	}

	public static SQLiteDatabase getDatabase()
	{
		return getInstance().helper.getWritableDatabase();
	}

	public static AppDatabase getInstance()
	{

		// Double-checked locking: the volatile field makes a fully built instance visible to other
		// threads, and the second null check stops two threads that both passed the first from
		// creating two helpers.
		if (instance == null)
		{

			synchronized (AppDatabase.class)
			{

				if (instance == null)
				{
					instance = new AppDatabase(App.getInstance());
				}

			}

		}

		return instance;
	}

	private static class DbHelper extends SQLiteOpenHelper
	{

		private static final int DATABASE_VERSION = 2;

		public DbHelper(Context context)
		{
			this(context, "ListenBuddha.db", null, DATABASE_VERSION);
		}

		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(CreateBookTableSql.getSql());
			db.execSQL(CreateChapterTableSql.getSql());
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Only an upgrade from version 1 is handled; any other old version leaves the schema
			// as it is.
			switch (oldVersion)
			{

				// Version 1 stored its data in differently named tables; replace them with the current schema
				case 1:
					db.execSQL(DropBookTableSql.getSql());
					db.execSQL(DropChapterTableSql.getSql());

					db.execSQL(CreateBookTableSql.getSql());
					db.execSQL(CreateChapterTableSql.getSql());
					return;

			}
		}

	}
}
