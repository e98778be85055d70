/*
 * Holds one row of values in insertion order with case-insensitive keys. putValue converts each
 * value to a String, Date or byte array and records the key's lower-cased text in keyMap. getValue
 * finds the original key through keyMap. Every typed getter reads through getValue, and the
 * numeric ones read a missing or empty value as 0.
 */
package net.velnetix.domain;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class ResultMap extends LinkedHashMap implements Serializable
{	private static final long serialVersionUID = 3163583028386793641L; 
	/**
	 * Maps lower-cased key text to the key as last put. Putting "Name" then "NAME" keeps two
	 * entries in the map, and lookups reach only the "NAME" one.
	 */
	HashMap keyMap=null;
	public ResultMap(){
		super();
		keyMap=new HashMap();
	}
	public Object put(Object obj,Object value){
		return putValue(obj,value);
	}
	public Object get(Object name){
		return getValue(name);
	}
	public Object putValue(Object obj,Object value)
	{
		try
		{
			keyMap.put(obj.toString().toLowerCase(),obj);
			// Null becomes an empty string, which the numeric getters read as 0.
			if(value==null)
				return super.put(obj,"");
			if(value instanceof java.util.Date) {
				return super.put(obj,(java.util.Date)value);
			}
			if(value instanceof Number) {
				return super.put(obj,String.valueOf(value));
			}
			if(value instanceof java.sql.Blob) {
				Blob blob=(Blob)value;
				// Reads the whole Blob, looping because one read may return fewer bytes than
				// asked.
				byte[] buf=new byte[(int)blob.length()];
				InputStream channel=blob.getBinaryStream();
				try{
					int off=0,n;
					while(off<buf.length&&(n=channel.read(buf,off,buf.length-off))>0) off+=n;
				}finally{channel.close();}
				return super.put(obj,buf);
			}
			if(value instanceof java.sql.Clob){
				Clob clob=(Clob)value;
				char[] cha=new char[(int)clob.length()];
				Reader reader=clob.getCharacterStream();
				try{
					int off=0,n;
					while(off<cha.length&&(n=reader.read(cha,off,cha.length-off))>0) off+=n;
				}finally{reader.close();}
				return super.put(obj,new String(cha));
			}
			else return super.put(obj,value.toString());
		}
		catch(Exception ex)
		{
			// On any failure, including a null key, the value is not stored and null is returned,
			// though keyMap may already hold the key.
			ex.printStackTrace();
			return null;
		}
	};
	public Object getValue(Object name){
		return super.get(keyMap.get(name.toString().toLowerCase()));
	}
	public String getString(String name){
		return getValue(name)==null?"":getValue(name).toString();
	}
	public int getInt(String name){
		Object obj=getValue(name);
		// Numbers stored as text parse back here; text such as "1.5" throws NumberFormatException.
		return Integer.parseInt(obj==null||String.valueOf(obj).equals("")?"0":String.valueOf(getValue(name)),10);
	}
	public Integer getInteger(String name){
		Object obj=getValue(name);
		return Integer.valueOf(obj==null||String.valueOf(obj).equals("")?"0":String.valueOf(getValue(name)),10);
	}
	public long getLong(String name){
		Object obj=getValue(name);
		return Long.parseLong(obj==null||obj.toString().equals("")?"0":getValue(name).toString());
	}
	public short getShort(String name){
		Object obj=getValue(name);
		return Short.parseShort(obj==null||obj.toString().equals("")?"0":getValue(name).toString());
	}
	public byte getByte(String name){
		Object obj=getValue(name);
		return Byte.parseByte(obj==null||obj.toString().equals("")?"0":getValue(name).toString());
	}
	public float getFloat(String name){
		Object obj=getValue(name);
		return Float.parseFloat(obj==null||obj.toString().equals("")?"0":getValue(name).toString());
	}
	public double getDouble(String name){
		Object obj=getValue(name);
		return Double.parseDouble(obj==null||obj.toString().equals("")?"0":getValue(name).toString());
	}
	public char getChar(String name){
		// Requires a non-empty String value; its first character is returned.
		char[] newchar=((String)getValue(name)).toCharArray();
		return newchar[0];
	}
}
