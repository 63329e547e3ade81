package com.bratebex.change_icon.wallpaper.datemodel;

/**
 * A wallpaper tag, as Dimension2Tags lists them under a dimension.
 */
public class WallpaperTag {
}
