// Stand-in for the QQ Connect SDK's com.tencent.open.HttpStatusException (an HTTP status error of a
// graph request). It is a stand-in: the stand-in Tencent never reaches QQ, so it is never thrown.
package com.tencent.open;

public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;
}
