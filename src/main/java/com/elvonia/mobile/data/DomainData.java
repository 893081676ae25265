/*
 * Plain holder of three string fields describing a domain, with no logic.
 */
package com.elvonia.mobile.data;

public class DomainData {
    public String domain;
    public String desc;
    public String secret;
}
