/*
 * Stores one search text with a long inputDate as an OrmLite table row. OrmLite generates the UUID
 * id on insert and uses the no-argument constructor to rebuild rows it reads.
 */
package com.ralsatix.dyd.applicationclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class SearchInput {
	
	@DatabaseField(generatedId=true)
	private UUID id;
	
	@DatabaseField
	public String inputText;
	@DatabaseField
	public long inputDate;
	
	
	
	public SearchInput(){
		
	}
	public SearchInput(String inputText,long inputDate){
		this.inputText = inputText;
		this.inputDate = inputDate;
	}
	
}
