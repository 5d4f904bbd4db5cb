/*
 * Serves the profile-side HTTP routes from static state that routes() sets up: it seeds Data under
 * "profile", clears the per-user Mine map and the stored files, adds the seeded users to State and
 * copies the seeded positions and invitation codes. userJson and footprint read that static state,
 * so they depend on routes() having run. Each user's mutable profile is a Mine created on first
 * use by mine(), and user activity is kept as "kind@day" event strings or as footprint Records.
 * progress counts those events or records by kind, and the achievement and task states are derived
 * from those counts. event and footprint compare the finished achievements before and after the
 * change and push the newly completed ones through Home.push. A task's state combines progress
 * with the claimed set, in which daily tasks carry the day in their key so they reset each day,
 * and every point change goes through Orders.record.
 */
package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.map;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** Profile, settings, feedback, achievements, footprint, daily sign-in, tasks and the lucky draw; data under "profile" in seed.json. */
final class Profile {
    private Profile() {
    }

    /** A seeded profile (position, codes) for a user; everything else starts empty. */
    static final class Person {
        long id;
        int position;
        String invitationCode;
    }

    static final class Achievement {
        long id;
        String name;
        String description;
        int gold;
        /** The event kind counted toward it, and how many are needed. */
        String kind;
        int total;
    }

    /** A task of the sign-in screen (parent 1 daily, reset each day; 2 main line) or of the older list (parent 0). */
    static final class Task {
        long id;
        int parent;
        String name;
        String describe;
        String kind;
        int total;
        int integral;
        int activePoint;
    }

    /** A footprint record: type 1 practice, 2 exam, 3 PK, 4 organization exam; relationId the result's id in its area. */
    static final class Record {
        long id;
        long userId;
        int type;
        String relationId;
        String title;
        double maxScore;
        String time;
    }

    static final class Data {
        List<State.User> users;
        List<Person> people;
        List<Achievement> achievements;
        List<Task> tasks;
        List<Record> records;
        int[] signRewards;
        int signActivePoint;
        int[] prizes;
        int drawPrice;
        int regCoin;
        int shareReward;
        Map<String, Object> version;
    }

    /** One user's profile state. */
    static final class Mine {
        String sex = "保密";
        String email = "";
        String photo = "";
        String description = "";
        String infoPhoto = "";
        String invitationCode = "";
        /** The inviter's code once bound, else null. */
        String shareCode;
        int position;
        int activePoint;
        boolean regCoin;
        long title;
        /** Events as kind + "@" + day: sign, draw, feedback, share. */
        final List<String> events = new ArrayList<>();
        /** Claimed tasks: id, plus "@" + day for daily ones. */
        final Set<String> claimed = new HashSet<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Random RANDOM = new Random();
    private static Data d;
    private static State state;
    private static final Map<Long, Mine> MINE = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();

