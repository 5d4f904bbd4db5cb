/*
 * Loads the "courses" part of the seed into one Data and registers the routes for courses,
 * coursewares, comments, live rooms, reservations and broadcaster applications, which all share
 * it. routes must run before collectedRows, which reads the static data field it sets; it also
 * copies starting 云币 balances onto State users already present. Purchases, collections, exit
 * points, comments and chat sockets start empty; applications start with the seeded broadcasters
 * approved. Play needs a free or bought course and resumes at the saved exit point. The chat
 * socket relays each message's trimmed content, with the sender's name, to every socket on that
 * stream.
 */
package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.fail;
import static com.dranorio.stubserver.StubServer.map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/** Video courses and live broadcast; data under "courses" in seed.json. */
final class Courses {
    private Courses() {
    }

    static final class Ware {
        int id;
        String video_name;
        String duration;
        String videoId;
        boolean is_upload;
        /** 2 marks a live session (watched in the live room), anything else a recorded video. */
        int play_state;
    }

    static final class Chapter {
        String courseChapterName;
        List<Ware> courseChaterList;
    }

    static final class Course {
        int id;
        String name;
        String brief;
        String user_name;
        String image_path;
        String insert_time;
        int type;
        int coin_num;
        boolean wether_free;
        boolean hot;
        int viewing_num;
        int collection_num;
        int share_num;
        List<Integer> lecturerIds;
        List<Chapter> chapters;
    }

    static final class Lecturer {
        int lecturerId;
        String lecturerName;
        String portrait;
        String intro;
        List<Map<String, String>> describe;
    }

    static final class Record {
        String videoId;
        String title;
        String image;
        String createTime;
        int duration;
    }

    static final class Room {
        String streamName;
        String roomName;
        String realName;
        String photo;
        String honor;
        List<Map<String, String>> desc;
        String image;
        String pullUrl;
        int courseId;
        int thisHot;
        boolean live;
        List<Record> records;
    }

    static final class Reserve {
        int id;
        String title;
        String roomName;
        String realName;
        String streamName;
        String image;
        String photo;
        String insert_time;
        int price;
        int reserve_num;
        List<Map<String, String>> content;
    }

    static final class Comment {
        int id;
        int objId;
        int parentId;
        long userId;
        String content;
        String time;
        final Set<Long> likes = new HashSet<>();
    }

    /** A broadcaster application: 0 under review (or none yet), 1 approved, 2 rejected. */
    static final class Application {
        int state;
        String desc;
    }

    static final class Data {
        List<Map<String, String>> wheelList;
        List<Course> courses;
        List<Lecturer> lecturers;
        List<Room> rooms;
        List<Reserve> reserves;
        List<Map<String, String>> certificateTypes;
        /** Starting 云币 balance by user id, put into State.User.coin. */
        Map<String, Integer> coins;
        /** Users who are approved broadcasters from the start. */
        List<Long> broadcasters;
        // State changed by requests.
        final transient Map<Long, Set<Integer>> bought = new HashMap<>();
        final transient Map<Long, Set<Integer>> collected = new HashMap<>();
        /** Where each user left each courseware, in seconds, by user id + "/" + courseware id. */
        final transient Map<String, Integer> exitPoints = new HashMap<>();
        final transient List<Comment> comments = new ArrayList<>();
        final transient Map<Long, Application> applications = new HashMap<>();
        /** Open chat sockets by stream name. */
        final transient Map<String, Set<WebSocket>> chats = new HashMap<>();
    }

    /** The state, for the collection list that Home answers ({@link #collectedRows}) and the reservations Orders sells. */
    static Data data;

