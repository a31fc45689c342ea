/*
 * Holds one phone number with its ContactsContract type and super-primary flag, and turns the type
 * into a one-letter tag.
 */
package com.mb.dialer;

import android.provider.ContactsContract.CommonDataKinds.Phone;

public class T9PhoneVO {
  private String number;
  private int type;
  private int IS_SUPER_PRIMARY;
  public T9PhoneVO(String number, int type, int pri) {
    this.number = number;
    this.type = type;
    this.IS_SUPER_PRIMARY = pri;
  }
  public String getNumber() {
	  return number;
  }
  public void setNumber(String number) {
	  this.number = number;
  }
  public int getType() {
	  return type;
  }
  public void setType(int type) {
	  this.type = type;
  }
  public void setPrimary(int Pri) {
	  this.IS_SUPER_PRIMARY = Pri;
  }
  /**
   * Home gives H, mobile gives M, and work and ISDN both give W. Any other type, including
   * negative values, stays O.
   */
  public String getTypeChar() {
	  int phonetype = getType();
	  String s_phonetype = "O";
	  if (phonetype > -1) {
		  switch (phonetype) {
			  case Phone.TYPE_HOME: s_phonetype = "H";break;
			  case Phone.TYPE_MOBILE: s_phonetype = "M";break;
			  case Phone.TYPE_WORK: s_phonetype = "W";break;
			  case Phone.TYPE_ISDN: s_phonetype = "W";break;
		  }
	  }  
	  return s_phonetype;
  }
}
