// Stand-in for Umeng's SinaSsoHandler (share service): signs in nowhere.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
