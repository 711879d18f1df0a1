package com.pelvano.student.mobile.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of the tablet list (ItemListFragment), by page id (FirstPageFragment's page_id).
 */
public class DummyContent {

    public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    public static Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

    static {
        // Position 1 is the lesson page and position 5 the personal centre (ItemListActivity, FirstPageFragment).
        addItem(new DummyItem("1", "首页"));
        addItem(new DummyItem("3", "课表"));
        addItem(new DummyItem("2", "我的老师"));
        addItem(new DummyItem("4", "答疑"));
        addItem(new DummyItem("5", "设置"));
        addItem(new DummyItem("6", "个人中心"));
    }

    private static void addItem(DummyItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    public static class DummyItem {
        public String id;
        public String content;

        public DummyItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public String toString() {
            return content;
        }
    }
}
