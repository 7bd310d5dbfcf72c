// Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (result of the login page, old
// JSONObject form). It is a stand-in: the three callbacks the app implements.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
