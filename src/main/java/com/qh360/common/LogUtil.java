/*
 * Forwards text to the AIR side as status events through the shared instance self; until
 * InitContext stores a context, SendMessage drops messages, and a null code or level becomes an
 * empty string.
 */
package com.qh360.common;

import com.adobe.fre.FREContext;

public class LogUtil {
private FREContext _context;
	public static LogUtil self = new LogUtil();
	public void InitContext(FREContext context)
	{
		_context = context;
	}
	
	public void SendMessage(String code,String level)
	{
		if(_context != null)
		{
			if(code == null)
				code = "";
			
			if(level == null)
				level = "";
			_context.dispatchStatusEventAsync(code, level);
		}
	}
	
	public void SendLog(String message)
	{
		SendMessage("log", message);
	}
}
