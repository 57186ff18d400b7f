package com.obletec.sdk.presenter.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * XML 响应读取
 */
public class XML {

	/**
	 * 一个已解析的 XML 文件
	 */
	public static class Doc {
		/**
		 * A label kept with the result only; it plays no part in parsing.
		 */
		public final String fileName;
		public final Document document;

		Doc(String fileName, Document document) {
			this.fileName = fileName;
			this.document = document;
		}
	}

	public Doc readXML(InputStream is, String fileName) throws Exception {
		// Uses the default factory settings, which are neither namespace aware nor validating.
		// Parse errors are thrown to the caller.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		return new Doc(fileName, document);
	}
}
