// Stand-in for Umeng's share configuration: the platforms offered are not kept (the system share sheet offers its own).
package com.umeng.socialize.bean;

public class SocializeConfig {

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }
}
