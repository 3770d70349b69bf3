// Stand-in for the chat SDK: the checked exception its operations throw (e.g. an unknown group, a missing attribute).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
