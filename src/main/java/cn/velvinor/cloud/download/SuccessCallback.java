package cn.velvinor.cloud.download;

/**
 * Implemented by CloudDiskFragment, which treats onSuccess as a finished Sina sign-in.
 */
public interface SuccessCallback {
	void onSuccess();
}