    static void routes(final StubServer srv, final State s) {
        d = s.seed("profile", Data.class);
        MINE.clear();
        FILES.clear();
        state = s;
        s.users.addAll(d.users);
        for (Person p : d.people) {
            mine(p.id).position = p.position;
            mine(p.id).invitationCode = p.invitationCode;
        }

        // The user's profile (GET by the Mine tab, POST by the edit screen).
        srv.userRoute("/user/user/findUserInfo", (r, me) -> map("success", true, "msg", "获取成功", "user", userJson(s, me)));

        srv.userRoute("/user/user/editPhoto", (r, me) -> {
            byte[] photo = r.files.get("photo");
            if (photo == null || photo.length == 0) return map("success", false, "msg", "请选择图片", "message", "请选择图片");
            mine(me.id).photo = store(srv, "photo", me.id, photo);
            return map("success", true, "msg", "上传成功", "message", "上传成功");
        });

        for (final int type : new int[] {0, 1}) {
            srv.userRoute("/user/user/editBase/" + type, (r, me) -> {
                Mine m = mine(me.id);
                if (r.get("name").trim().isEmpty()) return map("success", false, "msg", "姓名不能为空");
                byte[] proof = r.files.get("infoPhoto");
                if (type == 1 && (proof == null || proof.length == 0)) return map("success", false, "msg", "请上传资质证明");
                me.name = r.get("name").trim();
                m.email = r.get("email").trim();
                if (!r.get("sex").trim().isEmpty()) m.sex = r.get("sex").trim();
                m.description = r.get("description");
                if (type == 1 && m.position == 0) {
                    // No reviewer stands behind this stand-in: a proof is approved as it arrives.
                    m.infoPhoto = store(srv, "prove", me.id, proof);
                    m.position = r.getLong("position") == 1 ? 3 : 4;
                    m.invitationCode = (m.position == 3 ? "T" : "S") + me.id;
                }
                return map("success", true, "msg", "保存成功");
            });
        }

        srv.userRoute("/user/share", (r, me) -> {
            State.User senior = byCode(s, r.get("shareCode").trim());
            String refused = bindRefusal(me, senior);
            if (refused != null) return map("success", false, "message", refused, "msg", refused);
            return map("success", true, "message", "推广码有效", "msg", "推广码有效", "data", map("Name", senior.name));
        });

        srv.userRoute("/user/share/save", (r, me) -> {
            State.User senior = byCode(s, r.get("shareCode").trim());
            String refused = bindRefusal(me, senior);
            if (refused != null) return map("success", false, "msg", refused, "message", refused);
            mine(me.id).shareCode = mine(senior.id).invitationCode;
            return map("success", true, "msg", "绑定成功", "message", "绑定成功", "data", "已绑定上级用户：" + senior.name);
        });

        srv.userRoute("/user/share/saveShareInfo", (r, me) -> {
            Mine m = mine(me.id);
            boolean first = count(m, "share", true) == 0;
            event(me, "share");
            if (first) Orders.record(me, "integral", d.shareReward, "分享奖励");
            String text = first ? "分享成功，获得" + d.shareReward + "积分" : "分享成功";
            return map("success", true, "message", text, "data", text);
        });

        // The page a shared link opens in a browser; it offers the app's invitation link with the sharer's code.
        srv.route("/common/share/share", r -> {
            State.User sharer = s.user(r.getLong("userId"));
            if (sharer == null) return null;
            String code = mine(sharer.id).invitationCode;
            State.Page page = new State.Page();
            page.title = sharer.name + "邀请您加入";
            page.lines = List.of(code.isEmpty() ? "该用户还没有邀请码"
                    : "<a href=\"dranorio://open?shareCode=" + code + "\">打开应用，绑定邀请码 " + code + "</a>");
            return StubServer.html(page);
        });

        // The app drops its token before this call, so a known token is only revoked when sent.
        srv.route("/user/user/appLogout", r -> {
            State.User me = s.userByToken(r.token);
            if (me != null) s.revokeTokens(me);
            return map("success", true, "message", "退出成功");
        });

        srv.route("/common/update", r -> map("success", true, "data", d.version));

        srv.userRoute("/user/feedBack/save", (r, me) -> {
            String content = r.get("content");
            if (content.substring(content.indexOf(':') + 1).trim().isEmpty()) return map("success", false, "message", "反馈内容不能为空");
            Mine m = mine(me.id);
            m.feedback.add(0, map("content", content, "contactInformation", r.get("contactInformation"), "create_time", now()));
            event(me, "feedback");
            return map("success", true, "message", "提交成功，感谢您的反馈");
        });

        srv.userRoute("/user/feedBack/feedBackList", (r, me) -> map("success", true, "message", "获取成功", "data", mine(me.id).feedback));

        srv.userRoute("/user/achievements/list", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Achievement a : d.achievements) {
                int done = Math.min(a.total, progress(me, a.kind, false));
                rows.add(map("id", a.id, "use", mine(me.id).title == a.id, "gold", a.gold, "complateRate", done,
                        "total", a.total, "name", a.name, "description", a.description, "isfinish", done >= a.total));
            }
            return map("success", true, "msg", "获取成功", "data", rows);
        });

        for (final Achievement a : d.achievements) {
            srv.userRoute("/user/achievements/use/" + a.id, (r, me) -> {
                if (progress(me, a.kind, false) < a.total) return map("success", false, "msg", "成就未完成");
                mine(me.id).title = a.id;
                return map("success", true, "msg", "已使用称号：" + a.name);
            });
        }

        srv.userRoute("/user/ranking/overPercent", (r, me) -> {
            int mineCount = records(me.id).size();
            int below = 0;
            for (State.User u : s.users) {
                if (u != me && records(u.id).size() < mineCount) below++;
            }
            int others = s.users.size() - 1;
            return map("success", true, "data", map("overPercent", others == 0 ? 0 : below * 100 / others,
                    "examNum", progress(me, "exam", false), "pkNum", progress(me, "pk", false), "practiceNum", progress(me, "practice", false)));
        });

        srv.userRoute("/api/operate/findAll", (r, me) -> {
            Map<String, List<Map<String, Object>>> days = new TreeMap<>(java.util.Collections.reverseOrder());
            for (Record rec : records(me.id)) {
                days.computeIfAbsent(rec.time.substring(0, 10), k -> new ArrayList<>()).add(map("id", rec.id, "user_id", rec.userId,
                        "relation_id", rec.relationId, "type", rec.type, "max_score", rec.maxScore, "create_time", rec.time,
                        "insert_time", rec.time, "title", rec.title));
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
                groups.add(map("name", e.getKey(), "numLabel", e.getValue().size() + "条记录", "list", e.getValue()));
            }
            return map("success", true, "data", groups);
        });

