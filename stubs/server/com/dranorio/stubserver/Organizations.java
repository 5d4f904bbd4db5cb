package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.fail;
import static com.dranorio.stubserver.StubServer.map;
import static com.dranorio.stubserver.StubServer.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Organizations: showcase, search and join, create, my organization, challenge exam; data under "organizations" in seed.json. */
final class Organizations {
    private Organizations() {
    }

    static final class Type {
        int id;
        String name;
        int maxNum;
    }

    static final class Member {
        long userId;
        /** 1 by passcode, 2 by id from the list, 3 the creator. */
        int joinWay;
        /** Best challenge score. */
        double examScore;
    }

    static final class Team {
        int id;
        String name;
        int typeId;
        String schoolName;
        String describe;
        String majorName;
        String code;
        List<Member> members;
    }

    static final class Option {
        long id;
        String title;
        String value;
    }

    static final class Question {
        long id;
        int type;
        String title;
        String readingContent;
        String questionTypeName;
        /** The value of the right option. */
        String answer;
        List<Option> options;
    }

    /** One challenge attempt: the questions handed out, then the answers scored. */
    static final class Result {
        int id;
        long userId;
        boolean submitted;
        double score;
        final Map<Long, Boolean> right = new HashMap<>();
    }

    static final class Data {
        List<Type> types;
        List<Team> teams;
        List<Question> questions;
        int examTime;
        /** What the challenge gives: a pass earns its certificate (Exams.certs), ordered as an exam's is. */
        Exams.Exam certificate;
        int qualifiedScore;
        int totalScore;
        final transient List<Result> results = new ArrayList<>();

        Team teamOf(long userId) {
            for (Team t : teams) {
                if (member(t, userId) != null) return t;
            }
            return null;
        }

        Team team(long id) {
            for (Team t : teams) {
                if (t.id == id) return t;
            }
            return null;
        }

        Type type(int id) {
            for (Type t : types) {
                if (t.id == id) return t;
            }
            return null;
        }

        int maxNum(Team t) {
            return type(t.typeId).maxNum;
        }

        /** Teams by the average of their members' best challenge scores, best first. */
        List<Team> ranked() {
            List<Team> all = new ArrayList<>(teams);
            all.sort(Comparator.comparingDouble(Organizations::average).reversed());
            return all;
        }
    }

    static Member member(Team t, long userId) {
        for (Member m : t.members) {
            if (m.userId == userId) return m;
        }
        return null;
    }

    /** The team's members by their best challenge score, best first. */
    static List<Member> ranked(Team t) {
        List<Member> ranked = new ArrayList<>(t.members);
        ranked.sort(Comparator.comparingDouble((Member m) -> m.examScore).reversed());
        return ranked;
    }

    static double average(Team t) {
        double sum = 0;
        for (Member m : t.members) sum += m.examScore;
        return t.members.isEmpty() ? 0 : Math.round(sum / t.members.size() * 10) / 10.0;
    }

    static void routes(StubServer srv, final State s) {
        final Data d = s.seed("organizations", Data.class);
        final Random random = new Random();

        srv.userRoute("/api/team/user/whetherJoinTeamInfo", (r, me) -> map("success", true, "data", d.teamOf(me.id) != null));

        // The showcase's ranking and the search list share this path; a keyword filters by name.
        srv.userRoute("/api/team/info/listData", (r, me) -> {
            String keyword = r.get("keyword").trim();
            boolean inTeam = d.teamOf(me.id) != null;
            List<Team> ranked = d.ranked();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) {
                Team t = ranked.get(i);
                if (!t.name.contains(keyword)) continue;
                boolean open = !inTeam && t.members.size() < d.maxNum(t);
                rows.add(map("infoId", t.id, "wetherJoin", open ? 1 : 0, "teamName", t.name, "rank", i + 1,
                        "schoolName", t.schoolName, "currentNumber", t.members.size(), "maxNum", d.maxNum(t),
                        "score", average(t)));
            }
            return map("success", true, "data", page(rows, r, 10));
        });

