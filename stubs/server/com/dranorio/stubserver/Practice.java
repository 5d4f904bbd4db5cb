/*
 * Serves the practice area's HTTP routes from an in-memory Data object seeded from State under
 * "practice", and the routes read and change its lists directly. A practice goes in a fixed order:
 * getQuestion creates a Result holding every question of the requested level with the answer "0",
 * and saveResult accepts only an unsubmitted Result of the same user. On submit, the score is the
 * percentage of right answers with integer division, so 2 right of 3 gives 66. The result goes to
 * Profile.footprint, wrong answers join the user's wrong-answer book, and the user's level rises
 * by one when the score reaches qualifiedScore on their current level. The result page and the
 * paged history read only submitted results, and a right answer in the wrong-answer routes removes
 * that question from the book. Contributions and results take ids one above the current maximum.
 */
package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.fail;
import static com.dranorio.stubserver.StubServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


/** Warm-up, level practice, practice history, wrong-answer review and question contributions; data under "practice" in seed.json. */
final class Practice {
    private Practice() {
    }

    static final class Classify {
        long id;
        String name;
        String img;
        List<Classify> items;
    }

    static final class Option {
        long id;
        String title;
        String value;
    }

    static final class Question {
        long id;
        long classify_id;
        long child_classify_id;
        int level;
        int type;
        String typeName;
        String title;
        String readingContent;
        /** The value of the right option. */
        String answer;
        String analysis;
        String translation;
        List<Option> options;
    }

    /** One level practice: its questions and, once submitted, the answers given (value or "0"). */
    static final class Result {
        long id;
        long userId;
        int level;
        String insertTime;
        Map<Long, String> answers = new LinkedHashMap<>();
        boolean submitted;
    }

    static final class Contribution {
        long id;
        long userId;
        long classify_id;
        long child_classify_id;
        int type;
        String title;
        List<String> options;
        String img;
        String insert_time;
    }

    static final class Data {
        int qualifiedScore;
        List<Classify> classifies;
        List<Question> questions;
        /** Question ids of the warm-up, in order. */
        List<Long> preheat;
        /** The highest level each user has unlocked, by user id; 0 when absent. */
        Map<Long, Integer> progress = new HashMap<>();
        /** Each user's wrong-answer book: question ids, oldest first. */
        Map<Long, List<Long>> errors = new HashMap<>();
        List<Result> results;
        List<Contribution> contributions;
    }

    static final String[] LEVELS = {"钢铁", "青铜", "白银", "黄金", "铂金"};
    private static final int PAGE = 10;

    static void routes(StubServer srv, final State s) {
        final Data d = s.seed("practice", Data.class);

        // Warm-up: an open endpoint (the app sends no token to /common/), one question per curNum.
        srv.route("/common/preheat", r -> {
            int cur = (int) r.getLong("curNum");
            if (cur < 1 || cur > d.preheat.size()) return fail("没有更多题目了");
            Question q = question(d, d.preheat.get(cur - 1));
            return map("success", true, "message", "", "data", map("totalQuestionNum", d.preheat.size(),
                    "question", map("id", q.id, "title", q.title, "analysis", q.analysis,
                            "translation", q.translation, "answer", q.answer), "options", q.options));
        });
        srv.route("/common/preheat/save", r -> {
            Question q = question(d, r.getLong("questionId"));
            Option o = q == null ? null : option(q, r.getLong("optionId"));
            if (o == null) return fail("题目或选项不存在");
            return map("success", true, "message", o.value.equals(q.answer) ? "回答正确" : "回答错误");
        });

        // The unlocked level; HistoryById (the same path as PracticeLevel) gives the level and the records.
        srv.userRoute("/user/practice", (r, me) -> {
            int level = level(d, me);
            String tips = "当前已解锁：" + LEVELS[level] + "。" + (level < LEVELS.length - 1
                    ? "练习得分达到" + d.qualifiedScore + "分即可解锁" + LEVELS[level + 1] + "。" : "全部等级已解锁。");
            return map("success", true, "message", "", "data", map("practiceLevel", level, "tips", tips));
        });
        srv.userRoute("/user/practice/practiceLevel", (r, me) -> map("success", true, "msg", "当前等级：" + LEVELS[level(d, me)],
                "data", map("practiceLevel", level(d, me), "list", history(d, me, 1))));

        // A level's questions; a level above the user's progress is refused.
        srv.userRoute("/user/practice/getQuestion", (r, me) -> {
            int level = (int) r.getLong("level");
            if (level < 0 || level >= LEVELS.length) return StubServer.json(400, fail("等级不存在"));
            if (level > level(d, me)) return StubServer.json(403, fail("该等级尚未解锁"));
            Result res = new Result();
            for (Result o : d.results) res.id = Math.max(res.id, o.id);
            res.id++;
            res.userId = me.id;
            res.level = level;
            res.insertTime = now();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Question q : d.questions) {
                if (q.level != level) continue;
                res.answers.put(q.id, "0");
                List<Map<String, Object>> options = new ArrayList<>();
                for (Option o : q.options) options.add(map("id", o.id, "title", o.title, "value", o.value));
                list.add(map("id", q.id, "title", q.title, "type", q.type, "readingContent", q.readingContent,
                        "questionTypeName", q.typeName, "options", options));
            }
            d.results.add(res);
            return map("success", true, "data", map("examUserResultId", res.id, "totalQuestionNum", list.size(), "questions", list));
        });

