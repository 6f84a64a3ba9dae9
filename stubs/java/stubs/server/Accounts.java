package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's sign-in service (a sign-in service is not rebuilt): it keeps the
 * accounts registered through it, their sessions and password reset codes, and answers the app's
 * account calls from them.
 * <pre>
 *   POST /register {"email","password","nickname"}  a new account, answered with a session
 *   POST /login {"username","password"}             the username or the e-mail; 401 when wrong
 *   POST /refresh {"refresh_token"}                 a new session; 401 for an unknown or expired one
 *   GET  /profile                                   {"user"} of the bearer token
 *   POST /logout, POST /delete-account              end the bearer's session, delete the account
 *   POST /forgot/send-code {"email"}                keeps a reset code for the account (resetCodes)
 *   POST /forgot/reset {"email","code","password"}  sets the new password when the code matches
 *   POST /google {"token"}                          signs in with a Google token, making the account
 *                                                   on first use
 * </pre>
 * Google tokens come from the Play services stand-in of the tests, which issues "google:" and the
 * account's e-mail; any other token is refused.
 * A session is {"user", "token", "token_expire_time", "refresh_token", "refresh_expire_time"},
 * times in seconds; a user is {"uid", "user_id", "username", "nickname", "avatar", "": pro 1/0}.
 */
public final class Accounts {
    public static final long TOKEN_SECONDS = 7 * 24 * 3600L;
    public static final long REFRESH_SECONDS = 30 * 24 * 3600L;

    /** One registered account. */
    public static final class Account {
        public final String uid = UUID.randomUUID().toString();
        public final int userId;
        public final String email;
        public String password;
        public final String nickname;
        public boolean pro;

        Account(int userId, String email, String password, String nickname) {
            this.userId = userId;
            this.email = email;
            this.password = password;
            this.nickname = nickname;
        }
    }

    /** A token and when it ends (seconds). */
    private static final class Grant {
        final Account account;
        final long expires;

        Grant(Account account, long expires) {
            this.account = account;
            this.expires = expires;
        }
    }

    private final String baseUrl;
    private final AtomicInteger nextId = new AtomicInteger(1001);
    private final SecureRandom random = new SecureRandom();
    /** Accounts by e-mail. */
    public final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Grant> tokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    /** The reset code last sent to each e-mail (what the user would read in the mail). */
    public final Map<String, String> resetCodes = new ConcurrentHashMap<>();

    public Accounts(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void register(HttpServer http) {
        http.createContext("/register", ex -> handle(ex, this::signUp));
        http.createContext("/login", ex -> handle(ex, this::signIn));
        http.createContext("/refresh", ex -> handle(ex, this::refresh));
        http.createContext("/profile", ex -> handle(ex, (e, body) -> new JSONObject().put("user", user(bearer(e)))));
        http.createContext("/logout", ex -> handle(ex, this::signOut));
        http.createContext("/delete-account", ex -> handle(ex, this::delete));
        http.createContext("/forgot/send-code", ex -> handle(ex, this::sendCode));
        http.createContext("/forgot/reset", ex -> handle(ex, this::reset));
        http.createContext("/google", ex -> handle(ex, this::google));
    }

    /** The account of the request's bearer token, or null when it has none or it has ended. */
    public Account accountOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        Grant grant = tokens.get(auth.substring(7));
        return grant == null || grant.expires <= now() || !byEmail.containsValue(grant.account) ? null : grant.account;
    }

