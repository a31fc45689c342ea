/*
 * Holds one phone number with its type code and label, set by the constructor and read back
 * through getters; nothing in the class uses the list storage it inherits from ArrayList.
 */
package com.mb.utils;

import java.util.ArrayList;

public class PhoneType extends ArrayList {
	 String Number = ""; 	 
	 int Type = 99; 
	 String Label = "";
	 
	 public PhoneType(String defaultPhoneNumber,int defaultPhoneNumberType, String defaultPhoneNumberLabel){
		 Number=defaultPhoneNumber;
		 Type=defaultPhoneNumberType;
		 Label=defaultPhoneNumberLabel;	     
	 }	 
	 
	 public String getNumber(){
		 return this.Number;	     
	 }	 	
	 
	 public int getType(){
		 return this.Type;	     
	 }	 

	 public String getLabel(){
		 return this.Label;	     
	 }	 
	 
}
