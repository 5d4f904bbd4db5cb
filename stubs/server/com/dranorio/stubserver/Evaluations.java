/*
 * Serves the stub server's evaluation routes from the seed's "evaluations" section and keeps all
 * user activity in memory. Step-test answers collect in progress, per user and exam, until the
 * last step is submitted with finish=true; they then become a Taken record. The report routes
 * score that record: the character test by its strongest and weakest dimensions, and the ability
 * test as a percentage, with each question counting up to 3. The online exam stores a start time
 * at startExam. handInExam then scores the chosen option ids (question id × 10 + position) against
 * the right set and keeps the earliest score beside a retake.
 */
package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Evaluations: the evaluation centre, reports, character and ability tests, online exam; data under "evaluations" in seed.json. */
final class Evaluations {
    private Evaluations() {
    }

    static final class Centre {
        long id;
        String name;
        String intro;
    }

    static final class Question {
        long id;
        int type;
        String context;
    }

    static final class Dimension {
        int type;
        String title;
        String good;
        String bad;
    }

    /** A test in steps: the character test (exam id 1) or the ability test (exam id 2). */
    static final class StepTest {
        List<String> stepNames;
        List<List<Question>> questions;
        List<Dimension> dimensions;
        Map<String, List<String>> animals;
        List<String> traits;
    }

    static final class OnlineQuestion {
        long id;
        String name;
        int answerType;
        int score;
        String tip;
        /** [text, 1 if right else 0]. */
        List<List<String>> options;
    }

    static final class Online {
        long id;
        String name;
        List<OnlineQuestion> questions;
    }

    /** A finished step test: when, and the value chosen for each question in order. */
    static final class Taken {
        String date;
        List<Integer> answers;
    }

    static final class OnlineResult {
        long id;
        long userId;
        Online exam;
        long start;
        long end;
        int score;
        Integer firstScore;
        /** Option ids chosen, by question id. */
        Map<Long, Set<Long>> chosen = new HashMap<>();
    }

    static final class Data {
        List<Centre> centre;
        /** The answer scale of both step tests: [text, value]. */
        List<List<String>> scale;
        StepTest character;
        StepTest ability;
        List<Online> online;
        /** Finished step tests by user id, then exam id. */
        Map<String, Map<String, Taken>> taken;
        // Not in the seed.
        /** Answers of unfinished step tests by user id + "/" + exam id: one slot per question. */
        final transient Map<String, Integer[]> progress = new HashMap<>();
        final transient Map<String, Long> onlineStart = new HashMap<>();
        final transient List<OnlineResult> results = new ArrayList<>();
    }

