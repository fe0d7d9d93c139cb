package com.dalvifen.qinghai.bean;

/**
 * One book of the good-books list (element of GoodBooksBean.bookList).
 */
public class BookListBean {

    /**
     * Field names mirror the JSON keys; keep them unchanged when refactoring.
     */
    public int id;
    public String title;
    public String image; //封面

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
