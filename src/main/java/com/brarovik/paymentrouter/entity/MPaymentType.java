/*
 * Pairs an id, written into the id field inherited from BaseModel, with a class-name string set at
 * construction.
 */
package com.brarovik.paymentrouter.entity;

public class MPaymentType extends BaseModel {
	private String aidlClassName;

	public String getAidlClassName() {
		return aidlClassName;
	}

	public void setAidlClassName(String aidlClassName) {
		this.aidlClassName = aidlClassName;
	}

	public MPaymentType(int id, String aidlClassName) {
		this.id = id;
		this.aidlClassName = aidlClassName;
	}
}
