/*
 * Shared constants for the API wrappers: the JSON keys for a reply's code and message, the success
 * code, the result strings and a page size.
 */
package io.dcloud.H594625D9.presenter.api;

/***
 * 
 * 接口基类，包含返回的公共部分
 * 
 */
public class BaseApi {

	public static final int RESPONSE_CODE_OK = 0;
    public static final String REQUEST_SUCCESS = "Request Success";
    public static final String RESPONSE_RESULT = "retcode";
    public static final String RESPONSE_MESSAGE = "retmsg";
    public static final String ERROR_PARSE_EXCEPTION = "解析异常";
    public static final int PAGE_SIZE = 20;

    protected BaseApi() {}
}
