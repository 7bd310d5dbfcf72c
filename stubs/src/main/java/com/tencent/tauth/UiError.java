// Stand-in for the QQ Connect SDK's com.tencent.tauth.UiError (why a login page failed).
// It is a stand-in: the app only receives it.
package com.tencent.tauth;

public class UiError {
}
