/*
 * Groups wallpaper tags by dimension: an outer list whose entries each pair a numeric dimension_id
 * with the tags it contains.
 */
package com.bratebex.change_icon.wallpaper.datemodel;

import java.util.List;

public class Dimension2Tags {

    /**
     * Snake_case field names must stay as written if this object is filled by name-based mapping.
     */
    private List<Dimension2TagListBean> dimension_2_tag_list;

    public List<Dimension2TagListBean> getDimension_2_tag_list() {
        return dimension_2_tag_list;
    }

    public void setDimension_2_tag_list(List<Dimension2TagListBean> dimension_2_tag_list) {
        this.dimension_2_tag_list = dimension_2_tag_list;
    }

    /**
     * One dimension group. dimension_id defaults to 0 and contain_tag stays null until it is set.
     */
    public static class Dimension2TagListBean {
        private long dimension_id;
        private List<WallpaperTag> contain_tag;

        public List<WallpaperTag> getContain_tag() {
            return contain_tag;
        }

        public long getDimension_id() {
            return dimension_id;
        }

        public void setContain_tag(List<WallpaperTag> contain_tag) {
            this.contain_tag = contain_tag;
        }

        public void setDimension_id(long dimension_id) {
            this.dimension_id = dimension_id;
        }
    }
}
