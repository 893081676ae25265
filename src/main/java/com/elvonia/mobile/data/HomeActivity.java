/*
 * Wraps a single list of OperationInfo entries named activityList.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class HomeActivity  {
    public List<OperationInfo> activityList;
}