        srv.userRoute("/api/team/info/joinTeamInfoList", (r, me) -> {
            Team t;
            int joinWay;
            if (!r.get("infoId").isEmpty()) {
                t = d.team(r.getLong("infoId"));
                joinWay = 2;
                if (t == null) return fail("组织不存在");
            } else {
                t = null;
                for (Team o : d.teams) {
                    if (o.code.equalsIgnoreCase(r.get("codeNum").trim())) t = o;
                }
                joinWay = 1;
                if (t == null) return fail("口令码不存在");
            }
            if (d.teamOf(me.id) != null) return fail("您已加入组织，请先退出当前组织");
            if (t.members.size() >= d.maxNum(t)) return fail("该组织人数已满");
            Member m = new Member();
            m.userId = me.id;
            m.joinWay = joinWay;
            t.members.add(m);
            return map("success", true, "message", "成功加入" + t.name);
        });

        // The clipboard text holds a shared passcode somewhere inside it.
        srv.userRoute("/api/team/info/codeWetherExist", (r, me) -> {
            String text = r.get("description").toUpperCase();
            for (Team t : d.teams) {
                if (text.contains(t.code)) {
                    return map("success", true, "data", map("codeWetherExist", true, "infoName", t.name, "code", t.code));
                }
            }
            return map("success", true, "data", map("codeWetherExist", false));
        });

