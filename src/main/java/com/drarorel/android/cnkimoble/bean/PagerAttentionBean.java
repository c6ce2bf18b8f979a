package com.drarorel.android.cnkimoble.bean;

/**
 * A followed journal: id, title, author, type and the server's id number of the follow entry. selected marks it in edit mode.
 */
public class PagerAttentionBean {
    private String id;
    private String title;
    private String author;
    private String type;
    private String id_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId_num() {
        return id_num;
    }

    public void setId_num(String id_num) {
        this.id_num = id_num;
    }

    public boolean selected;
}
