/*
 * Good-books reply: the status and message envelope plus the book list, returned by getBookList.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Good-books list response (good_book.do lists).
 */
public class GoodBooksBean extends JsonBaseBean {

    public List<BookListBean> bookList;

    public List<BookListBean> getBookList() {
        return bookList;
    }
}
