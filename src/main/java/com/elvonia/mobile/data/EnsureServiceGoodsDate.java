/*
 * Serializable holder whose constructor sets name, spid and price together. The fields stay
 * public, so they can still be changed afterwards.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class EnsureServiceGoodsDate implements Serializable {

    public EnsureServiceGoodsDate (String name,String spid,String price){
        this.name = name;
        this.spid = spid;
        this.price = price;
    }

    public String name;
    public String spid;
    public String price;

}
