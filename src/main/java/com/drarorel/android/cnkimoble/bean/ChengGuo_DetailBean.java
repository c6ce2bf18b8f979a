/*
 * Holds the description of one research result and carries it between components as a Parcel. The
 * fields are public and also have accessors. writeToParcel writes fourteen String fields in an
 * order that differs from the declaration order, Summary first and Type last, and CREATOR reads
 * them back in that same order. The two methods must change together, because a Parcel matches
 * values only by position. getNO overrides a supertype method and returns Id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 国家科研成果简介
 */
public class ChengGuo_DetailBean extends ParentBean implements Parcelable {
    public String Id;
    public String TableName;
    public String FileName;
    public String Type;
    public String Title;
    public String Date;
    public String Summary;
    public String Source;
    public String Creator;
    public String Contributor;
    public String CitedTimes;
    public String DownloadedTimes;
    public String KeyWords;
    public String Subject;
    /**
     * Count is the only int field and defaults to 0 on a new instance. It has no getter or setter,
     * so callers read and assign it directly.
     */
    public int Count;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getContributor() {
        return Contributor;
    }

    public void setContributor(String contributor) {
        Contributor = contributor;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getDownloadedTimes() {
        return DownloadedTimes;
    }

    public void setDownloadedTimes(String downloadedTimes) {
        DownloadedTimes = downloadedTimes;
    }

    public String getCitedTimes() {
        return CitedTimes;
    }

    public void setCitedTimes(String citedTimes) {
        CitedTimes = citedTimes;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    public static final Creator<ChengGuo_DetailBean> CREATOR = new Creator<ChengGuo_DetailBean>() {
        @Override
        public ChengGuo_DetailBean createFromParcel(Parcel source) {
            // The no-argument constructor runs first, then each field is assigned in parcel order,
            // so every field not read here keeps its default.
            ChengGuo_DetailBean mBook = new ChengGuo_DetailBean();
            // Reads follow writeToParcel exactly. For example, Id is the second string written and
            // the second one read.
            mBook.Summary = source.readString();
            mBook.Id = source.readString();
            mBook.Title = source.readString();
            mBook.Date = source.readString();
            mBook.Creator = source.readString();
            mBook.Subject = source.readString();
            mBook.Contributor = source.readString();
            mBook.CitedTimes = source.readString();
            mBook.DownloadedTimes = source.readString();
            mBook.FileName = source.readString();
            mBook.TableName = source.readString();
            mBook.KeyWords = source.readString();
            mBook.Source = source.readString();
            mBook.Type = source.readString();
            return mBook;
        }

        @Override
        public ChengGuo_DetailBean[] newArray(int size) {
            // Parcel uses this to make typed arrays; each slot starts as null.
            return new ChengGuo_DetailBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString stores null as null, so unset fields are still null after unparceling.
        dest.writeString(Summary);
        dest.writeString(Id);
        dest.writeString(Title);
        dest.writeString(Date);
        dest.writeString(Creator);
        dest.writeString(Subject);
        dest.writeString(Contributor);
        dest.writeString(CitedTimes);
        dest.writeString(DownloadedTimes);
        dest.writeString(FileName);
        dest.writeString(TableName);
        dest.writeString(KeyWords);
        dest.writeString(Source);
        dest.writeString(Type);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String getNO() {
        // The record number is the Id, so it is null when Id was never set.
        return getId();
    }
}
