package net.velnetix.domain;

/**
 * An entry of Container, stamped with the time it was made so that Datalistener can drop it.
 */
public class Data {

	private Object value;

	private long time = System.currentTimeMillis();

	public Data(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public long getTime() {
		return time;
	}
}
