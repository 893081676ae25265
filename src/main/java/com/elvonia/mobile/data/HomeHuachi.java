/*
 * Wraps a single list of OperationInfo entries named hcList.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class HomeHuachi {
    public List<OperationInfo> hcList;
}
