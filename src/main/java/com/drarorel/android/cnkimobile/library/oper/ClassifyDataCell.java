/*
 * Mutable row model for one category, holding its display name and uid plus two flags that start
 * false: whether the row is checked for deletion and whether its name is in edit mode.
 */
package com.drarorel.android.cnkimobile.library.oper;

public class ClassifyDataCell {
    private String name;
    private boolean edit = false;
    private boolean check = false;
    private String uid;
    
    public ClassifyDataCell(String n, String id) {
        name = n;
        uid = id;
    }

    public String getName() {
        return name;
    }

    public boolean getEdit() {
        return edit;
    }

    public boolean getChecked() {
        return check;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String n) {
        name = n;
    }

    public void setEdit(boolean e) {
        edit = e;
    }

    public void setChecked(boolean t) {
        check = t;
    }

    public void setUid(String t) {
        uid = t;
    }
}
