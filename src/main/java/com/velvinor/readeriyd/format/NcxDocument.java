/*
 * Holds the title, author and ordered NavPoint list read from an NCX.
 */
package com.velvinor.readeriyd.format;

import java.util.ArrayList;
import java.util.List;

public class NcxDocument{

	public String docTitle = "";
	public String docAuthor = "";
	public List navPoints = new ArrayList();
}
