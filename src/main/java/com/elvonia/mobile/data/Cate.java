/*
 * Holds one category entry: id, name, type, URL and default image, all strings.
 */
package com.elvonia.mobile.data;

public class Cate {
    public String c_id;
    public String cat_name;
    public String c_type;
    public String url;
    public String defaultimg;
}
