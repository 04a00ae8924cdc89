package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.User;

import java.util.List;

/**
 * Plain holder, not a BaseResult, pairing one page of the follow/fans list with its Info block.
 */
public class AttentionListSubResult {
    private List<User> list;
    private Info info;

    public List<User> getList() {
        return list;
    }

    public Info getInfo() {
        return info;
    }

    public class Info {
        private boolean has_data;
        private String follow_id;

        public boolean isHas_data() {
            return has_data;
        }

        public String getFollow_id() {
            return follow_id;
        }
    }
}
