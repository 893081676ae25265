package com.elvonia.mobile.data;

/**
 * u米房数据
 *
 */
public interface UnmixData {
}
