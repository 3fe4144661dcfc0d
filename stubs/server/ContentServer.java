/*
 * Stand-in for the app's content server, which can't be had here: a small HTTP server on
 * localhost (port from the setting tormelin.server.port, default 8093) that answers the protocol
 * codes the app sends from content.json beside this file, keeping real state: the balance, the
 * gift stock, the auto-buy flag and the bought chapters. It also serves the data folder's
 * recording (chapter.wav) and gift pictures (giftN.png, N the gift's id).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContentServer {
    public static final int NEED_BUY = 10020;
    public static final int NOT_ENOUGH_COINS = 10011;
    private static ContentServer running;

    private final HttpServer http;
    private final String base;
    private final JSONObject data;
    private final File dataFile;
    private final Set<String> bought = new HashSet<String>();
    int balance;
    int autoBuy;

    private ContentServer(int port, File dataFile) throws Exception {
        this.dataFile = dataFile.getAbsoluteFile();
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        balance = data.getInt("balance");
        autoBuy = data.getInt("autoBuy");
        base = "http://localhost:" + port;
        // Each gift's picture, giftN.png in the data folder, on this server's base.
        JSONArray gifts = data.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            String picture = base + "/gift" + gifts.getJSONObject(i).getInt("id") + ".png";
            gifts.getJSONObject(i).put("imgSrc", picture).put("bigImgSrc", picture);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server with fresh state from the data file, stopping one already running.
     */
    public static synchronized ContentServer start() throws Exception {
        stop();
        running = new ContentServer(Integer.getInteger("tormelin.server.port", 8093),
                new File(System.getProperty("tormelin.server.data", "stubs/server/content.json")));
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public int getBalance() {
        return balance;
    }

    public int getAutoBuy() {
        return autoBuy;
    }

    public int giftLeft(int giftId) throws Exception {
        return gift(giftId).getInt("leftCount");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/audio")) {
            sendFile(exchange, "chapter.wav", "audio/wav");
            return;
        }
        if (path.matches("/gift\\d+\\.png")) {
            sendFile(exchange, path.substring(1), "image/png");
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    query.put(pair.substring(0, split).toLowerCase(),
                            URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                }
            }
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), query);
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A file of the data folder: chapter.wav, the recorded reading of every chapter that has
     * audio, or a gift's picture.
     */
    private void sendFile(HttpExchange exchange, String name, String type) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataFile.getParentFile(), name).toPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> q) throws Exception {
        String bookId = q.get("bookid");
        switch (path) {
            case "/api/chapter":
                return chapter(bookId, Integer.parseInt(q.get("chapterindex")));
            case "/api/40026":
                return recommend(bookId);
            case "/api/10111":
                return prices(bookId);
            case "/api/40018":
                return ok().put("gifts", data.getJSONArray("gifts")).put("coin", balance);
            case "/api/40019":
                return sendGift(Integer.parseInt(q.get("giftid")), Integer.parseInt(q.get("num")));
            case "/action":
                if ("7001".equals(q.get("actionid"))) {
                    autoBuy = Integer.parseInt(q.get("autobuy"));
                    return ok();
                }
                if ("20004".equals(q.get("actionid"))) {
                    return buy(bookId, Integer.parseInt(q.get("chapterindex")), Integer.parseInt(q.get("typevalue")));
                }
                return null;
            default:
                return null;
        }
    }

    private JSONObject ok() throws Exception {
        return new JSONObject().put("resultState", 10000);
    }

    private JSONObject refused(int state, String message) throws Exception {
        return new JSONObject().put("resultState", state).put("errMsg", message);
    }

    private JSONObject chapter(String bookId, int index) throws Exception {
        JSONObject book = data.getJSONObject("books").getJSONObject(bookId);
        JSONArray chapters = book.getJSONArray("chapters");
        if (index < 0 || index >= chapters.length()) {
            return null;
        }
        if (index >= book.getInt("free") && !bought.contains(bookId + "/" + index)) {
            if (autoBuy == 1 && balance >= book.getInt("price")) {
                balance -= book.getInt("price");
                bought.add(bookId + "/" + index);
            } else {
                return refused(NEED_BUY, "本章需要购买").put("chapterCount", chapters.length());
            }
        }
        JSONObject answer = ok();
        if (book.optBoolean("audio")) {
            answer.put("audioUrl", base + "/audio?bookid=" + bookId + "&chapterindex=" + index);
        }
        return answer.put("chapterCount", chapters.length())
                .put("chapterName", chapters.getJSONObject(index).getString("name"))
                .put("content", chapters.getJSONObject(index).getString("text"))
                .put("chapterId", Integer.parseInt(bookId) * 1000 + index)
                .put("mainChapterId", String.valueOf(index + 1))
                .put("source", base + "/source/" + bookId + "/" + index);
    }

    private JSONObject recommend(String bookId) throws Exception {
        JSONArray books = new JSONArray();
        JSONArray ids = data.getJSONObject("recommend").optJSONArray(bookId);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = String.valueOf(ids.getInt(i));
            JSONObject book = data.getJSONObject("books").getJSONObject(id);
            books.put(new JSONObject().put("bookId", ids.getInt(i)).put("bookName", book.getString("name"))
                    .put("authorName", book.getString("author")).put("introduce", book.getJSONArray("chapters")
                            .getJSONObject(0).getString("text"))
                    .put("readOnlineHref", "ndaction:readbyte(" + base + "/api/chapter?bookid=" + id + "&chapterindex=0)"));
        }
        return ok().put("books", books).put("unReadNum", books.length() * 7)
                .put("commentAction", "ndaction:browser(" + base + "/comment?bookid=" + bookId + ")")
                .put("rewardAction", "ndaction:gift(" + bookId + ")")
                .put("giftAction", "ndaction:gift(" + bookId + ")")
                .put("ads", data.getJSONArray("ads")).put("firstShare", true);
    }

    private JSONObject prices(String bookId) throws Exception {
        int price = data.getJSONObject("books").getJSONObject(bookId).getInt("price");
        JSONArray options = new JSONArray();
        int[] counts = {1, 10, 100};
        String[] discounts = {"0", "9折", "8折"};
        for (int i = 0; i < counts.length; i++) {
            options.put(new JSONObject().put("value", String.valueOf(counts[i] * price)).put("discount", discounts[i])
                    .put("href", base + "/action?actionid=20004&typevalue=" + counts[i]));
        }
        return ok().put("pandaMulityWMLInfoList", options).put("yBCount", balance).put("status", autoBuy).put("isShow", true);
    }

    private JSONObject sendGift(int giftId, int count) throws Exception {
        JSONObject gift = gift(giftId);
        int left = gift.getInt("leftCount");
        int unit = gift.getInt("discount") > 0 && gift.getInt("discount") < 10
                ? gift.getInt("coin") * gift.getInt("discount") / 10 : gift.getInt("coin");
        int cost = unit * Math.max(0, count - left);
        if (cost > balance) {
            return refused(NOT_ENOUGH_COINS, "阅币不足");
        }
        balance -= cost;
        gift.put("leftCount", Math.max(0, left - count));
        return ok().put("msg", "打赏成功").put("ticket", 0);
    }

    /**
     * Buys count chapters from index on (-1: all the rest), for the book's price each.
     */
    private JSONObject buy(String bookId, int index, int count) throws Exception {
        JSONObject book = data.getJSONObject("books").getJSONObject(bookId);
        int end = count < 0 ? book.getJSONArray("chapters").length() : Math.min(index + count, book.getJSONArray("chapters").length());
        int cost = 0;
        for (int i = index; i < end; i++) {
            if (i >= book.getInt("free") && !bought.contains(bookId + "/" + i)) {
                cost += book.getInt("price");
            }
        }
        if (cost > balance) {
            return refused(NOT_ENOUGH_COINS, "阅币不足");
        }
        balance -= cost;
        for (int i = index; i < end; i++) {
            bought.add(bookId + "/" + i);
        }
        return ok();
    }

    private JSONObject gift(int giftId) throws Exception {
        JSONArray gifts = data.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getInt("id") == giftId) {
                return gifts.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no gift " + giftId);
    }
}
