/*
 * Wraps the recommended wallpaper list; recommend_list stays null until set, so callers check
 * before iterating.
 */
package com.bratebex.change_icon.wallpaper.datemodel;

import java.util.List;

public class RecommendWp {
    private List<WallPaperRes> recommend_list;

    public List<WallPaperRes> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<WallPaperRes> recommend_list) {
        this.recommend_list = recommend_list;
    }
}
