/*
 * Wraps an ArrayList of OperationInfo entries under the field name cates.
 */
package com.elvonia.mobile.data;

import java.util.ArrayList;

public class CateInfoList {
    public ArrayList<OperationInfo> cates;
}
