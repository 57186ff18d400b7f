/*
 * Serializable bean for a single page: a source string, an order label, an integer offset and
 * count, and the page text, each stored and returned as given.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;

public class PageInfo implements Serializable {
    private static final long serialVersionUID = -8138662049582737664L;
    
    private String src;
    /**
     * The order is text while offset and count are ints; nothing here converts between them or
     * checks that offset and count are non-negative.
     */
    private String order;
    private int offset;
    private int count;
    private String pageContent;
    public int getCount() {
        return count;
    }
    public int getOffset() {
        return offset;
    }
    public String getOrder() {
        return order;
    }
    public String getPageContent() {
        return pageContent;
    }
    public String getSrc() {
        return src;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }
    public void setOrder(String order) {
        this.order = order;
    }
    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }
    public void setSrc(String src) {
        this.src = src;
    }

}