    static void routes(StubServer srv, final State s) {
        final Data d = s.seed("courses", Data.class);
        data = d;
        for (State.User u : s.users) {
            Integer coin = d.coins.get(String.valueOf(u.id));
            if (coin != null) u.coin = coin;
        }
        for (Long id : d.broadcasters) {
            Application a = new Application();
            a.state = 1;
            a.desc = "审核通过";
            d.applications.put(id, a);
        }

        // Banner, hot courses (aliveList[0]), live rooms (aliveList[1]) and the user's go-live state.
        srv.userRoute("/api/alive/room/homePage", (r, me) -> {
            List<Object> hot = new ArrayList<>();
            for (Course c : d.courses) {
                if (c.hot) hot.add(map("courseId", c.id, "brief", c.brief, "user_name", c.user_name,
                        "image", c.image_path, "image_path", c.image_path, "insert_time", c.insert_time,
                        "collection_num", c.collection_num));
            }
            List<Object> live = new ArrayList<>();
            for (Room room : d.rooms) {
                if (room.live) live.add(roomRow(room));
            }
            Application a = application(d, me);
            return ok(map("wheelList", d.wheelList,
                    "aliveList", List.of(map("list", hot), map("list", live)),
                    "state", a.state, "desc", a.desc));
        });

        // The course list, ten to a page.
        srv.userRoute("/api/video/course/listData", (r, me) -> {
            int size = 10;
            int page = (int) Math.max(1, r.getLong("pageNumber"));
            List<Object> rows = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(d.courses.size(), page * size); i++) {
                Course c = d.courses.get(i);
                rows.add(map("courseId", c.id, "courseName", c.name, "bried", c.brief, "imagePath", c.image_path,
                        "viewingNum", c.viewing_num, "collectionNum", c.collection_num, "shareNum", c.share_num));
            }
            return ok(map("totalPage", (d.courses.size() + size - 1) / size, "list", rows));
        });

        // The course/live-room page.
        srv.userRoute("/api/video/courseware/detail", (r, me) -> {
            Course c = course(d, r.getLong("courseId"));
            if (c == null) return fail("课程不存在");
            Map<String, Object> data = detail(d, c, me);
            Room room = roomOf(d, c.id);
            data.put("pay", owns(d, me, c.id));
            data.put("playing", room != null && room.live);
            data.put("pullUrl", room == null ? null : room.pullUrl);
            data.put("streamName", room == null ? null : room.streamName);
            data.put("roomImage", room == null ? c.image_path : room.image);
            return ok(data);
        });

        // The courseware player's detail (no room).
        srv.userRoute("/apiext/video/course/detail", (r, me) -> {
            Course c = course(d, r.getLong("courseId"));
            return c == null ? fail("课程不存在") : ok(detail(d, c, me));
        });

        // Buy with 云币 from the user's balance.
        srv.userRoute("/api/video/course/buyCourse", (r, me) -> {
            Course c = course(d, r.getLong("id"));
            if (c == null) return fail("课程不存在");
            if (c.wether_free || owns(d, me, c.id)) return fail("您已拥有该课程");
            if (me.coin < c.coin_num) return fail("云币不足，当前余额" + me.coin + "云币");
            Orders.record(me, "coin", -c.coin_num, "购买课程");
            d.bought.computeIfAbsent(me.id, k -> new HashSet<>()).add(c.id);
            return map("success", true, "message", "购买成功");
        });

        // The play auth for a courseware (the first uploaded one when none is given);
        // a paid course plays only once bought.
        srv.userRoute("/api/video/courseware/play", (r, me) -> {
            Course c = course(d, r.getLong("courseId"));
            if (c == null) return fail("课程不存在");
            if (!c.wether_free && !owns(d, me, c.id)) return fail("请先购买课程");
            Ware w = ware(c, r.getLong("courseWareId"));
            if (w == null) {
                for (Chapter ch : c.chapters) {
                    for (Ware x : ch.courseChaterList) {
                        if (w == null && x.is_upload && x.play_state != 2) w = x;
                    }
                }
            }
            if (w == null || !w.is_upload) return fail("当前课程尚未录制");
            Integer at = d.exitPoints.get(me.id + "/" + w.id);
            return ok(map("videoId", w.videoId, "playAuth", "auth-" + w.videoId + "-" + me.id,
                    "exitTimePoint", at == null ? 0 : at, "courseId", c.id, "courseWareId", w.id));
        });

