/*
 * Holds shared constants: the retcode and retmsg JSON key names and the User-Agent value.
 */
package io.dcloud.H594625D9.http;

/**
 * 类说明：Http请求的公共参数
 */

public class MSRequestParams {
	public static final String API_VERSION = "1";

	public static final String RESPONSE_RESULT = "retcode";
	public static final String RESPONSE_MESSAGE = "retmsg";
	public static final String PARAMS_AGENT = "glxb/Android";

}
