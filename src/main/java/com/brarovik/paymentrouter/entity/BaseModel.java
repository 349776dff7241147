package com.brarovik.paymentrouter.entity;

/**
 * Common base of the entities: the record id.
 */
public class BaseModel {
	/**
	 * Zero until setId or a subclass assigns it.
	 */
	protected int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
