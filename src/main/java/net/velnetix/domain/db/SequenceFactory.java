/*
 * Hands out one SequenceImpl per name, built from /sequence.properties and kept in sequenceMap for
 * later calls.
 */
package net.velnetix.domain.db;

import java.util.HashMap;
import java.util.Map;

import net.velnetix.exception.HtjsException;
import net.velnetix.util.property.PropertyConfigFactory;

public class SequenceFactory {
	
	static Map sequenceMap=new HashMap();
	static PropertyConfigFactory pcf;
	static{
		// A load failure is only printed, leaving pcf null.
		try {
			pcf = PropertyConfigFactory.loadFile("/sequence.properties");
		} catch (HtjsException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  取序列对像工厂
	 *
	 */
	public SequenceFactory() {}
	/**
	 *  取序列对像
	 *  @param  name 序列名
	 *
	 */
	public static synchronized Sequence getSequence(String name){
		// Synchronized so that concurrent first calls for a name create one instance.
		if(sequenceMap.get(name)!=null){
			return (Sequence)sequenceMap.get(name);
		}
		// Reads name.startWith, name.maxValue, name.increment and name.cacheSize, defaulting to 1,
		// 999999999999, 1 and 50. For example, "order.increment=5" steps that sequence by 5.
		Sequence sequence=new SequenceImpl(name,
				new Long(pcf.getProperty(new StringBuffer(String.valueOf(name)).append(".startWith").toString(),"1")),
				new Long(pcf.getProperty(new StringBuffer(String.valueOf(name)).append(".maxValue").toString(),"999999999999")),
				new Integer(pcf.getProperty(new StringBuffer(String.valueOf(name)).append(".increment").toString(),"1")),
				new Integer(pcf.getProperty(new StringBuffer(String.valueOf(name)).append(".cacheSize").toString(),"50")));
		sequenceMap.put(name, sequence);
		return sequence;
	}
}
