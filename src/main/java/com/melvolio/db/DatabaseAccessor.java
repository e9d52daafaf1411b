/*
 * Static gateway to a SQLite database opened through DatabaseHelper. initDB must run first to fill
 * the shared rdb and wdb handles, and every query method then reads through rdb. Each query turns
 * cursor rows into CategoryItem or DuaItem objects, replacing NULL columns with empty strings and
 * trimming text. Errors are printed and swallowed, so callers get false, a null list or a partial
 * list instead of an exception. closeDB releases all three static handles and nulls them, so a
 * later initDB opens them again.
 */
package com.melvolio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormerix.CategoryItem;
import com.tormerix.DuaItem;

import java.util.ArrayList;

public class DatabaseAccessor {

	/**
	 * Non-null only after a full initDB succeeded; initDB and closeDB treat it as the opened flag.
	 */
	public static DatabaseHelper myDbHelper = null;
	/**
	 * Shared by all query methods. It is null before initDB or after closeDB, and each query then
	 * catches the resulting NullPointerException.
	 */
	public static SQLiteDatabase rdb = null;
	public static SQLiteDatabase wdb = null;
	
	/**
	 * Opens the helper and both handles once; later calls do nothing until closeDB resets
	 * myDbHelper to null. myDbHelper is set only once both handles are open, so a failed open
	 * is tried again on the next call.
	 */
	public final static synchronized void initDB( Context context ) throws Exception {
		if( myDbHelper == null ) {
			DatabaseHelper helper = new DatabaseHelper( context );
			helper.openDataBase();
			rdb = helper.getReadableDatabase();
			wdb = helper.getWritableDatabase();
			myDbHelper = helper;
		}
	}
	
	/**
	 * Closes the helper and both handles and nulls them. A call when nothing is open does nothing.
	 */
	public final static synchronized void closeDB() {
		if( myDbHelper != null ) {
			myDbHelper.close();
			rdb.close();
			wdb.close();
			myDbHelper = null;
			rdb = null;
			wdb = null;
		}
	}
	
