// Stand-in for the Baidu PCS SDK's simple response (obfuscated name); bas is the error code,
// 0 meaning success. The real SDK is served by no registry.
package com.baidu.b;

public class f {
	public int bas;
}
