/*
 * Declares a title-bar activity that adds no behaviour beyond LKTitleBarActivity.
 */
package com.elvonia.mobile.business.old;

import com.elvonia.mobile.common.LKTitleBarActivity;

public class OldServiceCateAllActivity extends LKTitleBarActivity {
}
