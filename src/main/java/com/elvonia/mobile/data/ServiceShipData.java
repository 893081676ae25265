package com.elvonia.mobile.data;

import java.util.List;

/**
 * The progress of a service booking: one entry per step.
 */
public class ServiceShipData {
    /**
     * Steps keep the order of the reply.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * One step: its comment and its time, both strings shown as given.
     */
    public static class ListsBean {
        private String comment;
        private String time;

        public String getComment() {
            return comment;
        }

        public String getTime() {
            return time;
        }
    }
}
