package backend;

/**
 * A handler's answer that needs more than data: a page of a list (the server adds "pageinfo", and
 * "pageInfo" read by presenter/api, beside "data") or a retmsg beside a success.
 */
public class Reply {
    final Object data;
    final int total;
    final String msg;

    private Reply(Object data, int total, String msg) {
        this.data = data;
        this.total = total;
        this.msg = msg;
    }

    public static Reply page(Object list, int total) {
        return new Reply(list, total, "");
    }

    public static Reply msg(Object data, String msg) {
        return new Reply(data, -1, msg);
    }
}
