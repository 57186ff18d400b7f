/*
 * Plain data holder for one group's naming, upload path, ids, ordering and creation timestamps,
 * with no logic of its own.
 */
package cn.velvinor.service.client;

public class BookGroup {
	public String indexName;
	public String name;
	public String uploadPath;
	public int indexSize;
	
	public String createDate;
	public long createTime;
	public long groupId;
	public int serverId;
	public int sortId;
	public String time;
	public String timestamp;
	public String user;
	public String userId;
}
