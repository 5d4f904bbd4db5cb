package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import com.google.gson.Gson;

/**
 * Home feed, articles, notices, collections, hybrid web pages and push messages; data under
 * "home" in seed.json. The message socket /websocket/msg/{userId}
 * pushes what the state gives: a notice stored for the user ({@link #notice}) and the events
 * other areas raise ({@link #push}), kept until the user's socket is open.
 */
public final class Home {
    private Home() {
    }

    static final class Banner {
        int id;
        int type;
        String img;
        String linkUrl;
    }

    static final class Article {
        String id;
        String folderId;
        String title;
        String publishUser;
        String publishTime;
        int countView;
        List<String> imgs;
        List<Map<String, Object>> contents;
    }

    /** A comment on an article; the article's countComment counts them. */
    static final class Comment {
        long id;
        String articleId;
        long userId;
        String content;
        String time;
    }

    static final class Notice {
        long id;
        long userId;
        String type;
        String title;
        String content;
        String create_time;
        boolean is_read;
    }

    static final class Manual {
        long id;
        int sort;
        String insert_time;
        String title;
        String content;
    }

    /** What findUserInfo returns beside the account: rank, coins, identity (position 3/4 = verified). */
    static final class Data {
        List<Banner> banners;
        List<Article> articles;
        List<Comment> comments;
        List<Notice> notices;
        List<Manual> manuals;
        /** Collected article ids by user id (the collected courses are kept by Courses). */
        Map<String, List<String>> articleCollections;
        String rule;
        /** Pending pushes by user id, sent once the user's socket opens. */
        final transient Map<Long, List<String>> outbox = new HashMap<>();
        final transient Map<Long, List<WebSocket>> sockets = new HashMap<>();
    }

    private static final Gson GSON = new Gson();
    /** The comments part of the app page: comment.list(id) draws the article's comments. */
    private static final String SCRIPT = "(function(){\n"
            + "var seq=0;\n"
            + "function ajax(path,cb){var n='_comments'+(++seq);window[n]=function(r){cb(JSON.parse(r).responseText);};"
            + "_dsbridge.call('onAjaxRequest',JSON.stringify({data:{method:'GET',url:location.origin+path,headers:{},timeout:10000},_dscbstub:n}));}\n"
            + "window._dsf._obs.comment={\n"
            + "list:function(id){ajax('/api/cms/comment/list?objId='+encodeURIComponent(id),function(r){var h='<h1>评论（'+r.data.length+'）</h1>';"
            + "r.data.forEach(function(c){h+='<p><b>'+c.userName+'</b> '+c.time+'</p><p>'+c.content+'</p>';});"
            + "document.getElementById('app').innerHTML=h+(r.data.length?'':'<p>暂无评论</p>');});return 'ok';}\n"
            + "};})();\n";
    private static Data d;
    private static State st;

    static void routes(StubServer srv, final State s) {
        d = s.seed("home", Data.class);
        st = s;

        srv.route("/api/cms/folderrollpicture/getList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Banner b : d.banners) rows.add(map("id", b.id, "type", b.type, "img", b.img, "linkUrl", b.linkUrl));
            return map("success", true, "msg", "", "data", rows);
        });

