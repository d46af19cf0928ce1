/*
 * Reflection-based base for the entity classes. LoadFormCursor and LoadFormJson fill every public
 * field, inherited ones included, whose name matches a cursor column or JSON key, converting the
 * text to the field's primitive type. CloneTo copies public fields across by position.
 * getPropertyValue and setPropertyValue read or write one public field by name. Data must sit in
 * public fields for these methods to reach it, because getFields() never returns private ones.
 */
package com.nd.android.todo.entity;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class NDBaseClass{
	
	/**
	 * Returns true only when the whole loop finishes. An IllegalArgumentException or
	 * IllegalAccessException ends the loop early; fields already set stay set, and the method
	 * returns false.
	 */
	public boolean LoadFormCursor(Cursor cur) {
		boolean breturn = false;
		try{
			Field[] fields = this.getClass().getFields();
			int ilen= fields.length;
			Class<?> atype;
			String aname;
			String avalue;
			int columnindex;
			for(int i=0;i<ilen;i++){
				atype = fields[i].getType();
				aname = fields[i].getName();
				columnindex = cur.getColumnIndex(aname);
				// A field with no matching column (index -1) keeps its current value, so defaults
				// set by a subclass's init() survive the load.
				if(columnindex>=0){
					avalue = cur.getString(columnindex);
				
				
					// Null or empty cells are skipped instead of clearing the field. The typed
					// getters then re-read the same cell at its native type.
					if(avalue!=null && !avalue.equals("")){
						if(atype.equals(double.class)){
							fields[i].setDouble(this, cur.getDouble(columnindex));
						}else if(atype.equals(int.class)){
							fields[i].setInt(this, cur.getInt(columnindex));
						}else if(atype.equals(long.class)){
							fields[i].setLong(this, cur.getLong(columnindex));
						}else if(atype.equals(boolean.class)) {
							// Booleans may be stored as 1/0 or as text. "1" gives true and "0"
							// gives false; anything else goes through Boolean.parseBoolean, so
							// "True" gives true and "yes" gives false.
							if(avalue.equals("1")||avalue.equals("0"))
								fields[i].setBoolean(this, avalue.equals("1"));
							else
								fields[i].setBoolean(this, Boolean.parseBoolean(avalue));
						}else{
							// Any other type receives the raw string. A field that is not a
							// String, such as an ArrayList, makes set throw
							// IllegalArgumentException, which ends the load.
							fields[i].set(this, avalue);
						}
					}
				}
			}	
			breturn = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}			
			
		return breturn;
	}

	/**
	 * Same walk as LoadFormCursor, but over JSON keys. getString also returns numbers and booleans
	 * as text: for example, {"status":2} gives "2", which setInt stores as 2.
	 */
	public boolean LoadFormJson(JSONObject ajson){
		boolean breturn = false;
		Field[] fields = this.getClass().getFields();
		try {
			int ilen = fields.length;
			Class<?> atype;
			String aname;
			String avalue;
			
			for(int i=0;i<ilen;i++){
				atype = fields[i].getType();
				aname = fields[i].getName();
				if(ajson.has(aname)){					
					avalue = ajson.getString(aname);					
					// The literal text "null" is skipped as well, so a JSON null leaves the field
					// unchanged.
					if(avalue!=null && !avalue.equals("null") && !avalue.equals("")){
						if(atype.equals(double.class)){
							fields[i].setDouble(this, StrFun.StringToDouble(avalue));
						}else if(atype.equals(int.class)){
							// A non-numeric value throws NumberFormatException. That is a subclass
							// of IllegalArgumentException, so it is caught, the method returns
							// false and later fields stay unset.
							fields[i].setInt(this, Integer.parseInt(avalue));
						}else if(atype.equals(long.class)){
							fields[i].setLong(this, Long.parseLong(avalue));
						}else if(atype.equals(boolean.class)){
							// Unlike the cursor path, "1" here parses to false; only "true", in
							// any case, gives true.
							fields[i].setBoolean(this, Boolean.parseBoolean(avalue));
						}else{
							fields[i].set(this, avalue);
						}
					}
				}
			}
			breturn = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return breturn;
		
	}
	
	/**
	 * Pairs fields by array position, not by name. obj must therefore expose the same public
	 * fields in the same order as this object. Caught errors are printed and leave a partial copy.
	 */
	public void CloneTo(NDBaseClass obj)  {
		try{
			Field[] fields = this.getClass().getFields();
			Field[] desfields = obj.getClass().getFields();
			int ilen = fields.length;
			for(int i=0;i<ilen;i++){
				desfields[i].set(obj,fields[i].get(this));
			}		
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Looks up a public field, inherited ones included, by its exact name. An unknown name or any
	 * failure is logged and yields null, which looks the same as a field that holds null.
	 */
	public Object getPropertyValue(String propertyname){                                                                                                   
		Object value = null;
		try {                                                          
			Field field = this.getClass().getField(propertyname);                             
			value = field.get(this);                     
		} catch (Exception ex) {
			Log.v("getPropertyValue",PubFun.getErrorMessage(ex));
		}
		return value;
	}
	
	/**
	 * value must fit the field's type; a boxed Integer works for an int field. On any failure the
	 * error is logged and the field keeps its old value.
	 */
	public void setPropertyValue(String propertyname, Object value){                                                                                                   
		try {                                                          
			Field field = this.getClass().getField(propertyname);
			field.set(this, value);                     
		} catch (Exception ex) {
			Log.v("setPropertyValue",PubFun.getErrorMessage(ex));
		}
	}
	
}
