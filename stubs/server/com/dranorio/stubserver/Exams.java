/*
 * Serves level tests, certification exams and certificates from the seed's "exams" section.
 * Records, attempts, certificates and paid fees live in static maps, which routes() clears and
 * reloads from the seed. A fee paid through /api/user/integral/pay is kept as a credit. Opening a
 * paid test record or starting an exam attempt uses up one credit of matching purpose and amount,
 * and without one the route refuses. finish scores an attempt on saveResult, once answerExam has
 * answered every question, or when the result page is read. A pass awards one unpaid certificate
 * per user and exam, and its picture is drawn on request.
 */
package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.map;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Level tests, certification exams and certificates; data under "exams" in seed.json.
 * Fees are paid from the user's own balance (State.User integral / coin) through canSignUp, which
 * leaves an entry credit that the next paid test record or exam attempt of that fee uses up.
 * Passing an exam gives an unpaid certificate; Orders marks it pending or paid (Cert.isPay).
 */
final class Exams {
    private Exams() {
    }

    static final class Option {
        long id;
        String title;
        String value;
    }

    static final class Question {
        long id;
        int type;
        String typeName;
        String title;
        String analysis;
        String translation;
        String readingContent;
        String answer;
        List<Option> options;
    }

    static final class Test {
        long id;
        String name;
        int integral;
        int coin;
        int qualifiedNum;
        List<Long> questions;
    }

    static final class CertType {
        String name;
        double price;
    }

    static final class Exam {
        long id;
        String name;
        String describe;
        int time;
        int integral;
        int coin;
        int qualifiedScore;
        int totalScore;
        List<Long> questions;
        CertType certificate;
    }

    /** The "exams" section of seed.json. */
    static final class Data {
        String tips;
        List<Question> questions;
        List<Test> tests;
        List<Exam> exams;
        /** Finished attempts, each naming its exam by id; the footprint's seeded exam rows open them. */
        List<Attempt> attempts;
        /** Certificates held from the start, each with the exam that gave it (not one offered now). */
        List<Cert> certificates;
    }

    /** One go at a level test: answers[i] is whether question i was answered right. */
    static final class TestRecord {
        long id;
        long userId;
        Test test;
        boolean paid;
        final List<Boolean> answers = new ArrayList<>();

        boolean done() {
            return answers.size() >= test.questions.size();
        }
    }

    /** One go at a certification exam, by either exam screen; finished once scored. */
    static final class Attempt {
        long id;
        long userId;
        Exam exam;
        final Map<Long, Boolean> answers = new HashMap<>();
        boolean finished;
        double score;
        int finishTime;
    }

    /** A user's certificate for an exam: isPay 0 unpaid, 1 paid, 2 order pending (url.Pay). */
    static final class Cert {
        long id;
        long userId;
        Exam exam;
        double score;
        int isPay;
        String tradeNo;
        /** The order amount in fen, and when the pending order runs out (ms); set by Orders. */
        int amount;
        long payDeadline;
    }

    static Data data;
    static final Map<Long, TestRecord> records = new LinkedHashMap<>();
    static final Map<Long, Attempt> attempts = new HashMap<>();
    static final Map<Long, Cert> certs = new LinkedHashMap<>();
    /** Fees paid and not yet used, by user: {purpose 1 test / 2 exam, type 1 积分 / 2 云币, amount}. */
    static final Map<Long, List<int[]>> credits = new HashMap<>();
    private static long nextId = 1000;

