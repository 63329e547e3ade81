/*
 * Maps tags to wallpapers: a list of entries, each pairing a numeric tag_id with the wallpaper
 * resources it contains.
 */
package com.bratebex.change_icon.wallpaper.datemodel;

import java.util.List;

public class Tag2Resource {


    private List<Tag2ResourceBean> tag_2_resource;

    public List<Tag2ResourceBean> getTag_2_resource() {
        return tag_2_resource;
    }

    public void setTag_2_resource(List<Tag2ResourceBean> tag_2_resource) {
        this.tag_2_resource = tag_2_resource;
    }

    /**
     * One tag group. tag_id defaults to 0 and contain_resource stays null until it is set.
     */
    public static class Tag2ResourceBean {

        private long tag_id;
        private List<WallPaperRes> contain_resource;

        public List<WallPaperRes> getContain_resource() {
            return contain_resource;
        }

        public long getTag_id() {
            return tag_id;
        }

        public void setContain_resource(List<WallPaperRes> contain_resource) {
            this.contain_resource = contain_resource;
        }

        public void setTag_id(long tag_id) {
            this.tag_id = tag_id;
        }
    }
}
