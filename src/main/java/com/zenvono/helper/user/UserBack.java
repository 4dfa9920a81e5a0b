/*
 * Holds a status flag, a message and a string list, and toString prints all three for logging.
 */
package com.zenvono.helper.user;

import java.util.List;

public class UserBack {
	public boolean status;
	public String msg;
	public List<String> recordset;

	public UserBack() {
	}

	@Override
	public String toString() {
		return "UserBack [status=" + status + ", msg=" + msg + ", recordset=" + recordset + "]";
	}
}
