// Stand-in for the WeChat open SDK's API factory (obfuscated name). WeChat is not available here:
// the API reports the app as not installed, registers nothing, and answers every send with a
// failed response (error -5, unsupported) to the handler the code passed in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class n {
	public static e g(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	private static class Api implements e {
		private f handler;

		public boolean a(Intent intent, f handler) {
			this.handler = handler;
			return false;
		}

		public boolean lU(String appId) {
			return false;
		}

		public boolean b(j req) {
			// The failed response is sent at once, and only if a(Intent, f) has already stored a
			// handler. The real SDK answers later, through a new intent.
			if (handler != null) {
				b resp = new b();
				resp.bpk = -5;
				handler.a(resp);
			}
			return false;
		}

		public boolean pk() {
			return false;
		}
	}
}
