/*
 * Pairs a list of OperationInfo entries with an int index.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class Operation {
    public List<OperationInfo> operationInfoList;
    public int index;
}
