/*
 * Performs one blocking HTTP GET with OkHttp and returns the body in a StringBuilder. Each call
 * makes a new client, with the connect, write and read timeouts all set to connectionTimeOut
 * milliseconds. A non-2xx status or an IOException yields an empty builder, so callers cannot tell
 * a failure from an empty body.
 */
package com.zensavio.connection;

import com.zensavio.initialize.ManagerParameter;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkioConnection {

	public static StringBuilder httpGet(String url) {
		StringBuilder builder = new StringBuilder();
		try {
			OkHttpClient okHttp = new OkHttpClient();
			okHttp.setConnectTimeout(ManagerParameter.connectionTimeOut, TimeUnit.MILLISECONDS);
			okHttp.setWriteTimeout(ManagerParameter.connectionTimeOut, TimeUnit.MILLISECONDS);
			okHttp.setReadTimeout(ManagerParameter.connectionTimeOut, TimeUnit.MILLISECONDS);
			Request request = new Request.Builder().url(url).build();
			Response response = okHttp.newCall(request).execute();
			if (response.isSuccessful()) {
				builder.append(response.body().string());
			} else {
				// string() closes the body; an unread one is closed here to free the connection.
				response.body().close();
			}
		} catch (IOException e) {
		}
		return builder;
	}
}