	/**
	 * Counts sqlite_master rows of type table with the given name and parses the single COUNT row;
	 * any value above zero gives true. Any exception, including rdb being null, yields false.
	 */
	public final static boolean doesExistsTable( String tableName ) {
		boolean ret = false;
		try {
			String qry = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name=?)ORDER BY name;"; 
			Cursor cursor = rdb.rawQuery(qry, new String[] { String.valueOf( tableName ) } );
			while (cursor.moveToNext()) {
				if( Integer.parseInt( cursor.getString( 0 ) ) > 0 )
					ret = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Maps every row of categories to a CategoryItem, taking both title and subtitle from the
	 * title column, trimmed, or empty when NULL. The list is created only after the query, so it
	 * returns null if rawQuery throws; a failure inside the loop returns the rows read so far.
	 */
	public static ArrayList<CategoryItem> getAllCategoryItems() {
		ArrayList<CategoryItem> ret = null;
		CategoryItem categoryItem = null;
		String[] selections = null;
		try{
			String qry  = 	"SELECT * FROM categories";
			Cursor cursor = rdb.rawQuery(qry, selections );
			ret = new ArrayList<CategoryItem>();
			while (cursor.moveToNext()) {
				categoryItem = new CategoryItem();
				categoryItem.setId( cursor.getString( cursor.getColumnIndex( "id" ) ) );
				categoryItem.setTitle( cursor.isNull( cursor.getColumnIndex( "title" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "title" ) ).trim() );
				categoryItem.setSubTitle( cursor.isNull( cursor.getColumnIndex( "title" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "title" ) ).trim() );
				ret.add( categoryItem );
			}
			cursor.close();
		} catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	

	/**
	 * Returns the event rows whose cat_id equals the argument. title becomes the BN title, dua the
	 * EN title, and the AR title is always empty. An exception before the list is built gives
	 * null.
	 */
	public static ArrayList<DuaItem> getDuaByCategoryId( String cat_id ) {
		ArrayList<DuaItem> ret = null;
		DuaItem duaItem = null;
		String[] selections = new String[] { String.valueOf( cat_id ) };
		try{
			String qry  = 	"SELECT * FROM event WHERE cat_id = ?";
			Cursor cursor = rdb.rawQuery(qry, selections );
			ret = new ArrayList<DuaItem>();
			while (cursor.moveToNext()) {
				duaItem = new DuaItem();
				duaItem.setId( cursor.isNull( cursor.getColumnIndex( "id" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "id" ) ) );
				duaItem.setCatId( cursor.isNull( cursor.getColumnIndex( "cat_id" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "cat_id" ) ) );
				duaItem.setTitleBN( cursor.isNull( cursor.getColumnIndex( "title" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "title" ) ).trim() );
				duaItem.setTitleEN( cursor.isNull( cursor.getColumnIndex( "dua" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "dua" ) ).trim() );
				duaItem.setTitleAR( "" );
				ret.add( duaItem );			
			}
			cursor.close();
		} catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static ArrayList<DuaItem> getDuaByCategoryId( String cat_id, String searchKey ) {
		ArrayList<DuaItem> ret = null;
		DuaItem duaItem = null;
		// For searchKey "abc" the pattern is "%abc%", which matches titles containing abc
		// anywhere. A null key becomes "%null%" through string concatenation, and any % or _
		// inside the key acts as a LIKE wildcard.
		String likeKey = "%" + searchKey + "%";
		// All three title placeholders receive the same pattern. A row therefore matches when it
		// has this cat_id and its title contains the key.
		String[] selections = new String[] { String.valueOf( cat_id ), likeKey, likeKey, likeKey };
		try{
			String qry  = 	"SELECT * FROM event WHERE cat_id = ? and (title like ? or title like ? or title like ?)";
			Cursor cursor = rdb.rawQuery(qry, selections );
			ret = new ArrayList<DuaItem>();
			while (cursor.moveToNext()) {
				duaItem = new DuaItem();
				duaItem.setId( cursor.isNull( cursor.getColumnIndex( "id" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "id" ) ) );
				duaItem.setCatId( cursor.isNull( cursor.getColumnIndex( "cat_id" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "cat_id" ) ) );
				duaItem.setTitleBN( cursor.isNull( cursor.getColumnIndex( "title" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "title" ) ).trim() );
				duaItem.setTitleEN( cursor.isNull( cursor.getColumnIndex( "dua" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "dua" ) ).trim() );
				duaItem.setTitleAR( "" );
				ret.add( duaItem );			
			}
			cursor.close();
		} catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static ArrayList<DuaItem> getDua( String searchKey ) {
		ArrayList<DuaItem> ret = null;
		DuaItem duaItem = null;
		// Uses the same pattern as the two-argument getDuaByCategoryId but with no cat_id filter,
		// so results can mix categories.
		String likeKey = "%" + searchKey + "%";
		String[] selections = new String[] { likeKey, likeKey, likeKey };
		try{
			String qry  = 	"SELECT * FROM event WHERE (title like ? or title like ? or title like ?)";
			Cursor cursor = rdb.rawQuery(qry, selections );
			ret = new ArrayList<DuaItem>();
			while (cursor.moveToNext()) {
				duaItem = new DuaItem();
				duaItem.setId( cursor.isNull( cursor.getColumnIndex( "id" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "id" ) ) );
				duaItem.setCatId( cursor.isNull( cursor.getColumnIndex( "cat_id" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "cat_id" ) ) );
				duaItem.setTitleBN( cursor.isNull( cursor.getColumnIndex( "title" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "title" ) ).trim() );
				duaItem.setTitleEN( cursor.isNull( cursor.getColumnIndex( "dua" ) ) ? "" : cursor.getString( cursor.getColumnIndex( "dua" ) ).trim() );
				duaItem.setTitleAR( "" );
				ret.add( duaItem );			
			}
			cursor.close();
		} catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
}
