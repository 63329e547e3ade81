/*
 * A plain data holder that describes either a selectable app or a chosen icon. MainActivity keeps
 * one instance for the target app and one for the icon. The gallery flow fills only icon and
 * packageName. A built-in icon may arrive with only iconId set, and MainActivity then turns that
 * string into a drawable resource id.
 */
package com.bratebex.change_icon.datamodel;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {

    private String packageName;
    private String name;
    private Drawable icon;
    /**
     * Mirrors packageName here, but it is not read by any code in MainActivity.
     */
    private String mainActPkg;
    private boolean isSystem;
    /**
     * Holds a resource id in decimal text form; MainActivity passes it to Integer.parseInt when
     * icon is null, so it must be numeric whenever it is non-empty.
     */
    private String iconId;

    @Override
    public String toString() {
        // Prints the Drawable through its own toString, so the output shows an object reference
        // rather than image data.
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", icon=" + icon +
                ", mainActPkg='" + mainActPkg + '\'' +
                ", isSystem=" + isSystem +
                ", iconId='" + iconId + '\'' +
                '}';
    }

    public AppInfo(){}

    public AppInfo(String packageName, String name, Drawable icon, String mainActPkg,boolean isSystem,String iconId) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.mainActPkg = mainActPkg;
        this.isSystem = isSystem;
        this.iconId = iconId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconId() {
        return iconId;
    }

    public String getMainActPkg() {
        return mainActPkg;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setMainActPkg(String mainActPkg) {
        this.mainActPkg = mainActPkg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }
}
