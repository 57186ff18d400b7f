package com.obletec.sdk.httpservice.aidl;

import android.os.Bundle;

/**
 * 本地请求回调：请求队列处理完一个请求后把结果码和结果数据交回请求方
 */
public interface ICallBack {
	void transferResponse(String desc, BlockParcel block, Bundle bundle);
}
