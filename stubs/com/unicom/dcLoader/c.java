// Stand-in for the China Unicom billing SDK's pay result callback (obfuscated name):
// a(paycode, flag, flag2, error). The real SDK is served by no registry.
package com.unicom.dcLoader;

public interface c {
	void a(String cpParam, int flag, int extraFlag, String extraInfo);
}
