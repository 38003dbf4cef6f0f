package io.dcloud.H594625D9.di.http.response;

/**
 * Envelope of every Retrofit reply: retcode 0 means success, retmsg carries the server's message,
 * data the payload and pageinfo the paging of list replies (absent otherwise).
 */
public class PinHuoResponse<T> {
    private int retcode;
    private String retmsg;
    private T data;
    private PageinfoBean pageinfo;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public PageinfoBean getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(PageinfoBean pageinfo) {
        this.pageinfo = pageinfo;
    }

    public static class PageinfoBean {
        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
