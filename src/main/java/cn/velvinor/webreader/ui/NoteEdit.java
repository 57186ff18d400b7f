/*
 * Serializable record of an edited note: its book, client and server ids, local HTML path, cloud
 * path, edit time and upload flag. toString prints every field and labels rowId as _id.
 */
package cn.velvinor.webreader.ui;

import java.io.Serializable;

public class NoteEdit
  implements Serializable
{
  public String bookId;
  public String bookname;
  public String clientId;
  public String cloudPath;
  public Long editDate;
  public String htmlPath;
  public String isUpload;
  public int rowId;
  public String serverId;

  @Override
  public String toString()
  {
    return "NoteEdit [_id=" + this.rowId + ", bookId=" + this.bookId + ", clientId=" + this.clientId + ", serverId=" + this.serverId + ", htmlPath=" + this.htmlPath + ", bookname=" + this.bookname + ", eidtDate=" + this.editDate + ", cloudPath=" + this.cloudPath + ", isUpload=" + this.isUpload + "]";
  }
}
