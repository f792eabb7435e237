/*
 * Holds the data part of a login reply: getInfo returns the nested Info, whose getters return the
 * user's id, token, avatar, real_name and mobile strings. Nothing in this class sets them.
 */
package com.selnolin.model;

/**
 * 登录返回的 data
 */
public class LoginData {

	private Info info;

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private String id, token, avatar, real_name, mobile;

		public String getId() {
			return id;
		}

		public String getToken() {
			return token;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
