/*
 * Gson target for the user detail reply. BaseActivity.requestMember reads only data.member_time
 * from it, to decide membership.
 */
package com.velmezo.banana.bean;

public class UserDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Boxed Integer fields stay null when absent instead of turning into 0.
         */
        private Integer id;
        private String name;
        private String avatar;
        private String invite_code;
        /** End of membership in seconds; null for a user who is not a member. */
        private Integer member_time;
        /**
         * login_num and is_tourist arrive as strings, so whoever reads them has to parse any
         * number or flag.
         */
        private String login_num;
        private String is_tourist;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public Integer getMember_time() {
            return member_time;
        }

        public String getLogin_num() {
            return login_num;
        }

        public String getIs_tourist() {
            return is_tourist;
        }
    }
}
