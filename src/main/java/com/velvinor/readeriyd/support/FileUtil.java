/*
 * Builds and reads a local on-disk copy of the user's book notes. isNoteCacheValid compares the
 * newest note time with the cache directory and rebuilds the cache through writeNoteCache. That
 * method groups bookmark rows by chapter into one text file per chapter, plus an index list.iyd2
 * and noteid.iyd2 with each note's byte range. loadNoteIds parses noteid.iyd2 back into noteIds,
 * and loadNoteRanges fetches the marked ranges for one page. State lives in static lists that
 * calls clear and refill.
 */
package com.velvinor.readeriyd.support;

import android.database.Cursor;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.format.TextRange;
import com.velvinor.readeriyd.pagecache.NoteRange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 本地笔记工具
 */
public class FileUtil {
	
	/**
	 * loadNoteRanges and writeNoteCache both clear this list, so a list returned earlier changes
	 * under its holder.
	 */
	private static List ranges = new ArrayList();
	public static List noteIds = new ArrayList();
	private static int charByteLength = 0;
	/**
	 * Parallel lists indexed by chapter in write order: body text, title, and the book path used
	 * for the file name.
	 */
	private static List chapterBodies = new ArrayList();
	private static List chapterTitles = new ArrayList();
	private static List chapterPaths = new ArrayList();

