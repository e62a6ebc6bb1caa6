/*
 * Holds a type and a time, both null until assigned.
 */
package com.hx.hxsdk;

public class session {
	 public String type=null;
	 public String time=null;
}
