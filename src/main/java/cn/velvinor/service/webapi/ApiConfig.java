/*
 * Holds the search-result endpoint as a mutable static field that any caller can read.
 */
package cn.velvinor.service.webapi;

public class ApiConfig {
    public static String searchResultUrl = "http://s.reader.example/mobile/reader/bs/search/bookstore/result";
}
