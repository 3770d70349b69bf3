/*
 * Process-wide static values kept only in memory, not persisted, so they start false and empty on
 * each launch. AccountUtil sets the sync flag after a successful binding fetch.
 */
package com.yf.yfstock.util;

public class Attribute {
	static boolean thirdAccountAsynced  =false;
	static String eName = "", ePass = "";
	
	public static  String geteName() {
		return eName;
	}

	public static void seteName(String eName) {
		Attribute.eName = eName;
	}

	public static String getePass() {
		return ePass;
	}

	public static void setePass(String ePass) {
		Attribute.ePass = ePass;
	}

	public static boolean  isThirdAccountAsynced(){
		return thirdAccountAsynced;
	}
	
	public static void setThirdAccountAsynced(boolean  status){
		Attribute.thirdAccountAsynced  = status;
	}
}
