/*
 * Models one chat message in three layers: top-level routing data (from, to, direction, msgType,
 * msgId, timestamp), a BodyBean with content strings and an ExtBean with extra attributes such as
 * an ArticleInfoBean, a RealVideoInfo, a list of DrugsBean and questionnaire ids. There are no
 * setters or constructors, so apart from two public ExtBean flags all values are only read, and
 * unfilled fields stay null, 0 or false.
 */
package io.dcloud.H594625D9.di.http.model;

import io.dcloud.H594625D9.act.article.mode.ArticleInfoBean;
import io.dcloud.H594625D9.act.realvideo.RealVideoInfo;
import java.util.List;

public class XHMesssage {
    /**
     * Like every object field here, null unless filled, so callers check it before reading body or
     * ext values.
     */
    private BodyBean body;
    private String direction;
    private ExtBean ext;
    private String from;
    private String msgId;
    private String msgType;
    private long timestamp;
    private String to;

    public BodyBean getBody() {
        return body;
    }

    public String getDirection() {
        return direction;
    }

    public ExtBean getExt() {
        return ext;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTo() {
        return to;
    }

    /**
     * Content part holding four independent strings, msg, filename, url and thumbnailUrl; none is
     * required or checked here.
     */
    public static class BodyBean {
        private String filename;
        private String msg;
        private String thumbnailUrl;
        private String url;

        public String getFilename() {
            return filename;
        }

        public String getMsg() {
            return msg;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Extra attributes of the message; int ids default to 0 and objects to null when absent, so an
     * id of 0 cannot be told apart from a missing one.
     */
    public static class ExtBean {
        private ArticleInfoBean articleInfoBean;
        private int buChatId;
        private List<DrugsBean> drugs;
        private String form_type;
        private String hzHead;
        private String hzName;
        private int medicalId;
        private int mid;
        private int questionnaireId;
        private String questionnaireName;
        private int questionnairePublishId;
        private int questionnaireStatus;
        private RealVideoInfo realVideoInfo;
        private int type;
        private String zx;
        private boolean isClosed;
        /**
         * Public and without accessors, unlike the private fields above: callers read and set both
         * flags directly.
         */
        public boolean is_charge;
        public boolean is_frconsult;

        public ArticleInfoBean getArticleInfoBean() {
            return articleInfoBean;
        }

        public int getBuChatId() {
            return buChatId;
        }

        public List<DrugsBean> getDrugs() {
            return drugs;
        }

        public String getForm_type() {
            return form_type;
        }

        public String getHzHead() {
            return hzHead;
        }

        public String getHzName() {
            return hzName;
        }

        public int getMedicalId() {
            return medicalId;
        }

        public int getMid() {
            return mid;
        }

        public int getQuestionnaireId() {
            return questionnaireId;
        }

        public String getQuestionnaireName() {
            return questionnaireName;
        }

        public int getQuestionnairePublishId() {
            return questionnairePublishId;
        }

        public int getQuestionnaireStatus() {
            return questionnaireStatus;
        }

        public RealVideoInfo getRealVideoInfo() {
            return realVideoInfo;
        }

        public int getType() {
            return type;
        }

        public String getZx() {
            return zx;
        }

        /**
         * The getter keeps the is prefix on top of the field's own, giving isIsClosed; callers
         * must use that exact name.
         */
        public boolean isIsClosed() {
            return isClosed;
        }
    }
}
