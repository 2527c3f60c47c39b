package com.evleria.app.requestengine.factory;

/**
 * Result sink of the request entities. Both methods are called on the request's worker thread.
 */
public interface HttpMsg {

	void handleResult(Object result1, Object result2, Object result3, Object result4, int requestCode,
			int successResult, int SecondCode, int failResult);

	void handleErrorInfo(String error_msg, String connectionErrorMsg, int errorCode, int reqType1, int reqType2,
			int reqType3);
}
