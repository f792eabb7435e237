/*
 * Builds the full request URLs for the server API by joining a base host, which the muzhi.api
 * system property can override, with a fixed path and a service query parameter. Each public field
 * then adds one service name. All fields are computed once when the class initializes, so
 * assigning IP later does not change URL or any endpoint field.
 */
package com.selnolin.share;

public class HttpIP {

	public static String IP = System.getProperty("muzhi.api", "https://server.example");

	/**
	 * Static fields are initialized in the order they appear, so URL reads IP as already set, and
	 * every endpoint below reads URL as already set.
	 */
	private static String URL = IP + "/app/Public/api/?service=";
	
	public static String login = URL + "User.login";//登陆
	public static String getVerifyCode = URL + "User.getVerifyCode";
	public static String modifyLogo = URL + "User.modifyLogo";
	public static String modifyRealName = URL + "User.modifyRealName";
	public static String modifyLoginPass = URL + "User.modifyLoginPass";
	public static String forgetLoginPass = URL + "User.forgetLoginPass";//忘记密码
	public static String feedback = URL + "User.feedback";
	public static String communityList = URL + "StarffUser.communityList";
	public static String addCommunity = URL + "StarffUser.addCommunity";
	public static String delCommunity = URL + "StarffUser.delCommunity";

	public static String orderList = URL + "StarffOrder.orderList";
	public static String orderDetail = URL + "StarffOrder.orderDetail";
	public static String grabOrder = URL + "StarffOrder.grabOrder";//抢单
	public static String finishOrder = URL + "StarffOrder.finishOrder";//完成订单
	
	public static String version = URL + "User.version";
	public static String helpInfo = URL + "User.helpInfo";
	public static String getNickAndAvatar = URL + "User.getNickAndAvatar";
	
}
