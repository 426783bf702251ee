package air.com.sincetime.redwar.hongjing360.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.support.share3rd.WeixinApi;

/**
 * The activity Weixin answers to: hands its response to WeixinApi.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeixinApi weixinApi = WeixinApi.getInstance();
		if (weixinApi != null) {
			weixinApi.handleIntent(getIntent());
		}
		finish();
	}
}
