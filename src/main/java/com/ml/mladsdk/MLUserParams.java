/*
 * Holds the logged-in user as the server returns it: a result code and a UserInfo with a token,
 * ids, a signed result, profile names and avatar, plus three optional groups for the WeChat
 * binding, real-name identity and phone. Every field has a getter and setter and no logic, so
 * values are stored exactly as received. Any field the reply omits stays null, or 0 for the result
 * code.
 */
package com.ml.mladsdk;

/**
 * The logged-in user, from the login or refresh reply.
 */
public class MLUserParams {
    /**
     * Result code of the reply; no value of it is interpreted here.
     */
    private int result;
    private UserInfo data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo {
        /**
         * Token text kept as received; nothing here checks or refreshes it.
         */
        private String userToken;
        private String userId;
        /**
         * userResult and resultSign form the same pair that MLADLoginParams carries to login
         * listeners.
         */
        private String userResult;
        private String resultSign;
        /**
         * Kept as a plain string; nothing here reads it.
         */
        private String sourceId;
        /**
         * Avatar reference as a string; no image is loaded here.
         */
        private String avatar;
        /**
         * userName and nickName are separate fields; neither is derived from the other.
         */
        private String userName;
        private String nickName;
        /**
         * Held as received, separate from userId.
         */
        private String userCode;
        /**
         * Stays null when nothing sets it.
         */
        private WeChatBindInfo bindInfo;
        /**
         * Holds personal identity data, a full name and an ID card string; nothing here masks or
         * encodes it.
         */
        private RealNameInfo realNameInfo;
        /**
         * phoneCode and phoneNumber are kept as two separate strings, so a caller that needs one
         * value joins them itself.
         */
        private PhoneInfo phoneInfo;

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserResult() {
            return userResult;
        }

        public void setUserResult(String userResult) {
            this.userResult = userResult;
        }

        public String getResultSign() {
            return resultSign;
        }

        public void setResultSign(String resultSign) {
            this.resultSign = resultSign;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public WeChatBindInfo getBindInfo() {
            return bindInfo;
        }

        public void setBindInfo(WeChatBindInfo bindInfo) {
            this.bindInfo = bindInfo;
        }

        public RealNameInfo getRealNameInfo() {
            return realNameInfo;
        }

        public void setRealNameInfo(RealNameInfo realNameInfo) {
            this.realNameInfo = realNameInfo;
        }

        public PhoneInfo getPhoneInfo() {
            return phoneInfo;
        }

        public void setPhoneInfo(PhoneInfo phoneInfo) {
            this.phoneInfo = phoneInfo;
        }

        /**
         * Holds only the WeChat id of the binding.
         */
        public static class WeChatBindInfo {
            private String weChatId;

            public String getWeChatId() {
                return weChatId;
            }

            public void setWeChatId(String weChatId) {
                this.weChatId = weChatId;
            }
        }

        /**
         * Both values are plain strings with no format check.
         */
        public static class RealNameInfo {
            private String fullName;
            private String idCard;

            public String getFullName() {
                return fullName;
            }

            public void setFullName(String fullName) {
                this.fullName = fullName;
            }

            public String getIdCard() {
                return idCard;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
            }
        }

        /**
         * Two strings with no format check, stored as received.
         */
        public static class PhoneInfo {
            private String phoneCode;
            private String phoneNumber;

            public String getPhoneCode() {
                return phoneCode;
            }

            public void setPhoneCode(String phoneCode) {
                this.phoneCode = phoneCode;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }
        }
    }
}