        // Where the user stopped; the next play answer starts there.
        srv.userRoute("/api/video/courseware/exitPlay", (r, me) -> {
            Course c = course(d, r.getLong("courseId"));
            Ware w = c == null ? null : ware(c, r.getLong("courseWareId"));
            if (w == null) return fail("课件不存在");
            d.exitPoints.put(me.id + "/" + w.id, Boolean.parseBoolean(r.get("complete")) ? 0 : (int) r.getLong("exitTimePoint"));
            return map("success", true, "message", "已记录");
        });

        // Collect toggles.
        srv.userRoute("/api/user/collection/collection", (r, me) -> {
            Course c = course(d, r.getLong("courseId"));
            if (c == null) return fail("课程不存在");
            Set<Integer> mine = d.collected.computeIfAbsent(me.id, k -> new HashSet<>());
            boolean now = mine.add(c.id);
            if (!now) mine.remove(c.id);
            c.collection_num += now ? 1 : -1;
            return map("success", true, "message", now ? "收藏成功" : "取消收藏");
        });

        // Comments on a courseware, newest first, replies under their comment.
        srv.userRoute("/apiext/comment/list", (r, me) -> {
            int objId = (int) r.getLong("objId");
            List<Object> rows = new ArrayList<>();
            for (int i = d.comments.size() - 1; i >= 0; i--) {
                Comment top = d.comments.get(i);
                if (top.objId != objId || top.parentId != 0) continue;
                List<Object> children = new ArrayList<>();
                for (Comment ch : d.comments) {
                    if (ch.parentId == top.id) children.add(commentRow(s, ch, me));
                }
                Map<String, Object> row = commentRow(s, top, me);
                row.put("childComment", children);
                rows.add(row);
            }
            return ok(map("list", rows));
        });

        srv.userRoute("/apiext/comment/save", (r, me) -> {
            String text = r.get("commentContent").trim();
            int objId = (int) r.getLong("objId");
            if (text.isEmpty()) return fail("评论内容不能为空");
            if (wareById(d, objId) == null) return fail("请先选择要评论的课件");
            int parentId = (int) r.getLong("parentId");
            if (parentId != 0 && comment(d, parentId) == null) return fail("回复的评论不存在");
            Comment c = new Comment();
            c.id = d.comments.size() + 1;
            c.objId = objId;
            c.parentId = parentId;
            c.userId = me.id;
            c.content = text;
            c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            d.comments.add(c);
            Map<String, Object> row = commentRow(s, c, me);
            row.put("not_like_num", 0);
            return map("success", true, "message", "评论成功", "data", row);
        });

        // Liking twice counts once; the answer is the new count.
        srv.userRoute("/api/comment/like", (r, me) -> {
            Comment c = comment(d, (int) r.getLong("id"));
            if (c == null) return fail("评论不存在");
            c.likes.add(me.id);
            return map("success", true, "data", c.likes.size());
        });

