/*
 * Holds a list of wallpaper entries; the list is null until set, and the accessors replace it as a
 * whole.
 */
package com.bratebex.change_icon.wallpaper.datemodel;

import java.util.List;

public class CollectionWps {
    private List<WallPaperRes> wpList;

    public List<WallPaperRes> getWpList() {
        return wpList;
    }

    public void setWpList(List<WallPaperRes> wpList) {
        this.wpList = wpList;
    }
}
