// Stand-in for the Baidu OAuth SDK's sign-in listener (obfuscated name): onComplete gets the access
// token.
package com.baidu.a;

public interface b {
	void onComplete(String accessToken);

	void onException(String message);

	void onCancel();
}
