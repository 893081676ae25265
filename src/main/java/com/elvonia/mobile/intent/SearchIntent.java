/*
 * Route intent carrying search keywords, built as a VIEW intent from a URL or around a received
 * one, with the extra set by setKeywords taking priority over the URI.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SearchIntent extends RouteIntent{

	public SearchIntent(String url) {
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public SearchIntent(Intent intent) {
		this.intent = intent;
	}

	public SearchIntent setKeywords(String Keywords) {
		intent.putExtra("Keywords", Keywords);
		return this;
	}

	/**
	 * The extra key is "Keywords", and the URI fallback reads the "Keywords" query parameter.
	 */
	public String getKeywords() {
		// With no extra and a URI ending in ?Keywords=tea, this returns tea.
		String Keywords = intent.getStringExtra("Keywords");
		if (TextUtils.isEmpty(Keywords) && intent.getData() != null) {
			Keywords = intent.getData().getQueryParameter("Keywords");
		}
		return Keywords;
	}

}
