/*
 * Serializable holder of nine project fields that are public and also wrapped by getters and
 * setters, so code may use either path to the same storage; Java serialization writes every field,
 * since none is transient.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class ProjectsBean implements Serializable{
	public String Title;
	public String Nature;
	public String Status;
	public String Contributor;
	public String EndDate;
	public String Date;
	public String Link;
	public String LinkName;
	public String SubjectName;
	/**
	 * getTitle and setTitle sit apart in source but both act on the same public Title field.
	 */
	public String getTitle() {
		return Title;
	}
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getLinkName() {
		return LinkName;
	}
	public void setLinkName(String linkName) {
		LinkName = linkName;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	/**
	 * The parameter keeps the field's capitalised name and shadows it, hence this.SubjectName on
	 * the left-hand side.
	 */
	public void setSubjectName(String SubjectName) {
		this.SubjectName = SubjectName;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getNature() {
		return Nature;
	}
	public void setNature(String nature) {
		Nature = nature;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getContributor() {
		return Contributor;
	}
	public void setContributor(String contributor) {
		Contributor = contributor;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	
}
