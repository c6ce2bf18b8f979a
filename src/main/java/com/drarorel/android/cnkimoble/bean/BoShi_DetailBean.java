/*
 * Holds the description of one doctoral thesis, with a Tutor field alongside the usual title,
 * author and count fields, and carries it between components as a Parcel. All sixteen fields are
 * package-private Strings reached through getters and setters. writeToParcel writes them in one
 * fixed order, Title first and PhysicalTableName last, and CREATOR reads them back in the same
 * order. A Parcel holds values only by position, so the two lists must stay aligned. getNO
 * overrides a supertype method and returns Id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 博士论文简介
 */

public class BoShi_DetailBean extends ParentBean implements Parcelable {
    String Title;     // 标题
    String FileName;  // 文件名
    String Summary;   // 摘要
    String Creator;   // 作者
    String SourceCode;// 来源代码
    String CitedTimes; // 被引次数
    String Date; // 日期
    /**
     * Counts such as downloads and citations, like page count and file size, are stored as text
     * and need parsing before use as numbers.
     */
    String DownloadedTimes; // 下载量
    String KeyWords; // 关键词
    String PageCount; // 页码
    String Source; // 来源
    String FileSize; // 文件大小
    String Id; // 编号
    String Tutor; // 导师
    String Type; // 类型
    String PhysicalTableName; // 物理表名
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getCitedTimes() {
        return CitedTimes;
    }

    public void setCitedTimes(String citedTimes) {
        CitedTimes = citedTimes;
    }

    public String getDownloadedTimes() {
        return DownloadedTimes;
    }

    public void setDownloadedTimes(String downloadedTimes) {
        DownloadedTimes = downloadedTimes;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getTutor() {
        return Tutor;
    }

    public void setTutor(String tutor) {
        Tutor = tutor;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getSourceCode() {
        return SourceCode;
    }

    public void setSourceCode(String sourceCode) {
        SourceCode = sourceCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPhysicalTableName() {
        return PhysicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        PhysicalTableName = physicalTableName;
    }

    /**
     * CREATOR must be a public static field of this exact name, because Android finds it by
     * reflection to rebuild instances. In new Creator, the name is read as the Parcelable.Creator
     * type, not the Creator field.
     */
    public static final Creator<BoShi_DetailBean> CREATOR = new Creator<BoShi_DetailBean>() {
        @Override
        public BoShi_DetailBean createFromParcel(Parcel source) {
            BoShi_DetailBean mBook = new BoShi_DetailBean();
            // Each readString here pairs with the writeString at the same position below.
            // Reordering only one side would, for instance, put the file name into Title.
            mBook.Title = source.readString();
            mBook.FileName = source.readString();
            mBook.Summary = source.readString();
            mBook.Creator = source.readString();
            mBook.SourceCode = source.readString();
            mBook.CitedTimes = source.readString();
            mBook.Date = source.readString();
            mBook.DownloadedTimes = source.readString();
            mBook.KeyWords =source.readString();
            mBook.PageCount = source.readString();
            mBook.Source = source.readString();
            mBook.FileSize = source.readString();
            mBook.Id = source.readString();
            mBook.Tutor = source.readString();
            mBook.Type = source.readString();
            mBook.PhysicalTableName = source.readString();
            return mBook;
        }

        @Override
        public BoShi_DetailBean[] newArray(int size) {
            // Parcel uses this for typed arrays. The slots start as null until filled.
            return new BoShi_DetailBean[size];
        }
    };
    @Override
    public int describeContents() {
        // Zero means no file descriptors are stored in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and read back as null, so an unset Tutor stays
        // unset after the trip.
        dest.writeString(Title);
        dest.writeString(FileName);
        dest.writeString(Summary);
        dest.writeString(Creator);
        dest.writeString(SourceCode);
        dest.writeString(CitedTimes);
        dest.writeString(Date);
        dest.writeString(DownloadedTimes);
        dest.writeString(KeyWords);
        dest.writeString(PageCount);
        dest.writeString(Source);
        dest.writeString(FileSize);
        dest.writeString(Id);
        dest.writeString(Tutor);
        dest.writeString(Type);
        dest.writeString(PhysicalTableName);
    }

    @Override
    public String getNO() {
        // The record number is the Id, and it is null when no Id was set.
        return getId();
    }
}
