// Stand-in for the app's API server, which can't be had here: HTTP+JSON on a free loopback port,
// state in memory, seeded from api-seed.json. Requests are signed by the "token" header; a reply
// carries error (0 on success) and error_reason. Every seeded user is non-VIP: only setVip makes one.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    private static final String[] PUBLIC_FIELDS = {"id", "nickname", "avatar_url", "location", "last_active_text"};

    private final HttpServer server;
    private final String url;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    /** viewer id -> the care persons' ids -> {following, remark} */
    private final Map<Integer, Map<Integer, JSONObject>> relations = new HashMap<>();
    private final JSONObject seed;
    private final List<byte[]> files = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    public ApiServer() throws Exception {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.getJSONObject(i).put("vip", false).put("vip_expired_at_text", "");
            users.put(user.getInt("id"), user);
        }
        JSONArray seedRelations = seed.getJSONArray("relations");
        for (int i = 0; i < seedRelations.length(); i++) {
            JSONObject relation = seedRelations.getJSONObject(i);
            relationsOf(relation.getInt("viewer")).put(relation.getInt("other"), new JSONObject().put("following", relation.getInt("following")).put("remark", ""));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** A user's profile as the server holds it. */
    public synchronized JSONObject profile(int userId) {
        return users.get(userId);
    }

    /** What viewer holds of other ({following, remark}), or null when other is not a care person. */
    public synchronized JSONObject relation(int viewer, int other) {
        return relationsOf(viewer).get(other);
    }

    /** The paths asked for so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void setVip(int userId, boolean vip) throws Exception {
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86400000));
        users.get(userId).put("vip", vip).put("vip_expired_at_text", vip ? until + "到期" : "");
    }

    private Map<Integer, JSONObject> relationsOf(int viewer) {
        return relations.computeIfAbsent(viewer, id -> new LinkedHashMap<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json";
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if (path.startsWith("/files/")) {
                reply = files.get(Integer.parseInt(path.substring(7)));
                type = "image/png";
            } else {
                reply = answer(path, exchange.getRequestHeaders().getFirst("token"), body).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(String path, String token, byte[] body) throws Exception {
        if (path.equals("/menus")) {
            return new JSONObject().put("error", 0).put("profile_menus", seed.getJSONArray("menus")).put("recharge", seed.getJSONObject("recharge"));
        }
        JSONObject me = null;
        for (JSONObject user : users.values()) {
            if (user.getString("token").equals(token)) {
                me = user;
            }
        }
        if (me == null) {
            return error("请先登录");
        }
        int myId = me.getInt("id");
        if (path.equals("/upload")) {
            files.add(body);
            return new JSONObject().put("error", 0).put("url", url + "/files/" + (files.size() - 1));
        }
        JSONObject params = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
        int otherId = params.optInt("user_id", -1);
        JSONObject relation = relationsOf(myId).get(otherId);
        switch (path) {
            case "/user/info":
                return new JSONObject(me.toString()).put("error", 0).put("recharge", seed.getJSONObject("recharge"));
            case "/user/update":
                if (params.has("nickname") && params.getString("nickname").trim().isEmpty()) {
                    return error("昵称不能为空");
                }
                if (params.has("avatar_oss_url") && params.optString("avatar_oss_url").isEmpty()) {
                    return error("头像上传失败");
                }
                if (params.has("nickname")) {
                    me.put("nickname", params.getString("nickname").trim());
                }
                if (params.has("avatar_oss_url")) {
                    me.put("avatar_url", params.getString("avatar_oss_url"));
                }
                return new JSONObject(me.toString()).put("error", 0).put("error_reason", "修改成功");
            case "/user/list":
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, JSONObject> entry : relationsOf(myId).entrySet()) {
                    JSONObject other = new JSONObject(users.get(entry.getKey()), PUBLIC_FIELDS);
                    list.put(other.put("following", entry.getValue().getInt("following")).put("remark", entry.getValue().getString("remark")).put("fuzzy", true));
                }
                return new JSONObject().put("error", 0).put("users", list).put("recharge", seed.getJSONObject("recharge"));
            case "/user/ability":
                return new JSONObject().put("error", 0).put("fake_call", true).put("camera_check", me.getBoolean("vip"));
            case "/unread":
                return new JSONObject().put("error", 0).put("total_num", seed.getJSONObject("unread").optInt(String.valueOf(myId)));
            case "/coupons":
                JSONArray coupons = new JSONArray();
                JSONArray mine = seed.getJSONObject("coupons").optJSONArray(String.valueOf(myId));
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    long expiredAt = System.currentTimeMillis() / 1000 + mine.getJSONObject(i).getLong("expires_in");
                    coupons.put(new JSONObject(mine.getJSONObject(i).toString()).put("expired_at", expiredAt)
                            .put("expired_at_text", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(expiredAt * 1000)) + "到期"));
                }
                return new JSONObject().put("error", 0).put("coupons", coupons);
        }
        if (relation == null) {
            return error("该用户不在你的关心列表中");
        }
        switch (path) {
            case "/user/remark":
                relation.put("remark", params.getString("remark"));
                return ok("备注已修改");
            case "/user/unfollow":
                relation.put("following", 0);
                return ok("已取消关注");
            case "/user/remove":
            case "/user/delete":
            case "/user/block":
                relationsOf(myId).remove(otherId);
                relationsOf(otherId).remove(myId);
                return ok(path.equals("/user/block") ? "已拉黑" : "已删除");
        }
        return error("未知请求");
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("error", 0).put("error_reason", message);
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", -1).put("error_reason", message);
    }
}
