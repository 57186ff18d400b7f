/*
 * Public URIs for the knowledge provider: a root URI and one child per table, each child path
 * equal to a table name the provider matches.
 */
package cn.velvinor.provider.knowledge;

import android.net.Uri;

public class KnowledgeUris {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.velvinor.reader.book706741.knowledge");
	
	public static final Uri ATTENTION_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeAttention");
	public static final Uri FAVORITE_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeFavorite");
	public static final Uri HOT_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeHot");
	public static final Uri LATEST_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeLatest");
	public static final Uri TAG_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeTag");
	
}
