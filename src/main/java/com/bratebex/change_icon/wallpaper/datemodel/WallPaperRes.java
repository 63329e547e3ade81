/*
 * Represents one wallpaper list item: either a real wallpaper with an original and a thumbnail
 * resource string, or an ad slot carrying AdData. getItemType lets a multi-type adapter pick the
 * layout, giving TYPE_AD (2) when ad is non-null and TYPE_DATA (1) otherwise.
 */
package com.bratebex.change_icon.wallpaper.datemodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.appbase.lib.ad.AdData;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class WallPaperRes implements Serializable, MultiItemEntity {

    public static final int TYPE_AD = 2;
    public static final int TYPE_DATA = 1;
    /**
     * The only field equals and hashCode look at.
     */
    private String original_resource;
    private String thumb_resource;

    public AdData ad;

    /**
     * Two entries are equal when their original_resource strings match, whatever their thumb or
     * ad; two nulls also match. Other objects fall back to identity. hashCode follows the same
     * field.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof WallPaperRes)
            return TextUtils.equals(((WallPaperRes) obj).original_resource, this.original_resource);
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A null resource hashes to 0, which keeps hashCode consistent with equals treating two
        // nulls as equal.
        return original_resource == null ? 0 : original_resource.hashCode();
    }

    public AdData getAd() {
        return ad;
    }

    @Override
    public int getItemType() {
        // The item type depends only on ad being non-null: for example, an item built with new
        // WallPaperRes(adData) reports 2.
        return ad != null ? TYPE_AD : TYPE_DATA;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public String getThumb_resource() {
        return thumb_resource;
    }

    public void setThumb_resource(String thumb_resource) {
        this.thumb_resource = thumb_resource;
    }

    public String getOriginal_resource() {
        return original_resource;
    }

    public void setOriginal_resource(String original_resource) {
        this.original_resource = original_resource;
    }

    public WallPaperRes() {

    }
    /**
     * Items built here leave original_resource null, so under equals any two of them compare
     * equal, as does any data item whose resource is unset.
     */
    public WallPaperRes(AdData ad) {
        this.ad = ad;
    }
}
