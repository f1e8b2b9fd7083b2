/*
 * Holds one app entry that LitePal saves as a table row through its LitePalSupport base, with the
 * icon as raw bytes, the label, package, user slot and usage counters. Being Serializable lets it
 * travel as an Intent extra, as DaemonServer does under "app_info". Being Comparable lets lists be
 * ordered by label. Apart from plain getters and setters, only toString and compareTo hold any
 * logic.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model;

import java.io.Serializable;
import java.util.Arrays;

import org.litepal.crud.LitePalSupport;

public class AppInfo extends LitePalSupport implements Serializable, Comparable<AppInfo> {
    private byte[] appIcon;
    private String appLabel;
    /**
     * Starts at -1 until a creation time is set. DaemonServer never deletes an entry still at -1,
     * and it opens any entry with a value above zero through StartActivity as a clone.
     */
    private long createDate = -1L;
    private long id;
    private boolean isDirectly;
    private boolean isFirstOpen;
    private boolean isSelected;
    private int openCount;
    private String packagerName;
    private int position;
    private long startTime;
    private int type;
    private int userId;
    private String versionName;

    public byte[] getAppIcon() {
        return appIcon;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getId() {
        return id;
    }

    public int getOpenCount() {
        return openCount;
    }

    public String getPackagerName() {
        return packagerName;
    }

    public int getPosition() {
        return position;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isDirectly() {
        return isDirectly;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAppIcon(byte[] appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDirectly(boolean directly) {
        isDirectly = directly;
    }

    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public void setPackagerName(String packagerName) {
        this.packagerName = packagerName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the icon bytes one by one, so the output grows with the icon
        // size. Unset reference fields print as "null".
        return "AppInfo{id=" + id + ", appLabel='" + appLabel + "', appIcon=" + Arrays.toString(appIcon) + ", packagerName='" + packagerName + "', userId=" + userId + ", isFirstOpen=" + isFirstOpen + ", isSelected=" + isSelected + ", type=" + type + '}';
    }

    @Override
    public int compareTo(AppInfo appInfo) {
       // Orders labels without regard to case, so "alpha" sorts before "Beta". Both labels must be
       // non-null, because compareToIgnoreCase throws NullPointerException on a null receiver or
       // argument.
       return appLabel.compareToIgnoreCase(appInfo.appLabel);
    }
}
