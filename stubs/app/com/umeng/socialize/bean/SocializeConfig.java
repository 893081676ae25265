// Stand-in for Umeng's share configuration: keeps the platforms offered.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private List<SHARE_MEDIA> platforms;

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = Arrays.asList(platforms);
    }
}
