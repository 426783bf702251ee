/*
 * Copies arguments sent from the AIR side into the static fields of Constants, where the rest of
 * the extension reads them. The first three arguments are always read. Only when the operation
 * type equals "qh360_sdk_pay" are sixteen more payment values read from indices 3 to 18. Every
 * path returns null to the caller, and callBack runs only after parsing finishes without an
 * exception.
 */
package com.qh360.ane.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.qh360.util.Constants;


public class Qh360Init implements FREFunction{
	
	private String TAG = Qh360Init.class.getSimpleName();
	private FREContext _context;
	public Qh360Init()
	{
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		 // Argument positions are fixed: index 0 is the server URL, 1 the landscape flag and 2 the
		 // operation type, so the AIR caller must send them in this order.
		 try { 
			Log.d(TAG, "收到AS发来的广播");
			//获取传递进来的参数
			
			Constants.DEMO_APP_SERVER_URL_GET_USER = args[0].getAsString();//服务器地址
			Constants.IS_LANDSCAPE	=	 args[1].getAsBool();//是否横屏
			Constants.OPERATION_TYPE =args[2].getAsString();//操作类型
			
			Log.d("DEMO_APP_SERVER_URL_GET_USER",Constants.DEMO_APP_SERVER_URL_GET_USER);
			Log.d("IS_LANDSCAPE",Constants.IS_LANDSCAPE.toString());
			Log.d("OPERATION_TYPE",Constants.OPERATION_TYPE);
			
			// 支付操作时才带有其余的支付参数
			Boolean isPay = (Constants.OPERATION_TYPE.equals("qh360_sdk_pay"));
			Log.d("---------- isPay ----------",isPay.toString());
			// The match is exact and case-sensitive, and any other operation type skips the
			// payment block, so a non-pay call needs only three arguments.
			if(isPay)
			{
						/*是否固定支付金额*/
						 Constants.IS_FIXED = args[3].getAsBool();
						/*360账号 ID*/
						 Constants.USER_ID = args[4].getAsString();	
						/*access token*/
						 Constants.ACCESS_TOKEN = args[5].getAsString();	
						 Constants.APP_KEY = args[6].getAsString();	
						 Constants.PRIVATE_KEY = args[7].getAsString();
						
						 //固定金额
						 Constants.DEMO_FIXED_PAY_MONEY_AMOUNT = args[8].getAsString();
						 //不固定金额
						 Constants.DEMO_NOT_FIXED_PAY_MONEY_AMOUNT = args[9].getAsString();
						 //兑换比率
						 Constants.DEMO_PAY_EXCHANGE_RATE = args[10].getAsString();
						 
						 Constants.PRODUCT_NAME = args[11].getAsString();
						 Constants.DEMO_PAY_PRODUCT_ID = args[12].getAsString();
						 Constants.DEMO_APP_SERVER_NOTIFY_URI = args[13].getAsString();
						 Constants.APP_NAME = args[14].getAsString();
						 Constants.APP_USER_NAME = args[15].getAsString();
						 Constants.DEMO_PAY_APP_USER_ID = args[16].getAsString();
						 Constants.APP_ITEM_NAME = args[17].getAsString();
						 Constants.APP_ORDER_ID= args[18].getAsString();
						 
						 Log.d("IS_FIXED",Constants.IS_FIXED.toString());
						 Log.d("USER_ID",Constants.USER_ID);
						 Log.d("APP_KEY",Constants.APP_KEY);
						
				         Log.d("DEMO_FIXED_PAY_MONEY_AMOUNT",Constants.DEMO_FIXED_PAY_MONEY_AMOUNT );
				         Log.d("DEMO_NOT_FIXED_PAY_MONEY_AMOUNT", Constants.DEMO_NOT_FIXED_PAY_MONEY_AMOUNT);
				         Log.d("DEMO_PAY_EXCHANGE_RATE", Constants.DEMO_PAY_EXCHANGE_RATE);
				         Log.d("PRODUCT_NAME", Constants.PRODUCT_NAME);
				         Log.d("DEMO_PAY_PRODUCT_ID", Constants.DEMO_PAY_PRODUCT_ID);
				         Log.d("DEMO_APP_SERVER_NOTIFY_URI", Constants.DEMO_APP_SERVER_NOTIFY_URI);
				         Log.d("APP_NAME", Constants.APP_NAME);
				         Log.d("APP_USER_NAME", Constants.APP_USER_NAME);
				         Log.d("DEMO_PAY_APP_USER_ID", Constants.DEMO_PAY_APP_USER_ID);
				         Log.d("APP_ITEM_NAME", Constants.APP_ITEM_NAME);
				         Log.d("APP_ORDER_ID", Constants.APP_ORDER_ID);
				     
			}
			
			
		 }
		 catch (Exception e) { 
			 // Too few arguments or a failed conversion ends here; Constants fields assigned
			 // before the failure keep their new values and callBack is not run.
			 e.printStackTrace(); 
			 return null; 
		 } 
		 callBack();
		 return null; 
		 
	}


	/**
	 * Reached only after a parse without exceptions; its body is empty.
	 */
	public void callBack() {
	}
	
	

}