    private JSONObject signUp(HttpExchange ex, JSONObject body) throws JSONException, Refusal {
        String email = body.optString("email", "").trim().toLowerCase();
        String password = body.optString("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal(400, "Invalid e-mail address");
        if (password.length() < 6) throw new Refusal(400, "Password too short");
        String nickname = body.optString("nickname", "");
        Account account = new Account(nextId.getAndIncrement(), email, password, nickname);
        if (byEmail.putIfAbsent(email, account) != null) throw new Refusal(409, "E-mail already registered");
        return session(account);
    }

    private JSONObject signIn(HttpExchange ex, JSONObject body) throws JSONException, Refusal {
        Account account = byEmail.get(body.optString("username", "").trim().toLowerCase());
        if (account == null || !account.password.equals(body.optString("password", ""))) {
            throw new Refusal(401, "Wrong username or password");
        }
        return session(account);
    }

    private JSONObject google(HttpExchange ex, JSONObject body) throws JSONException, Refusal {
        String token = body.optString("token", "");
        if (!token.startsWith("google:") || !token.contains("@")) throw new Refusal(401, "Google token not accepted");
        String email = token.substring("google:".length()).toLowerCase();
        Account account = byEmail.computeIfAbsent(email, e -> new Account(nextId.getAndIncrement(), e,
                UUID.randomUUID().toString(), e.substring(0, e.indexOf('@'))));
        return session(account);
    }

    private JSONObject refresh(HttpExchange ex, JSONObject body) throws JSONException, Refusal {
        Grant grant = refreshTokens.remove(body.optString("refresh_token", ""));
        if (grant == null || grant.expires <= now() || !byEmail.containsValue(grant.account)) {
            throw new Refusal(401, "Session expired, please sign in again");
        }
        return session(grant.account);
    }

    private JSONObject signOut(HttpExchange ex, JSONObject body) throws Refusal {
        bearer(ex);
        tokens.remove(ex.getRequestHeaders().getFirst("Authorization").substring(7));
        return new JSONObject();
    }

    private JSONObject delete(HttpExchange ex, JSONObject body) throws Refusal {
        Account account = bearer(ex);
        byEmail.remove(account.email);
        tokens.values().removeIf(g -> g.account == account);
        refreshTokens.values().removeIf(g -> g.account == account);
        return new JSONObject();
    }

    private JSONObject sendCode(HttpExchange ex, JSONObject body) throws Refusal {
        String email = body.optString("email", "").trim().toLowerCase();
        if (!byEmail.containsKey(email)) throw new Refusal(404, "No account with this e-mail");
        resetCodes.put(email, String.format("%06d", random.nextInt(1_000_000)));
        return new JSONObject();
    }

    private JSONObject reset(HttpExchange ex, JSONObject body) throws Refusal {
        String email = body.optString("email", "").trim().toLowerCase();
        Account account = byEmail.get(email);
        String code = resetCodes.get(email);
        if (account == null || code == null || !code.equals(body.optString("code", ""))) throw new Refusal(400, "Wrong code");
        String password = body.optString("password", "");
        if (password.length() < 6) throw new Refusal(400, "Password too short");
        account.password = password;
        resetCodes.remove(email);
        return new JSONObject();
    }

    private Account bearer(HttpExchange ex) throws Refusal {
        Account account = accountOf(ex);
        if (account == null) throw new Refusal(401, "Not signed in");
        return account;
    }

    private JSONObject session(Account account) throws JSONException {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long now = now();
        tokens.put(token, new Grant(account, now + TOKEN_SECONDS));
        refreshTokens.put(refresh, new Grant(account, now + REFRESH_SECONDS));
        return new JSONObject().put("user", user(account)).put("token", token).put("token_expire_time", now + TOKEN_SECONDS)
                .put("refresh_token", refresh).put("refresh_expire_time", now + REFRESH_SECONDS);
    }

    private JSONObject user(Account account) throws JSONException {
        return new JSONObject().put("uid", account.uid).put("user_id", account.userId).put("username", account.email)
                .put("nickname", account.nickname).put("avatar", baseUrl + "/files/avatar.png").put("", account.pro ? 1 : 0);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** An answer other than 200, with the message the app shows. */
    public static final class Refusal extends Exception {
        final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A JSON endpoint: the body read as JSON, the answer or refusal written back as JSON. */
    public interface Endpoint {
        JSONObject answer(HttpExchange ex, JSONObject body) throws Exception;
    }

    public static void handle(HttpExchange ex, Endpoint endpoint) throws IOException {
        try {
            String text = ApiServer.readBody(ex);
            JSONObject answer = endpoint.answer(ex, text.trim().isEmpty() ? new JSONObject() : new JSONObject(text));
            ApiServer.respond(ex, 200, "application/json", answer.toString());
        } catch (Refusal r) {
            ApiServer.respond(ex, r.status, "application/json", "{\"message\":" + JSONObject.quote(r.getMessage()) + "}");
        } catch (Exception e) {
            ApiServer.respond(ex, 400, "application/json", "{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }
}
