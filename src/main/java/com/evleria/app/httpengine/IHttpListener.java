/*
 * Callback of HttpConnect: decode reads a 200 reply's body, and handleError gets the failure
 * message.
 */
package com.evleria.app.httpengine;

import java.io.IOException;
import java.io.InputStream;

public interface IHttpListener {

	void decode(InputStream input) throws IOException;

	void handleError(String error) throws IOException;
}
