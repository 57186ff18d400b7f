// Stand-in for the VDisk SDK's access type (obfuscated name).
package com.c.b.c;

public enum q {
	VDISK, APP_FOLDER
}
