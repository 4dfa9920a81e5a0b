/*
 * Base shape of the user record parsed from the decrypted login JSON: haocount plus a nested User
 * with the account fields. The copy constructor shares the same User object rather than copying
 * it, so changes made through either UserMsg show in both.
 */
package com.zenvono.helper.user;

public class UserMsg {
	public String haocount;
	public User userinfo;

	public UserMsg() {
		
	}

	public UserMsg(UserMsg um) {
		this.haocount	= um.haocount;
		this.userinfo	= um.userinfo;
	}
	
	@Override
	public String toString() {
		return "UserInfo [haocount=" + haocount + ", userinfo=" + userinfo + "]";
	}

	public static class User {
		public String userid;
		public String username;
		public String nickname;
		public String email;
		public String amount;
		public String mobile;
		public String avater;
		public String pw;
		
		@Override
		public String toString() {
			// pw is left out of the printed text.
			return "User [userid=" + userid + ", usename=" + username + ", nickname=" + nickname + ", email=" + email + ", amount=" + amount + ", mobile=" + mobile + ", avater="
					+ avater + "]";
		}
	}
}
