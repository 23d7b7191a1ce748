package com.zensavio.interfaceClass;

/**
 * Receives the result of a background task on the UI thread.
 */
public interface AsyncResponse {
	Object processFinish(Object output);
}
