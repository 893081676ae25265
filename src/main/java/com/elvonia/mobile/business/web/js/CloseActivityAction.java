/*
 * Finishes the hosting activity when it is an LKBaseActivity; any other context is left alone.
 */
package com.elvonia.mobile.business.web.js;

import com.elvonia.mobile.business.web.js.actions.JsAction;
import com.elvonia.mobile.common.LKBaseActivity;

public class CloseActivityAction extends JsAction {

	@Override
	public void execute() {
		if(context instanceof LKBaseActivity) {
			((LKBaseActivity) context).finish();
		}
	}

}
