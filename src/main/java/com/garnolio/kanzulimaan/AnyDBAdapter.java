package com.garnolio.kanzulimaan;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Database access helper. Copies a prepackaged SQLite database from the
 * assets folder on first use and offers queries over it, returning Cursors.
 */

public class AnyDBAdapter {

	public static final String KEY_CONTENT = "Name";
	public static final String KEY_ID = "_id";

	private final Context adapterContext;

	private DatabaseHelper mDbHelper;
	/**
	 * Static, so every adapter shares one open database. Each open() replaces it, and closing any
	 * helper closes it for all.
	 */
	private static SQLiteDatabase mDb;
	private static final int DATABASE_VERSION = 5;
	private final static String TAG = "AnyDBAdapter";
	public final static String MYDATABASE_TABLE = "kanzuliman";

	// path to the app's databases directory
	private static String DB_PATH = "/data/data/com.garnolio.kanzulimaan/databases/";

	public String language;
	// the name of the database
	private static String DATABASE_NAME = "";

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param context
	 *            The context within which to work
	 * @param language
	 *            the name of the database file, without the ".sqlite" suffix
	 */
	public AnyDBAdapter(Context context, String language) {
		// DATABASE_NAME is static, so the last constructed adapter decides which file every helper
		// uses. For example, "english" gives "english.sqlite", both as the asset name and under
		// DB_PATH.
		DATABASE_NAME = language + ".sqlite";
		this.adapterContext = context;
	}

