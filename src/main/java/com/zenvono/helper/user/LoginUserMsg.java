/*
 * Adds install_amount and today_check_in to the parsed login record. The copy constructor carries
 * over only the base fields and leaves both at their defaults.
 */
package com.zenvono.helper.user;

public class LoginUserMsg extends UserMsg {
	public int install_amount = 0;
	public boolean today_check_in = false;

	public LoginUserMsg() {
		
	}
	
	public LoginUserMsg(UserMsg um) {
		super(um);
	}

	@Override
	public String toString() {
		return super.toString() + "LoginUserMsg [haocount=" + haocount + ", install_amount=" + install_amount + "]";
	}
}
