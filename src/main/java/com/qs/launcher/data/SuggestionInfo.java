/*
 * Holds suggestion text and a contact value, both empty strings by default.
 */
package com.qs.launcher.data;

public class SuggestionInfo
{
	/** 建议 */
	public String	mstrSuggestion	= "";
	/** 电话或ＱＱ */
	public String	mstrPhoneorQQ	= "";
}
