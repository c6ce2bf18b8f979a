package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class ODataFieldBean implements Serializable{
	
	public String number;
	
	public String fieldName;
	
	public String fieldValue;
	
	public String fieldDesc;
}
