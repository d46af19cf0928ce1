/*
 * Copies a native SQLite query result, read through sqliteJni under the given handle string, into
 * in-memory lists of strings and then serves it through an Android-style cursor API. The
 * constructor reads the column names, then every row, and releases the native result in its
 * finally block, so later calls never touch native code. A position field starts at -1, before the
 * first row, and only the move methods change it. Every getter reads the current row through the
 * int overload of getColValue and returns null or 0 while no row is selected.
 */
package com.nd.android.todo.common;

import com.nd.android.todo.dbreposit.sqliteJni;

import java.util.ArrayList;

public class CppSqliteCursor {
	private ArrayList<String> mColumns;
	private ArrayList<ArrayList<String>> mQryData;
	/**
	 * Returned by getColumnIndex when there is no column list; it equals the -1 that indexOf gives
	 * for an unknown name.
	 */
	private int CPPSQLITE_ERRPR = -1;
	private int mRowIndex = -1;
	private int mRowCount = 0;
	private int mColCount = 0;
	private boolean mIsAfterLast=false;
	
	public CppSqliteCursor(String db){
		try {
			this.mColCount = sqliteJni.NumFields(db);
			this.mColumns = new ArrayList<String>();
			String col;
			for (int i=0; i< mColCount; i++){
				col = sqliteJni.GetFieldName(db, i);
				this.mColumns.add(col);
			}
			this.mQryData = new ArrayList<ArrayList<String>>();
			// More advances the native result; each row gets exactly mColCount values, so row
			// lists and mColumns line up by index.
			while (sqliteJni.More(db)){
				ArrayList<String> row = new ArrayList<String>();
				for (int j=0; j< this.mColCount; j++){
					row.add(sqliteJni.GetStringByIndex(db, j));
				}
				this.mQryData.add(row);
				mRowCount += 1;
			}
		}
		finally{
			sqliteJni.ClearResult(db);
		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * An unknown name gives index -1, which the int overload rejects, so the result is null rather
	 * than an exception.
	 */
	private String getColValue(String columnName){
		String ret = null;
		if(this.mColumns != null){
			int col = this.mColumns.indexOf(columnName);
			ret = this.getColValue(col);
		}
		return ret;
	}
	
	private String getColValue(int columnIndex){
		String ret = null;
		// Only the lower row bound is checked here; the move methods keep mRowIndex below
		// mRowCount.
		if ((mRowIndex>=0)&&(columnIndex>=0)&&(columnIndex < mColCount)){
			ret = this.mQryData.get(mRowIndex).get(columnIndex);
		}
		return ret;
	}
	public int getColumnIndex(String columnName){
		return (this.mColumns!=null) ? this.mColumns.indexOf(columnName): this.CPPSQLITE_ERRPR ;
	}
	
	public String getString(String columnName){
		return this.getColValue(columnName);
	}
	
	public String getString(int columnIndex){
		return this.getColValue(columnIndex);
	}
	
	public int getInt(String columnName){
		String value = this.getColValue(columnName);
		// A null or empty value gives 0; other text must parse, so "42" gives 42 while "12.5" or
		// "abc" throws NumberFormatException.
		return ((value != null)&&(!value.equals(""))) ? Integer.parseInt(value) : 0 ;
	}
	
	public int getInt(int columnIndex){
		String value = this.getColValue(columnIndex);
		return ((value != null)&&(!value.equals(""))) ? Integer.parseInt(value) : 0 ;
	}
	
	public long getLong(String columnName){
		String value = this.getColValue(columnName);
		return ((value != null)&&(!value.equals(""))) ? Long.parseLong(value) : 0 ;
	}
	
	public long getLong(int columnIndex){
		String value = this.getColValue(columnIndex);
		return ((value != null)&&(!value.equals(""))) ? Long.parseLong(value) : 0 ;
	}
	
	public double getDouble(String columnName){
		String value = this.getColValue(columnName);
		return ((value != null)&&(!value.equals(""))) ? Double.parseDouble(value) : 0 ;
	}
	
	public double getDouble(int columnIndex){
		String value = this.getColValue(columnIndex);
		return ((value != null)&&(!value.equals(""))) ? Double.parseDouble(value) : 0;
	}
	
	public int getPosition(){
		return this.mRowIndex;
	}
	
	public boolean moveToFirst(){
		boolean res =  false;
		if (mRowCount > 0){
			mIsAfterLast = false;
			mRowIndex = 0;
			res = true;
		}
		return res;
	}
	
	public boolean moveToLast(){
		boolean res =  false;
		if (mRowCount > 0){
			mIsAfterLast = false;
			mRowIndex = mRowCount - 1;
			res = true;
		}
		return res;
	}
	
	/**
	 * From -1 this selects row 0, so a loop of while (moveToNext()) visits every row. With 3 rows
	 * at index 2, tmp is 3, the move fails, mIsAfterLast becomes true and the index stays 2, so
	 * getters still read the last row.
	 */
	public boolean moveToNext(){
		boolean res =  false;
		int tmp = mRowIndex + 1;
		if ((tmp>=0)&&(tmp < mRowCount)){
			mIsAfterLast = false;
			mRowIndex = tmp;
			res = true;
		}else{
			mIsAfterLast=true;
		}
		return res;
	}
	
	/**
	 * Unlike moveToNext, a failed move here leaves mIsAfterLast unchanged.
	 */
	public boolean moveToPrevious(){
		boolean res =  false;
		int tmp = mRowIndex - 1;
		if ((tmp>=0)&&(tmp < mRowCount)){
			mIsAfterLast = false;
			mRowIndex = tmp;
			res = true;
		}
		return res;
	}
	
	public boolean moveToPosition(int position){
		boolean res =  false;
		if ((position>=0)&&(position < mRowCount)){
			mIsAfterLast = false;
			mRowIndex = position;
			res = true;
		}
		return res;
	}
	
	/**
	 * Only a failed moveToNext sets this; any successful move clears it.
	 */
	public boolean isAfterLast(){
		return mIsAfterLast;
	}
	
	public String getColumnName(int columnIndex){
		// An index outside 0 to mColCount-1 makes ArrayList.get throw IndexOutOfBoundsException.
		return (this.mColumns!=null) ? this.mColumns.get(columnIndex): null ;
	}
	
	public int getColumnCount(){
		return this.mColCount;
	}
	
	public int getCount(){
		return this.mRowCount;
	}
	
	/**
	 * Only the stored lists are emptied; mRowCount, mColCount and mRowIndex keep their values.
	 */
	public void close(){
		if(mQryData != null)mQryData.clear();
		if(mColumns != null)mColumns.clear();
	}
}
