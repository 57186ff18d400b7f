/*
 * Mutable per-save state; status starts at -1, and SaveImportListener sets 0 during progress and 1
 * on success.
 */
package cn.velvinor.bookdownload.save;

import cn.velvinor.service.client.BookInfo;

public class SaveInfo
{
	public String bookId;
	public String url;
	public String pathName;
	public boolean flagPending;
	public boolean flagSaved;
	public int progress;
	public int status = -1;
	public String statusText;
	public int workDir = 0;
	public BookInfo bookInfo;
}
