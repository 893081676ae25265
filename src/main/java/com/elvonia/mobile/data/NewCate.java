/*
 * Flat category entry: id, name, parent id and gcatelog, all strings.
 */
package com.elvonia.mobile.data;

public class NewCate {
    public String cate_id;
    public String cate_name;
    public String parent_id;
    public String gcatelog;
}
