package com.norvavel.statistic;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class StatisticProvider extends ContentProvider {		
	private SQLiteDatabase db;
	private StatisticDBhelper  dbHelper;
	private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static{
		matcher.addURI("com.norvavel.statistic", "t_app" ,1);
		matcher.addURI("com.norvavel.statistic", "t_app"+"/#",2);
		
		matcher.addURI("com.norvavel.statistic", "t_page",3);
		matcher.addURI("com.norvavel.statistic", "t_page"+"/#", 4);
		
		matcher.addURI("com.norvavel.statistic", "t_event", 5);
		matcher.addURI("com.norvavel.statistic", "t_event"+"/#", 6);
	}

	@Override
	public boolean onCreate() {	
		dbHelper = new StatisticDBhelper(getContext());
		return dbHelper !=null;
	}

	@Override
	public String getType(Uri uri) {
		String mimeType=null;
		switch(matcher.match(uri)){
		case 1:
			mimeType="vnd.android.cursor.dir/com.norvavel.music";
			break;
		case 2:
			mimeType="vnd.android.cursor.item/com.norvavel.music";
			break;
		default:
			
			throw new IllegalArgumentException("UnKnown URI :"+uri.toString());
		
		}
		return mimeType;
	}


	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = null;
		db = dbHelper.getWritableDatabase();
		switch(matcher.match(uri)){
		case 1:
			long row_id = db.insert("t_app", null, values);
			row = ContentUris.withAppendedId(uri, row_id);
			break;
		case 3:
			long row_idForPage  = db.insert("t_page", null, values);
			row = ContentUris.withAppendedId(uri, row_idForPage);
			break;
		case 5:
			long row_idForEvent = db.insert("t_event", null, values);
			row = ContentUris.withAppendedId(uri, row_idForEvent);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri:"+uri.toString());
		
		}
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cs = null;
		db = dbHelper.getWritableDatabase();
		switch(matcher.match(uri)){
		case 1:
			cs = db.query("t_app", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 3:
			cs = db.query("t_page", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 5:
			cs = db.query("t_event", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("UnKnow Uri:"+uri.toString());		
		}		
		return cs;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		db = dbHelper.getWritableDatabase();
		int count=0;
		switch(matcher.match(uri)){
		case 2:
			long id = Integer.valueOf(uri.getPathSegments().get(1));
			count = db.update("t_app", values, DatabaseUtils.concatenateWhere(selection, "id=?"), DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(id)}));
			break;
		case 4:
			long page_id = Integer.valueOf(uri.getPathSegments().get(1));
			String where = "page_id" + "="+page_id;
			if(!TextUtils.isEmpty(selection)&& selection !=null){				
				where = selection+" AND "+where;
			}
			count = db.update("t_page", values, where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("UnKnown URI:"+uri.toString());
		
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		db = dbHelper.getWritableDatabase();
		int count = 0;
		String[] idArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
		switch(matcher.match(uri)){
		case 2:
			count = db.delete("t_app", DatabaseUtils.concatenateWhere(selection, "id=?"), idArgs);
			break;
		case 4:			
			 count = db.delete("t_page", DatabaseUtils.concatenateWhere(selection, "page_id=?"), idArgs);
			break;
		case 6:
			count = db.delete("t_event", DatabaseUtils.concatenateWhere(selection, "id=?"), idArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknow uri:"+uri.toString());
				
		}
		return count;
	}

}
