// Stand-in for the GifView widget's image type (obfuscated name).
package com.ant.liao;

public enum f {
	COVER
}
