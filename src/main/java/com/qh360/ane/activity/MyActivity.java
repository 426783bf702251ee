/*
 * Drives one SDK operation, chosen by Constants.OPERATION_TYPE, and reports its outcome by
 * broadcast to MyReceiver. onStart starts login for both the login and pay types, and account
 * switching for the switch type. A successful login or switch yields an access token, which
 * getUserInfo exchanges for the user id. A login or switch then broadcasts at once, while a pay
 * request copies the token and id into Constants and opens the pay screen, whose callback
 * broadcasts the pay result. The static validity flags are shared by all instances and gate
 * doSdkPay until the next getUserInfo resets them.
 */
package com.qh360.ane.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qh360.util.Constants;
import com.qh360.util.QihooPayInfo;
import com.qh360.util.QihooUserInfo;
import com.qh360.util.QihooUserInfoListener;
import com.qh360.util.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：登录、切换、支付以及回调相关的逻辑代码，是用于调用360平台能力的控制中心
 */
public class MyActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "Qh360_MyActivity";

	/**
	 * Static, so a pay failure that clears this flag also blocks later instances until getUserInfo
	 * sets it back to true.
	 */
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;
	/**
	 * StartActivityFunction launches this activity through an intent carrying this action.
	 */
	public static final String MYACTIVITY_ACTION = "com.qh360.ane.activity.myactivity";

	private LinearLayout layout;
	protected QihooUserInfo mQihooUserInfo;
	protected String mAccessToken = null;
	protected String mUserId = null;
	/**
	 * onStart runs again whenever the SDK screen returns to this activity, so this flag keeps each
	 * instance to a single operation.
	 */
	private boolean mOperationStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "------------ 触发 MyActivity 的 onCreate 方法 ------------");
		setTitle("360移动开放平台");
		layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout);
		// The SDK must be initialised before onStart calls Matrix.execute or
		// Matrix.invokeActivity; onDestroy releases it.
		Matrix.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "------------ 触发 MyActivity 的 onStart 方法 ------------");
		if (mOperationStarted) { // 从SDK界面返回时不再重复发起
			return;
		}
		mOperationStarted = true;
		// Any other operation type launches nothing, and the activity stays open on its blank
		// layout.
		if (Constants.OPERATION_TYPE.equals("qh360_sdk_login")) { // 如果执行的是登录操作
			doSdkLogin(Constants.IS_LANDSCAPE);
		} else if (Constants.OPERATION_TYPE.equals("qh360_sdk_pay")) { // 如果执行的是支付操作
			// A pay request logs in first; the pay screen is opened only from getUserInfo, after
			// the user id is known.
			doSdkLogin(Constants.IS_LANDSCAPE);
		} else if (Constants.OPERATION_TYPE.equals("qh360_sdk_switch")) { // 如果执行的是账号切换操作
			doSdkSwitchAccount(Constants.IS_LANDSCAPE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "------------ 触发 MyActivity 的 onDestroy 方法 ------------");
		// Always passes true, so every destroy of this activity releases the SDK.
		onDemoActivityDestroy(true);
	}

	/**
	 * DemoActivity onDestroy的时候，释放SDK资源。
	 * 
	 * @param releaseSdk
	 *            是否释放SDK资源，多个Activity的时候要注意
	 */
	protected void onDemoActivityDestroy(boolean releaseSdk) {
		if (releaseSdk) {
			Matrix.destroy(this); // 销毁SDK
		}
	}

	public void onClick(View v) {
		finish();
	}

	private void onFinishSelf() {
		finish();
	}

	/**
	 * 仍未登录过的用户，调用登录逻辑
	 */
	protected void doSdkLogin(boolean isLandScape) {
		Intent intent = getLoginIntent(isLandScape);
		// Only the login goes through Matrix.execute; the switch and pay screens use
		// Matrix.invokeActivity, and each has its own callback.
		Matrix.execute(this, intent, mLoginCallback);
	}

	protected void doSdkSwitchAccount(boolean isLandScape) {
		Intent intent = getSwitchAccountIntent(isLandScape);
		// 切换帐号接口
		Matrix.invokeActivity(this, intent, mAccountSwitchCallback);
	}

	protected void doSdkPay(boolean isLandScape, boolean isFixed) {
		// If either flag was cleared by a token or QT error in mPayCallback, nothing is launched
		// and no result is broadcast.
		if (isAccessTokenValid && isQTValid) {
			Intent intent = getPayIntent(isLandScape, isFixed);
			// getPayIntent leaves out the function_code extra, so it is added here.
			intent.putExtra("function_code", 1025);
			Matrix.invokeActivity(this, intent, mPayCallback);
		}
	}

	private String getUiBackgroundPicPath() {
		// findViewById returns null when the current layout has no view with this id, and the
		// intent extra is then null.
		EditText et = findViewById(2131165223);
		return et != null ? et.getText().toString() : null;
	}

	private boolean isChecked(int id) {
		// An absent check box reads as false.
		CheckBox cb = findViewById(id);
		return cb != null && cb.isChecked();
	}

	private String getUiBackgroundPathInAssets() {
		EditText et = findViewById(2131165221);
		return et != null ? et.getText().toString() : null;
	}

	/**
	 * 构建支付请求所需信息
	 */
	private QihooPayInfo getQihooPay(String moneyAmount) {
		// The token and user id come from Constants, which getUserInfo fills just before it calls
		// doSdkPay.
		QihooPayInfo qihooPay = new QihooPayInfo();
		qihooPay.setAccessToken(Constants.ACCESS_TOKEN);
		qihooPay.setQihooUserId(Constants.USER_ID);
		qihooPay.setMoneyAmount(moneyAmount);
		qihooPay.setExchangeRate(Constants.DEMO_PAY_EXCHANGE_RATE);
		qihooPay.setProductName(Constants.PRODUCT_NAME); // 产品（商品）名称
		qihooPay.setProductId(Constants.DEMO_PAY_PRODUCT_ID); // 产品（商品）id
		qihooPay.setNotifyUri(Constants.DEMO_APP_SERVER_NOTIFY_URI);
		qihooPay.setAppName(Constants.APP_NAME); // 应用名称
		qihooPay.setAppUserName(Constants.APP_USER_NAME); // CP应用内的用户名
		qihooPay.setAppUserId(Constants.DEMO_PAY_APP_USER_ID); // cp 应用内用户id
		qihooPay.setAppOrderId(Constants.APP_ORDER_ID); // cp生成的订单号
		return qihooPay;
	}

	protected QihooPayInfo getQihooPayInfo(boolean isFixed) {
		QihooPayInfo payInfo;
		// Only the amount depends on isFixed; every other field of the pay info is the same in
		// both cases.
		if (isFixed) {
			payInfo = this.getQihooPay(Constants.DEMO_FIXED_PAY_MONEY_AMOUNT);
		} else {
			payInfo = this.getQihooPay(Constants.DEMO_NOT_FIXED_PAY_MONEY_AMOUNT);
		}
		return payInfo;
	}

	private Intent getLoginIntent(boolean isLandScape) {
		// Login flags are fixed here, whereas the switch intent reads the same options from check
		// boxes.
		Intent intent = new Intent(this, ContainerActivity.class);
		// 必需参数，表示是否是横屏显示
		intent.putExtra("screen_orientation", isLandScape);
		// 必需参数，启动360SDK登录界面
		intent.putExtra("function_code", 257);
		// 可选参数，登录界面是否显示关闭按钮
		intent.putExtra("login_show_close_icon", false);
		// 可选参数，是否允许账号密码登陆
		intent.putExtra("support_offline", false);
		// 可选参数，是否显示自动登录的选项
		intent.putExtra("show_autologin_switch", false);
		// 可选参数，是否显示登录界面背景
		intent.putExtra("hide_wellcom", false);
		// 可选参数，可以指定登录界面背景sd卡路径
		intent.putExtra("ui_background_pictrue", this.getUiBackgroundPicPath());
		// 可选参数，可以指定登录界面背景Assets路径下的路径
		intent.putExtra("ui_background_picture_in_assets", this.getUiBackgroundPathInAssets());
		// 可选参数，不支持自动登录时，是否显示登录界面
		intent.putExtra("autologin_noui", true);
		// 可选参数，不支持自动登录时，是否显示对话框
		intent.putExtra("show_dlg_on_failed_autologin", false);
		return intent;
	}

	/* 登录界面有关对象和方法 ++ */

	// 登录回调接口
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "Login finished");
			// 判断是否取消登录
			if (isCancelLogin(data)) {
				// A cancelled login is not final: it opens the account-switch screen, and only
				// cancelling that one closes the activity.
				doSdkSwitchAccount(Constants.IS_LANDSCAPE);
			} else {
				// Null when the result has no data.access_token, and in that case nothing further
				// runs.
				mAccessToken = parseAccessTokenFromLoginResult(data);
				Log.d(TAG, "Login mAccessToken received : " + !TextUtils.isEmpty(mAccessToken));
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfo();
				}
			}
		}
	};

	// 设计切换账号回调接口
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "Switch finished");
			// 判断是否取消登录
			if (isCancelLogin(data)) {
				// Cancelling the switch closes the activity without any broadcast.
				onFinishSelf();
			} else {
				mAccessToken = parseAccessTokenFromLoginResult(data);
				Log.d(TAG, "Switch mAccessToken received : " + !TextUtils.isEmpty(mAccessToken));
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfo();
				}
			}
		}
	};

	/* 登录界面有关对象和方法 ++ */

	private Intent getSwitchAccountIntent(boolean isLandScape) {
		// With no such check boxes in the layout, each of these three options is false.
		Intent intent = new Intent(this, ContainerActivity.class);
		// 必需参数，表示是否是横屏显示
		intent.putExtra("screen_orientation", isLandScape);
		// 必需参数，表示切换帐号
		intent.putExtra("function_code", 258);
		// 可选参数，登录界面是否显示关闭按钮
		intent.putExtra("login_show_close_icon", this.isChecked(2131165211));
		// 可选参数，是否允许账号密码登陆
		intent.putExtra("support_offline", this.isChecked(2131165213));
		// 可选参数，是否显示登录界面背景
		intent.putExtra("hide_wellcom", this.isChecked(2131165210));
		// 可选参数，可以指定登录界面背景sd卡路径
		intent.putExtra("ui_background_pictrue", this.getUiBackgroundPicPath());
		// 可选参数，可以指定登录界面背景Assets路径下的路径
		intent.putExtra("ui_background_picture_in_assets", this.getUiBackgroundPathInAssets());
		return intent;
	}

	protected Intent getPayIntent(boolean isLandScape, boolean isFixed) {

		Bundle bundle = new Bundle();

		// The token and user id read into the bundle are the values getUserInfo stored in
		// Constants.
		QihooPayInfo pay = getQihooPayInfo(isFixed);

		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", pay.getAccessToken());
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_order_id", pay.getAppOrderId());

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 支付回调接口
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// Empty data sends no broadcast and leaves the activity open.
			if (!TextUtils.isEmpty(data)) {
				try {
					String payResult = "";
					JSONObject jsonRes = new JSONObject(data);
					// A missing error_code reads as 0, so a reply of {} is reported as 支付成功.
					int errorCode = jsonRes.optInt("error_code");
					switch (errorCode) {
					case 0:

						Log.d(TAG, "---------- 支付成功 ----------");
						payResult = "支付成功";
						break;
					case -1:

						Log.d(TAG, "---------- 支付取消 ----------");
						payResult = "支付取消";
						break;
					case 1:

						Log.d(TAG, "---------- 支付失败 ----------");
						payResult = "支付失败";
						break;
					// An in-progress payment restores both flags, so a later doSdkPay is allowed
					// again.
					case -2:
						isAccessTokenValid = true;
						isQTValid = true;

						String errorMsg = jsonRes.optString("error_msg");

						Log.d(TAG, "---------- 支付进行中 ----------");
						Log.d(TAG, errorMsg);
						payResult = "支付进行中";
						break;
					// With this flag false, doSdkPay does nothing until a new login reaches
					// getUserInfo.
					case 4010201:
						isAccessTokenValid = false;

						Log.d(TAG, "---------- acess_token失效 ----------");
						payResult = "登录状态已失效，请重新登录";
						break;
					case 4009911:
						isQTValid = false;

						Log.d(TAG, "---------- QT失效 ----------");
						payResult = "登录状态已失效，请重新登录";
						break;
					}

					// Any code not handled above still broadcasts, with an empty payResult.
					callBackToASForPay(payResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 是否取消登陆的判断 errno 0: success, all other is failed. -1 (or missing) is user select canceled.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// A missing errno defaults to -1 and counts as a cancel; {"errno":0} does not.
			int errno = json.optInt("errno", -1);
			if (-1 == errno) {
				return true;
			}
		} catch (Exception e) {
			// Unparsable data is not treated as a cancel, so the caller goes on to parse a token,
			// which comes back null.
			return false;
		}
		return false;
	}

	/**
	 * 从登录结果中解析access token
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject json = new JSONObject(loginRes);
			// getJSONObject and getString throw when the key is absent, and the catch below leaves
			// the result null.
			JSONObject data = json.getJSONObject("data");
			accessToken = data.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	/**
	 * 从AppServer拉取用户信息。
	 */
	private void getUserInfo() {
		// 重置AccessToken和QT有效性标志
		isAccessTokenValid = true;
		// Both flags are reset because a fresh token and user id are about to be fetched, which
		// allows doSdkPay again.
		isQTValid = true;

		final QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setTitle("加载用户信息");
		progress.setMessage("正在加载用户信息...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != userInfoTask) {
					userInfoTask.doCancel();
				}
			}
		});
		progress.show();

		// 从AppServer取用户信息
		userInfoTask.doRequest(this, mAccessToken, Matrix.getAppKey(this), new QihooUserInfoListener() {
			@Override
			public void onGotUserInfo(QihooUserInfo userInfo) {
				// 注意：此方法中的参数userInfo为从AppServer返回的用户信息，若为null，说明从AppServer取用户信息失败；
				if (progress != null && progress.isShowing()) {
					// The dialog is dismissed only while it is showing and still attached to a
					// window, and a failing dismiss is only logged.
					if (progress.getWindow() != null) {
						try {
							progress.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Null or invalid user info means the fetch failed, and the else branch closes the
				// activity without a broadcast.
				if (userInfo != null && userInfo.isValid()) {
					Log.d(TAG, "------------ 从应用服务器获取的360用户ID ------------" + userInfo.getId());
					Log.d(TAG, "------------ 从应用服务器获取的360用户名 ------------" + userInfo.getName());
					mUserId = userInfo.getId();

					// 如果请求的是支付
					if (Constants.OPERATION_TYPE.equals("qh360_sdk_pay")) {
						// These writes feed getQihooPay through getPayIntent.
						Constants.ACCESS_TOKEN = mAccessToken;
						Constants.USER_ID = mUserId;
						doSdkPay(Constants.IS_LANDSCAPE, Constants.IS_FIXED);
					} else {
						// 后面所有的都交给AS去处理
						callBackToAS();
					}
				} else {
					Log.d(TAG, "------------ 从应用服务器获取用户信息失败 ------------");
					onFinishSelf();
				}
			}
		});
	}

	private void callBackToAS() {
		Log.d(TAG, "------------ 将获取的 operation_type/userId/accessToken 反馈给AS端 ------------");
		Intent intent = new Intent(MyReceiver.MYRECEIVER_ACTION);
		// Restricting the broadcast to this package delivers it to the MyReceiver registered by
		// RegisterReceiverFunction.
		intent.setPackage(getPackageName());
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("operation_type", Constants.OPERATION_TYPE);
			jobj.put("userId", mUserId);
			jobj.put("accessToken", mAccessToken);
			intent.putExtra("data", jobj.toString());
			sendBroadcast(intent);
			// The activity closes only after a successful send; if building the JSON throws, it is
			// logged and the activity stays open.
			finish();
		} catch (Throwable e) {
			Log.e("MyActivity", "", e);
		}
	}

	private void callBackToASForPay(String payResult) {
		Log.d(TAG, "------------ 将获取的 operation_type/userId/accessToken/payResult 反馈给AS端 ------------");
		Intent intent = new Intent(MyReceiver.MYRECEIVER_ACTION);
		intent.setPackage(getPackageName());
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("operation_type", Constants.OPERATION_TYPE);
			jobj.put("userId", mUserId);
			jobj.put("accessToken", mAccessToken);
			// Same payload as callBackToAS plus the pay result text chosen in mPayCallback.
			jobj.put("payResult", payResult);
			intent.putExtra("data", jobj.toString());
			sendBroadcast(intent);
			finish();
		} catch (Throwable e) {
			Log.e("MyActivity", "", e);
		}
	}
}
