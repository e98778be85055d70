/*
 * Counts in memory: nextVal adds increment to currValue and wraps past maxValue. Every cacheSize
 * calls it invokes retrieve, whose result nextVal ignores.
 */
package net.velnetix.domain.db;

public class SequenceImpl implements Sequence {
	
	private long  minValue	= 1;
	private long  maxValue	= new Long("99999999999999");
	private int	increment	= 1;
	private long	currValue = 1;
	private int	cacheSize	= 100;
	/**
	 * Counts nextVal calls since the last retrieve, from 1 to cacheSize.
	 */
	private int 	currMaxValue = 0;
	private String name =null;
	
	/**
	 *  创建序列
	 *
	 */
	public SequenceImpl(String name,long startWith,long maxValue,int increment,int cacheSize) {
		
		this.name = name;
		this.maxValue = maxValue;
		this.increment = increment;
		this.cacheSize = cacheSize;
		this.init();
		// the first nextVal gives startWith
		this.currValue = startWith - increment;
	}
	
	public Long currVal(){
		return new Long(this.currValue);
	}

	/**
	 * 取序列下一个值
	 */
	public synchronized Long nextVal(){
		currMaxValue++;
		// With cacheSize 50, calls 1 to 50 skip this; call 51 resets the count to 1 and calls
		// retrieve.
		if(currMaxValue>this.cacheSize){
			currMaxValue = 1;
			this.retrieve();
		}
		currValue += this.increment;
		// Wraps to minValue, which init sets to 0. With maxValue 5 and increment 1, the value
		// after 5 is 0, not startWith.
		if(currValue > maxValue) {
			currValue	= minValue;
		}
		return new Long(currValue);
	}
	
	/**
	 *  初始化序列，读取序列当前
	 *
	 */
	public void init(){
			String sql =  new StringBuffer().append("select s_value,s_startwith,s_maxvalue,s_cachesize,s_increment from sys_sequences where s_name='").append(name).append("'").toString();
			this.minValue = 0;
			this.currValue = this.retrieve();
			this.maxValue = maxValue;
			this.increment = increment;
			this.cacheSize = cacheSize;
			currMaxValue = 0;
	}
	
	public long	retrieve()  {
		try {
			String sql = new StringBuffer().append("update sys_sequences set s_value=s_value+").append(cacheSize).append(" where s_name='").append(name).append("'").toString();
			
			sql = new StringBuffer().append("select s_value from sys_sequences where s_name='").append(name).append("'").toString();
			return new Long(0);
		}finally {
		}
	}
	
}
