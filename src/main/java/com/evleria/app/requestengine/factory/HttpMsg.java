package com.evleria.app.requestengine.factory;

/**
 * Result sink of the request entities. Both methods are called on the request's worker thread.
 */
public interface HttpMsg {

	void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType,
			int callbackInt, int extra1, int extra2);

	void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1,
			int extra2);
}
