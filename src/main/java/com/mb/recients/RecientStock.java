/*
 * Holds one row of the recent-calls list: a contact's URIs and photo id, name, raw and E.164
 * numbers, the call type icon, date, duration, number type and label, a count of calls grouped
 * into the row and five integer call-type slots. Only the group count, the call-type slots and the
 * call log ids can change after construction, through the setters and addCallLogID; the other
 * fields have no setters. The class extends ArrayList, but its own data lives in the fields below,
 * not in list elements.
 */
package com.mb.recients;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a model class that is needed to populate the cursorAdapater
 * with variables that are not present in any real database.
 */
public class RecientStock extends ArrayList
{
	
	private Uri Contact_URI;
	private Uri contact_photouri;
	private long contact_photoid;
	private String name;
	private String number;
	private String phonenumberE164;
	/**
	 * Call log row ids merged into this entry. The list starts empty, grows only through
	 * addCallLogID, and keeps both duplicates and insertion order.
	 */
	private List<String> calllog_ids = new ArrayList<String>();
	private Bitmap picture; 
	private Bitmap calltypepicture;
	private long date;
	private int duration;
	private int numberofcallsingroup;
	/**
	 * Five call-type slots, filled by the constructor's last five arguments and changed one at a
	 * time through setCallType0 to setCallType4. The getters for slots 1 to 4 are named
	 * getcallTypeN.
	 */
	private int callTypes0;
	private int callTypes1;
	private int callTypes2;
	private int callTypes3;
	private int callTypes4;
	private int numberType;
	private String callType;
	private String numberLabel;
	
	/**
	 * Each argument goes to the field of the same meaning. Note that numberofcallsingroup comes
	 * before the five call types, and that calllog_ids starts empty whatever is passed.
	 */
	public RecientStock(Uri Contact_URI, Uri contact_photouri, long contact_photoid, String name, String number, String phonenumberE164,
			Bitmap calltypepicture, int duration, long date, int numberType, String numberLabel,int numberofcallsingroup,int callType0, int callType1, int callType2,
			int callType3, int callType4)
	{
			this.Contact_URI = Contact_URI;
			this.contact_photouri = contact_photouri;
			this.contact_photoid = contact_photoid;
			this.name = name;
			this.phonenumberE164 = phonenumberE164;
			this.number = number;
			this.calltypepicture = calltypepicture;
			this.duration = duration;
			this.date = date;
			this.numberType = numberType;
			this.numberLabel = numberLabel;
			this.numberofcallsingroup = numberofcallsingroup;
			this.callTypes0 = callType0;
			this.callTypes1 = callType1;
			this.callTypes2 = callType2;
			this.callTypes3 = callType3;
			this.callTypes4 = callType4;
	}
	
	/**
	 * returns callType
	 */
	public int getCallTypes0() {
		return callTypes0;
	}
	
	/**
	 * returns callType
	 */
	public int getcallType1() {
		return callTypes1;
	}
	
	/**
	 * returns callType
	 */
	public int getcallType2() {
		return callTypes2;
	}
	
	/**
	 * returns callType
	 */
	public int getcallType3() {
		return callTypes3;
	}
	
	/**
	 * returns callType
	 */
	public int getcallType4() {
		return callTypes4;
	}

	
	public void setCallType0(int calltype) {
		this.callTypes0 = calltype;
	}
	
	public void setCallType1(int calltype) {
		this.callTypes1 = calltype;
	}
	
	public void setCallType2(int calltype) {
		this.callTypes2 = calltype;
	}
	
	public void setCallType3(int calltype) {
		this.callTypes3 = calltype;
	}
	
	public void setCallType4(int calltype) {
		this.callTypes4 = calltype;
	}

	public void setNumberOfCallsInGroup(int NumberOfCalls){
		this.numberofcallsingroup = NumberOfCalls ;
	}
	
	public void addCallLogID(String calllogID){
		calllog_ids.add(calllogID);
	}

	/**
	 * Returns the live list rather than a copy, so adding through it also changes this entry's
	 * ids.
	 */
	public List<String> getCallLogIds(){
		return calllog_ids;
	}
	
	public int getNumberOfCallsInGroup(){
		return numberofcallsingroup;
	}
	
	public int getNumberType(){
		return numberType;
	}
	
	public String getCallType(){
		return callType;
	}
	
	public String getNumberLabel(){
		return numberLabel;
	}
	
	public Uri getURI(){
		return Contact_URI;
	}
	
	public String getName(){
		return name;
	}
	
	public String getNumber(){
		return number;
	}
	
	public String getNumberE164(){
		return phonenumberE164;
	}
	
	public long getDate(){
		return date;
	}
	
	public int getDuration(){
		return duration;
	}

	public Bitmap getPicture(){
		return picture;
	}
	
	public Bitmap getCallTypePicture(){
		return calltypepicture;
	}

}
