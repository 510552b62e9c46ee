/*
 * Blocking HTTP helpers that send one request with an 11-second connect timeout and return the
 * whole response body as a single string. GET sends form-encoded headers with no body, while POST
 * first writes the given string as UTF-8 JSON and then reads the reply. Both methods pass
 * IOException on to the caller and close the streams they opened in finally blocks.
 */
package com.evvidor.waimaimanage.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpHelper {

	public HttpHelper() {
	}

	// GET请求
	public static String HttpGet(String url) throws IOException {

		URL realUrl = new URL(url);
		URLConnection connection = realUrl.openConnection();
		connection.setConnectTimeout(11000);
		HttpURLConnection httpConn = (HttpURLConnection) connection;

		httpConn.setRequestProperty("Accept-Charset", "utf-8");
		httpConn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		StringBuffer buffer = new StringBuffer();

		// This call sends the request before the body is read. For an error status, getInputStream
		// below throws IOException instead of returning the error body.
		httpConn.getResponseCode();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			inputStream = httpConn.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);
			String str = null;
			// readLine strips line terminators, so a multi-line body comes back joined without
			// newlines.
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		}
		return buffer.toString();
	}

	// POST请求
	public static String HttpPost(String PostUrl, String postString)
			throws IOException {

		URL realUrl = new URL(PostUrl);
		URLConnection connection = realUrl.openConnection();
		connection.setConnectTimeout(11000);
		HttpURLConnection httpConn = (HttpURLConnection) connection;

		// setDoOutput must be set before getOutputStream is called. Writing the body commits the
		// headers, so every request property is set before that point.
		httpConn.setDoOutput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Accept-Charset", "utf-8");
		httpConn.setRequestProperty("Content-Type",
				"application/json;charset=utf-8");

		StringBuffer buffer = new StringBuffer();
		OutputStream os = null;
		InputStream inputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			os = httpConn.getOutputStream();
			outputStreamWriter = new OutputStreamWriter(os, "UTF-8");
			outputStreamWriter.write(postString);
			// The flush pushes the whole body to the connection before getInputStream waits for
			// the response.
			outputStreamWriter.flush();
			
			inputStream = httpConn.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);
			String str = null;
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}
		} finally {
			if (outputStreamWriter != null) {
				outputStreamWriter.close();
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (reader != null) {
				reader.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		}

		return buffer.toString();
	}

}
