/*
 * Shows a four-column grid of 60 bundled drawables, named built_in_icon_1 to built_in_icon_60.
 * Tapping one posts an AppInfo carrying only that icon's resource id, as decimal text, under
 * TAG_SELECT_ICON and then closes the screen. AppListActivity posts under the same tag in icon
 * mode, so a listener for that tag can get either kind of AppInfo. The back button finishes the
 * screen, and a banner is shown under "ad_banner_icons".
 */
package com.bratebex.change_icon.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.module.smartapp.app.QXActivity;
import com.bratebex.change_icon.R;
import com.bratebex.change_icon.databinding.ActivityIconListBinding;
import com.bratebex.change_icon.datamodel.AppInfo;

import java.util.ArrayList;

public class IconListActivity extends QXActivity implements View.OnClickListener {
    public BaseQuickAdapter<String, BaseViewHolder> adapter;
    public ActivityIconListBinding binding;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivityIconListBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initView();
        getAdHelper().showBanner("ad_banner_icons", this.binding.adContainer);
    }

    public final void initView() {
        this.binding.backButton.setOnClickListener(this);
        ArrayList<String> iconNames = new ArrayList<>();
        // i runs from 1 to 60, giving exactly 60 names.
        for (int i = 1; i < 61; i++) {
            iconNames.add("built_in_icon_" + i);
        }
        this.adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_built_in_icon, iconNames) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, String str) {
                // Each name is turned into a drawable id by name lookup when its cell is bound;
                // Resources.getIdentifier returns 0 for a name with no matching resource.
                baseViewHolder.setImageResource(R.id.iv_img, getResources().getIdentifier(str, "drawable", getPackageName()));
            }
        };
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                AppInfo appInfo = new AppInfo();
                // The id is looked up again from the tapped name, so "built_in_icon_7" becomes
                // that drawable's id as decimal text; only the icon id is set on this AppInfo.
                appInfo.setIconId(getResources().getIdentifier(adapter.getItem(position), "drawable", getPackageName()) + "");
                BusUtils.post("TAG_SELECT_ICON", appInfo);
                IconListActivity.this.finish();
            }
        });
        // Four columns, so the 60 icons fill 15 rows.
        this.binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        this.binding.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