        // Submit: "qid_value,..." scored against the stored answers; wrong ones go to the user's error book.
        srv.userRoute("/user/practice/saveResult", (r, me) -> {
            Result res = result(d, me, r.getLong("examUserResultId"));
            if (res == null || res.submitted) return fail("练习记录不存在或已提交");
            for (String pair : r.get("answers").split(",")) {
                int cut = pair.lastIndexOf('_');
                if (cut < 0) continue;
                long qid;
                try {
                    qid = Long.parseLong(pair.substring(0, cut));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (res.answers.containsKey(qid)) res.answers.put(qid, pair.substring(cut + 1));
            }
            res.submitted = true;
            Profile.footprint(me.id, 1, String.valueOf(res.id), LEVELS[res.level] + "练习", score(d, res));
            List<Long> book = d.errors.computeIfAbsent(me.id, k -> new ArrayList<>());
            for (Map.Entry<Long, String> a : res.answers.entrySet()) {
                if (isTrue(d, a) == 0 && !book.contains(a.getKey())) book.add(a.getKey());
            }
            if (score(d, res) >= d.qualifiedScore && res.level == level(d, me) && res.level < LEVELS.length - 1) {
                d.progress.put(me.id, res.level + 1);
            }
            return map("success", true, "message", "提交成功", "data", res.id);
        });

        // One submitted result.
        srv.userRoute("/user/practice/resultPage", (r, me) -> {
            Result res = result(d, me, r.getLong("examUserResultId"));
            if (res == null || !res.submitted) return fail("练习记录不存在");
            int score = score(d, res);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, String> a : res.answers.entrySet()) list.add(map("id", a.getKey(), "isTrue", isTrue(d, a)));
            return map("success", true, "message", score >= d.qualifiedScore ? "恭喜你，练习合格！" : "未达到合格分数，继续加油！",
                    "data", map("score", score, "qualifiedScore", d.qualifiedScore, "totalScore", 100,
                            "accuracy", String.format(Locale.ROOT, "%.1f", right(d, res) * 100.0 / res.answers.size()),
                            "questions", list));
        });

        // Practice history, newest first, page by page.
        srv.userRoute("/user/pkhistory/practice-*", (r, me) -> {
            long page = Math.max(1, parseLong(r.path.substring(r.path.lastIndexOf('-') + 1)));
            return map("success", true, "data", map("list", history(d, me, page)));
        });

        // The wrong-answer book: the curNum-th question; a right answer takes it out.
        srv.userRoute("/user/erro", (r, me) -> {
            List<Long> book = d.errors.getOrDefault(me.id, new ArrayList<>());
            int cur = (int) r.getLong("curNum");
            if (book.isEmpty()) return fail("暂无错题");
            if (cur < 1 || cur > book.size()) return fail("错题已全部答完");
            Question q = question(d, book.get(cur - 1));
            return map("success", true, "message", "", "data", map("totalQuestionNum", book.size(), "typeName", q.typeName,
                    "question", map("id", q.id, "title", q.title, "analysis", q.analysis,
                            "translation", q.translation, "answer", q.answer), "options", q.options));
        });
        srv.userRoute("/user/erro/answerErroQuestion", (r, me) -> {
            Question q = question(d, r.getLong("questionId"));
            Option o = q == null ? null : option(q, r.getLong("optionId"));
            if (o == null) return fail("题目或选项不存在");
            if (!o.value.equals(q.answer)) return map("success", true, "message", "回答错误");
            d.errors.getOrDefault(me.id, new ArrayList<>()).remove(q.id);
            return map("success", true, "message", "回答正确");
        });

