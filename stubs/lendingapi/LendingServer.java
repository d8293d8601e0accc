/*
 * Stand-in for the lending API server that the app calls through TApi. It answers every method
 * the presenters use from the products, tabs, banners, ads and version held in a JSON data file,
 * keeps users, SMS codes, sessions and feedback in memory, stands in for the SMS gateway by
 * printing each code, and serves the placeholder files of static/ beside the data file.
 */
package lendingapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public class LendingServer {

    /** Stands for baseUrl() in the data file's URLs; replaced in every reply. */
    private static final String BASE = "{base}";
    private static final Pattern TEL = Pattern.compile("1[3-9]\\d{9}");
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final PrintStream log;
    private final File staticDir;
    private final Data data;

    // In-memory state. One worker thread handles every request, so it needs no locks.
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, User> usersByTel = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final List<Feedback> feedback = new ArrayList<Feedback>();
    private int nextUserId = 10001;

    private HttpServer server;
    private ExecutorService worker;

    public LendingServer(File dataFile, PrintStream log) {
        this.log = log;
        this.staticDir = new File(dataFile.getAbsoluteFile().getParentFile(), "static");
        try {
            String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            this.data = gson.fromJson(json, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Binds 127.0.0.1 on the port (0 picks a free one) and serves on daemon threads; returns the
     * bound port.
     */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "lendingapi-worker");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(worker);
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        worker.shutdownNow();
    }

    /** Args: [port (default 8080)] [data file (default stubs/lendingapi/data.json)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/lendingapi/data.json");
        // UTF-8 whatever the locale, so Chinese feedback reads right.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        LendingServer lendingServer = new LendingServer(dataFile, System.out);
        lendingServer.start(port);
        System.out.println(lendingServer.baseUrl());
        // The server's threads are daemons: this thread keeps the JVM up until it is killed.
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // "/nav/list" after a host ending in "/" gives "//nav/list", which java.net.URI would
            // read as a host name: so the request target is split by hand, and repeated slashes
            // collapse.
            String target = exchange.getRequestURI().toString();
            int question = target.indexOf('?');
            String query = question < 0 ? null : target.substring(question + 1);
            String method = (question < 0 ? target : target.substring(0, question)).replaceAll("/+", "/");
            if (method.startsWith("/")) {
                method = method.substring(1);
            }
            if (method.startsWith("static/") && "GET".equals(exchange.getRequestMethod())) {
                sendStatic(exchange, method.substring("static/".length()));
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            Result result;
            try {
                readForm(query, params);
                readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        params);
                result = call(method, params, exchange.getRequestHeaders());
            } catch (IllegalArgumentException e) {
                // A malformed %-escape in the form.
                result = fail(400, "请求参数有误");
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    gson.toJson(result).replace(BASE, baseUrl()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace(log);
            send(exchange, 200, "application/json; charset=utf-8",
                    gson.toJson(fail(500, "服务器繁忙，请稍后再试")).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Adds the fields of a form or query string, under their names as sent; a field with an
     * empty value counts as absent.
     */
    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1)).trim();
            if (!name.isEmpty() && !value.isEmpty()) {
                params.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void sendStatic(HttpExchange exchange, String name) throws IOException {
        File file = new File(staticDir, name);
        // Plain names only: no sub-folders, no "..", no hidden files.
        if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".html")) {
            type = "text/html; charset=utf-8";
        } else if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    // ---- API methods ----

    private Result call(String method, Map<String, String> p, Headers headers) {
        switch (method) {
            case "login/sendsms":
                return sendSms(p.get("tel"));
            case "login/login":
                return login(p.get("tel"), p.get("code"), p.get("from"));
            case "login/auth": {
                User user = p.get("auth") == null ? null : usersByToken.get(p.get("auth"));
                return user == null ? fail(401, "登录已过期，请重新登录") : ok(newSession(user));
            }
            case "member/get": {
                User user = sessionUser(headers);
                return user == null ? fail(401, "请先登录") : ok(user);
            }
            case "member/update":
                return updateMember(sessionUser(headers), p.get("name"), p.get("idcard"));
            case "mess/save":
                return saveFeedback(p.get("tel"), p.get("mess"));
            case "app/check":
                return checkVersion(headers.getFirst("version"), headers.getFirst("channel"));
            case "product/tab":
                return ok(data.tabs);
            case "product/list":
                return ok(page(listed(p.get("key")), p));
            case "product/search":
                return ok(page(search(p), p));
            case "product/Borrow":
                return borrow(p);
            case "product/detail": {
                Product product = product(p.get("id"));
                return product == null ? fail(404, "产品不存在") : ok(product);
            }
            case "nav/list":
                return ok(data.navs);
            case "banner/list":
                return ok(data.ads);
            case "ad/list":
                return ok(data.topics);
            case "log/add": {
                Product product = product(p.get("productid"));
                if (product == null) {
                    return fail(404, "产品不存在");
                }
                product.total++;
                return ok(null);
            }
            default:
                return fail(404, "接口不存在");
        }
    }

    private Result sendSms(String tel) {
        if (tel == null || !TEL.matcher(tel).matches()) {
            return fail(400, "请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(tel, code);
        say("SMS code for " + tel + ": " + code);
        return ok(null);
    }

    /** The right code logs in (and is used up); the first login of a phone creates its user. */
    private Result login(String tel, String code, String from) {
        if (tel == null || !TEL.matcher(tel).matches()) {
            return fail(400, "请输入正确的手机号");
        }
        if (code == null || !code.equals(codes.get(tel))) {
            return fail(400, "验证码错误或已失效");
        }
        codes.remove(tel);
        User user = usersByTel.get(tel);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            user.tel = tel;
            user.from = from;
            user.minmoney = data.userLimits.minmoney;
            user.maxmoney = data.userLimits.maxmoney;
            user.termmin = data.userLimits.termmin;
            user.termmax = data.userLimits.termmax;
            usersByTel.put(tel, user);
        }
        return ok(newSession(user));
    }

    /** Gives the user a fresh token in auth; the old one stops working. */
    private User newSession(User user) {
        if (user.auth != null) {
            usersByToken.remove(user.auth);
        }
        user.auth = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.auth, user);
        return user;
    }

    private User sessionUser(Headers headers) {
        String token = headers.getFirst("auth");
        return token == null ? null : usersByToken.get(token.trim());
    }

    private Result updateMember(User user, String name, String idcard) {
        if (user == null) {
            return fail(401, "请先登录");
        }
        if (name == null || idcard == null) {
            return fail(400, "请填写姓名和身份证号");
        }
        user.name = name;
        user.idcard = idcard;
        return ok(user);
    }

    private Result saveFeedback(String tel, String mess) {
        if (mess == null) {
            return fail(400, "请输入反馈内容");
        }
        Feedback entry = new Feedback();
        entry.tel = tel;
        entry.mess = mess;
        feedback.add(entry);
        say("Feedback from " + (tel == null ? "anonymous" : tel) + ": " + mess);
        return ok(null);
    }

    /** State "0" up to date, "1" update offered, "2" update required. */
    private Result checkVersion(String version, String channel) {
        String current = version == null ? "" : version.trim();
        VersionUpdate reply = new VersionUpdate();
        if (compareVersions(current, data.version.oldest) < 0) {
            reply.state = "2";
        } else if (compareVersions(current, data.version.latest) < 0) {
            reply.state = "1";
        } else {
            reply.state = "0";
        }
        reply.content = data.version.content;
        reply.downloadurl = data.version.downloadurl;
        reply.channel = channel;
        return ok(reply);
    }

    /** Compares dotted versions numerically part by part; a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    // ---- products ----

    private Product product(String id) {
        for (Product product : data.products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The products whose searchkey lists the key, in data order. */
    private List<Product> listed(String key) {
        List<Product> list = new ArrayList<Product>();
        for (Product product : data.products) {
            for (String k : product.searchkey.split(",")) {
                if (k.trim().equals(key)) {
                    list.add(product);
                    break;
                }
            }
        }
        return list;
    }

    /** type "0" daily / "1" monthly; min and max are amount bounds the product must cover. */
    private List<Product> search(Map<String, String> p) {
        String type = p.get("type");
        int min = number(p.get("min"));
        int max = number(p.get("max"));
        List<Product> list = new ArrayList<Product>();
        for (Product product : listed(p.get("key"))) {
            if ((type == null || type.equals(String.valueOf(product.givemoneytype)))
                    && covers(product.moneyminrange, product.moneymaxrange, min, max)) {
                list.add(product);
            }
        }
        return list;
    }

    /** The highest-scored monthly product that covers the asked amount and term bounds. */
    private Result borrow(Map<String, String> p) {
        Product best = null;
        for (Product product : data.products) {
            if (product.givemoneytype == 1
                    && covers(product.moneyminrange, product.moneymaxrange,
                            number(p.get("minmoney")), number(p.get("maxmoney")))
                    && covers(product.termmin, product.termmax,
                            number(p.get("minmonth")), number(p.get("maxmonth")))
                    && (best == null || product.score > best.score)) {
                best = product;
            }
        }
        return best == null ? fail(404, "暂无符合条件的产品，请调整金额或期限") : ok(best);
    }

    /** A range covers the ask when each bound asked for lies within it; 0 is no bound. */
    private static boolean covers(int from, int to, int min, int max) {
        return (min <= 0 || from <= min && min <= to) && (max <= 0 || from <= max && max <= to);
    }

    /** One page (pageno from 1, pagesize default 20); recordsTotal counts all matches. */
    private static Page page(List<Product> matches, Map<String, String> p) {
        int pageNo = Math.max(1, number(p.get("pageno")));
        int size = number(p.get("pagesize"));
        if (size <= 0) {
            size = DEFAULT_PAGE_SIZE;
        }
        long from = (long) (pageNo - 1) * size;
        Page page = new Page();
        page.draw = pageNo;
        page.recordsTotal = matches.size();
        page.recordsFiltered = matches.size();
        page.data = new ArrayList<Product>();
        if (from < matches.size()) {
            page.data.addAll(matches.subList((int) from, (int) Math.min(matches.size(), from + size)));
        }
        return page;
    }

    /** The leading digits of s as a number; 0 when there are none. */
    private static int number(String s) {
        int n = 0;
        if (s != null) {
            for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && n < 100000000; i++) {
                n = n * 10 + (s.charAt(i) - '0');
            }
        }
        return n;
    }

    // ---- replies ----

    private static Result ok(Object data) {
        Result result = new Result();
        result.success = true;
        result.status = 200;
        result.message = "成功";
        result.data = data;
        return result;
    }

    private static Result fail(int status, String message) {
        Result result = new Result();
        result.status = status;
        result.message = message;
        return result;
    }

    private void say(String line) {
        log.println(line);
        log.flush();
    }

    /** The reply envelope: client/TResult plus data. */
    static class Result {
        boolean success;
        int status;
        String message;
        Object data;
    }

    static class Page {
        int draw;
        int error;
        int recordsFiltered;
        int recordsTotal;
        List<Product> data;
    }

    static class User {
        String id;
        String tel;
        String from;
        String name;
        String idcard;
        String auth;
        String maxmoney;
        String minmoney;
        String termmax;
        String termmin;
    }

    static class VersionUpdate {
        String state;
        String content;
        String downloadurl;
        String channel;
    }

    static class Feedback {
        String tel;
        String mess;
    }

    // ---- the data file ----

    static class Data {
        Version version;
        /** Credit limits every new user starts with. */
        User userLimits;
        List<String> tabs;
        /** nav/list: the home row of three banners; each url is a product/list key. */
        List<Banner> navs;
        /** banner/list: the carousel. */
        List<Ad> ads;
        /** ad/list: the topic images. */
        List<Banner> topics;
        List<Product> products;
    }

    static class Version {
        String latest;
        String oldest;
        String content;
        String downloadurl;
    }

    static class Banner {
        String id;
        String url;
        int postion;
        String adimg;
        String updatetime;
    }

    static class Ad {
        String id;
        String img;
        String start;
        String end;
        String url;
        String updatetime;
    }

    /** A product as model/ProductResult.Product reads it. */
    static class Product {
        String id;
        String appname;
        String appicon;
        String detail;
        String heightlight;
        String info;
        String interestrate;
        int givemoneyavg;
        int givemoneytimeave;
        int givemoneytime;
        int givemoneytype;
        String organ;
        String scoreinfo;
        int score;
        String searchkey;
        String tel;
        int termmin;
        int termmax;
        int total;
        String updatetime;
        int lastweekpass;
        int weekpass;
        int moneyminrange;
        int moneymaxrange;
        String btnname;
        String tag;
        String url;
    }
}
