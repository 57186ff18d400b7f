package cn.velvinor.service.sharemgr;

/**
 * 分享、授权结果回调：0 成功，其他为失败或取消
 */
public interface ShareCallback {
	void onResult(int result, String msg);
}
