/*
 * Turns a map into a form body, posts it to the one address given at construction and reads the
 * reply as one string. Every I/O failure, including an error status, ends in the same empty
 * answer, so callers cannot tell a failed send from an empty reply.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** 把上报数据以表单 POST 到上报地址，返回服务器的应答 */
public class HttpSend {
	private final String url;

	public HttpSend(String url) {
		this.url = url;
	}

	/** 返回应答内容，发送失败时返回空串 */
	public String post(Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Values are URL-encoded as UTF-8 but keys go in as they are, and "&" is added
				// only before the second and later pairs: {key=userPay, uid=7} becomes
				// "key=userPay&uid=7", in the map's own iteration order.
				body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Five-second limits on connecting and on reading; a timeout is an IOException, so it
			// also ends in the catch below with "".
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Allowing output and then writing the body makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For a status of 400 or above, getInputStream throws, so an error reply also yields
			// "".
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String answer = "";
			String line;
			while ((line = in.readLine()) != null) {
				// Line breaks are dropped: a reply of "ok\nyes" comes back as "okyes".
				answer += line;
			}
			in.close();
			conn.disconnect();
			return answer;
		} catch (IOException e) {
			Log.e("HttpSend", "report not sent: " + e);
			return "";
		}
	}
}