	/**
	 * Open the database, copying it from the assets first if it does not exist
	 * yet.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could not be opened
	 */
	public AnyDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(adapterContext);
		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			// Turns the checked IOException into an unchecked Error, so callers catching
			// SQLException do not catch it.
			throw new Error("Unable to create database");
		}

		try {
			mDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		return this;
	}
	
	public Cursor ExampleSelect(String myVariable)
	{
	    // Returns each locale row alongside the bound value as a constant second column.
	    String command = 
	        "SELECT locale, ? " +
	        "FROM android_metadata";
	    return mDb.rawQuery(command, new String[] { myVariable });
	}
	
	public void ExampleCommand(String myVariable1, String myVariable2)
	{
	    // Inserts two rows, one per bound value.
	    String command = 
	        "INSERT INTO android_metadata (locale) " +
	        "SELECT ? UNION ALL SELECT ?";
	    mDb.execSQL(command, new String[] { myVariable1, myVariable2 });
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor queueAll() {

		String[] columns = new String[] { KEY_ID, KEY_CONTENT };
		Cursor c = mDb.query(MYDATABASE_TABLE, columns, null, null, null, null,
				null);

		return c;
	}

	/**
	 * Get Chapters.
	 * 
	 * @param volume
	 *            the volume number to select from.
	 * @return Cursor over the chapters of the volume
	 */
	public Cursor getChapters(String volume) {
		Cursor c = mDb.rawQuery("SELECT _id, Name FROM '" + "Chapters"
				+ "' WHERE Volume=?", new String[] { String.valueOf(volume) });
		return c;
	}

	/**
	 * Get particular rulings.
	 * 
	 * @param chapter
	 *            the chapter number to select from.
	 * @return Cursor over the rulings of the chapter
	 */
	public Cursor getRulingTitle(String chapter) {
		Cursor c = mDb.rawQuery("SELECT _id, Name FROM '" + "Rulings"
				+ "' WHERE Chapter=?", new String[] { String.valueOf(chapter) });
		return c;
	}

	/**
	 * Get particular Ayah.
	 * 
	 * @param surah
	 *            the surah you wish to open.
	 * @param ayah
	 *            the ayah you wish to open.
	 * @return Cursor over the matching ayah
	 */
	public Cursor getAyah(String surah, String ayah) {
		Cursor c = mDb.rawQuery("SELECT _id, sura, aya, text FROM '"
				+ MYDATABASE_TABLE + "' WHERE sura=? AND aya=?",
				new String[] { String.valueOf(surah), String.valueOf(ayah) });
		return c;
	}

	/**
	 * Get a range of Ayahs. Retrieves from current verse to the number you
	 * specify.
	 * 
	 * @param surah
	 *            the surah you wish to open.
	 * @param ayah
	 *            the current ayah you are on.
	 * @param range
	 *            the number of ayahs you want.
	 * @return Cursor over the ayahs in the range
	 */
	public Cursor getAyahs(String surah, String ayah, int range) {

		int convertedAyah = Integer.parseInt(ayah);
		// The upper bound is exclusive. For example, ayah "5" with range 10 selects aya 5 to 14. A
		// non-numeric ayah throws NumberFormatException.
		int finalAyah = convertedAyah + range;
		Cursor c = mDb.rawQuery("SELECT _id, sura, aya, text FROM '"
				+ MYDATABASE_TABLE + "' WHERE sura=? AND aya >=? AND aya <?",
				new String[] { String.valueOf(surah), ayah,
						String.valueOf(finalAyah) });
		return c;
	}

	/**
	 * Get the tafseer of an ayah.
	 * 
	 * @param surah
	 *            the surah you wish to open.
	 * @param ayah
	 *            the ayah you wish to open. Will get corresponding tafseer
	 *            automatically.
	 * @return Cursor over the matching tafseer
	 */
	public Cursor getTafseer(String surah, String ayah) {

		Cursor c = mDb.rawQuery("SELECT _id, sura, aya, text FROM '"
				+ MYDATABASE_TABLE + "' WHERE sura=? AND aya =?",
				new String[] { String.valueOf(surah), String.valueOf(ayah) });
		return c;
	}

	/**
	 * Get the tafseer of an ayah, comparing sura and aya unquoted.
	 * 
	 * @param surah
	 *            the surah you wish to open.
	 * @param ayah
	 *            the ayah you wish to open. Will get corresponding tafseer
	 *            automatically.
	 * @return Cursor over the matching tafseer
	 */
	public Cursor getTafseerTwo(String surah, String ayah) {

		Cursor c = mDb.rawQuery("SELECT _id, sura, aya, text FROM '"
				+ MYDATABASE_TABLE + "' WHERE sura=" + surah + " AND aya ="
				+ ayah, null);
		return c;
	}

	/**
	 * Search for words
	 * 
	 * @param searchwords
	 *            the word/words you want to search
	 * @return Cursor over the search results
	 */
	public Cursor search(String searchwords) {
		// MATCH only works on a full-text table, and searchwords follows full-text query syntax.
		Cursor c = mDb.rawQuery("SELECT * FROM search WHERE text MATCH ?",
				new String[] { String.valueOf(searchwords) });

		return c;
	}

	public Cursor searchSura(String searchwords, String fromSura) {
		// fromSura goes into the SQL text as is, so it must be a plain number.
		Cursor c = mDb.rawQuery("SELECT * FROM search WHERE text MATCH ? AND sura="
				+ fromSura, new String[] { String.valueOf(searchwords) });

		return c;
	}

	/**
	 * This creates/opens the database.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		Context helperContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			helperContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION deletes the copied file, so createDataBase's second check
			// fails and a fresh copy is taken from assets.
			if (newVersion > oldVersion) {
				Log.v("Database Upgrade", "Database version higher than old.");
				helperContext.deleteDatabase(DATABASE_NAME);
			}
		}

		/**
		 * Creates a empty database on the system and rewrites it with your own
		 * database.
		 * */
		public void createDataBase() throws IOException {

			boolean dbExist = checkDataBase();

			// Opening through the helper lets onUpgrade run if the stored version is lower.
			if (dbExist) {
				// lets the helper run any pending version upgrade
				getWritableDatabase();
			}

			// Checked again because the upgrade above may have deleted the file.
			if (!checkDataBase()) {
				// Creates the databases directory and an empty file so the FileOutputStream can
				// write there. The copy then overwrites it.
				getReadableDatabase();
				try {
					copyDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database");
				}
			}

		}

		public SQLiteDatabase getDatabase() {
			return SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, 0);
		}

		/**
		 * Check if the database already exist to avoid re-copying the file each
		 * time you open the application.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() throws IOException, SQLiteDiskIOException {

			SQLiteDatabase checkDB = null;

			try {
				// Flags 0 means read-write without CREATE_IF_NECESSARY, so a missing file throws
				// instead of being created.
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null,
						0);
			} catch (SQLiteException e) {

				// database doesn't exist yet.

			}

			if (checkDB != null) {

				checkDB.close();

			}

			return checkDB != null ? true : false;
		}

		/**
		 * Copies your database from your local assets-folder to the just created
		 * empty database in the system folder, from where it can be accessed and
		 * handled. This is done by transfering bytestream.
		 * */
		private void copyDataBase() throws IOException {

			// Open your local db as the input stream
			InputStream myInput = helperContext.getAssets().open(DATABASE_NAME);

			// Path to the just created empty db
			String outFileName = DB_PATH + DATABASE_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			try {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} finally {
				// Close the streams, also when the copy fails
				myOutput.close();
				myInput.close();
			}

		}

		public void openDataBase() throws SQLException {

			// Open the database
			String myPath = DB_PATH + DATABASE_NAME;
			mDb = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE
							| SQLiteDatabase.CREATE_IF_NECESSARY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			// Stamps the copied file with the current version, so the next open does not see an
			// older version and delete it again.
			mDb.setVersion(DATABASE_VERSION);

		}

		@Override
		public synchronized void close() {

			// Closes the shared static database, which other adapters may also be using.
			if (mDb != null)
				mDb.close();

			super.close();

		}

	}

}
