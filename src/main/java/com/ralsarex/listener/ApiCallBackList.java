/*
 * Callback for API results that delivers a named success string, an untyped list, or an error
 * message.
 */
package com.ralsarex.listener;

import java.util.ArrayList;

public interface ApiCallBackList {
	void OnSuccess(String methodName, String result);

	void ArrayData(ArrayList array);

	void OnFail(String error);
}
