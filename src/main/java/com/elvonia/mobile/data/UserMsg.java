/*
 * Wraps one user's details: ids, name, tk and an int phoneChecked value.
 */
package com.elvonia.mobile.data;

public class UserMsg {
	public static class UserMessage {
		public String userId;
		public String userName;
		public String tk;
		public int phoneChecked;
		public String encryptUserID;
	}

	public UserMessage userMsg;
}
