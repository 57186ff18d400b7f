/*
 * Serializable holder that pairs a reading note with text content, an edit flag that defaults to
 * false, and a NoteEdit record; toString prints every field except content.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.provider.reading.ReadingNote;

import java.io.Serializable;

public class BookmarkOrEdit
  implements Serializable
{
  public ReadingNote bookmark;
  public String content;
  public boolean isEdit = false;
  public NoteEdit noteEdit;

  @Override
  public String toString()
  {
    return "BookmarkOrEdit [noteedit=" + this.noteEdit + ", bookmark=" + this.bookmark + ", isEdit=" + this.isEdit + "]";
  }
}
