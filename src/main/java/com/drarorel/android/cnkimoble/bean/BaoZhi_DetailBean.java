/*
 * Holds the description of one newspaper article and carries it between Android components as a
 * Parcel. Every field is a String, reached through plain getters and setters. writeToParcel writes
 * nineteen fields in one fixed order and CREATOR reads them back in that same order. A Parcel
 * carries no field names, so if the two lists drift apart, values land in the wrong fields. getNO
 * overrides a supertype method and returns Id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报纸论文简介
 */
public class BaoZhi_DetailBean extends ParentBean implements Parcelable {
    String FileSize;        // 论文大小
    String PageCount;       // 论文页码
    String UpdateDate;      // 更新时间
    String Title;           // 报纸论文的题目
    String Subject;         // 文章分类信息
    String Creator;         // 文章作者
    String Id;              // 文章 ID
    String Contributor;     // 文章机构信息
    String Source;          // 文章报纸来源
    String SourceCode;      // 报纸代码
    String TableName;       // 所在表名
    String FileName;        // 文件名
    String Summary;         // 文章摘要
    /**
     * Counts such as downloads and citations are kept as text, so callers must parse them before
     * any arithmetic.
     */
    String DownloadedTimes; // 文章被下载的次数
    String CitedTimes;      // 文章被引用的次数
    String KeyWords;        // 文章的关键词
    String Type;            // 文章的信息类型
    String Date;            // 文章的报纸日期
    String PhysicalTableName; // 物理表名

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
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

    public String getSourceCode() {
        return SourceCode;
    }

    public void setSourceCode(String sourceCode) {
        SourceCode = sourceCode;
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

    public String getPhysicalTableName() {
        return PhysicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        PhysicalTableName = physicalTableName;
    }

    /**
     * Android calls createFromParcel to rebuild a copy on the receiving side. The field named
     * Creator doesn't clash with the Creator type here, because Java resolves a name in type
     * position as a type.
     */
    public static final Creator<BaoZhi_DetailBean> CREATOR = new Creator<BaoZhi_DetailBean>() {
        @Override
        public BaoZhi_DetailBean createFromParcel(Parcel source) {
            BaoZhi_DetailBean mBook = new BaoZhi_DetailBean();
            // Reads must follow the write order exactly: FileSize first, PhysicalTableName
            // nineteenth. A new field has to go at the same position in both methods, or every
            // later value shifts by one.
            mBook.FileSize = source.readString();
            mBook.PageCount = source.readString();
            mBook.UpdateDate = source.readString();
            mBook.Title = source.readString();
            mBook.Subject = source.readString();
            mBook.Creator = source.readString();
            mBook.Id = source.readString();
            mBook.Contributor = source.readString();
            mBook.Source = source.readString();
            mBook.SourceCode = source.readString();
            mBook.TableName = source.readString();
            mBook.FileName = source.readString();
            mBook.Summary = source.readString();
            mBook.DownloadedTimes = source.readString();
            mBook.CitedTimes = source.readString();
            mBook.KeyWords = source.readString();
            mBook.Type = source.readString();
            mBook.Date = source.readString();
            mBook.PhysicalTableName = source.readString();
            return mBook;
        }

        @Override
        public BaoZhi_DetailBean[] newArray(int size) {
            // Parcel uses this to build typed arrays of the given size. Every slot starts as null.
            return new BaoZhi_DetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and reads back as null, so unset values come
        // through unchanged.
        dest.writeString(FileSize);
        dest.writeString(PageCount);
        dest.writeString(UpdateDate);
        dest.writeString(Title);
        dest.writeString(Subject);
        dest.writeString(Creator);
        dest.writeString(Id);
        dest.writeString(Contributor);
        dest.writeString(Source);
        dest.writeString(SourceCode);
        dest.writeString(TableName);
        dest.writeString(FileName);
        dest.writeString(Summary);
        dest.writeString(DownloadedTimes);
        dest.writeString(CitedTimes);
        dest.writeString(KeyWords);
        dest.writeString(Type);
        dest.writeString(Date);
        dest.writeString(PhysicalTableName);
    }

    @Override
    public String getNO() {
        // The record number is just the Id, so a record without an Id reports a null number.
        return getId();
    }
}