        srv.userRoute("/api/team/type/getTypeList", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Type t : d.types) rows.add(map("id", t.id, "name", t.name, "maxNum", t.maxNum));
            return map("success", true, "data", rows);
        });

        srv.userRoute("/api/team/info/save", (r, me) -> {
            String name = r.get("name").trim();
            Type type = d.type((int) r.getLong("teamTypeId"));
            if (d.teamOf(me.id) != null) return fail("您已加入组织，请先退出当前组织");
            if (name.isEmpty()) return fail("请填写组织名称");
            if (type == null) return fail("请选择组织类别");
            if (r.get("collegeName").trim().isEmpty()) return fail("请填写学校名称");
            for (Team o : d.teams) {
                if (o.name.equals(name)) return fail("组织名称已存在");
            }
            Team t = new Team();
            for (Team o : d.teams) t.id = Math.max(t.id, o.id);
            t.id++;
            t.name = name;
            t.typeId = type.id;
            t.schoolName = r.get("collegeName").trim();
            t.describe = r.get("describe").trim();
            t.majorName = r.get("majorName").trim();
            t.code = newCode(d, random);
            t.members = new ArrayList<>();
            Member m = new Member();
            m.userId = me.id;
            m.joinWay = 3;
            t.members.add(m);
            d.teams.add(t);
            return map("success", true, "message", "创建成功");
        });

        srv.userRoute("/api/team/user/listDate", (r, me) -> {
            Team t = d.teamOf(me.id);
            if (t == null) return fail("您还没有加入组织");
            List<Member> ranked = ranked(t);
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> mine = null;
            for (int i = 0; i < ranked.size(); i++) {
                Member m = ranked.get(i);
                State.User u = s.user(m.userId);
                rows.add(map("joinWay", m.joinWay, "username", u.name, "integral", u.integral, "rank", i + 1,
                        "examScore", m.examScore, "upNum", Social.praised(m.userId), "photo", "", "stageName", "",
                        "isUp", Social.liked(me.id, m.userId), "userId", u.id));
                if (m.userId == me.id) {
                    mine = map("username", u.name, "infoName", t.name, "photo", "", "rank", i + 1,
                            "examScore", m.examScore, "integral", u.integral, "joinWay", m.joinWay, "teamInfoId", t.id);
                }
            }
            Map<String, Object> users = page(rows, r, 10);
            users.put("totalRow", rows.size());
            return map("success", true, "data", map("myRanking", mine, "teamUserList", users));
        });

        // The showcase's own stats: best score, place in the team and likes taken (upNum, as in listDate).
        srv.userRoute("/api/team/user/myRanking", (r, me) -> {
            Team t = d.teamOf(me.id);
            if (t == null) return fail("您还没有加入组织");
            Member m = member(t, me.id);
            return map("success", true, "data", map("infoName", t.name, "integral", me.integral, "photo", "",
                    "examScore", m.examScore, "myRanking", ranked(t).indexOf(m) + 1, "joinWay", m.joinWay,
                    "upNum", Social.praised(me.id)));
        });

        // The creator's quit dissolves the organization.
        srv.userRoute("/api/team/user/quitTeam", (r, me) -> {
            Team t = d.teamOf(me.id);
            if (t == null) return fail("您还没有加入组织");
            Member m = member(t, me.id);
            if (m.joinWay == 3) {
                d.teams.remove(t);
                return map("success", true, "message", "组织已解散");
            }
            t.members.remove(m);
            return map("success", true, "message", "已退出" + t.name);
        });

        srv.userRoute("/api/team/info/shareTeamInfo", (r, me) -> {
            Team t = d.team(r.getLong("teamInfoId"));
            if (t == null || member(t, me.id) == null) return fail("您不是该组织成员");
            return map("success", true, "message", "我在「" + t.name + "」等你，复制本条消息打开应用即可加入，口令码：" + t.code);
        });

        srv.userRoute("/api/team/exam/getQuestion", (r, me) -> {
            Result res = new Result();
            res.id = d.results.size() + 1;
            res.userId = me.id;
            d.results.add(res);
            List<Map<String, Object>> questions = new ArrayList<>();
            for (Question q : d.questions) {
                List<Map<String, Object>> options = new ArrayList<>();
                for (Option o : q.options) options.add(map("id", o.id, "title", o.title, "value", o.value));
                questions.add(map("id", q.id, "type", q.type, "title", q.title, "readingContent", q.readingContent,
                        "questionTypeName", q.questionTypeName, "options", options));
            }
            return map("success", true, "data", map("examTime", d.examTime, "totalQuestionNum", questions.size(),
                    "examUserResultId", res.id, "questions", questions));
        });

        // answers: "questionId_optionValue,..."; an unanswered question ends in "_0".
        srv.userRoute("/api/team/exam/saveResult", (r, me) -> {
            Result res = result(d, r, me);
            if (res == null) return fail("考试记录不存在");
            if (res.submitted) return fail("试卷已提交");
            Map<String, String> answers = new HashMap<>();
            for (String a : r.get("answers").split(",")) {
                int cut = a.lastIndexOf('_');
                if (cut > 0) answers.put(a.substring(0, cut), a.substring(cut + 1));
            }
            int rightNum = 0;
            for (Question q : d.questions) {
                boolean right = q.answer.equals(answers.get(String.valueOf(q.id)));
                res.right.put(q.id, right);
                if (right) rightNum++;
            }
            res.score = Math.round(d.totalScore * 10.0 * rightNum / d.questions.size()) / 10.0;
            res.submitted = true;
            if (res.score >= d.qualifiedScore) Exams.award(me.id, d.certificate, res.score);
            Team t = d.teamOf(me.id);
            if (t != null) {
                Member m = member(t, me.id);
                m.examScore = Math.max(m.examScore, res.score);
            }
            return map("success", true, "message", "提交成功", "data", res.id);
        });

        srv.userRoute("/api/team/exam/resultPage", (r, me) -> {
            Result res = result(d, r, me);
            if (res == null || !res.submitted) return fail("考试记录不存在");
            List<Map<String, Object>> questions = new ArrayList<>();
            int rightNum = 0;
            for (Question q : d.questions) {
                boolean right = res.right.get(q.id);
                if (right) rightNum++;
                questions.add(map("id", q.id, "isTrue", right ? 1 : 0));
            }
            Exams.Cert c = res.score >= d.qualifiedScore ? Exams.certOf(me.id, d.certificate) : null;
            return map("success", true, "data", map("certificateId", c == null ? 0 : c.id, "score", res.score,
                    "isPass", res.score >= d.qualifiedScore, "qualifiedScore", d.qualifiedScore, "totalScore", d.totalScore,
                    "accuracy", String.valueOf(100 * rightNum / d.questions.size()), "questions", questions));
        });
    }

    private static Result result(Data d, Req r, State.User me) {
        for (Result res : d.results) {
            if (res.id == r.getLong("examUserResultId") && res.userId == me.id) return res;
        }
        return null;
    }

    private static String newCode(Data d, Random random) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            boolean used = false;
            for (Team t : d.teams) used |= t.code.equals(b.toString());
            if (!used) return b.toString();
        }
    }
}
