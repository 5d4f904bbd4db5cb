/*
 * Answers the social screens' HTTP routes (friends and friend requests, user search and profiles,
 * the level, score and PK-win leaderboards, likes, competition rules and PK results) from the
 * "social" section of the seed, changing that data in memory, and runs the live PK match over a
 * WebSocket. A socket that opens while another user is waiting is paired with that user; otherwise
 * it waits, and after robotWaitMs the timer thread pairs it with a robot seat instead. startRoom
 * puts a shuffled copy of the question bank into the room, answer checks the room and question ids
 * before record scores the reply, and settle makes the robot or a player who left answer, then
 * sends the next question or ends the room and counts each connected player's win, loss or tie.
 * The socket callbacks and the timer hold the server object's lock while they touch match state.
 * praised and liked read the data that routes stores in shared, so routes must run before either
 * is called.
 */
package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/** The live PK match, friends, rankings and the training tab; data under "social" in seed.json. */
final class Social {
    private static final Gson GSON = new Gson();

    /** What the social screens show of a user, with the PK and ranking figures. */
    static final class Player {
        String sex, photo, label, stage, level;
        int totalLevel, gold, win, tied, fail, praised;
        Integer testScore, examScore, title;
    }

    static final class Friendship {
        long a, b;
        String insertTime;
    }

    static final class Request {
        long from, to;
        String insertTime;
    }

    static final class Option {
        long id;
        String title, value;
    }

    static final class Question {
        long id, classify_id, child_classify_id, user_id;
        int type;
        String contributor, insert_time, title, questionTypeName, readingContent, answer;
        List<Option> options;
    }

    static final class Robot {
        long id;
        String Name, Photo, Sex, birthday, stage_name, level_name;
        List<Boolean> knows;
    }

    static final class Data {
        int pageSize, questionsPerMatch, rightScore;
        long robotWaitMs;
        Map<String, Player> players;
        Player newPlayer;
        List<Friendship> friends;
        List<Request> requests;
        Robot robot;
        List<Question> questions;
        List<String> nationalRules;
        // Not in the seed: likes given (liker -> liked), PK rooms by id.
        final transient Map<Long, Set<Long>> likes = new HashMap<>();
        final transient Map<String, Room> rooms = new HashMap<>();
        transient Seat waiting;
        transient int roomCount;
    }

    /** One side of a PK room: a connected user, or the robot (no socket). */
    static final class Seat {
        final long userId;
        final WebSocket ws;
        Room room;
        boolean gone;
        Long answer;
        int score;
        final List<Boolean> rights = new ArrayList<>();

        Seat(long userId, WebSocket ws) {
            this.userId = userId;
            this.ws = ws;
        }
    }

