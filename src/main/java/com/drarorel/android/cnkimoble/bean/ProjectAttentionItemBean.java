package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * A followed project subject with its declaring and created project counts. Passed on in an Intent.
 */
public class ProjectAttentionItemBean implements Serializable {
    public String code;
    public String name;
    public int declaringCount;
    public int createdCount;
}
