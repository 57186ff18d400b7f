/*
 * Static wrappers over android.util.Log with a fixed default tag; error messages get the calling
 * class, method and line appended.
 */
package cn.velvinor.mgrcrop.util;

import android.util.Log;

public class Logger2 {
	private static String TAG = "kcommon";
	private static Logger2 instance=null;
	
	
	private static int logErrorWithCaller(String tag, String msg) {
		//取出调用者类名称,函数名称,代码行数
		String strCallerClassName="",strCallerMethodName="";
		int nCallerLineNumber = 0;
		StackTraceElement[] stacks = (new Exception()).getStackTrace();
		StackTraceElement caller = stacks[2];
		if (caller!=null){
			strCallerClassName = caller.getClassName();
			strCallerMethodName =caller.getMethodName();
			nCallerLineNumber = caller.getLineNumber();
			msg = msg+"[Class:"+strCallerClassName+",Func:"+strCallerMethodName+",L:"+nCallerLineNumber +"]";
		}
		return Log.e(tag, msg);
	}
	public static int logError(String msg) {
		return logErrorWithCaller(TAG, msg);
	}
	/**
	 * Debug messages are sent under the default tag.
	 */
	public static int debug(String msg) {
		return debugTagged(TAG, msg);
	}
	public static int debugTagged(String tag, String msg) {
		return Log.d(tag, msg);
	}
}
