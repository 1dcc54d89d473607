/*
 * Carries the state for one row in a package list: flags for disabled, selected and hidden, an int
 * rank, two title strings, text fields and an icon. It has only getters and setters; nothing in it
 * derives one field from another.
 */
package com.dorvaza.mdm.data;

import android.graphics.drawable.Drawable;

public class PackageListRow {

    private boolean disabled;
    private boolean selected;

    private boolean hidden;
    private int rank;

    private String rowTitle;
    private String rowLabel;

    private String summary;
    private String detail;
    private String url;
    private String link;
    private String path;

    /**
     * Transient, so Gson skips it by default and Java serialization would too; the icon has to be
     * set again after any round trip.
     */
    private transient Drawable icon;

    public PackageListRow() {
        super();
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getRowTitle() {
        return rowTitle;
    }

    public void setRowTitle(String rowTitle) {
        this.rowTitle = rowTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRowLabel() {
        return rowLabel;
    }

    public void setRowLabel(String rowLabel) {
        this.rowLabel = rowLabel;
    }


}
