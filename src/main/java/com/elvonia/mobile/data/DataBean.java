/*
 * Serializable category with string id, name, parent id and gcatelog, plus a list of DataListBean
 * children that repeat those four fields but have no children of their own.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataBean  implements Serializable {
    public String cate_id;
    public String cate_name;
    public String parent_id;
    public String gcatelog;
    public ArrayList<DataListBean> children;

    public static class DataListBean  implements Serializable{
        public String cate_name;
        public String parent_id;
        public String cate_id;
        public String gcatelog;
    }
}
