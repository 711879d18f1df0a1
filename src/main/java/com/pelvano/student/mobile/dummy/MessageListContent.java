package com.pelvano.student.mobile.dummy;

import com.pelvano.student.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing sample content for user interfaces.
 */
public class MessageListContent {

    /**
     * An array of sample (dummy) items.
     */
    public static List<MessageItem> ITEMS = new ArrayList<MessageItem>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static Map<String, MessageItem> ITEM_MAP = new HashMap<String, MessageItem>();


    static {
        // Add some sample items.
        addItem(new MessageItem("lesson", R.string.home_page_lesson_about_consulting, R.drawable.home_page_lessin_about_consulting));
        // Items appear in ITEMS in the order they are added here.
        addItem(new MessageItem("yimi" ,R.string.home_page_yimi_messenger
                ,R.drawable.home_page_yimi_messenger));
        addItem(new MessageItem("complaints"  , R.string.home_page_complaints_suggestions, R.drawable.home_page_complaints_suggestion));
    }

    /**
     * Keeps ITEMS (display order) and ITEM_MAP in step. A repeated id would add a second list
     * entry but replace the earlier map entry.
     */
    private static void addItem(MessageItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class MessageItem {
        public String id;
        public int image;
        public int content;

        /**
         * The argument order is content then image, unlike the field order; swapping them at a
         * call site still compiles.
         */
        public MessageItem(String id, int content,int image) {
            this.id = id;
            this.content = content;
            this.image = image;
        }


    }
}
