/*
 * Wraps a lookup result: a message, a success flag and a nested UserBean carrying the user's
 * profile. The outer object only groups these three values. UserBean is a static nested class, so
 * it can be created without an outer instance and used on its own. Neither class has logic; every
 * value passes straight through its getter and setter.
 */
package com.dranorio.bean;

/**
 * 找到用户信息
 * **/

public class FindUserInfo {
    private String msg;
    private boolean success;
    /**
     * Stays null until setUser is called; success and user are set independently, so a true flag
     * does not by itself guarantee that a user is present.
     */
    private UserBean user;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Being static, UserBean holds no reference to the enclosing FindUserInfo, so instances can be
     * built with new FindUserInfo.UserBean() alone.
     */
    public static class UserBean {

        private int id;
        /**
         * Field names keep their mixed casing and underscores, such as User_Name and Phone_Number;
         * renaming one changes the name seen by any reflection that reads fields directly, even if
         * its getter keeps its name.
         */
        private String User_Name;
        private String Name;
        private String Sex;
        private String Phone_Number;
        private String Email;
        private String Photo;
        /**
         * user_type is a raw int; no code here limits its range or names its values.
         */
        private int user_type;
        private String level_name;
        private int integral;
        private int schoolId;
        private String stage_name;
        private String totalLevel;
        private String invitation_code;
        /**
         * A boolean read through isReg_coin(), following the JavaBeans rule that boolean getters
         * start with is.
         */
        private boolean reg_coin;
        private String schoolName;
        private int activePoint;
        private String Description;
        private int credit;
        private int commission;
        /**
         * position, credit and commission are plain ints that default to zero when never set, and
         * that default cannot be told apart from a real zero.
         */
        private int position;
        /**
         * shareCode and invitation_code are separate strings with no link between them in this
         * class.
         */
        private String shareCode;

        /**
         * info_photo is separate from Photo; each has its own accessor pair and neither falls back
         * to the other.
         */
        private String info_photo;

        public int getActivePoint() {
            return activePoint;
        }

        public void setActivePoint(int activePoint) {
            this.activePoint = activePoint;
        }

        public String getShareCode() {
            return shareCode;
        }

        public void setShareCode(String shareCode) {
            this.shareCode = shareCode;
        }

        /**
         * Accessor names copy the field spelling with underscores, so code that calls these
         * accessors by name must use the same spelling.
         */
        public String getUser_Name() {
            return User_Name;
        }

        public void setUser_Name(String User_Name) {
            this.User_Name = User_Name;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public String getTotalLevel() {
            return totalLevel;
        }

        public void setTotalLevel(String totalLevel) {
            this.totalLevel = totalLevel;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }


        public String getPhone_Number() {
            return Phone_Number;
        }

        public void setPhone_Number(String Phone_Number) {
            this.Phone_Number = Phone_Number;
        }

        public String getPhoto() {
            return Photo;
        }

        public void setPhoto(String Photo) {
            this.Photo = Photo;
        }

        public String getInfo_photo() {
            return info_photo;
        }

        public void setInfo_photo(String info_photo) {
            this.info_photo = info_photo;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getStage_name() {
            return stage_name;
        }

        public void setStage_name(String stage_name) {
            this.stage_name = stage_name;
        }

        public int getCommission() {
            return commission;
        }

        public void setCommission(int commission) {
            this.commission = commission;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        public boolean isReg_coin() {
            return reg_coin;
        }

        public void setReg_coin(boolean reg_coin) {
            this.reg_coin = reg_coin;
        }


        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getCredit() {
            return credit;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }



    }
}