    static void routes(StubServer srv, final State s) {
        final Data d = s.seed("evaluations", Data.class);

        // The page's own calls (through the app's ajax bridge).
        srv.userRoute("/api/evaluation/exam/list", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Centre c : d.centre) {
                Taken t = taken(d, me, c.id);
                rows.add(map("id", c.id, "name", c.name, "intro", c.intro, "done", t != null, "insertTime", t == null ? "" : t.date));
            }
            return map("success", true, "data", rows);
        });

        srv.userRoute("/api/evaluation/result", (r, me) -> {
            long examId = r.getLong("examId");
            Taken t = taken(d, me, examId);
            if (t == null) return map("success", false, "message", "您还没有完成该测评");
            // The full report opens once the page says the user has shared it.
            boolean shared = r.get("isShared").equals("true");
            String summary;
            String detail;
            if (examId == 1) {
                Map<String, Object> res = characterResult(d, t);
                List<?> aps = (List<?>) res.get("aps");
                summary = "您的创业性格：" + aps.get(0);
                detail = aps.get(1) + "<p>优势：" + res.get("goodIdea") + "</p><p>不足：" + res.get("badIdea") + "</p>";
            } else {
                summary = "创业能力总分：" + percent(t.answers) + "分";
                detail = abilityHtml(d, t);
            }
            return map("success", true, "data", map("examId", examId, "examName", centre(d, examId).name,
                    "insertTime", t.date, "shared", shared, "summary", summary, "detail", shared ? detail : null));
        });

        srv.userRoute("/api/evaluation/result/list", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Taken> mine = d.taken.get(String.valueOf(me.id));
            if (mine != null) {
                for (Centre c : d.centre) {
                    Taken t = mine.get(String.valueOf(c.id));
                    if (t != null) rows.add(map("examId", c.id, "examName", c.name, "insertTime", t.date));
                }
            }
            rows.sort((a, b) -> ((String) b.get("insertTime")).compareTo((String) a.get("insertTime")));
            return map("success", true, "data", rows);
        });

        stepTest(srv, d, d.character, 1, "/appgetdata!xgQuestionList.erun", "/test/xg!save.erun", 1);
        stepTest(srv, d, d.ability, 2, "/appgetdata!nlQuestionList.erun", "/test/nl!save.erun", 0);

        srv.userRoute("/test/xg!result.erun", (r, me) -> {
            Taken t = taken(d, me, 1);
            return t == null ? map("success", false, "msg", "您还没有完成创业性格测评")
                    : map("success", true, "msg", "", "result", characterResult(d, t));
        });

        srv.userRoute("/test/nl!result.erun", (r, me) -> {
            Taken t = taken(d, me, 2);
            return t == null ? map("success", false, "msg", "暂无结果", "result", "您还没有完成创业能力测评")
                    : map("success", true, "msg", "", "result", abilityHtml(d, t));
        });

        srv.userRoute("/exam/ks!startExam.erun", (r, me) -> {
            Online exam = online(d, r.getLong("id"));
            if (exam == null) return map("success", false, "msg", "考试不存在");
            d.onlineStart.put(me.id + "/" + exam.id, System.currentTimeMillis());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (OnlineQuestion q : exam.questions) {
                List<Map<String, Object>> options = new ArrayList<>();
                for (int i = 0; i < q.options.size(); i++) {
                    options.add(map("id", q.id * 10 + i + 1, "text", q.options.get(i).get(0), "value", i + 1));
                }
                rows.add(map("id", q.id, "ani", false, "answerCode", q.answerType == 2 ? "multiple" : "single",
                        "answerType", q.answerType, "context", "", "name", q.name, "options", options));
            }
            return map("success", true, "msg", "", "result", rows);
        });

        srv.userRoute("/exam/ks!handInExam.erun", (r, me) -> {
            Online exam = online(d, r.getLong("id"));
            Long start = exam == null ? null : d.onlineStart.get(me.id + "/" + exam.id);
            if (start == null) return map("success", false, "msg", "请先开始考试");
            OnlineResult res = new OnlineResult();
            // Each answer is '{"qid":"..","aid":"id,id","val":".."}'; the option ids decide.
            Matcher m = Pattern.compile("\"qid\":\"(\\d+)\",\"aid\":\"([\\d,]*)\"").matcher(r.get("result"));
            while (m.find()) {
                Set<Long> ids = new TreeSet<>();
                for (String a : m.group(2).split(",")) if (!a.isEmpty() && !a.equals("0")) ids.add(Long.parseLong(a));
                res.chosen.put(Long.parseLong(m.group(1)), ids);
            }
            for (OnlineQuestion q : exam.questions) if (right(q).equals(res.chosen.get(q.id))) res.score += q.score;
            for (OnlineResult o : d.results) {
                if (o.userId == me.id && o.exam == exam && res.firstScore == null) res.firstScore = o.score;
            }
            res.id = d.results.size() + 1;
            res.userId = me.id;
            res.exam = exam;
            res.start = start;
            res.end = System.currentTimeMillis();
            d.results.add(res);
            d.onlineStart.remove(me.id + "/" + exam.id);
            return map("success", true, "msg", "交卷成功", "result", map("resultId", res.id));
        });

        srv.userRoute("/exam/ks!result.erun", (r, me) -> {
            long id = r.getLong("resultId");
            OnlineResult res = id < 1 || id > d.results.size() ? null : d.results.get((int) id - 1);
            if (res == null || res.userId != me.id) return map("success", false, "msg", "考试结果不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (OnlineQuestion q : res.exam.questions) {
                List<Map<String, Object>> options = new ArrayList<>();
                for (int i = 0; i < q.options.size(); i++) {
                    options.add(map("id", q.id * 10 + i + 1, "text", q.options.get(i).get(0), "value", i + 1));
                }
                Set<Long> mine = res.chosen.get(q.id);
                boolean ok = right(q).equals(mine);
                list.add(map("right", ok, "answerType", q.answerType, "name", q.name, "myAns", letters(q, mine),
                        "score", ok ? q.score : 0, "staAns", letters(q, right(q)), "tip", q.tip, "options", options));
            }
            Map<String, Object> out = map("name", me.name, "testScore", res.firstScore == null ? res.score : res.firstScore);
            if (res.firstScore != null) out.put("retakeScore", res.score);
            out.putAll(map("startDate", res.start, "endDate", res.end, "resultList", list));
            return map("success", true, "msg", "", "result", out);
        });
    }

    /**
     * Question and submit routes of a step test. The character screen submits a step naming the
     * step after it (stepShift 1), the ability screen names the step itself (0). Each answer q_i is
     * the question's type followed by the chosen value.
     */
    private static void stepTest(StubServer srv, final Data d, final StepTest test, final long examId,
                                 String questions, String submit, final int stepShift) {
        srv.userRoute(questions, (r, me) -> {
            Integer[] done = d.progress.get(me.id + "/" + examId);
            int step = (int) r.getLong("step");
            if (r.get("step").isEmpty()) {
                step = 1;
                while (done != null && step < test.questions.size() && done[offset(test, step + 1) - 1] != null) step++;
            }
            if (step < 1 || step > test.questions.size()) return map("success", false, "msg", "没有这一步");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Question q : test.questions.get(step - 1)) {
                List<Map<String, Object>> options = new ArrayList<>();
                for (int i = 0; i < d.scale.size(); i++) {
                    options.add(map("id", q.id * 10 + i + 1, "text", d.scale.get(i).get(0), "value", Integer.parseInt(d.scale.get(i).get(1))));
                }
                rows.add(map("id", q.id, "context", q.context, "type", q.type, "cpExamOptions", options));
            }
            return map("success", true, "msg", "", "result",
                    map("step", step, "stepName", test.stepNames.get(step - 1), "questionList", rows));
        });

        srv.userRoute(submit, (r, me) -> {
            int step = (int) r.getLong("step") - stepShift;
            int total = offset(test, test.questions.size() + 1);
            if (step < 1 || step > test.questions.size()) return map("success", false, "msg", "没有这一步");
            List<Question> qs = test.questions.get(step - 1);
            Integer[] values = new Integer[qs.size()];
            for (int i = 0; i < qs.size(); i++) {
                String a = r.get("q_" + (i + 1));
                if (a.isEmpty()) return map("success", false, "msg", "第" + (i + 1) + "题未作答");
                String type = String.valueOf(qs.get(i).type);
                Integer v = a.startsWith(type) ? scaleValue(d, a.substring(type.length())) : null;
                if (v == null) return map("success", false, "msg", "第" + (i + 1) + "题答案无效");
                values[i] = v;
            }
            String key = me.id + "/" + examId;
            Integer[] done = d.progress.computeIfAbsent(key, k -> new Integer[total]);
            System.arraycopy(values, 0, done, offset(test, step), values.length);
            if (step == test.questions.size() && r.get("finish").equals("true")) {
                for (int k = 1; k <= test.questions.size(); k++) {
                    if (done[offset(test, k)] == null) return map("success", false, "msg", "第" + k + "步尚未完成");
                }
                Taken t = new Taken();
                t.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                t.answers = new ArrayList<>(java.util.Arrays.asList(done));
                d.taken.computeIfAbsent(String.valueOf(me.id), k -> new HashMap<>()).put(String.valueOf(examId), t);
                d.progress.remove(key);
                return map("success", true, "msg", "测评完成");
            }
            return map("success", true, "msg", "提交成功");
        });
    }

    /** Index of the first question of a step (1-based) among all the test's questions. */
    private static int offset(StepTest test, int step) {
        int n = 0;
        for (int k = 1; k < step; k++) n += test.questions.get(k - 1).size();
        return n;
    }

    private static Integer scaleValue(Data d, String v) {
        for (List<String> option : d.scale) if (option.get(1).equals(v)) return Integer.parseInt(v);
        return null;
    }

    private static Taken taken(Data d, State.User me, long examId) {
        Map<String, Taken> mine = d.taken.get(String.valueOf(me.id));
        return mine == null ? null : mine.get(String.valueOf(examId));
    }

    private static Centre centre(Data d, long id) {
        for (Centre c : d.centre) if (c.id == id) return c;
        return null;
    }

    private static Online online(Data d, long id) {
        for (Online o : d.online) if (o.id == id) return o;
        return null;
    }

    /** Sums the answers per type, in type order 1..n. */
    private static int[] sums(StepTest test, List<Integer> answers, int types) {
        int[] sum = new int[types + 1];
        int i = 0;
        for (List<Question> step : test.questions) {
            for (Question q : step) sum[q.type] += answers.get(i++);
        }
        return sum;
    }

    private static int count(StepTest test, int type) {
        int n = 0;
        for (List<Question> step : test.questions) for (Question q : step) if (q.type == type) n++;
        return n;
    }

    /** The character result: the strongest dimension names the type, the weakest the advice. */
    private static Map<String, Object> characterResult(Data d, Taken t) {
        StepTest c = d.character;
        int[] sum = sums(c, t.answers, c.dimensions.size());
        Dimension best = c.dimensions.get(0);
        Dimension worst = best;
        List<Map<String, Object>> scores = new ArrayList<>();
        for (Dimension dim : c.dimensions) {
            if (sum[dim.type] > sum[best.type]) best = dim;
            if (sum[dim.type] < sum[worst.type]) worst = dim;
            int max = count(c, dim.type) * 3;
            int level = (sum[dim.type] * 5 + max - 1) / max;
            scores.add(map("title", dim.title, "desc", "得分 " + sum[dim.type] + "/" + max + "：" + (sum[dim.type] * 3 >= max * 2 ? dim.good : dim.bad),
                    "imgUrl", "/images/xg/star" + level + ".png"));
        }
        return map("goodIdea", "<b>" + best.title + "</b>：" + best.good, "badIdea", "<b>" + worst.title + "</b>：" + worst.bad,
                "aps", c.animals.get(String.valueOf(best.type)), "scorevoList", scores);
    }

    private static int percent(List<Integer> answers) {
        int sum = 0;
        for (int v : answers) sum += v;
        return sum * 100 / (answers.size() * 3);
    }

    private static String abilityHtml(Data d, Taken t) {
        StepTest a = d.ability;
        int[] sum = sums(a, t.answers, a.traits.size());
        StringBuilder b = new StringBuilder("<h3>创业能力测评报告</h3><p>测评时间：").append(t.date).append("</p><table>");
        for (int k = 1; k <= a.traits.size(); k++) {
            b.append("<tr><td>").append(a.traits.get(k - 1)).append("</td><td>").append(sum[k] * 100 / (count(a, k) * 3)).append("</td></tr>");
        }
        int total = percent(t.answers);
        return b.append("</table><p>总分：").append(total).append("分，")
                .append(total >= 80 ? "您具备良好的创业潜质。" : total >= 60 ? "您具备一定的创业潜质，仍需历练。" : "建议先积累经验再考虑创业。")
                .append("</p>").toString();
    }

    private static Set<Long> right(OnlineQuestion q) {
        Set<Long> ids = new TreeSet<>();
        for (int i = 0; i < q.options.size(); i++) if (q.options.get(i).get(1).equals("1")) ids.add(q.id * 10 + i + 1);
        return ids;
    }

    private static String letters(OnlineQuestion q, Set<Long> ids) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; ids != null && i < q.options.size(); i++) if (ids.contains(q.id * 10 + i + 1)) b.append((char) ('A' + i));
        return b.toString();
    }

    /**
     * The evaluation centre page. The app calls its handlers exam.list(userId) and
     * exam.result(examId, isShared); it reads its data through the app's ajax bridge and asks the
     * app to share with exam.shareOther({id}).
     */
    /** The evaluation centre's part of the app page (Home serves /api/app): the page's exam object. */
    static final String SCRIPT = "(function(){\n"
            + "var seq=0;\n"
            + "function ajax(path,cb){var n='_ajax'+(++seq);window[n]=function(r){cb(JSON.parse(r).responseText);};"
            + "_dsbridge.call('onAjaxRequest',JSON.stringify({data:{method:'GET',url:location.origin+path,headers:{},timeout:10000},_dscbstub:n}));}\n"
            + "function show(h){document.getElementById('app').innerHTML=h;}\n"
            + "function share(id){_dsbridge.call('exam.shareOther',JSON.stringify({data:{id:id}}));}\n"
            + "window._dsf._obs.exam={\n"
            + "list:function(userId){ajax('/api/evaluation/exam/list',function(r){var h='<h1>测评中心</h1>';"
            + "r.data.forEach(function(e){h+='<h3>'+e.name+'</h3><p>'+e.intro+'</p>'+(e.done?'<p>完成于 '+e.insertTime"
            + "+' <button onclick=\"share('+e.id+')\">分享并查看报告</button></p>':'<p>尚未完成</p>');});show(h);});return 'ok';},\n"
            + "result:function(examId,isShared){ajax('/api/evaluation/result?examId='+examId+'&isShared='+isShared,function(r){"
            + "show(r.success?'<h1>'+r.data.examName+'</h1><p>'+r.data.summary+'</p>'+(r.data.detail||"
            + "'<p>分享后可查看完整报告 <button onclick=\"share('+examId+')\">分享</button></p>'):'<p>'+r.message+'</p>');});return 'ok';}\n"
            + "};})();\n";
}