    static void routes(final StubServer srv, final State s) {
        data = s.seed("exams", Data.class);
        records.clear();
        attempts.clear();
        certs.clear();
        credits.clear();
        for (Attempt a : data.attempts) {
            a.exam = exam(a.exam.id);
            attempts.put(a.id, a);
        }
        for (Cert c : data.certificates) certs.put(c.id, c);

        srv.userRoute("/user/test/testInfo", (r, me) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Test t : data.tests) {
                TestRecord rec = currentRecord(me.id, t);
                list.add(map("id", t.id, "total_num", t.questions.size(), "curr_num", rec.answers.size() + 1,
                        "name", t.name, "needPay", fee(t) && !rec.paid, "coin", t.coin, "integral", t.integral,
                        "qualified_num", t.qualifiedNum, "testUserRecordId", rec.id));
            }
            return map("success", true, "data", map("tips", data.tips, "list", list));
        });

        srv.userRoute("/api/user/integral/pay", (r, me) -> {
            int type = (int) r.getLong("type");
            int amount = (int) r.getLong("amount");
            int purpose = r.get("purpose").equals("test") ? 1 : r.get("purpose").equals("exam") ? 2 : 0;
            if (purpose == 0 || (type != 1 && type != 2) || !isFee(purpose, type, amount)) {
                return map("success", false, "message", "缴费信息有误");
            }
            int balance = type == 1 ? me.integral : me.coin;
            if (balance < amount) return map("success", false, "message", (type == 1 ? "积分" : "云币") + "不足");
            Orders.record(me, type == 1 ? "integral" : "coin", -amount, purpose == 1 ? "测试报名" : "考试报名");
            credits.computeIfAbsent(me.id, k -> new ArrayList<>()).add(new int[]{purpose, type, amount});
            return map("success", true, "message", "缴费成功");
        });

        srv.userRoute("/user/test", (r, me) -> {
            TestRecord rec = records.get(r.getLong("id"));
            if (rec == null || rec.userId != me.id) return map("success", false, "msg", "测试不存在");
            if (fee(rec.test) && !rec.paid) {
                if (!useCredit(me.id, 1, rec.test.integral, rec.test.coin)) {
                    return map("success", false, "msg", "请先缴纳测试费用");
                }
                rec.paid = true;
            }
            int cur = Math.min(rec.answers.size(), rec.test.questions.size() - 1);
            Question q = question(rec.test.questions.get(cur));
            return map("success", true, "msg", "", "data", map("state", rec.done() ? 2 : 1, "typeName", q.typeName,
                    "testUserRecordId", rec.id, "curQuestionNum", cur + 1, "totalQuestionNum", rec.test.questions.size(),
                    "question", questionJson(q), "readingContent", q.readingContent == null ? "" : q.readingContent,
                    "options", optionsJson(q)));
        });

        srv.userRoute("/user/test/answerTestQuestion", (r, me) -> {
            TestRecord rec = records.get(r.getLong("testUserRecordId"));
            if (rec == null || rec.userId != me.id || rec.done() || (fee(rec.test) && !rec.paid)) {
                return map("success", false, "msg", "测试不存在或已结束");
            }
            Question q = question(rec.test.questions.get(rec.answers.size()));
            if (q.id != r.getLong("questionId")) return map("success", false, "msg", "不是当前题目");
            boolean right = isRight(q, r.getLong("optionId"));
            rec.answers.add(right);
            return map("success", true, "msg", right ? "回答正确" : "回答错误", "data", right);
        });

        srv.userRoute("/user/test/result", (r, me) -> {
            TestRecord rec = records.get(r.getLong("testUserRecordId"));
            if (rec == null || rec.userId != me.id) return map("success", false, "msg", "测试不存在");
            int n = rec.test.questions.size();
            int right = 0;
            List<Map<String, Object>> qs = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                boolean ok = i < rec.answers.size() && rec.answers.get(i);
                if (ok) right++;
                qs.add(map("question_id", rec.test.questions.get(i), "is_true", ok));
            }
            return map("success", true, "data", map("score", Math.round(right * 1000.0 / n) / 10.0, "test_is_pass", right >= rec.test.qualifiedNum,
                    "isScore", false, "qualifiedScore", rec.test.qualifiedNum * 100 / n, "totalScore", 100, "questions", qs));
        });

        srv.userRoute("/api/exam/examInfo", (r, me) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Exam e : data.exams) {
                Cert c = certOf(me.id, e);
                list.add(map("id", e.id, "exam_name", e.name, "image", "http://127.0.0.1:" + srv.port() + image(e),
                        "haveCertificate", c == null ? 3 : c.isPay == 1 ? 1 : c.isPay == 2 ? 2 : 0,
                        "certificateId", c == null ? 0 : c.id));
            }
            return map("success", true, "data", list);
        });

        srv.userRoute("/api/exam/examIllustrate", (r, me) -> {
            Exam e = exam(r.getLong("examInfoId"));
            if (e == null) return map("success", false, "message", "考试不存在");
            return map("success", true, "data", map("describe", e.describe, "exam_name", e.name, "exam_time", e.time,
                    "coin", e.coin, "integral", e.integral, "qualified_score", e.qualifiedScore,
                    "total_num", e.questions.size(), "total_score", e.totalScore));
        });

        srv.userRoute("/api/exam/getAllQuestions", (r, me) -> {
            Attempt a = start(me, exam(r.getLong("examInfoId")));
            if (a == null) return StubServer.json(403, map("success", false, "message", "请先缴纳考试费用"));
            List<Map<String, Object>> qs = new ArrayList<>();
            for (long id : a.exam.questions) {
                Question q = question(id);
                qs.add(map("id", q.id, "type", q.type, "title", q.title, "readingContent", q.readingContent,
                        "questionTypeName", q.typeName, "options", optionsJson(q)));
            }
            return map("success", true, "data", map("examTime", a.exam.time, "totalQuestionNum", qs.size(),
                    "examUserResultId", a.id, "examInfoId", a.exam.id, "questions", qs));
        });

        srv.userRoute("/api/exam/saveResult", (r, me) -> {
            Attempt a = attempts.get(r.getLong("examUserResultId"));
            if (a == null || a.userId != me.id || a.finished) return map("success", false, "message", "考试不存在或已交卷");
            for (String pair : r.get("answers").split(",")) {
                String[] qv = pair.split("_", 2);
                long qid = qv.length == 2 && qv[0].matches("\\d+") ? Long.parseLong(qv[0]) : 0;
                Question q = a.exam.questions.contains(qid) ? question(qid) : null;
                if (q != null) a.answers.put(qid, q.answer.equals(qv[1]));
            }
            a.finishTime = (int) r.getLong("finishTime");
            finish(a);
            return map("success", true, "data", a.id);
        });

        srv.userRoute("/user/exam", (r, me) -> {
            Attempt a = r.get("pkHistoryId").isEmpty() ? start(me, exam(r.getLong("level")))
                    : attempts.get(r.getLong("pkHistoryId"));
            if (a == null || a.userId != me.id) return map("success", false, "msg", "请先缴纳考试费用");
            int n = a.exam.questions.size();
            int cur = (int) Math.max(1, Math.min(n, r.getLong("curNum")));
            Question q = question(a.exam.questions.get(cur - 1));
            return map("success", true, "data", map("typeName", q.typeName, "pkHistoryId", a.id, "examTime", a.exam.time,
                    "curQuestionNum", cur, "totalQuestionNum", n, "questionScore", (double) a.exam.totalScore / n,
                    "passingGrade", a.exam.qualifiedScore, "question", questionJson(q, "child_classify_id", a.exam.id),
                    "readingContent", q.readingContent == null ? "" : q.readingContent, "options", optionsJson(q)));
        });

        srv.userRoute("/user/exam/answerExam", (r, me) -> {
            Attempt a = attempts.get(r.getLong("pkHistoryId"));
            long qid = r.getLong("questionId");
            if (a == null || a.userId != me.id || a.finished || !a.exam.questions.contains(qid)) {
                return map("success", false, "msg", "考试不存在或已交卷");
            }
            a.answers.put(qid, isRight(question(qid), r.getLong("optionId")));
            if (a.answers.size() == a.exam.questions.size()) finish(a);
            return map("success", true, "msg", "已保存");
        });

        srv.userRoute("/api/exam/resultPage", (r, me) -> {
            Attempt a = attempts.get(r.getLong("examUserResultId"));
            if (a == null || a.userId != me.id) return map("success", false, "message", "考试记录不存在");
            if (!a.finished) finish(a);
            Cert c = a.score >= a.exam.qualifiedScore ? certOf(me.id, a.exam) : null;
            List<Map<String, Object>> qs = new ArrayList<>();
            int right = 0;
            for (long qid : a.exam.questions) {
                boolean ok = Boolean.TRUE.equals(a.answers.get(qid));
                if (ok) right++;
                qs.add(map("id", qid, "isTrue", ok ? 1 : 0));
            }
            return map("success", true, "data", map("certificateId", c == null ? 0 : c.id, "score", a.score,
                    "isPass", c != null, "qualifiedScore", a.exam.qualifiedScore, "totalScore", a.exam.totalScore,
                    "accuracy", String.valueOf(right * 100 / qs.size()), "questions", qs));
        });

        srv.userRoute("/user/certificate", (r, me) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Cert c : certs.values()) {
                if (c.userId != me.id) continue;
                Map<String, Object> m = map("id", c.id, "name", c.exam.certificate.name, "certificate", image(c.exam),
                        "price", c.exam.certificate.price, "is_pay", c.isPay);
                if (c.isPay == 2) {
                    m.put("tradeNo", c.tradeNo);
                    m.put("amount", c.amount);
                    m.put("remainingTime", Math.max(0, (c.payDeadline - System.currentTimeMillis()) / 1000));
                }
                list.add(m);
            }
            return map("success", true, "data", list);
        });

        srv.userRoute("/user/certificate/certificateInfo", (r, me) -> {
            Cert c = certs.get(r.getLong("certificateId"));
            if (c == null || c.userId != me.id) return map("success", false, "message", "证书不存在");
            if (c.isPay != 1) return map("success", false, "message", "您还暂未购买证书，请先支付");
            return map("success", true, "data", map("downName", me.name + "-" + c.exam.certificate.name,
                    "certificate", image(c.exam)));
        });

        // The picture of each exam offered and of each certificate held (a challenge's too).
        srv.route("/upload/certificate/*", r -> {
            List<Exam> all = new ArrayList<>(data.exams);
            for (Cert c : certs.values()) all.add(c.exam);
            for (Exam e : all) {
                if (image(e).equals(r.path)) return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(png(e.id)));
            }
            return null;
        });
    }

    /** The certificate of this user for this exam, or null; used by Orders too. */
    static Cert certOf(long userId, Exam e) {
        for (Cert c : certs.values()) {
            if (c.userId == userId && c.exam == e) return c;
        }
        return null;
    }

    private static boolean fee(Test t) {
        return t.integral > 0 || t.coin > 0;
    }

    /** Whether amount is the fee, in that unit, of some paid test (purpose 1) or exam (2). */
    private static boolean isFee(int purpose, int type, int amount) {
        if (amount <= 0) return false;
        if (purpose == 1) {
            for (Test t : data.tests) if ((type == 1 ? t.integral : t.coin) == amount) return true;
        } else {
            for (Exam e : data.exams) if ((type == 1 ? e.integral : e.coin) == amount) return true;
        }
        return false;
    }

    /** Uses up one fee the user paid for this purpose that matches the integral or coin price. */
    private static boolean useCredit(long userId, int purpose, int integral, int coin) {
        List<int[]> list = credits.getOrDefault(userId, new ArrayList<>());
        for (int[] c : list) {
            if (c[0] == purpose && c[2] == (c[1] == 1 ? integral : coin)) {
                list.remove(c);
                return true;
            }
        }
        return false;
    }

    /** The user's open record for a test; a new one once the last is done. */
    private static TestRecord currentRecord(long userId, Test t) {
        TestRecord last = null;
        for (TestRecord rec : records.values()) {
            if (rec.userId == userId && rec.test == t) last = rec;
        }
        if (last != null && !last.done()) return last;
        TestRecord rec = new TestRecord();
        rec.id = ++nextId;
        rec.userId = userId;
        rec.test = t;
        records.put(rec.id, rec);
        return rec;
    }

    /** A new attempt at the exam, paid for by an exam fee the user paid; null when none. */
    private static Attempt start(State.User me, Exam e) {
        if (e == null || !useCredit(me.id, 2, e.integral, e.coin)) return null;
        Attempt a = new Attempt();
        a.id = ++nextId;
        a.userId = me.id;
        a.exam = e;
        attempts.put(a.id, a);
        return a;
    }

    /** Scores the attempt; a pass gives the user an unpaid certificate if they have none yet. */
    private static void finish(Attempt a) {
        int right = 0;
        for (Boolean ok : a.answers.values()) if (ok) right++;
        a.score = (double) right * a.exam.totalScore / a.exam.questions.size();
        a.finished = true;
        Profile.footprint(a.userId, 2, String.valueOf(a.id), a.exam.name, a.score);
        if (a.score >= a.exam.qualifiedScore) award(a.userId, a.exam, a.score);
    }

    /** Gives the user an unpaid certificate for a passed exam (or challenge) if they have none yet. */
    static void award(long userId, Exam e, double score) {
        if (certOf(userId, e) != null) return;
        Cert c = new Cert();
        c.id = ++nextId;
        c.userId = userId;
        c.exam = e;
        c.score = score;
        certs.put(c.id, c);
    }

    private static boolean isRight(Question q, long optionId) {
        for (Option o : q.options) {
            if (o.id == optionId) return o.value.equals(q.answer);
        }
        return false;
    }

    private static Question question(long id) {
        for (Question q : data.questions) if (q.id == id) return q;
        throw new IllegalStateException("seed.json exams: no question " + id);
    }

    private static Exam exam(long id) {
        for (Exam e : data.exams) if (e.id == id) return e;
        return null;
    }

    private static Map<String, Object> questionJson(Question q, Object... more) {
        Map<String, Object> m = map("id", q.id, "title", q.title, "analysis", q.analysis, "translation", q.translation,
                "answer", q.answer, "type", q.type);
        m.putAll(map(more));
        return m;
    }

    private static List<Map<String, Object>> optionsJson(Question q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Option o : q.options) list.add(map("id", o.id, "title", o.title, "value", o.value, "question_id", q.id));
        return list;
    }

    private static String image(Exam e) {
        return "/upload/certificate/level" + e.id + ".png";
    }

    /** A plain certificate picture: a frame and a coloured field, one colour per level. */
    private static byte[] png(long level) {
        BufferedImage img = new BufferedImage(320, 220, BufferedImage.TYPE_INT_RGB);
        int field = level == 1 ? 0xF3E5AB : 0xC9DDF2;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 220; y++) {
                boolean frame = x < 10 || y < 10 || x >= 310 || y >= 210;
                img.setRGB(x, y, frame ? 0x8B5A2B : field);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
