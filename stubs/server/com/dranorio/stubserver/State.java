package com.dranorio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** The server's data: seeded from /seed.json, then changed by the requests. */
final class State {
    static final class School {
        long id;
        String name;
    }

    static final class User {
        long id;
        String phone;
        String userName;
        String password;
        String name;
        long schoolId;
        /** The user's 云币 balance (the app's own coins), spent on paid courses. */
        int coin;
    }

    /** A small HTML page served at its path. */
    static final class Page {
        String title;
        List<String> lines;
    }

    // From seed.json.
    List<School> schools;
    List<User> users;
    Map<String, Page> pages;

    // Not in the seed.
    /** The whole seed, for the areas that read their own section of it. */
    transient JsonObject seed;
    final transient Map<String, User> tokens = new HashMap<>();
    /** Pending SMS codes by phone + "/" + sendType. */
    final transient Map<String, String> codes = new HashMap<>();
    final transient List<StubServer.Sms> outbox = new ArrayList<>();
    private final transient Random random = new Random();

    static State load() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = new Gson().fromJson(in, JsonObject.class);
            State s = new Gson().fromJson(seed, State.class);
            s.seed = seed;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json from the class path", e);
        }
    }

    /** An area's section of the seed (its top-level key), read as the area's own data class. */
    <T> T seed(String key, Class<T> type) {
        return new Gson().fromJson(seed.get(key), type);
    }

    /** The user a token was issued to, or null: the one login check every endpoint uses. */
    User userByToken(String token) {
        return tokens.get(token);
    }

    /** The user whose user name or phone is {@code login}, or null. */
    User userByLogin(String login) {
        for (User u : users) {
            if (login.equals(u.userName) || login.equals(u.phone)) return u;
        }
        return null;
    }

    School school(long id) {
        for (School s : schools) {
            if (s.id == id) return s;
        }
        return null;
    }

    User addUser(String phone, String userName, String password, long schoolId) {
        User u = new User();
        for (User o : users) u.id = Math.max(u.id, o.id);
        u.id++;
        u.phone = phone;
        u.userName = userName;
        u.password = password;
        u.name = userName;
        u.schoolId = schoolId;
        users.add(u);
        return u;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    void revokeTokens(User u) {
        for (Iterator<User> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == u) it.remove();
        }
    }

    /** Makes a 6-digit code for the phone and purpose and "sends" it to the outbox. */
    void sendCode(String phone, String sendType) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + sendType, code);
        StubServer.Sms sms = new StubServer.Sms(phone, "您的验证码是" + code + "，请勿泄露给他人。", code);
        outbox.add(sms);
        if (StubServer.log != null) StubServer.log.println("  SMS " + sms);
    }

    boolean checkCode(String phone, String sendType, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone + "/" + sendType));
    }
}
