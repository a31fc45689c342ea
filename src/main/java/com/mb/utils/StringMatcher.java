/*
 * Reports whether keyword appears in value, starting at the first character of value equal to
 * keyword's first character and continuing without gaps; null input or a keyword longer than value
 * gives false, and an empty keyword gives true.
 */
package com.mb.utils;

public class StringMatcher {

	public static boolean match(String value, String keyword) {
		
		if( value == null || keyword == null ) {
			return false;
		}
		
		if( keyword.length() > value.length() ) {
			return false;
		}
		
		int i = 0, j = 0;
		while( i < value.length() && j < keyword.length() ) {
			
			if( isKorean(value.charAt(i)) && isInitialSound(keyword.charAt(j))) {
			// initial-sound matching is not implemented
			} else if( keyword.charAt(j) == value.charAt(i) ) {
				i++;
				j++;
			} else {
				// Once part of keyword has matched, a mismatch ends the search instead of retrying
				// further along value.
				if( j > 0 )
					break;
				i++;
			}
			
		}
		
		return (j == keyword.length());
	}	
	
	private static boolean isKorean(char cha) {
		return false;
	}
	
	private static boolean isInitialSound(char cha) {
		return false;
	}
}