        srv.userRoute("/user/sign/isSignToday", (r, me) -> map("success", true, "message", "", "data", count(mine(me.id), "sign", true) == 0));

        srv.userRoute("/user/sign/saveSign", (r, me) -> {
            Mine m = mine(me.id);
            if (count(m, "sign", true) > 0) return map("success", false, "message", "今日已签到，请明天再来");
            event(me, "sign");
            int streak = 0;
            while (m.events.contains("sign@" + LocalDate.now().minusDays(streak))) streak++;
            int day = (streak - 1) % 7 + 1;
            Orders.record(me, "integral", d.signRewards[day - 1], "每日签到");
            m.activePoint += d.signActivePoint;
            Map<String, Object> data = map("integral", me.integral, "activePoint", m.activePoint, "continueSignNum", day);
            for (int i = 0; i < 7; i++) data.put("day" + (i + 1), d.signRewards[i]);
            return map("success", true, "message", "签到成功", "data", data);
        });

        srv.userRoute("/user/task/getAllTask", (r, me) -> {
            boolean reward = false;
            for (Task t : d.tasks) reward |= t.parent > 0 && state(me, t) == 1;
            return map("success", true, "data", reward);
        });

        srv.userRoute("/user/task/findTask", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Task t : d.tasks) {
                if (t.parent == r.getLong("taskTypeParentId")) rows.add(map("id", t.id, "name", t.name, "describe", t.describe, "state", state(me, t)));
            }
            return map("success", true, "data", map("list", rows));
        });

        srv.userRoute("/user/task/receiveAward", (r, me) -> {
            Task t = task(r.getLong("taskAwardRulesId"));
            if (t == null || t.parent == 0) return map("success", false, "message", "任务不存在");
            int state = state(me, t);
            if (state != 1) return map("success", false, "message", state == 2 ? "奖励已领取" : "任务还未完成");
            claim(me, t);
            mine(me.id).activePoint += t.activePoint;
            return map("success", true, "message", "领取成功", "data", map("integral", t.integral, "activePoint", t.activePoint));
        });

        srv.userRoute("/user/luckdraw", (r, me) -> map("success", true, "data", map("isFree", count(mine(me.id), "draw", true) == 0)));

        srv.userRoute("/user/luckdraw/start", (r, me) -> {
            Mine m = mine(me.id);
            if (count(m, "draw", true) > 0) {
                if (me.integral < d.drawPrice) return map("success", false, "message", "积分不足，无法抽奖");
                Orders.record(me, "integral", -d.drawPrice, "幸运抽奖");
            }
            event(me, "draw");
            int index = RANDOM.nextInt(d.prizes.length);
            Orders.record(me, "integral", d.prizes[index], "抽奖奖励");
            return map("success", true, "message", String.valueOf(index), "data", me.integral);
        });

        // The older task list (parent 0); the reward goes to the points balance.
        srv.userRoute("/user/task/list", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Task t : d.tasks) {
                if (t.parent == 0) rows.add(map("name", t.name, "coin", t.integral, "flag", 1, "id", t.id,
                        "receive", state(me, t) == 2, "num", Math.min(t.total, progress(me, t.kind, false)), "totalnum", t.total));
            }
            return map("success", true, "msg", "获取成功", "data", rows);
        });

        for (final Task t : d.tasks) {
            if (t.parent != 0) continue;
            srv.userRoute("/user/task/receiveGold/" + t.id, (r, me) -> {
                int state = state(me, t);
                if (state != 1) return map("success", false, "msg", state == 2 ? "您已领取该奖励！" : "任务还未完成");
                claim(me, t);
                return map("success", true, "msg", "领取成功，获得" + t.integral + "积分");
            });
        }

        // The new user's reward, once.
        srv.userRoute("/api/user/integral", (r, me) -> {
            Mine m = mine(me.id);
            if (m.regCoin) return map("success", false, "msg", "您已领取过新用户奖励", "message", "您已领取过新用户奖励", "data", "");
            m.regCoin = true;
            Orders.record(me, "integral", d.regCoin, "新用户奖励");
            String text = "恭喜您获得新用户奖励" + d.regCoin + "积分";
            return map("success", true, "msg", text, "message", text, "data", me.integral);
        });
    }

    /** The user as findUserInfo answers it: the keys the Mine tab, the edit screen and the home screens read. */
    static Map<String, Object> userJson(State s, State.User u) {
        Mine m = mine(u.id);
        State.School school = s.school(u.schoolId);
        int level = level(u);
        String stage = "新手";
        for (Achievement a : d.achievements) {
            if (a.id == m.title) stage = a.name;
        }
        Map<String, Object> user = map("id", u.id, "User_Name", u.userName, "Name", u.name, "Sex", m.sex, "Phone_Number", u.phone,
                "Email", m.email, "Photo", m.photo, "user_type", 1, "level_name", "LV" + level, "totalLevel", level,
                "integral", u.integral, "gold", u.integral, "coin", u.coin, "schoolId", u.schoolId,
                "schoolName", school == null ? "" : school.name, "stage_name", stage, "label", stage,
                "invitation_code", m.invitationCode, "reg_coin", m.regCoin, "activePoint", m.activePoint,
                "Description", m.description, "credit", 0, "commission", Orders.commission(u), "position", m.position, "info_photo", m.infoPhoto);
        if (m.shareCode != null) user.put("shareCode", m.shareCode);
        return user;
    }

    static synchronized Mine mine(long userId) {
        return MINE.computeIfAbsent(userId, k -> new Mine());
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A file kept in memory and served at the path returned. */
    private static String store(StubServer srv, String folder, long userId, byte[] bytes) {
        final String path = "/upload/" + folder + "/" + userId + "-" + (FILES.size() + 1) + ".jpg";
        FILES.put(path, bytes);
        srv.route(path, r -> new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(FILES.get(path))));
        return path;
    }

    private static State.User byCode(State s, String code) {
        for (State.User u : s.users) {
            if (!code.isEmpty() && code.equals(mine(u.id).invitationCode)) return u;
        }
        return null;
    }

    private static String bindRefusal(State.User me, State.User senior) {
        if (senior == null) return "推广码不存在";
        if (senior == me) return "不能绑定自己的推广码";
        if (mine(me.id).shareCode != null) return "您已绑定过推广码";
        return null;
    }

    private static int count(Mine m, String kind, boolean todayOnly) {
        int n = 0;
        for (String e : m.events) {
            if (todayOnly ? e.equals(kind + "@" + today()) : e.startsWith(kind + "@")) n++;
        }
        return n;
    }

    private static synchronized List<Record> records(long userId) {
        List<Record> out = new ArrayList<>();
        for (Record r : d.records) {
            if (r.userId == userId) out.add(r);
        }
        return out;
    }

    static int level(State.User u) {
        return Math.min(9, 1 + u.integral / 500);
    }

    /** Records the user's event and pushes each achievement that it completes to the message socket. */
    private static void event(State.User me, String kind) {
        List<Achievement> before = finished(me);
        mine(me.id).events.add(kind + "@" + today());
        pushFinished(me, before);
    }

    /**
     * The hook the practice, exam and PK areas call as a result comes in: adds it to the user's
     * footprint (type 1 practice, 2 exam, 3 PK), which the footprint, tasks and achievements count,
     * and pushes each achievement that it completes.
     */
    static void footprint(long userId, int type, String relationId, String title, double score) {
        State.User me = state.user(userId);
        List<Achievement> before = finished(me);
        Record rec = new Record();
        rec.userId = userId;
        rec.type = type;
        rec.relationId = relationId;
        rec.title = title;
        rec.maxScore = score;
        rec.time = now();
        synchronized (Profile.class) {
            for (Record r : d.records) rec.id = Math.max(rec.id, r.id);
            rec.id++;
            d.records.add(rec);
        }
        pushFinished(me, before);
    }

    private static void pushFinished(State.User me, List<Achievement> before) {
        for (Achievement a : finished(me)) {
            if (!before.contains(a)) {
                Home.push(me.id, "achievement", map("id", a.id, "gold", a.gold, "name", a.name, "description", a.description));
            }
        }
    }

    private static List<Achievement> finished(State.User u) {
        List<Achievement> done = new ArrayList<>();
        for (Achievement a : d.achievements) {
            if (progress(u, a.kind, false) >= a.total) done.add(a);
        }
        return done;
    }

    /** How far the user is on an event kind: footprint records for practice/exam/pk, else the events. */
    private static int progress(State.User u, String kind, boolean todayOnly) {
        int type = kind.equals("practice") ? 1 : kind.equals("exam") ? 2 : kind.equals("pk") ? 3 : 0;
        if (type == 0) return count(mine(u.id), kind, todayOnly);
        int n = 0;
        for (Record r : records(u.id)) {
            if (r.type == type && (!todayOnly || r.time.startsWith(today()))) n++;
        }
        return n;
    }

    private static Task task(long id) {
        for (Task t : d.tasks) {
            if (t.id == id) return t;
        }
        return null;
    }

    private static String claimKey(Task t) {
        return t.parent == 1 ? t.id + "@" + today() : String.valueOf(t.id);
    }

    /** 0 not done, 1 reward waiting, 2 claimed. */
    private static int state(State.User u, Task t) {
        if (mine(u.id).claimed.contains(claimKey(t))) return 2;
        return progress(u, t.kind, t.parent == 1) >= t.total ? 1 : 0;
    }

    private static void claim(State.User u, Task t) {
        mine(u.id).claimed.add(claimKey(t));
        Orders.record(u, "integral", t.integral, "完成任务");
    }
}
