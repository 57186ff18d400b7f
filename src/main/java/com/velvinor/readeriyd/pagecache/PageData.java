/*
 * One prepared page: its text elements, a pooled bitmap slot and where the page starts in its
 * chapter. The constructor marks the slot in use. After releaseSlot hands it back, getBitmap
 * returns null. recycle drops the references under the same Object.class lock that PageCache uses
 * when it shifts pages.
 */
package com.velvinor.readeriyd.pagecache;

import android.graphics.Bitmap;

import com.velvinor.readeriyd.format.TextElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面缓存器的一页
 */
public class PageData {
private BitmapSlot slot = null; // 缓存器的一页
	private List elements = null;
	private int size = 0;
	private long time = 0;
	public long startOffset = 0;
	public int chapterIndex = 0; // 此页所在章节
	public boolean bookEnd;
	public int anchorIndex = -1;
	public boolean overlayHidden;

	/**
	 * 构造器
	 */
	public PageData(BitmapSlot slot, List elements, long startOffset, int size,int chapterIndex) {
		this.slot = slot;
		// slot must be non-null, since its free flag is cleared at once.
		slot.free = false; // 缓存是否可用
		this.size = size; // 页面总大小
		this.elements = elements; // 页面元素
		this.startOffset = startOffset;
		this.chapterIndex = chapterIndex;
	}

	/**
	 * 获取当前页所有的文本元素
	 */
	public List getElements() {
		if(elements == null){
			return new ArrayList();
		}
		return elements;
	}

	/**
	 * 获取页面的一页
	 */
	public Bitmap getBitmap() {
		if (slot != null && slot.free == false) {
			return slot.bitmap;
		}
		return null;
	}
	
	public void releaseSlot() {
		if(slot != null)
			slot.free = true;
	}

	/**
	 * 获取当前页面大小
	 */
	public int getSize() {
		return size;
	}

	public void recycle() {
		synchronized (Object.class) {
			elements = null;
			slot = null;
			size = 0;
			chapterIndex = 0;
		}
	}

	public void setBitmap(Bitmap bitmap) {
		if(slot!=null){
			slot.bitmap = bitmap;
		}
	}
	
	/**
	 * Joins the first char of each type-0 element; an empty page or any exception, such as a
	 * failed cast, gives a single space.
	 */
	public String toString(){
		if(elements == null ||elements.size() == 0){
			return  " ";
		}
		try{
			StringBuilder str=new StringBuilder();
			for(int i=0;i<elements.size();i++){
				if(((TextElement) elements.get(i)).type == 0){
					str.append(((TextElement) elements.get(i)).chars[0]);
				}
			}
			return str.toString();
		}catch(Exception e){
			return " ";
		}
	}

}
