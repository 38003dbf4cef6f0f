/*
 * Runs the app's file transfers over HTTP: it uploads a local file through MSHttpUploader and
 * downloads either into a file or as a stream. The download methods open a java.net connection
 * with getNewURLConnection, which sets timeouts, the User-Agent and headers from
 * MSHttpSignHeaderUtil, then hand that open connection to MSHttpDownloader. loadFile uses the
 * Apache client from MyHttpClient and writes the file itself. Failures come back as retcode/retmsg
 * JSON from MSJSONBuilder, except in download(String), which returns null or throws.
 */
package io.dcloud.H594625D9.http;

import io.dcloud.H594625D9.http.ssl.MyHttpClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 类说明：http链接管理类
 */
public class MSHttpManager {

	private static final String URLCODE = "UTF-8";

	/**
	 * Opens a connection for the given method. POST and PATCH also write body as UTF-8 bytes, GET
	 * and DELETE only connect, and any other method string leaves the result null.
	 */
	private static HttpURLConnection getNewURLConnection(String url, String method, String body) throws IOException {
		HttpURLConnection httpURL = null;
		if (method.equals("PATCH") || method.equals("POST")) {
			httpURL = initHttpURLConnection(url, method);
			httpURL.setDoOutput(true);
			httpURL.setDoInput(true);
			httpURL.setUseCaches(false);
			httpURL.setInstanceFollowRedirects(true);
			// connect() comes after every setup call, because HttpURLConnection rejects request
			// settings once it is connected.
			httpURL.connect();
			MSLogUtil.log("i", "body--------->>", "" + body);
			DataOutputStream dos = new DataOutputStream(httpURL.getOutputStream());
			dos.write(body.getBytes(StandardCharsets.UTF_8));
			dos.flush();
			dos.close();
		} else if (method.equals("GET") || method.equals("DELETE")) {
			httpURL = initHttpURLConnection(new StringBuilder(url)//
					.toString(), method);
			httpURL.connect();
		}
		return httpURL;
	}

	/**
	 * Builds the connection but does not connect it, so callers can still change settings. The
	 * read timeout is 50000 ms (50 s) and the connect timeout is 10*60*1000 = 600000 ms (10
	 * minutes).
	 */
	private static HttpURLConnection initHttpURLConnection(String url, String method) throws IOException {
		URL urls = new URL(url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) urls.openConnection();
		httpURLConnection.setRequestMethod(method);
		httpURLConnection.setReadTimeout(50000);
		httpURLConnection.setConnectTimeout(10 * 60 * 1000);
		httpURLConnection.setRequestProperty("User-Agent", MSRequestParams.PARAMS_AGENT);
		// Headers from MSHttpSignHeaderUtil are added here, before connect, so both branches of
		// getNewURLConnection carry them.
		MSHttpSignHeaderUtil.setSignHeader(httpURLConnection);
		return httpURLConnection;
	}

	private static String readResponseMsg(HttpURLConnection httpURL) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(httpURL.getInputStream()));// 读取服务器返回信息
		StringBuffer sb = new StringBuffer();
		String str;
		while ((str = reader.readLine()) != null) {// 读取服务器返回信息
			sb.append(str);
		}
		reader.close();
		return new String(sb.toString().getBytes(), "UTF-8");
	}

	/**
	 * Checks the path before uploading. A null path gives retcode 404, and a missing or
	 * zero-length file gives 401. Only an existing non-empty file goes to
	 * MSHttpUploader.uploadFile, whose reply is returned as is.
	 */
	public static String uploadFromPath(String url, String filepath) {
		File file = null;
		if (filepath == null) {
			return MSJSONBuilder.toErrorJSONString(404, "file not found");
		} else {
			file = new File(filepath);
		}
		if (!file.exists() || file.length() == 0) {
			return MSJSONBuilder.toErrorJSONString(401, "读取文件失败");
		} else {
			MSLogUtil.log("i", "uploadFromPath===========>>>>>>filepath", "filepath=" + filepath);
			MSLogUtil.log("i", "uploadFromPath===========>>>>>>fileSize", "fileSize=" + file.length());
			return MSHttpUploader.uploadFile(url, file);
		}
	}

	/**
	 * Opens a GET connection and lets MSHttpDownloader save the response as fileName under path;
	 * each kind of failure becomes retcode 402 with its own message.
	 */
	public static String download(String url, String path, String fileName) {
		try {
			HttpURLConnection httpURL = getNewURLConnection(url, "GET", "");
			MSHttpDownloader downloader = new MSHttpDownloader();
			return downloader.downFile(url, path, fileName, httpURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			MSLogUtil.log("i", "HttpManager", "AndroidHttpUitl-->httpConnection-->MalformedURLExceptionURL协议、格式或者路径错误");
			return MSJSONBuilder.toErrorJSONString(402, "URL协议、格式或者路径错误");
		} catch (IOException e) {
			e.printStackTrace();
			MSLogUtil.log("i", "HttpManager", "AndroidHttpUitl-->httpConnection-->IOExceptionIO异常");
			return MSJSONBuilder.toErrorJSONString(402, "服务器异常");
		} catch (Exception e) {
			MSLogUtil.log("i", "HttpManager", "AndroidHttpUitl-->httpConnection-->Exception异常");
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "Exception异常");
		}
	}

	/**
	 * Downloads with the Apache client into path + fileName, joined without a separator. So
	 * "/data/dl/" and "a.zip" give "/data/dl/a.zip", while "/data/dl" gives "/data/dla.zip". Any
	 * exception yields retcode 402; otherwise the result is JSON with retcode 200.
	 */
	public static String loadFile(String url, String path, String fileName) {
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			try {
				if (is != null) {
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					File recFile = new File(path + fileName);
					try {
						recFile.delete();
					} catch (Exception e) {
					}
					fileOutputStream = new FileOutputStream(recFile);
					byte[] buffer = new byte[1024];
					int ch = 0;
					while ((ch = is.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, ch);
					}
				}
				if (fileOutputStream != null) {
					fileOutputStream.flush();
				}
			} finally {
				// The nested finally closes the output first and still closes the input if closing
				// the output throws.
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return MSJSONBuilder.toErrorJSONString(402, "Exception异常");
		}
		return MSJSONBuilder.toErrorJSONString(200, "文件下载成功");
	}

	/**
	 * Returns the stream that MSHttpDownloader gets from the open GET connection. A malformed URL
	 * gives null, while other IOExceptions reach the caller.
	 */
	public static InputStream download(String url) throws IOException {
		try {
			HttpURLConnection httpURL = getNewURLConnection(url, "GET", "");
			MSHttpDownloader downloader = new MSHttpDownloader();
			return downloader.getInputStreamFromURL(url, httpURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			MSLogUtil.log("i", "HttpManager", "AndroidHttpUitl-->httpConnection-->MalformedURLExceptionURL协议、格式或者路径错误");
			return null;
		}
	}

}
