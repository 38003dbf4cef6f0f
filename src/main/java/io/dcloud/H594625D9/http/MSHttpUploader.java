/*
 * Uploads one file as a multipart/form-data POST over HttpURLConnection. It writes a single part
 * named imgFile carrying the file's name, streams the file bytes, ends the body with the closing
 * boundary, then reads the reply. On status 200 the URL-decoded reply is returned, and every other
 * outcome returns retcode 402 JSON. The connection is disconnected in the finally block on every
 * path.
 */
package io.dcloud.H594625D9.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 类说明：Http 上传文件
 */
public class MSHttpUploader {

	/**
	 * Used in milliseconds for both connect and read: 100000000 ms is about 27.8 hours.
	 */
	private static final int TIME_OUT = 100000000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码

	protected static String uploadFile(String baseUrl,File file) {
		/** 上传文件至Server的方法 **/
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(baseUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setReadTimeout(TIME_OUT);
			httpURLConnection.setConnectTimeout(TIME_OUT);
			httpURLConnection.setDoInput(true); // 允许输入流
			httpURLConnection.setDoOutput(true); // 允许输出流
			httpURLConnection.setUseCaches(false); // 不允许使用缓存
			httpURLConnection.setRequestMethod("POST"); // 请求方式
			httpURLConnection.setRequestProperty("Charset", CHARSET);// 设置编码
			httpURLConnection.setRequestProperty("connection", "keep-alive");
			// The header names the bare boundary. Body lines put "--" before it, and the last line
			// also puts "--" after it, as multipart framing requires.
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);
			httpURLConnection.setRequestProperty("User-Agent", MSRequestParams.PARAMS_AGENT);
			if (file != null) {
				/** 当文件不为空，把文件包装并且上传 **/
				OutputStream outputSteam = httpURLConnection.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"imgFile\"; filename=\""+ file.getName() + "\"" + "\r\n");
				sb.append("Content-Type: application/octet-stream; charset="+ CHARSET + "\r\n");
				sb.append("\r\n");
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				try {
					byte[] bytes = new byte[1024];
					int length = 0;
					while ((length = is.read(bytes)) != -1) {
						dos.write(bytes, 0, length);
					}
				} finally {
					is.close();
				}
				// This CRLF ends the file data before the closing boundary line.
				dos.write("\r\n".getBytes());
				byte[] endData = ("--" + boundary + "--\r\n").getBytes();
				dos.write(endData);
				dos.flush();
				dos.close();
				/** 获取响应码 200=成功 当响应成功，获取响应的流 **/
				int responceCode = httpURLConnection.getResponseCode();
				// For 4xx and 5xx statuses getInputStream throws, so such replies reach the catch
				// below and end as the 402 JSON.
				InputStream inputStream = httpURLConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(
						inputStream, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(isr);
				String tempStr;
				String reTemp = "";
				// Lines are joined without separators, so line breaks in the reply are dropped
				// before decoding.
				while ((tempStr = br.readLine()) != null) {
					reTemp+=tempStr;
				}
				inputStream.close();
				if (responceCode == HttpURLConnection.HTTP_OK) {
					// URLDecoder turns %XX escapes into characters and + into a space, e.g.
					// "a+b%21" becomes "a b!".
					String result = URLDecoder.decode(reTemp, "UTF-8");
					MSLogUtil.log("i", "MSHttpUploader======>", "返回信息："+result);
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return MSJSONBuilder.toErrorJSONString(402, "服务器异常，上传失败");
	}
}