        srv.userRoute("/api/cms/article/list", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : d.articles) {
                if (r.get("folderId").isEmpty() || r.get("folderId").equals(a.folderId)) rows.add(articleRow(a));
            }
            return map("success", true, "data", page(rows, r.getLong("pageNumber"), r.getLong("pageSize")));
        });

        srv.userRoute("/api/cms/article/detail", (r, me) -> {
            Article a = article(r.get("id"));
            if (a == null) return fail("文章不存在");
            a.countView++;
            return map("success", true, "data", map("id", a.id, "title", a.title, "publishUser", a.publishUser,
                    "publishTime", a.publishTime, "contents", a.contents));
        });

        srv.userRoute("/api/cms/article/articleIsCollection", (r, me) ->
                map("success", true, "data", collected(me).contains(r.get("id"))));

        srv.userRoute("/api/user/collection/collectionArticle", (r, me) -> {
            String id = r.get("articleId");
            if (article(id) == null) return fail("文章不存在");
            boolean now = !collected(me).remove(id);
            if (now) collected(me).add(id);
            return map("success", true, "message", now ? "收藏成功" : "已取消收藏", "data", now);
        });

        srv.userRoute("/api/user/collection/collectionArticleList", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<String> ids = collected(me);
            for (int i = ids.size() - 1; i >= 0; i--) rows.add(articleRow(article(ids.get(i))));
            return map("success", true, "data", page(rows, r.getLong("pageNumber"), 10));
        });

        srv.userRoute("/api/user/collection/collectionVideoList", (r, me) ->
                map("success", true, "data", page(Courses.collectedRows(me), r.getLong("pageNumber"), 10)));

        // An article's comments, newest first, for the app page's comment object.
        srv.userRoute("/api/cms/comment/list", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Comment c : comments(r.get("objId"))) {
                State.User u = s.user(c.userId);
                rows.add(0, map("id", c.id, "userName", u == null ? "" : u.name, "content", c.content, "time", c.time));
            }
            return map("success", true, "data", rows);
        });

        srv.userRoute("/user/news", (r, me) -> {
            int unread = 0;
            for (Notice n : d.notices) if (n.userId == me.id && !n.is_read) unread++;
            return map("success", true, "data", unread);
        });

        srv.userRoute("/user/news/newsList", (r, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = d.notices.size() - 1; i >= 0; i--) {
                Notice n = d.notices.get(i);
                if (n.userId == me.id) rows.add(map("id", n.id, "is_read", n.is_read, "type", n.type,
                        "title", n.title, "create_time", n.create_time));
            }
            return map("success", true, "data", rows);
        });

        srv.userRoute("/user/news/newsInfo", (r, me) -> {
            for (Notice n : d.notices) {
                if (n.id == r.getLong("userNewsId") && n.userId == me.id) {
                    n.is_read = true;
                    return map("success", true, "message", n.content);
                }
            }
            return fail("消息不存在");
        });

        srv.userRoute("/user/user/selectNameAndPosition", (r, me) -> {
            int position = Profile.mine(me.id).position;
            if (me.name == null || me.name.isEmpty()) return fail("请先完善真实姓名");
            if (position != 3 && position != 4) return fail("身份信息未通过审核");
            return map("success", true, "msg", "");
        });

        srv.route("/common/user/regExamNum", r -> {
            int verified = 0;
            for (State.User u : s.users) if (Profile.mine(u.id).position == 3 || Profile.mine(u.id).position == 4) verified++;
            return map("success", true, "data", map("examNum", verified, "regNum", s.users.size()));
        });

        srv.userRoute("/app/login/refreshToken", (r, me) -> map("success", true, "data", s.newToken(me)));

        srv.route("/common/user/rule", r -> map("success", true, "data", d.rule));

        // The hybrid app page that the comment, course and evaluation screens load: each area adds its object.
        srv.route("/api/app", r -> page("应用", "<div id=\"app\"></div><script>window._dsf={_obs:{}};\n"
                + SCRIPT + Evaluations.SCRIPT + Courses.SCRIPT + "</script>"));

        srv.route("/common/focus/wheelView", r -> {
            for (Banner b : d.banners) {
                if (String.valueOf(b.id).equals(r.get("focusId"))) return page("活动", "<img src=\"" + b.img + "\">");
            }
            return page("活动", "<p>活动不存在</p>");
        });

        srv.route("/common/content/list/*", r -> {
            long pageNo = r.tail("/common/content/list/");
            if (pageNo < 1) return null;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Manual m : d.manuals) rows.add(map("id", m.id, "sort", m.sort, "insert_time", m.insert_time, "title", m.title));
            return map("success", true, "data", page(rows, (int) pageNo, 10));
        });

        // A manual's detail, by the id that ends the path.
        srv.route("/common/content/detail/*", r -> {
            for (Manual m : d.manuals) {
                if (m.id == r.tail("/common/content/detail/")) return map("success", true, "data",
                        map("id", m.id, "sort", m.sort, "insert_time", m.insert_time, "title", m.title, "content", m.content));
            }
            return fail("手册不存在");
        });

        srv.route("/websocket/msg/*", r -> {
            State.User u = s.user(r.tail("/websocket/msg/"));
            return u == null ? null : new MockResponse().withWebSocketUpgrade(new Socket(u.id));
        });
    }

    /** Stores a notice for the user and pushes it as a "system" message (the home red dot and the notification). */
    public static void notice(long userId, String type, String title, String content) {
        synchronized (d) {
            Notice n = new Notice();
            for (Notice o : d.notices) n.id = Math.max(n.id, o.id);
            n.id++;
            n.userId = userId;
            n.type = type;
            n.title = title;
            n.content = content;
            n.create_time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            d.notices.add(n);
            push(userId, map("success", true, "userId", userId, "code", "system", "msg", title));
        }
    }

    /** Pushes an event ("levelup" with data.level, "achievement" with data.{id,gold,name,description}, "agreeFriend"). */
    public static void push(long userId, String code, Map<String, Object> data) {
        push(userId, map("success", true, "code", code, "data", data));
    }

    private static void push(long userId, Map<String, Object> payload) {
        synchronized (d) {
            String text = GSON.toJson(payload);
            List<WebSocket> open = d.sockets.get(userId);
            if (open == null || open.isEmpty()) {
                d.outbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(text);
            } else {
                for (WebSocket ws : open) ws.send(text);
            }
        }
    }

    /** One client on a user's message socket. */
    private static final class Socket extends WebSocketListener {
        private final long userId;

        Socket(long userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (d) {
                d.sockets.computeIfAbsent(userId, k -> new ArrayList<>()).add(ws);
                List<String> queued = d.outbox.remove(userId);
                if (queued != null) for (String text : queued) ws.send(text);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            drop(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            drop(ws);
        }

        private void drop(WebSocket ws) {
            synchronized (d) {
                List<WebSocket> open = d.sockets.get(userId);
                if (open != null) open.remove(ws);
            }
        }
    }

    /** How many message sockets the user has open (for tests that wait for a client before pushing). */
    public static int sockets(long userId) {
        synchronized (d) {
            List<WebSocket> open = d.sockets.get(userId);
            return open == null ? 0 : open.size();
        }
    }

    private static Map<String, Object> articleRow(Article a) {
        return map("id", a.id, "title", a.title, "countCollection", articleCollectors(a.id),
                "countComment", comments(a.id).size(), "countView", a.countView, "publishUser", a.publishUser,
                "publishTime", a.publishTime, "imgNum", a.imgs.size(), "imgs", a.imgs);
    }

    /** One page (1-based) of rows with the page count. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, long pageNumber, long pageSize) {
        if (pageSize <= 0) pageSize = 10;
        if (pageNumber <= 0) pageNumber = 1;
        int from = (int) Math.min(rows.size(), (pageNumber - 1) * pageSize);
        int to = (int) Math.min(rows.size(), from + pageSize);
        return map("totalPage", (rows.size() + pageSize - 1) / pageSize, "total", rows.size(),
                "list", new ArrayList<>(rows.subList(from, to)));
    }

    private static Article article(String id) {
        for (Article a : d.articles) if (a.id.equals(id)) return a;
        return null;
    }

    private static List<String> collected(State.User me) {
        return d.articleCollections.computeIfAbsent(String.valueOf(me.id), k -> new ArrayList<>());
    }

    private static int articleCollectors(String id) {
        int n = 0;
        for (List<String> ids : d.articleCollections.values()) if (ids.contains(id)) n++;
        return n;
    }

    private static List<Comment> comments(String articleId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : d.comments) if (c.articleId.equals(articleId)) out.add(c);
        return out;
    }

    private static MockResponse page(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body>" + body + "</body></html>");
    }

    private static Map<String, Object> fail(String message) {
        return map("success", false, "msg", message, "message", message);
    }
}
