/*
 * Holds one writer's data as seven private strings with getters and setters. Equality and hashing
 * depend only on code, so in sets or as map keys two instances count as the same when their codes
 * match, and the other six fields are ignored.
 */
package com.drarorel.android.cnkimoble.bean;

public class WriterBean {

    private String name;
    private String publish;
    private String reference;
    private String download;
    private String code;
    private String contributor;
    private String invest;

    public String getContributor() {
        return contributor;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public String getInvest() {
        return invest;
    }

    public void setInvest(String invest) {
        this.invest = invest;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }


    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns true for the same reference, or for another WriterBean whose code matches. Two
        // null codes count as equal: beans with code null and names A and B are equal, while code
        // x against null is not. Any object that is not a WriterBean, including null, gives false
        // because the instanceof check fails.
        boolean ret = false;
        if (obj == this) {
            ret = true;
        } else if (obj instanceof WriterBean) {
            WriterBean otherRef = (WriterBean) obj;
            String code = this.getCode();
            ret = code == null ? otherRef.getCode() == null : code.equals(otherRef.getCode());
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Matches equals: it is built only from code, with 0 for a null code, so equal beans share
        // a hash. Changing code while the bean is in a HashSet or is a HashMap key leaves it in
        // the wrong bucket.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return "WriterBean{" +
                "name='" + name + '\'' +
                ", publish='" + publish + '\'' +
                ", reference='" + reference + '\'' +
                ", download='" + download + '\'' +
                ", code='" + code + '\'' +
                ", contributor='" + contributor + '\'' +
                ", invest='" + invest + '\'' +
                '}';
    }
}
