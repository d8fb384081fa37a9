/*
 * Comparison operators, each with a plain symbol returned by toString and a negated symbol
 * returned by neOperator.
 */
package com.norbelio.master.bt.attention.solving.activities;

public enum MoreLessEnum {	
	
	MORE(">", "≯") ,
	LESS("<", "≮")	,
	EQUAL("=", "≠")	;
	
	private String operator;
	private String neOperator;

	private MoreLessEnum(String operator, String neOperator){
		this.operator = operator;
		this.neOperator = neOperator;
	}
	
	public String neOperator() {
		return neOperator;
	}
	
	@Override
	public String toString() {
		return operator;
	}
	
}
