/*
 * Two query kinds; getName returns the constant's name, for example "stockSearch".
 */
package com.yunos.lifeservice.hsf.model;

public enum QueryType {
	
	stockSearch,
	subServiceSearch;
	
	public String getName(){
		return this.name();
	}

}
