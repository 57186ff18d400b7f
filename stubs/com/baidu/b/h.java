// Stand-in for the Baidu PCS SDK's folder listing response (obfuscated name): status and entries.
package com.baidu.b;

import java.util.List;

public class h {
	public f status;
	public List<i> list;
}
