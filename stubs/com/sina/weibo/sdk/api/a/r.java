// Stand-in for the Sina Weibo SDK's share API factory (obfuscated name). The Weibo client is not
// available here: the API reports it as not installed (level -1) and sends nothing.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;

public class r {
	public static i ap(Context context, String appKey) {
		return new i() {
			public boolean Fx() {
				return false;
			}

			public boolean Fy() {
				return false;
			}

			public int Fz() {
				return -1;
			}

			public boolean a(j request) {
				return false;
			}

			public boolean a(l request) {
				return false;
			}

			public boolean a(Intent intent, h handler) {
				return false;
			}
		};
	}
}
