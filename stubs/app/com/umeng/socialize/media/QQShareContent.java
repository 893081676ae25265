// Stand-in for Umeng's QQShareContent (share service).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
