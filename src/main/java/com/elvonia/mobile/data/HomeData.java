package com.elvonia.mobile.data;

/**
 * Home floor data; only the floor goods entry is in use.
 */
public class HomeData {

    public static class LouListBean {

        /**
         * One floor goods entry; icon, title and price are strings as received.
         */
        public static class GoodsListBean {
            private String icon;
            private String title;
            private String price;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
