/*
 * Holds the description of one standards document and carries it between components as a Parcel.
 * The fourteen String fields are public and also have getters and setters, so both styles of
 * access reach the same values. writeToParcel and CREATOR handle the fields in one shared order
 * that differs from the declaration order: Summary first, Type last. The two methods must be
 * changed together, because a Parcel only knows position, not names. getNO overrides a supertype
 * method and returns Id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标准文件简介
 *
 * 简介字段：
 Summary      文摘
 Id           索引号
 Title        标准名称
 Date         标准的发布日期
 Creator      主要起草人
 Subject      主题词
 Contributor  第一起草单位
 CitedTimes   被引量
 DownloadedTimes   下载量
 FileName     文件名
 TableName    所在库
 KeyWords     关键词
 */
public
class BiaoZhun_DetailBean extends ParentBean implements Parcelable {
    public String Summary;
    public String Id;
    public String Title;
    public String Date;
    public String Creator;
    public String Subject;
    public String Contributor;
    public String CitedTimes;
    public String DownloadedTimes;
    public String FileName;
    public String TableName;
    public String KeyWords;
    public String Source;
    public String Type;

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

    public static final Creator<BiaoZhun_DetailBean> CREATOR = new Creator<BiaoZhun_DetailBean>() {
        @Override
        public BiaoZhun_DetailBean createFromParcel(Parcel source) {
            // Fields are assigned directly on a fresh instance, and no setter runs during
            // unparceling.
            BiaoZhun_DetailBean mBook = new BiaoZhun_DetailBean();
            // Reads mirror writeToParcel one to one. For example, Summary is the first string
            // written, so it must be the first one read.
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
        public BiaoZhun_DetailBean[] newArray(int size) {
            // Parcel calls this when it needs a typed array. The array comes back with every slot
            // null.
            return new BiaoZhun_DetailBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so missing values stay
        // missing after the round trip.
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
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public String getNO() {
        // The record number is the Id itself, so getNO is null whenever Id was never set.
        return getId();
    }


}