    static final class Room {
        String id;
        final Seat[] seats = new Seat[2];
        List<Question> questions;
        int index;
        boolean over;
    }

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pk-robot");
        t.setDaemon(true);
        return t;
    });

    private Social() {
    }

    static void routes(final StubServer srv, final State s) {
        final Data d = s.seed("social", Data.class);
        shared = d;

        // Friends and requests
        srv.userRoute("/user/friend/list/*", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Friendship f : d.friends) {
                if (f.a == me.id || f.b == me.id) rows.add(friendRow(s, d, f.a == me.id ? f.b : f.a, f.insertTime));
            }
            return ok("list", page(rows, r.tail("/user/friend/list/"), d.pageSize));
        });
        srv.userRoute("/user/friend/applyList/*", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Request q : d.requests) {
                if (q.to == me.id) rows.add(friendRow(s, d, q.from, q.insertTime));
            }
            return ok("list", page(rows, r.tail("/user/friend/applyList/"), d.pageSize));
        });
        srv.userRoute("/user/friend/agreeFriend/*", (r, me) -> {
            long from = r.tail("/user/friend/agreeFriend/");
            Request q = request(d, from, me.id);
            if (q == null) return map("success", false, "message", "没有该好友申请");
            d.requests.remove(q);
            Friendship f = new Friendship();
            f.a = from;
            f.b = me.id;
            f.insertTime = now();
            d.friends.add(f);
            Home.push(from, "agreeFriend", map("userId", me.id, "name", me.name));
            return map("success", true, "message", "已同意");
        });
        srv.userRoute("/user/friend/deleteFriend/*", (r, me) -> {
            long other = r.tail("/user/friend/deleteFriend/");
            Request q = request(d, other, me.id);
            Friendship f = friendship(d, me.id, other);
            if (q != null) {
                d.requests.remove(q);
            } else if (f != null) {
                d.friends.remove(f);
            } else {
                return map("success", false, "message", "对方不是您的好友");
            }
            return map("success", true, "message", "已删除");
        });

        // Find and add a friend
        srv.userRoute("/user/friend/findFriend", (r, me) -> {
            String key = r.get("keyWord").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User u : s.users) {
                if (u.id == me.id || key.isEmpty()) continue;
                if (u.userName.contains(key) || u.name.contains(key) || u.phone.equals(key)) {
                    Player p = player(d, u.id);
                    rows.add(map("id", u.id, "Name", u.name, "Photo", p.photo, "Sex", p.sex, "gold", p.gold,
                            "totalLevel", p.totalLevel, "label", p.label));
                }
            }
            return map("success", true, "data", rows);
        });
        srv.userRoute("/user/friend/applyFriend/*", (r, me) -> {
            long to = r.tail("/user/friend/applyFriend/");
            if (s.user(to) == null) return fail("用户不存在");
            if (to == me.id) return fail("不能添加自己为好友");
            if (friendship(d, me.id, to) != null) return fail("对方已经是您的好友");
            if (request(d, me.id, to) != null) return fail("已发送过请求，请等待对方同意");
            Request q = new Request();
            q.from = me.id;
            q.to = to;
            q.insertTime = now();
            d.requests.add(q);
            return map("success", true, "msg", "已发送请求");
        });

        // Another user's profile
        srv.userRoute("/user/user/findUserInfo/*", (r, me) -> {
            State.User u = s.user(r.tail("/user/user/findUserInfo/"));
            if (u == null) return fail("用户不存在");
            Player p = player(d, u.id);
            return map("success", true, "msg", "", "user", map("id", u.id, "Photo", p.photo, "Name", u.name,
                    "totalLevel", p.totalLevel, "label", p.label, "gold", p.gold, "winNum", p.win, "tiedNum", p.tied,
                    "failNum", p.fail));
        });
        srv.userRoute("/user/friend/isMyFriend/*", (r, me) ->
                map("success", true, "data", friendship(d, me.id, r.tail("/user/friend/isMyFriend/")) != null));

        // Leaderboard: step 0 level, 1 test score, 2 exam score
        srv.route("/common/ranking", r -> {
            final int step = (int) r.getLong("step");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User u : s.users) {
                Player p = player(d, u.id);
                Integer value = step == 0 ? Integer.valueOf(p.totalLevel) : step == 1 ? p.testScore
                        : step == 2 ? p.examScore : null;
                if (value == null) continue;
                Map<String, Object> row = map("userId", u.id, "Name", u.name, "Photo", p.photo, "Sex", p.sex,
                        step == 0 ? "total_level" : step == 1 ? "score" : "total_score", value);
                if (p.title != null) row.put("level", p.title);
                rows.add(row);
            }
            final String key = step == 0 ? "total_level" : step == 1 ? "score" : "total_score";
            rows.sort(Comparator.comparing(m -> -((Integer) m.get(key))));
            return ok("list", rows);
        });

        // PK wins board with likes (a like counts once)
        srv.userRoute("/user/ranking/rankingByWinNum", (r, me) -> {
            List<State.User> all = new ArrayList<>(s.users);
            all.sort(Comparator.comparing(u -> -player(d, u.id).win));
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> mine = null;
            for (int i = 0; i < all.size(); i++) {
                State.User u = all.get(i);
                Player p = player(d, u.id);
                State.School school = s.school(u.schoolId);
                String isUp = String.valueOf(liked(d, me.id, u.id));
                rows.add(map("user_id", u.id, "userName", u.name, "schoolName", school == null ? "" : school.name,
                        "photo", p.photo, "rank", i + 1, "win_num", p.win, "praised_num", p.praised, "isUp", isUp));
                if (u.id == me.id) mine = map("isUp", isUp, "rank", i + 1, "win_num", p.win, "praised_num", p.praised);
            }
            int size = d.pageSize;
            return map("success", true, "data", map("page", map("totalPage", (rows.size() + size - 1) / size,
                    "list", page(rows, Math.max(1, r.getLong("pageNumber")), size)), "userPk", mine));
        });
        srv.userRoute("/user/linkup/saveUpInfo", (r, me) -> {
            long target = r.getLong("upTargetId");
            if (!"person".equals(r.get("upType")) || s.user(target) == null) return map("success", false, "message", "点赞对象不存在");
            Set<Long> mine = d.likes.computeIfAbsent(me.id, k -> new HashSet<>());
            if (!mine.add(target)) return map("success", false, "message", "您已经点过赞了");
            player(d, target).praised++;
            return map("success", true, "message", "点赞成功");
        });

        // National competition rules
        srv.route("/common/user/nationalRules", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String rule : d.nationalRules) rows.add(map("value", rule));
            return map("success", true, "data", rows);
        });

        // The recorded result of a PK room, seen by one of its players; sharing it
        srv.userRoute("/user/result/*", (r, me) -> {
            String id = r.path.substring("/user/result/".length());
            Room room = d.rooms.get(id);
            Seat seat = room == null || !room.over ? null : room.seats[0].userId == me.id ? room.seats[0]
                    : room.seats[1].userId == me.id ? room.seats[1] : null;
            if (seat == null) return fail("没有该对战记录");
            Seat opp = other(room, seat);
            List<Map<String, Object>> questions = new ArrayList<>();
            int right = 0;
            for (boolean b : seat.rights) {
                questions.add(map("isanswer", b));
                if (b) right++;
            }
            Player p = player(d, me.id);
            return map("success", true, "data", map("resule", seat.score > opp.score ? "win" : seat.score < opp.score ? "fail" : "tie",
                    "score", seat.score, "accuracy", String.valueOf(right * 100 / room.questions.size()), "winNum", p.win,
                    "failNum", p.fail, "questions", questions, "users", new Object[] {userJson(s, d, seat.userId), userJson(s, d, opp.userId)}));
        });

        // The PK socket: /websocket/pk/<typeId>/<userId>
        srv.route("/websocket/pk/100/*", r -> pkSocket(srv, s, d, r.tail("/websocket/pk/100/")));
    }

    // ---- the PK game ----

    private static MockResponse pkSocket(final StubServer srv, final State s, final Data d, final long userId) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            Seat seat;

            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (srv) {
                    if (s.user(userId) == null) {
                        ws.send(GSON.toJson(map("code", "error", "message", "用户不存在")));
                        ws.close(1000, null);
                        return;
                    }
                    seat = new Seat(userId, ws);
                    final Seat me = seat;
                    if (d.waiting != null && d.waiting.userId != userId) {
                        Seat other = d.waiting;
                        d.waiting = null;
                        startRoom(s, d, other, me);
                    } else {
                        d.waiting = me;
                        TIMER.schedule(() -> {
                            synchronized (srv) {
                                if (d.waiting == me) {
                                    d.waiting = null;
                                    startRoom(s, d, me, new Seat(d.robot.id, null));
                                }
                            }
                        }, d.robotWaitMs, TimeUnit.MILLISECONDS);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (srv) {
                    answer(s, d, seat, text);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                synchronized (srv) {
                    leave(s, d, seat);
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (srv) {
                    leave(s, d, seat);
                }
            }
        });
    }

    private static void startRoom(State s, Data d, Seat a, Seat b) {
        Room room = new Room();
        room.id = "pk" + (++d.roomCount);
        room.seats[0] = a;
        room.seats[1] = b;
        List<Question> bank = new ArrayList<>(d.questions);
        Collections.shuffle(bank);
        room.questions = bank.subList(0, Math.min(d.questionsPerMatch, bank.size()));
        a.room = room;
        b.room = room;
        d.rooms.put(room.id, room);
        Map<String, Object> start = questionMessage("start", room);
        start.put("user", new Object[] {userJson(s, d, a.userId), userJson(s, d, b.userId)});
        send(a, start);
        send(b, start);
    }

    /** An answer {"roomId","questionId","optionId","userId"}; optionId "0" is a timed-out answer. */
    private static void answer(State s, Data d, Seat seat, String text) {
        if (seat == null || seat.room == null || seat.room.over || seat.answer != null) return;
        Room room = seat.room;
        JsonObject m;
        try {
            m = GSON.fromJson(text, JsonObject.class);
            if (!room.id.equals(m.get("roomId").getAsString())
                    || room.questions.get(room.index).id != Long.parseLong(m.get("questionId").getAsString())) return;
            record(d, room, seat, Long.parseLong(m.get("optionId").getAsString()));
        } catch (RuntimeException e) {
            return;
        }
        settle(s, d, room);
    }

    /** Scores one answer against the stored right option and tells both sides. */
    private static void record(Data d, Room room, Seat seat, long optionId) {
        Question q = room.questions.get(room.index);
        boolean right = false;
        for (Option o : q.options) {
            if (o.id == optionId && o.value.equals(q.answer)) right = true;
        }
        int points = right ? d.rightScore : 0;
        seat.answer = optionId;
        seat.rights.add(right);
        seat.score += points;
        send(seat, map("code", "score", "score", points));
        send(other(room, seat), map("code", "oppscore", "score", points));
    }

    /** The robot answers once the player has; a player who left answers nothing (wrong). Then the next question or the end. */
    private static void settle(State s, Data d, Room room) {
        for (Seat st : room.seats) {
            if (st.answer == null && st.ws == null) {
                Question q = room.questions.get(room.index);
                boolean knows = room.index < d.robot.knows.size() && d.robot.knows.get(room.index);
                long pick = 0;
                for (Option o : q.options) {
                    if (pick == 0 && o.value.equals(q.answer) == knows) pick = o.id;
                }
                record(d, room, st, pick);
            } else if (st.answer == null && st.gone) {
                record(d, room, st, 0);
            }
        }
        if (room.seats[0].answer == null || room.seats[1].answer == null) return;
        room.seats[0].answer = null;
        room.seats[1].answer = null;
        if (++room.index < room.questions.size()) {
            Map<String, Object> next = questionMessage("questions", room);
            send(room.seats[0], next);
            send(room.seats[1], next);
            return;
        }
        room.over = true;
        for (Seat st : room.seats) {
            Seat opp = other(room, st);
            if (st.ws == null) continue;
            Player p = player(d, st.userId);
            if (st.score > opp.score) p.win++;
            else if (st.score < opp.score) p.fail++;
            else p.tied++;
            Profile.footprint(st.userId, 3, room.id, "PK对战", st.score);
            send(st, map("code", "end", "roomId", room.id));
        }
    }

    private static void leave(State s, Data d, Seat seat) {
        if (seat == null || seat.gone) return;
        seat.gone = true;
        if (d.waiting == seat) d.waiting = null;
        Room room = seat.room;
        if (room == null || room.over) return;
        Seat opp = other(room, seat);
        if (opp.ws == null || opp.gone) {
            room.over = true; // nobody left to play: the room is dropped unrecorded
            d.rooms.remove(room.id);
            return;
        }
        send(opp, map("code", "offline"));
        settle(s, d, room);
    }

    private static Map<String, Object> questionMessage(String code, Room room) {
        Question q = room.questions.get(room.index);
        List<Map<String, Object>> options = new ArrayList<>();
        for (Option o : q.options) options.add(map("id", o.id, "title", o.title, "question_id", q.id, "value", o.value));
        Map<String, Object> m = map("code", code, "roomId", room.id, "question", map("id", q.id, "classify_id", q.classify_id,
                "child_classify_id", q.child_classify_id, "contributor", q.contributor, "insert_time", q.insert_time,
                "title", q.title, "type", q.type, "user_id", q.user_id, "answer", q.answer),
                "questionTypeName", q.questionTypeName, "options", options);
        if (q.readingContent != null) m.put("readingContent", q.readingContent);
        return m;
    }

    private static void send(Seat seat, Map<String, Object> message) {
        if (seat.ws != null && !seat.gone) seat.ws.send(GSON.toJson(message));
    }

    private static Seat other(Room room, Seat seat) {
        return room.seats[0] == seat ? room.seats[1] : room.seats[0];
    }

    // ---- helpers ----

    private static Map<String, Object> userJson(State s, Data d, long id) {
        if (id == d.robot.id) {
            Robot b = d.robot;
            return map("id", b.id, "Name", b.Name, "birthday", b.birthday, "Photo", b.Photo, "Sex", b.Sex,
                    "stage_name", b.stage_name, "level_name", b.level_name);
        }
        State.User u = s.user(id);
        Player p = player(d, id);
        return map("id", id, "Name", u.name, "birthday", "", "Photo", p.photo, "Sex", p.sex, "stage_name", p.stage,
                "level_name", p.level);
    }

    private static Map<String, Object> friendRow(State s, Data d, long userId, String insertTime) {
        State.User u = s.user(userId);
        Player p = player(d, userId);
        return map("id", userId, "userId", userId, "insertTime", insertTime, "userName", u.name, "sex", p.sex,
                "Photo", p.photo, "totalLevel", p.totalLevel, "label", p.label);
    }

    /** The likes, kept here; the organization member list shows them too. */
    private static Data shared;

    static int praised(long user) {
        return player(shared, user).praised;
    }

    static boolean liked(long from, long to) {
        return liked(shared, from, to);
    }

    /** The user's player record; a user the seed doesn't name gets a fresh copy of newPlayer. */
    private static Player player(Data d, long id) {
        return d.players.computeIfAbsent(String.valueOf(id), k -> GSON.fromJson(GSON.toJson(d.newPlayer), Player.class));
    }

    private static boolean liked(Data d, long from, long to) {
        Set<Long> set = d.likes.get(from);
        return set != null && set.contains(to);
    }

    private static Friendship friendship(Data d, long x, long y) {
        for (Friendship f : d.friends) {
            if ((f.a == x && f.b == y) || (f.a == y && f.b == x)) return f;
        }
        return null;
    }

    private static Request request(Data d, long from, long to) {
        for (Request q : d.requests) {
            if (q.from == from && q.to == to) return q;
        }
        return null;
    }

    /** The number after a route's prefix in the path (an id or a page), 0 if none. */
    private static <T> List<T> page(List<T> rows, long page, int size) {
        int from = (int) Math.min(rows.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> ok(String key, Object value) {
        return map("success", true, "data", map(key, value));
    }

    private static Map<String, Object> fail(String message) {
        return map("success", false, "message", message, "msg", message);
    }
}