        // A room's recorded broadcasts, five to a page.
        srv.userRoute("/api/alive/room/ListLiveRecordVideo", (r, me) -> {
            Room room = room(d, r.get("streamName"));
            if (room == null) return fail("直播间不存在");
            int size = 5;
            int page = (int) Math.max(1, r.getLong("pageNumber"));
            List<Object> rows = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(room.records.size(), page * size); i++) {
                Record rec = room.records.get(i);
                rows.add(map("videoId", rec.videoId, "playauth", "auth-" + rec.videoId + "-" + me.id, "title", rec.title,
                        "image", rec.image, "createTime", rec.createTime, "duration", rec.duration));
            }
            return map("success", true, "data", map("totalPage", (room.records.size() + size - 1) / size, "videoList", rows));
        });

        // The broadcaster of a room.
        srv.userRoute("/api/alive/room/detail", (r, me) -> {
            Room room = room(d, r.get("streamName"));
            if (room == null) return fail("直播间不存在");
            return ok(map("userAlive", map("photo", room.photo, "realName", room.realName, "honor", room.honor, "desc", room.desc)));
        });

        // A like for a room counts toward its heat.
        srv.userRoute("/api/alive/room/saveUpInfo", (r, me) -> {
            Room room = room(d, r.get("streamName"));
            if (room == null) return fail("直播间不存在");
            room.thisHot++;
            return map("success", true, "data", room.thisHot);
        });

        // Every live room, pageSize to a page.
        srv.userRoute("/api/alive/room/allAlive", (r, me) -> {
            int size = (int) Math.max(1, r.getLong("pageSize"));
            int page = (int) Math.max(1, r.getLong("pageNumber"));
            List<Room> live = new ArrayList<>();
            for (Room room : d.rooms) {
                if (room.live) live.add(room);
            }
            List<Object> rows = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(live.size(), page * size); i++) {
                Map<String, Object> row = roomRow(live.get(i));
                row.put("photo", live.get(i).photo);
                rows.add(row);
            }
            return ok(map("totalPage", (live.size() + size - 1) / size, "list", rows));
        });

        // Live rooms (data[0]) and reservations (data[1]) whose names hold the keyword.
        srv.userRoute("/api/alive/room/getListByKeyWord", (r, me) -> {
            String key = r.get("keyword").trim();
            List<Object> live = new ArrayList<>();
            List<Object> reserves = new ArrayList<>();
            if (!key.isEmpty()) {
                for (Room room : d.rooms) {
                    if (room.live && (room.roomName.contains(key) || room.realName.contains(key))) {
                        Map<String, Object> row = roomRow(room);
                        row.put("id", 0);
                        live.add(row);
                    }
                }
                for (Reserve res : d.reserves) {
                    if (res.title.contains(key) || res.roomName.contains(key) || res.realName.contains(key)) {
                        reserves.add(map("id", res.id, "courseId", 0, "roomName", res.roomName, "realName", res.realName,
                                "image", res.image, "streamName", res.streamName, "thisHot", res.reserve_num));
                    }
                }
            }
            return map("success", true, "data", List.of(map("list", live), map("list", reserves)));
        });

        // One reservation.
        srv.userRoute("/api/alive/reserve/reserveDetail", (r, me) -> {
            for (Reserve res : d.reserves) {
                if (res.id == r.getLong("reserveId")) {
                    return ok(map("id", res.id, "title", res.title, "image", res.image, "photo", res.photo,
                            "realName", res.realName, "insert_time", res.insert_time, "price", res.price,
                            "reserve_num", res.reserve_num, "isReserve", 0, "content", res.content));
                }
            }
            return fail("预约不存在");
        });

        // Certificate types, the agreement page and the application itself.
        srv.userRoute("/api/alive/examine/certificateTypeList", (r, me) -> ok(d.certificateTypes));

        srv.route("/api/alive/examine/aliveAgreement", r -> StubServer.html(agreement()));

        srv.userRoute("/api/alive/examine/save", (r, me) -> {
            for (String f : new String[]{"imgList1", "imgList2", "imgList3"}) {
                byte[] img = r.files.get(f);
                if (img == null || img.length == 0) return fail("请上传证件照片");
            }
            if (r.get("realName").trim().isEmpty()) return fail("请填写真实姓名");
            boolean knownType = false;
            for (Map<String, String> t : d.certificateTypes) {
                knownType |= t.get("code").equals(r.get("certificateType"));
            }
            if (!knownType) return fail("请选择证件类型");
            Application a = new Application();
            if (r.get("certificateType").equals("IDCARD") && !r.get("idCard").trim().matches("\\d{17}[\\dXx]")) {
                a.state = 2;
                a.desc = "证件号码有误，请核对后重新提交";
            } else {
                a.state = 1;
                a.desc = "审核通过";
            }
            d.applications.put(me.id, a);
            return map("success", true, "message", "提交成功");
        });

        // An approved broadcaster pushes to their own stream, named by their user id, on this server.
        srv.userRoute("/api/alive/room/getPushUrl", (r, me) -> application(d, me).state == 1
                ? ok("rtmp://127.0.0.1:" + srv.port() + "/live/user" + me.id) : fail("主播认证尚未通过，不能开播"));

        // The hybrid page; its script asks for these through the ajax bridge.
        srv.userRoute("/apiext/video/lecturer/detail", (r, me) -> {
            for (Lecturer l : d.lecturers) {
                if (l.lecturerId == r.getLong("id")) {
                    List<Object> courses = new ArrayList<>();
                    for (Course c : d.courses) {
                        if (c.lecturerIds.contains(l.lecturerId)) courses.add(map("courseId", c.id, "name", c.name));
                    }
                    return ok(map("lecturer", l, "courses", courses));
                }
            }
            return fail("讲师不存在");
        });

        // The live chat socket, /websocket/alive/<streamName>/<userId>; each message goes to everyone in that stream.
        srv.route("/websocket/alive/*", r -> {
            String[] parts = r.path.substring("/websocket/alive/".length()).split("/");
            final Room room = parts.length == 2 ? room(d, parts[0]) : null;
            final State.User user = room == null ? null : s.user(r.tail("/websocket/alive/" + parts[0] + "/"));
            if (user == null) return null;
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    synchronized (d.chats) {
                        d.chats.computeIfAbsent(room.streamName, k -> new LinkedHashSet<>()).add(ws);
                    }
                }

                @Override
                public void onMessage(WebSocket ws, String text) {
                    String content;
                    try {
                        JsonObject o = new JsonParser().parse(text).getAsJsonObject();
                        content = o.get("content").getAsString().trim();
                    } catch (RuntimeException e) {
                        return;
                    }
                    if (content.isEmpty()) return;
                    JsonObject out = new JsonObject();
                    out.addProperty("content", content);
                    out.addProperty("userName", user.name);
                    synchronized (d.chats) {
                        for (WebSocket other : d.chats.get(room.streamName)) other.send(out.toString());
                    }
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    leave(ws);
                    ws.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    leave(ws);
                }

                private void leave(WebSocket ws) {
                    synchronized (d.chats) {
                        d.chats.get(room.streamName).remove(ws);
                    }
                }
            });
        });
    }

    private static Application application(Data d, State.User me) {
        Application a = d.applications.get(me.id);
        if (a != null) return a;
        Application none = new Application();
        none.desc = "尚未提交主播认证资料";
        return none;
    }

    private static Map<String, Object> detail(Data d, Course c, State.User me) {
        List<Lecturer> lecturers = new ArrayList<>();
        for (Lecturer l : d.lecturers) {
            if (c.lecturerIds.contains(l.lecturerId)) lecturers.add(l);
        }
        List<Object> recommends = new ArrayList<>();
        for (Course o : d.courses) {
            if (o.id != c.id && o.type == c.type) recommends.add(map("id", o.id, "name", o.name, "image_path", o.image_path,
                    "insert_time", o.insert_time, "viewing_num", o.viewing_num, "collection_num", o.collection_num));
        }
        Set<Integer> mine = d.collected.get(me.id);
        return map("isColletion", mine != null && mine.contains(c.id),
                "course", map("id", c.id, "type", c.type, "coin_num", c.coin_num, "viewing_num", c.viewing_num, "wether_free", c.wether_free),
                "chapters", c.chapters, "lecturers", lecturers, "recommends", recommends);
    }

    private static Map<String, Object> roomRow(Room room) {
        return map("courseId", room.courseId, "roomName", room.roomName, "realName", room.realName, "image", room.image,
                "pullUrl", room.pullUrl, "streamName", room.streamName, "thisHot", room.thisHot);
    }

    private static Map<String, Object> commentRow(State s, Comment c, State.User me) {
        State.User u = s.user(c.userId);
        return map("id", c.id, "obj_id", String.valueOf(c.objId), "photo", "/img/user/" + c.userId + ".png",
                "commentator", u == null ? "" : u.name, "comment_content", c.content, "comment_time", c.time,
                "like_num", c.likes.size(), "like", c.likes.contains(me.id));
    }

    private static boolean owns(Data d, State.User me, int courseId) {
        Set<Integer> mine = d.bought.get(me.id);
        return mine != null && mine.contains(courseId);
    }

    private static Course course(Data d, long id) {
        for (Course c : d.courses) {
            if (c.id == id) return c;
        }
        return null;
    }

    /** The courses the user collected, as rows of the collection list's video tab. */
    static List<Map<String, Object>> collectedRows(State.User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<Integer> mine = data.collected.getOrDefault(me.id, Set.of());
        for (Course c : data.courses) {
            if (!mine.contains(c.id)) continue;
            int comments = 0;
            for (Comment cm : data.comments) if (ware(c, cm.objId) != null) comments++;
            rows.add(map("id", c.id, "title", c.name, "countView", c.viewing_num, "publishUser", c.user_name,
                    "publishTime", c.insert_time, "imgNum", 1, "countComment", comments,
                    "countCollection", c.collection_num, "imgs", c.image_path));
        }
        return rows;
    }

    private static Ware ware(Course c, long id) {
        for (Chapter ch : c.chapters) {
            for (Ware w : ch.courseChaterList) {
                if (w.id == id) return w;
            }
        }
        return null;
    }

    private static Ware wareById(Data d, long id) {
        for (Course c : d.courses) {
            Ware w = ware(c, id);
            if (w != null) return w;
        }
        return null;
    }

    private static Room roomOf(Data d, int courseId) {
        for (Room room : d.rooms) {
            if (room.courseId == courseId) return room;
        }
        return null;
    }

    private static Room room(Data d, String streamName) {
        for (Room room : d.rooms) {
            if (room.streamName.equals(streamName)) return room;
        }
        return null;
    }

    private static Comment comment(Data d, int id) {
        return id >= 1 && id <= d.comments.size() ? d.comments.get(id - 1) : null;
    }

    private static State.Page agreement() {
        State.Page p = new State.Page();
        p.title = "主播入驻协议";
        p.lines = List.of("主播须提交真实的身份信息，并保证所提交证件真实有效。",
                "直播内容须遵守法律法规，不得传播违法或不良信息。",
                "违反本协议的，平台有权暂停或取消主播资格。");
        return p;
    }

    private static Map<String, Object> ok(Object data) {
        return map("success", true, "data", data);
    }

    /**
     * The course pages' part of the app page (Home serves /api/app): it registers course.detail and
     * course.lecturer with the bridge, asks the server through the app's ajax bridge, and calls
     * course.play when a courseware is tapped.
     */
    static final String SCRIPT = "(function(){\n"
            + "function call(m, arg, cb) { var n = 'dscb' + Math.random().toString(36).slice(2);\n"
            + "  if (cb) window[n] = cb;\n"
            + "  return JSON.parse(_dsbridge.call(m, JSON.stringify(cb ? {data: arg, _dscbstub: n} : {data: arg}))).data; }\n"
            + "function ajax(url, data, cb) { call('onAjaxRequest', {method: 'POST', url: location.origin + url, data: data, timeout: 10000,\n"
            + "  headers: {'Content-Type': 'application/x-www-form-urlencoded'}}, function (r) { cb(JSON.parse(r).responseText); }); }\n"
            + "function row(text, onclick) { var p = document.createElement('p'); p.textContent = text;\n"
            + "  if (onclick) p.onclick = onclick; document.getElementById('app').appendChild(p); }\n"
            + "window._dsf._obs.course = {\n"
            + "  detail: function (id) { ajax('/apiext/video/course/detail', 'courseId=' + id, function (r) {\n"
            + "    r.data.chapters.forEach(function (ch) { row(ch.courseChapterName); ch.courseChaterList.forEach(function (w) {\n"
            + "      row(w.video_name + ' ' + w.duration, function () { call('course.play', {courseId: r.data.course.id, courseWareId: w.id}); }); }); }); }); },\n"
            + "  lecturer: function (id) { ajax('/apiext/video/lecturer/detail', 'id=' + id, function (r) {\n"
            + "    row(r.data.lecturer.lecturerName); row(r.data.lecturer.intro);\n"
            + "    r.data.courses.forEach(function (c) { row(c.name, function () { call('course.play', {courseId: c.courseId}); }); }); }); }\n"
            + "};})();\n";
}
