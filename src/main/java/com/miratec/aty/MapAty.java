/*
 * Runs AMap keyword searches, lists the places found, and on a tap passes the place on and closes.
 * poiList is the one list that both the adapter and the search callback use: each answer clears
 * it, refills it and notifies the adapter. The first search runs from allowData with an empty
 * keyword, and later ones run from the search button with the trimmed text.
 */
package com.miratec.aty;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.miratec.R;
import com.miratec.Utils.UIHelper;
import com.miratec.adapter.BaseRecyclerAdapter;
import com.miratec.adapter.BaseRecyclerHolder;
import com.miratec.base.BaseActivity;
import com.miratec.base.MainApplication;
import com.miratec.bean.EventMsg;
import com.miratec.uni.tranferAty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Address picker: searches places by keyword and hands the picked PoiItem back, either to
 * OpenStoreAty as the "selectAddress" event or, with the extra fromUni, to the waiting tranferAty.
 */
public class MapAty extends BaseActivity {

    private EditText ed_search;
    private TextView tv_search;
    private RecyclerView rcy_poi;

    /**
     * Final and read directly by the adapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<PoiItem> poiList = new ArrayList<>();
    private BaseRecyclerAdapter<PoiItem> adapter;

    @Override
    public void allowData() {
        statusLayoutManager.showContent();
        // The first search has an empty keyword, so the list starts with the places nearby.
        search("");
    }

    @Override
    public void initView() {
        ed_search = findViewById(R.id.ed_search);
        tv_search = findViewById(R.id.tv_search);
        rcy_poi = findViewById(R.id.rcy_poi);
        rcy_poi.setLayoutManager(new LinearLayoutManager(mContext));
        // The click listener is set again on every bind because holders are reused for other
        // items.
        adapter = new BaseRecyclerAdapter<PoiItem>(mContext, poiList, R.layout.item_poi) {
            @Override
            public void convert(BaseRecyclerHolder holder, final PoiItem item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_address, address(item));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(item);
                    }
                });
            }
        };
        rcy_poi.setAdapter(adapter);
    }

    @Override
    public void initClick() {
        UIHelper.preventRepeatedClick(tv_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so text of only spaces searches with the empty
                // keyword.
                search(ed_search.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // Only the keyword is set; the type and city arguments are empty strings. Each search
        // builds a new PoiSearch with its own listener.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // The answer comes later, so if the screen is already closing, for example after
                // pick, the list is left alone.
                if (isFinishing()) {
                    return;
                }
                poiList.clear();
                // Only rCode 1000 with a result and a POI list fills the list; any other answer
                // leaves it empty and shows the failure message.
                if (rCode == 1000 && result != null && result.getPois() != null) {
                    poiList.addAll(result.getPois());
                } else {
                    UIHelper.showCenterMsgShort("搜索失败,请稍后再试");
                }
                // The empty-result message is for a 1000 answer only; other codes show just the
                // failure message above.
                if (poiList.isEmpty() && rCode == 1000) {
                    UIHelper.showCenterMsgShort("没有找到相关地点");
                }
                adapter.notifyDataSetChanged();
            }

            // Single-item lookups are not requested here, so this does nothing.
            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /*
     * province + city + district + street address, skipping missing parts and a part the next one
     * already starts with (a municipality's province and city, a district repeated in the street).
     */
    private static String address(PoiItem item) {
        String[] parts = {item.getProvinceName(), item.getCityName(), item.getAdName(), item.getSnippet()};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // Missing or empty parts are skipped.
            if (part == null || part.isEmpty()) {
                continue;
            }
            // Only the next part is compared: with Beijing, Beijing, Chaoyang and "Chaoyang Road
            // 1" the province is dropped because the city starts with it, and the district because
            // the street does, giving "BeijingChaoyang Road 1", with no separators.
            if (i + 1 < parts.length && parts[i + 1] != null && parts[i + 1].startsWith(part)) {
                continue;
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private void pick(PoiItem item) {
        // Without the extra this defaults to false, so the event is posted.
        if (getIntent().getBooleanExtra("fromUni", false)) {
            // tranferAty finishes itself with the point as its result for the mini program.
            tranferAty bridge = MainApplication.getInstance().collector.getActivity(tranferAty.class);
            // With no tranferAty in the collector nothing is delivered, yet the screen still
            // closes below.
            if (bridge != null) {
                bridge.saveMapData(item);
            }
        } else {
            EventMsg msg = new EventMsg();
            msg.setMsg("selectAddress");
            msg.setObj(item);
            // Subscribers match on the text "selectAddress" and take the PoiItem from obj.
            EventBus.getDefault().post(msg);
        }
        finish();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_map;
    }
}
