// Stand-in for Umeng's QZoneShareContent (share service).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
