package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Base of the literature beans kept in the footprint record (serialized there) and in
 * ArticleHolder. getNO gives the record's number (its id), by which records are compared.
 */
public abstract class ParentBean implements Serializable {

    public abstract String getNO();
}
