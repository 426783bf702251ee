/*
 * Mutable static values shared by the whole extension. Qh360Init overwrites most of them from AIR
 * arguments, so the defaults here hold only until that call. A non-pay call leaves the payment
 * fields untouched, and DEMO_APP_SERVER_URL_GET_TOKEN is never assigned there, so it keeps its
 * default.
 */
package com.qh360.util;

public class Constants {

	//所有的参数都可以在此处修改后使用
	public static String DEMO_FIXED_PAY_MONEY_AMOUNT = "100"; // 固定支付金额
	public static String DEMO_NOT_FIXED_PAY_MONEY_AMOUNT = "0"; // 不固定支付金额
	public static String DEMO_PAY_EXCHANGE_RATE = "10"; // 兑换比例
	public static String DEMO_PAY_PRODUCT_ID = "100"; // 商品ID
	public static String DEMO_PAY_APP_USER_ID = "1888"; // APP的用户Id

	public static String DEMO_APP_SERVER_NOTIFY_URI = ""; // 获取支付结果通知时的服务器地址

	public static String DEMO_APP_SERVER_URL_GET_TOKEN = ""; // 获取360账户access_token的服务器地址

	public static String DEMO_APP_SERVER_URL_GET_USER = "";// 获取用户信息的服务器地址
	
	public static Boolean IS_LANDSCAPE = true;
	public static Boolean IS_FIXED = false;
	public static String APP_ITEM_NAME = "勋章";
	public static String APP_NAME = "红警大战";
	
	
	public static String OPERATION_TYPE = "";
	public static String USER_ID = "";
	public static String ACCESS_TOKEN = "";

	public static String APP_KEY = "";
	public static String PRIVATE_KEY = "";
	public static String PRODUCT_NAME = "";
	public static String APP_USER_NAME = "";
	public static String APP_ORDER_ID = "";
}
