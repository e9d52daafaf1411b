package com.melvolio.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Builds the app database from the script shipped in assets (fazayaleamal.sql), on first run and
 * whenever one of its tables has gone missing.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "fazayaleamal.db";
	private static final String DB_SCRIPT = "fazayaleamal.sql";
	private static final int DB_VERSION = 1;

	private final Context context;

	public DatabaseHelper( Context context ) {
		super( context, DB_NAME, null, DB_VERSION );
		this.context = context;
	}

	/**
	 * Opens the database, creating it from the script when it does not exist yet.
	 */
	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	@Override
	public void onCreate( SQLiteDatabase db ) {
		try {
			runScript( context, db );
		} catch( IOException e ) {
			// android.database.SQLException is unchecked, so the read failure can leave onCreate,
			// which may not throw IOException.
			throw new SQLException( "Cannot read " + DB_SCRIPT, e );
		}
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		// Runs the whole script again over the existing tables. With DB_VERSION still 1,
		// SQLiteOpenHelper never calls this.
		onCreate( db );
	}

	/**
	 * Rebuilds both tables from the script when either of them is missing. Needs initDB first.
	 */
	public static void manageDatabase( Context context ) throws IOException {
		if( !DatabaseAccessor.doesExistsTable( "categories" ) || !DatabaseAccessor.doesExistsTable( "event" ) ) {
			runScript( context, DatabaseAccessor.wdb );
		}
	}

	/**
	 * Runs the script in one transaction; a statement ends with the line that ends in ';', and
	 * lines starting with "--" are comments.
	 */
	private static void runScript( Context context, SQLiteDatabase db ) throws IOException {
		BufferedReader reader = new BufferedReader( new InputStreamReader( context.getAssets().open( DB_SCRIPT ), "UTF-8" ) );
		StringBuilder statement = new StringBuilder();
		// If any statement fails, endTransaction runs without setTransactionSuccessful and rolls
		// back, so no half-built schema is left.
		db.beginTransaction();
		try {
			String line;
			while( ( line = reader.readLine() ) != null ) {
				// A "--" line inside a statement is dropped too. A "--" after code on the same
				// line is kept and passed to SQLite.
				if( line.trim().startsWith( "--" ) )
					continue;
				statement.append( line ).append( '\n' );
				// Only a line ending in ';' closes a statement. A ';' in mid-line does not split,
				// and text after the last such line is not run.
				if( line.trim().endsWith( ";" ) ) {
					db.execSQL( statement.toString() );
					statement.setLength( 0 );
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			reader.close();
		}
	}
}
