// Stand-in for the WeChat open SDK's base request (obfuscated name as the code uses it).
package com.tencent.mm.sdk.openapi;

public abstract class a_2 {
}
