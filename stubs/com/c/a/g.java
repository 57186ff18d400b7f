// Stand-in for the VDisk SDK's auth listener (obfuscated name): a(a_2) = onWeiboException,
// a(c) = onVDiskException, l = onComplete.
package com.c.a;

import android.os.Bundle;

public interface g {
	void a(com.c.b.a.a_2 e);

	void a(com.c.b.a.c e);

	void l(Bundle values);

	void onCancel();
}
