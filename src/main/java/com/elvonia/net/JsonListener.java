/*
 * A raw RequestListener, so onSuccess receives its payload typed as Object.
 */
package com.elvonia.net;

public interface JsonListener extends RequestListener {

}