        // Subject types, their sub-types, and the user's contributions.
        srv.userRoute("/user/classify", (r, me) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Classify c : d.classifies) list.add(map("id", c.id, "name", c.name, "img", c.img));
            return map("success", true, "data", list);
        });
        srv.userRoute("/user/classify/*", (r, me) -> {
            Classify c = classify(d.classifies, r.tail("/user/classify/"));
            if (c == null) return fail("分类不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Classify i : c.items) list.add(map("id", i.id, "name", i.name, "img", i.img));
            return map("success", true, "data", list);
        });
        srv.userRoute("/user/question/list", (r, me) -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (int i = d.contributions.size() - 1; i >= 0; i--) {
                Contribution c = d.contributions.get(i);
                if (c.userId == me.id) mine.add(map("id", c.id, "classify_id", c.classify_id, "child_classify_id", c.child_classify_id,
                        "contributor", me.name, "insert_time", c.insert_time, "title", c.title, "type", c.type, "img", c.img));
            }
            int from = (int) Math.min(mine.size(), (Math.max(1, r.getLong("page.pageNo")) - 1) * PAGE);
            return map("success", true, "data", mine.subList(from, Math.min(mine.size(), from + PAGE)));
        });
        srv.userRoute("/user/question/delete/*", (r, me) -> {
            List<Contribution> gone = new ArrayList<>();
            for (String id : r.path.substring("/user/question/delete/".length()).split("-")) {
                for (Contribution c : d.contributions) {
                    if (c.userId == me.id && c.id == parseLong(id)) gone.add(c);
                }
            }
            if (gone.isEmpty()) return fail("投稿不存在");
            d.contributions.removeAll(gone);
            return map("success", true, "message", "删除成功");
        });
        srv.userRoute("/user/question/save", (r, me) -> contribute(d, r, me, false));
        srv.userRoute("/user/question/saveMultipart", (r, me) -> contribute(d, r, me, true));
    }

    private static Object contribute(Data d, Req r, State.User me, boolean image) {
        Classify c = classify(d.classifies, r.getLong("question.classify_id"));
        Classify child = c == null ? null : classify(c.items, r.getLong("question.child_classify_id"));
        if (child == null) return map("success", false, "msg", "请选择主题");
        if (r.getLong("question.type") != 2 && r.get("question.title").trim().isEmpty()) return map("success", false, "msg", "请填写问题");
        if (r.get("option1").trim().isEmpty() || r.get("option2").trim().isEmpty()) return map("success", false, "msg", "请填写正确答案和错误答案");
        if (image && !r.files.containsKey("imgFile")) return map("success", false, "msg", "请选择图片");
        Contribution n = new Contribution();
        for (Contribution o : d.contributions) n.id = Math.max(n.id, o.id);
        n.id++;
        n.userId = me.id;
        n.classify_id = c.id;
        n.child_classify_id = child.id;
        n.type = (int) r.getLong("question.type");
        n.title = r.get("question.title").trim();
        n.options = new ArrayList<>();
        for (int i = 1; i <= 4; i++) n.options.add(r.get("option" + i));
        n.img = image ? "/upload/question/" + n.id + "-" + r.get("imgFile") : "";
        n.insert_time = now();
        d.contributions.add(n);
        return map("success", true, "msg", "提交成功");
    }

    /** Up to PAGE submitted results of the user, newest first. */
    private static List<Map<String, Object>> history(Data d, State.User me, long page) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = d.results.size() - 1; i >= 0; i--) {
            Result res = d.results.get(i);
            if (res.userId != me.id || !res.submitted) continue;
            // The history shows 1 to 3 stars; levels 0-4 are shown within that range.
            all.add(map("id", res.id, "insert_time", res.insertTime, "difficulty", Math.max(1, Math.min(3, res.level)),
                    "score", score(d, res), "rightAnswerNum", right(d, res), "totalQuestionNum", res.answers.size()));
        }
        int from = (int) Math.min(all.size(), (page - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    /** 1 right, 0 wrong, 2 not answered. */
    private static int isTrue(Data d, Map.Entry<Long, String> a) {
        if (a.getValue().equals("0")) return 2;
        return a.getValue().equals(question(d, a.getKey()).answer) ? 1 : 0;
    }

    private static int right(Data d, Result res) {
        int n = 0;
        for (Map.Entry<Long, String> a : res.answers.entrySet()) n += isTrue(d, a) == 1 ? 1 : 0;
        return n;
    }

    private static int score(Data d, Result res) {
        return res.answers.isEmpty() ? 0 : right(d, res) * 100 / res.answers.size();
    }

    private static int level(Data d, State.User me) {
        return d.progress.getOrDefault(me.id, 0);
    }

    private static Result result(Data d, State.User me, long id) {
        for (Result res : d.results) {
            if (res.id == id && res.userId == me.id) return res;
        }
        return null;
    }

    private static Question question(Data d, long id) {
        for (Question q : d.questions) {
            if (q.id == id) return q;
        }
        return null;
    }

    private static Option option(Question q, long id) {
        for (Option o : q.options) {
            if (o.id == id) return o;
        }
        return null;
    }

    private static Classify classify(List<Classify> list, long id) {
        for (Classify c : list) {
            if (c.id == id) return c;
        }
        return null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
