// Stand-in for the QQ Connect SDK's com.tencent.open.NetworkUnavailableException (no network for a
// graph request). It is a stand-in: the stand-in Tencent never reaches QQ, so it is never thrown.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;
}
