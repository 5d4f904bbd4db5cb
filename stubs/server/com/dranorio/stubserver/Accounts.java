/*
 * Registers the account routes against the shared State: SMS codes keyed by phone and type,
 * registration, token checks, login, school search and password reset. A code sent by sendmsg is
 * checked by register or forget and removed once used; a reset changes the password, revokes the
 * user's old tokens and answers with a new one.
 */
package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.fail;
import static com.dranorio.stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Account endpoints: SMS codes, register, log in, schools, password reset. */
final class Accounts {
    private Accounts() {
    }

    static void routes(StubServer srv, final State s) {
        srv.route("/api/sendmsg/sendMsg", r -> {
            String phone = r.get("phoneNo").trim();
            String type = r.get("sendType");
            boolean known = s.userByLogin(phone) != null;
            if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
            if (!type.equals("register") && !type.equals("forget")) return fail("未知的验证码类型");
            if (type.equals("register") && known) return fail("该手机号已注册");
            if (type.equals("forget") && !known) return fail("该手机号未注册");
            s.sendCode(phone, type);
            // The register screen reads "message", the reset screen "msg".
            return map("success", true, "message", "验证码已发送", "msg", "验证码已发送");
        });

        srv.route("/app/reg/register", r -> {
            String phone = r.get("phoneNo").trim();
            String userName = r.get("userName").trim();
            String password = r.get("userPass");
            if (!s.checkCode(phone, "register", r.get("checkCode").trim())) return fail("验证码错误");
            if (s.userByLogin(phone) != null) return fail("该手机号已注册");
            if (userName.isEmpty() || s.userByLogin(userName) != null) return fail("用户名已存在");
            if (s.school(r.getLong("schoolId")) == null) return fail("请选择学校");
            if (!password.matches("[A-Za-z0-9]{6,20}")) return fail("密码须为6-20位字母或数字");
            s.codes.remove(phone + "/register");
            State.User u = s.addUser(phone, userName, password, r.getLong("schoolId"));
            return map("success", true, "message", "注册成功", "data", s.newToken(u));
        });

        srv.route("/user/user/syncUser", r -> s.userByToken(r.get("token")) == null
                ? StubServer.needLogin() : map("success", true, "message", "同步成功"));

        srv.route("/app/login/login", r -> {
            State.User u = s.userByLogin(r.get("userName").trim());
            if (u == null || !u.password.equals(r.get("passWord"))) return fail("用户名或密码错误");
            return map("success", true, "message", "登录成功", "data", s.newToken(u));
        });

        srv.route("/api/school/getSchoolByKeyWords", r -> {
            String keyword = r.get("keyword").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.School school : s.schools) {
                if (school.name.contains(keyword)) rows.add(map("id", school.id, "name", school.name));
            }
            return map("success", true, "total", rows.size(), "rows", rows);
        });

        srv.route("/app/forget/checkPhoneCode", r -> s.checkCode(r.get("phoneNo").trim(), "forget", r.get("checkCode").trim())
                ? map("success", true, "message", "验证成功") : fail("验证码错误"));

        srv.route("/app/forget/forget", r -> {
            // The reset screen reads "data" before "success", so failures carry it too.
            String phone = r.get("phoneNo").trim();
            String password = r.get("passWord");
            State.User u = s.userByLogin(phone);
            if (u == null || !s.checkCode(phone, "forget", r.get("checkCode").trim())) {
                return map("success", false, "message", "验证码错误", "data", "");
            }
            if (!password.matches("[A-Za-z0-9]{6,20}")) {
                return map("success", false, "message", "密码须为6-20位字母或数字", "data", "");
            }
            s.codes.remove(phone + "/forget");
            u.password = password;
            s.revokeTokens(u);
            return map("success", true, "message", "密码修改成功", "data", s.newToken(u));
        });
    }
}