	/**
	 * Returns column 2 of the first row for id, or null when there is no row or the query throws.
	 */
	public static synchronized String getNoteText(int id, BookView view) {
		synchronized (Object.class) {
			try {
				Cursor c = view.callback.queryNote(id);
				if (c.moveToNext()) {
					return c.getString(2);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * Each row becomes a NoteRange built from column 0 (id), column 3 (chapter) and columns 10 and
	 * 11 (start and end), with hasNote set when column 14 is non-empty. Without a view, the
	 * cleared list is returned.
	 */
	public static List loadNoteRanges(String path, long offset, long pageLines, BookView view) {
		ranges.clear();
		if (view == null){
			return ranges;
		}
		synchronized (Object.class) {
			try {
				Cursor cursor = view.callback.queryRange(path, offset, pageLines);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(0);
						int chapter = cursor.getInt(3);
						int start = cursor.getInt(10);
						int end = cursor.getInt(11);
						String noteContent = cursor.getString(14);
						NoteRange range;
						range = new NoteRange(start, end, chapter, id);
						if (noteContent != null && noteContent.length() != 0) {
							range.hasNote = true;
						} else {
							range.hasNote = false;
						}
						ranges.add(range);
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ranges;
	}

	/**
	 * With no notes, this creates the default note file and returns false. Otherwise column 0 of
	 * the first note is read as a yyyy-MM-dd HH:mm:ss time, and the cache is rebuilt when the
	 * directory is missing, older than that time, or holds a .needupdate file. Errors after the
	 * time is read are swallowed and the method still returns true.
	 */
	public static synchronized boolean isNoteCacheValid(String path,BookView view) {
		if (view != null) {
			synchronized (Object.class) {
				String dtime;
				SimpleDateFormat sdf;
				try {
					Cursor cur = view.callback.listNotes();
					
					if (!cur.moveToNext()) {
						initNoteFiles(path);
						return false;
					}
					dtime = cur.getString(0);
					sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
				} catch (Exception e) {
					return false;
				}
				try {
					Date d = sdf.parse(dtime);
					File dir = new File(path);
					if (dir.exists()) {
						File needUpdate = new File(dir.getPath()
								+ "/.needupdate");
						if (dir.lastModified() < d.getTime()
								|| needUpdate.exists()) {
							deleteDir(dir);
							writeNoteCache(path,view);
						}
					} else {
						writeNoteCache(path,view);
					}
					// Two or fewer entries means no chapter file sits beside list.iyd2 and
					// noteid.iyd2, so the cache counts as empty.
					File[] files = dir.listFiles();
					if (files==null||files.length <= 2) {
						initNoteFiles(path);
						return false;
					}
				} catch (Exception e) {

				}
				return true;
			}
		}
		return false;
	}

	public static synchronized void writeNoteCache(String path,BookView view) {
		if (view != null) {
			// Byte length of one marker char in the default charset, computed once and kept while
			// nonzero.
			if (charByteLength == 0) {
				char ch = (char) 1916;
				char[] charArr = new char[1];
				charArr[0] = ch;
				String temp = String.valueOf(charArr);
				charByteLength = temp.getBytes().length;
			}
			ranges.clear();
			chapterBodies.clear();
			chapterTitles.clear();
			chapterPaths.clear();

			StringBuilder sb = new StringBuilder();
			StringBuilder noteLength = new StringBuilder();
			synchronized (Object.class) {
				try {
					Cursor c = view.callback.listBookmarks();
					String lastChapter = null;
					String heading = null;
					List chapters = new ArrayList();
					while (c.moveToNext()) {
						NoteItem item = new NoteItem();
						item.chapterName = c.getString(5);
						item.heading = c.getString(1);
						item.id = c.getInt(0);
						item.bookPath = c.getString(6);
						item.desc = c.getString(2);
						item.timeText = c.getString(13);
						item.comment = c.getString(14);
						long length = c.getLong(c.getColumnIndex("length"));
						if(item.chapterName!=null&&length!=0){
							chapters.add(item);
						}
					}
					c.close();
					// The grouping below only merges adjacent rows, so a chapter whose rows are
					// not next to each other after this sort gets more than one body.
					view.callback.sortChapters(chapters);
					Iterator it = chapters.iterator();
					// lastLength is the byte base of the current body within the whole stream. It
					// starts at -1 and gains 1 per chapter plus the byte length of each finished
					// body, so the first chapter's base is 0 and the second's is the first body's
					// length plus 1.
					long lastLength = -1;
					while (it.hasNext()) {
						NoteItem item = (NoteItem) it.next();
						
						String chapter = item.chapterName;
						if (lastChapter == null || !lastChapter.equals(chapter)) {
							if (sb.length() > 0) {
								chapterBodies.add(sb.toString());
								long l = sb.toString().getBytes().length;
								lastLength += l;
								sb.delete(0,(sb.length()));
							}
							sb.append((char) 1918).append(chapter).append(
									(char) 1919);
							lastLength += 1;
							sb.append('\n');
							sb.append('\n');
							chapterTitles.add(chapter);
							chapterPaths.add(item.bookPath);
							lastChapter = chapter;
							
						}
						String nextHeading = item.heading;
						if (heading == null || !heading.equals(nextHeading)) {
							sb.append((char) 1916).append(nextHeading).append(
									(char) 1917);
							sb.append('\n');
							sb.append('\n');
						}
						heading = nextHeading;
						noteLength.append(item.id+"|");
						// The note start is the stream offset two bytes before the current end of
						// sb, which is before the two newlines just appended. The end, written
						// after the time, falls right after the closing time marker.
						noteLength.append((lastLength+sb.toString().getBytes().length-2)+"|");
						sb.append(item.desc);
						sb.append('\n');
						
						String noteComm = item.comment;
						if (noteComm != null && noteComm.length() != 0) {
							sb.append("\u077a注：" + noteComm + "\n\u077b");
						}
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat sdf1 = new SimpleDateFormat(
								"MM-dd HH:mm");
						String timeText = item.timeText;
						try {
							// Reformats the stored time to month-day hour:minute; on
							// ParseException the stored text is kept.
							timeText = sdf1.format(sdf.parse(timeText));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						sb.append((char) 1910).append((char) 1914).append(
								timeText).append((char) 1915);
						noteLength.append((lastLength+sb.toString().getBytes().length)+"\n");	
						
						sb.append('\n');
						sb.append('\n');
					}
					if (sb.length() > 0) {
						chapterBodies.add(sb.toString());
					}
				} catch (Exception e) {
				}
			}
			// Each body goes to <name>.iyd2 and adds a line name|title|true|file size to list.iyd2
			// after its fixed header, and noteid.iyd2 gets one id|start|end line per note. This
			// runs even when the query failed, and noteIds is reloaded afterwards.
			try {
				StringBuilder hdInfo = new StringBuilder();
				hdInfo.append('\n');
				hdInfo.append("示例阅览书摘");
				hdInfo.append('\n');
				hdInfo.append("示例阅览");
				hdInfo.append('\n');
				hdInfo.append('\n');
				hdInfo.append('\n');
				File dir = new File(path + "/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				for (int i = 0; i < chapterBodies.size(); i++) {
					String chapterPath=(String) chapterPaths.get(i);
					String name=chapterFileName(chapterPath, i);	
					File temp = new File(path + "/"+name + ".iyd2");
					if (!temp.exists()) {
						temp.createNewFile();
					}
					FileWriter fw = new FileWriter(temp);
					fw.write((String) chapterBodies.get(i));
					fw.close();
					hdInfo.append(name);
					hdInfo.append('|').append(chapterTitles.get(i)).append('|');
					hdInfo.append("true").append('|').append(temp.length());
					hdInfo.append('\n');
				}
				File hdInfoTemp = new File(path + "/list" + ".iyd2");
				FileWriter fw = new FileWriter(hdInfoTemp);
				fw.write(hdInfo.toString());
				fw.close();
				File noteId=new File(path + "/noteid" + ".iyd2");
				FileWriter fw1 = new FileWriter(noteId);
				fw1.write(noteLength.toString());
				fw1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			loadNoteIds(path);
		}
	}

	/**
	 * Creates AppPaths.bijiDir and, only when it is absent, iydbiji.txt holding
	 * AppPaths.unsetLabel; an existing file is left as it is.
	 */
	public static synchronized void initNoteFiles(String path) {
		try {
			File bookListTemp = new File(AppPaths.bijiDir);
			if (!bookListTemp.exists()) {
				bookListTemp.mkdirs();
			}
			File bookTemp = new File(AppPaths.bijiDir
					+ "/iydbiji.txt");
			if (!bookTemp.exists()) {
				bookTemp.createNewFile();
				FileWriter fw = new FileWriter(bookTemp);
				fw.write(AppPaths.unsetLabel);
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parses id|start|end lines into TextRange entries. Reading stops at end of file or at the
	 * first line of three chars or fewer, and an exception keeps the entries parsed so far.
	 */
	public static synchronized void loadNoteIds(String path){
		noteIds.clear();
    	File f=new File(path+"/noteid.iyd2");						
    	if(f.exists()){
		try {
			FileReader fis=new FileReader(f);
				BufferedReader sb=new BufferedReader(fis);
				String temp="";
				// 读到空行或过短的行即停止
				while((temp=sb.readLine())!=null&&temp.length()>3){
		    		String[] tem=temp.split("\\|");
		    		TextRange tr=new TextRange();
		    		tr.id=Integer.parseInt(tem[0]);
		    		tr.startOffset=Long.parseLong(tem[1]);
		    		tr.endOffset=Long.parseLong(tem[2]);
		    		noteIds.add(tr);
		    	}
				sb.close();
				fis.close();
			}catch (Exception e) {
				e.printStackTrace();
			}}	
	}
	
	
	/**
	 * Deletes files and subdirectories depth first, then the directory itself. Returns true
	 * whenever dir is a directory that could be listed, whether or not each delete succeeded.
	 */
	public static synchronized boolean deleteDir(File dir) {
		boolean result=false;
		if (dir != null && dir.exists() && !dir.isFile()) {
			File[] children = dir.listFiles();
			if (children != null) {
				result=true;
				for (File file : children) {
					if (file.isFile()) {
						file.delete(); // 删除子文件
					} else if (file.isDirectory()) {
						deleteDir(file); // 删除子目录
					}
				}
				dir.delete(); // 删除空目录
			}
		}
		return result;
	}
	
	/**
	 * Uses the text after the last ".books/" up to the next '.', so "/sd/.books/abc.txt" gives
	 * "abc"; otherwise the chapter index is used.
	 */
	private static String chapterFileName(String path, int index) {
		int sep = path.lastIndexOf(".books/");
		if (sep > 0) {
			int start = sep + ".books/".length();
			int dot = path.indexOf('.', start);
			if (dot > start) {
				return path.substring(start, dot);
			}
		}
		return String.valueOf(index);
	}
	
}
