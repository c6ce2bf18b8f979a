package com.drarorel.android.cnkimobile.library.oper;

/**
 * Element type of the classify lists kept by TopEdit and ClassifyActitity.
 */
public class MyString {
}
