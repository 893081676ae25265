/*
 * Serializable region with its direct child regions, shaped like the sample in the field comment.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.List;

public class RegionInfo implements Serializable {

    /**
     * regionId : 1
     * regionName : 北京
     * children : [{"regionId":"52","regionName":"昌平区"}]
     */

    public String regionId;
    public String regionName;
    public List<ChildrenBean> children;

    /**
     * Must stay Serializable, because the children list is serialized together with its parent.
     */
    public static class ChildrenBean implements Serializable {
        /**
         * regionId : 52
         * regionName : 昌平区
         */

        public String regionId;
        public String regionName;
    }
}
