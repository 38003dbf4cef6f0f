package io.dcloud.H594625D9.act.selfdefinehome.bean;

import java.util.List;

/**
 * The doctor's home configuration of Doctor/personalization: personalization 1 shows the custom
 * home, showArticle/showLive 1 show those sections; the first group holds the chosen functions,
 * later groups the menu sections.
 */
public class ConfigFunctionBean {
    private int personalization;
    private int showArticle;
    private int showLive;
    private List<GroupsBean> groups;

    public int getPersonalization() {
        return personalization;
    }

    public int getShowArticle() {
        return showArticle;
    }

    public int getShowLive() {
        return showLive;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public static class GroupsBean {
        private int type;
        private String content;
        private List<FunctionBean> list;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public List<FunctionBean> getList() {
            return list;
        }
    }
}
