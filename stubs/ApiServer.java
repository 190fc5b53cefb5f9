/*
 * ApiServer: a stand-in for the student-reading app's backend server, for local runs and tests;
 * NOT the real server. State is in memory only, seeded at start from stubs/seed.json (or the path
 * in the 2nd argument). JDK 17 only. Run from the project root (default port 8089):
 *     java stubs/ApiServer.java [port] [seed.json]
 * Listens on 127.0.0.1 only. Replies are JSON {"code","info","data"}, scalars always strings.
 * Seed: {up} = http://127.0.0.1:<port>/uploads/; create_time / sign-in day "today" = current date.
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class ApiServer {
  static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
  static final int MAX_BODY = 32 << 20;

  /** A JSON object: seed records, stored state and replies. */
  static class Rec extends LinkedHashMap<String, Object> {}

  static String base;   // http://127.0.0.1:<port>
  static Rec settings = new Rec();
  static final Map<String, Rec> users = new LinkedHashMap<>();
  static final List<Rec> items = new ArrayList<>(), favs = new ArrayList<>(), posts = new ArrayList<>(),
      comments = new ArrayList<>();
  static final Map<String, List<Rec>> saved = new HashMap<>();   // path -> stored submissions
  static final Map<String, Set<String>> bought = new HashMap<>();   // user id -> bought article ids
  static final Map<String, byte[]> uploads = new HashMap<>();
  static int seq = 1000;

  /** A refusal, answered as code "0" with the reason as info. */
  static class Fail extends RuntimeException {
    Fail(String reason) { super(reason, null, false, false); }
  }

  /** One API call: decoded params, plus what the upload needs. */
  record Req(String path, Map<String, String> p, String method, String type, byte[] body) {
    String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    String req(String k) { String v = get(k); if (v.isEmpty()) throw new Fail("请填写完整"); return v; }
    /** Requires these params; user_id must name a user. */
    void need(String... keys) { for (String k : keys) if (k.equals("user_id")) user(); else req(k); }
    Rec user() {
      if (get("user_id").isEmpty()) throw new Fail("请先登录");
      Rec u = users.get(get("user_id"));
      if (u == null) throw new Fail("用户不存在");
      return u;
    }
  }

  interface Api { Rec call(Req r); }

  static final Map<String, Api> ROUTES = new HashMap<>();
  static {
    on("api/login/login", ApiServer::login);
    on("api/member/info", ApiServer::memberInfo);
    on("api/index/agreement", r -> ok("获取成功", map("withdraw", s(settings, "withdraw"), "phone", s(settings, "phone"))));
    on("api/member/message", ApiServer::message);
    on("api/team/student", ApiServer::classItems);
    on("api/read/buyBook", ApiServer::buyBook);
    on("api/team/classRead", ApiServer::classRead);
    on("api/member/opinion", ApiServer::opinion);
    on("api/read/articleQuestion", ApiServer::question);
    on("api/member/signIn", ApiServer::signIn);
    on("api/member/collection", ApiServer::collection);
    on("api/member/mySetUp", r -> { favs.remove(find(favs, "id", r.req("id"), "该收藏不存在")); return ok("已取消收藏", ""); });
    on("api/member/memberEdit", ApiServer::memberEdit);
    on("api/member/payment", ApiServer::payment);
    on("api/member/exchange", ApiServer::exchange);
    on("api/stage/detail", ApiServer::postDetail);
    on("api/stage/zan", ApiServer::zan);
    on("api/stage/comment", ApiServer::comment);
    on("api/stage/commentList", ApiServer::commentList);
    on("api/stage/release", r -> publish(r, false));
    on("api/stage/recording", r -> publish(r, true));
    on("api/stage/myRelease", ApiServer::myPosts);
    on("api/upload/file", ApiServer::upload);
  }

  static void on(String path, Api api) { ROUTES.put(path, api); }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    load(Files.readString(seedPath(args)));
    server.createContext("/", ApiServer::handle);
    server.start();
    System.out.println("ApiServer listening on " + base + "/");
  }

  static Path seedPath(String[] args) {
    if (args.length > 1) return Path.of(args[1]);
    List<Path> tries = new ArrayList<>();
    String src = System.getProperty("jdk.launcher.sourcefile");   // set by `java ApiServer.java`
    if (src != null) tries.add(Path.of(src).toAbsolutePath().resolveSibling("seed.json"));
    tries.addAll(List.of(Path.of("stubs", "seed.json"), Path.of("seed.json")));
    for (Path p : tries) if (Files.isRegularFile(p)) return p;
    throw new IllegalStateException("seed file not found, tried " + tries);
  }

  static void load(String text) {
    Rec seed = obj(new Json(text.replace("{up}", base + "/uploads/")).parse());
    LocalDate today = LocalDate.now();
    if (seed.get("settings") != null) settings = obj(seed.get("settings"));
    // Seeded upload names get generated bytes instead of stored files. A name ending in .wav gets
    // a one-second tone, and every other name gets a 48x48 PNG whose colour comes from the name's
    // hash. A seeded .jpg or .mp3 name therefore serves PNG bytes under the content type that
    // contentType picks from its extension, whereas a server that stores real uploads would serve
    // the file as stored.
    for (Object n : arr(seed, "uploads")) uploads.put(n.toString(), n.toString().endsWith(".wav") ? wav() : png(n.hashCode()));
    for (Rec u : recs(seed, "users")) {
      arr(u, "sign_days").replaceAll(d -> "today".equals(d) ? String.valueOf(today.getDayOfMonth()) : d);
      users.put(s(u, "id"), u);
    }
    for (Rec it : recs(seed, "items")) {
      if ("today".equals(it.get("create_time"))) it.put("create_time", today.toString());
      items.add(it);
    }
    favs.addAll(recs(seed, "favourites"));
    posts.addAll(recs(seed, "posts"));
    for (Rec c : recs(seed, "comments")) {
      Rec u = users.get(s(c, "user_id"));
      c.putIfAbsent("user_name", s(u, "name"));
      c.putIfAbsent("user_avatar", s(u, "avatar"));
      comments.add(c);
    }
    for (List<Rec> list : List.of(favs, posts, comments))
      for (Rec m : list) seq = Math.max(seq, num(s(m, "id"), 0) + 1);
  }

  // ---- HTTP plumbing ----

  static synchronized void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
      byte[] file = path.startsWith("/uploads/") ? uploads.get(path.substring(9)) : null;
      Api api = ROUTES.get(path.substring(1));
      if (file != null) { send(ex, 200, contentType(path), file); return; }
      if (api == null) { send(ex, 404, "text/plain", "Not Found".getBytes()); return; }
      String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
      Rec reply;
      try {
        if (body.length > MAX_BODY) throw new Fail("文件过大");
        reply = api.call(new Req(path, query(ex.getRequestURI().getRawQuery()), ex.getRequestMethod(), type, body));
      } catch (Fail f) {
        reply = map("code", "0", "info", f.getMessage());
      } catch (IllegalArgumentException e) {
        reply = map("code", "0", "info", "参数格式错误");
      }
      send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(UTF8));
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(ex, 500, "text/plain", "Server Error".getBytes());
    } finally {
      ex.close();
    }
  }

  static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    boolean none = ex.getRequestMethod().equals("HEAD") || bytes.length == 0;
    ex.sendResponseHeaders(status, none ? -1 : bytes.length);
    if (!none) ex.getResponseBody().write(bytes);
  }

  static String contentType(String name) {
    return switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
      case "png" -> "image/png"; case "jpg", "jpeg" -> "image/jpeg"; case "gif" -> "image/gif";
      case "webp" -> "image/webp"; case "mp3" -> "audio/mpeg"; case "wav" -> "audio/wav";
      case "m4a", "aac" -> "audio/aac"; case "amr" -> "audio/amr"; case "mp4" -> "video/mp4";
      case "txt" -> "text/plain; charset=utf-8"; default -> "application/octet-stream";
    };
  }

  /** Decodes a URL-encoded (UTF-8) query string; the first value of a repeated name wins. */
  static Map<String, String> query(String raw) {
    Map<String, String> m = new HashMap<>();
    if (raw != null) for (String kv : raw.split("&")) {
      if (kv.isEmpty()) continue;
      int eq = kv.indexOf('=');
      m.putIfAbsent(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF8),
          eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF8));
    }
    return m;
  }

  // ---- small helpers ----

  static Rec ok(String info, Object data) { return map("code", "1", "info", info, "data", data); }

  static Rec map(Object... kv) {
    Rec m = new Rec();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  /** The value as a string, "" when absent (also for a null record). */
  static String s(Rec m, String k) {
    Object v = m == null ? null : m.get(k);
    return v == null ? "" : v.toString();
  }

  static Rec obj(Object o) {
    if (o instanceof Rec r) return r;
    throw new IllegalStateException("seed: object expected");
  }

  static List<Rec> recs(Rec m, String k) {
    List<Rec> list = new ArrayList<>();
    for (Object o : arr(m, k)) list.add(obj(o));
    return list;
  }

  /** A new record with these keys of m, as strings. */
  static Rec pick(Rec m, String... keys) {
    Rec out = new Rec();
    for (String k : keys) out.put(k, s(m, k));
    return out;
  }

  @SuppressWarnings("unchecked")
  static List<Object> arr(Rec m, String k) {
    if (!(m.get(k) instanceof List)) m.put(k, new ArrayList<>());
    return (List<Object>) m.get(k);
  }

  static int num(String v, int dflt) {
    try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return dflt; }
  }

  static BigDecimal money(String v) {
    try { return new BigDecimal(v.trim()); } catch (NumberFormatException e) { return null; }
  }

  static String fmt(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

  /** A stored amount, as a number (0 when unparsable). */
  static BigDecimal amount(Rec m, String k) { BigDecimal b = money(s(m, k)); return b == null ? BigDecimal.ZERO : b; }

  static String next() { return String.valueOf(seq++); }

  static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

  /** Stores the call's params with a time stamp (reading records, feedback, questions, withdrawals). */
  static void save(Req r) {
    Rec m = new Rec();
    r.p().forEach(m::put);
    m.put("create_time", now());
    saved.computeIfAbsent(r.path(), k -> new ArrayList<>()).add(m);
  }

  /** Page pn (from 1) of size page (default 30); past the end gives an empty list. */
  static List<Object> page(List<?> all, Req r) {
    int pn = Math.max(1, num(r.get("pn"), 1)), size = num(r.get("page"), 30);
    if (size < 1) size = 30;
    long from = (long) (pn - 1) * size;
    if (from >= all.size()) return new ArrayList<>();
    return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
  }

  static Rec find(List<Rec> list, String key, String value, String missing) {
    for (Rec m : list) if (value.equals(s(m, key))) return m;
    throw new Fail(missing);
  }

  static Comparator<Rec> newestFirst() { return Comparator.comparing((Rec m) -> s(m, "create_time")).reversed(); }

  // ---- members ----

  static Rec team(Rec u) { return u != null && u.get("class_team") instanceof Rec t ? t : null; }

  static String school(Rec u) { return s(u, "school").isEmpty() ? s(team(u), "school") : s(u, "school"); }

  static int gold(Rec u) { return Math.max(0, num(s(u, "give_price"), 0)); }

  static Rec login(Req r) {
    String phone = r.req("phone"), pw = r.p().getOrDefault("password", "");
    if (pw.isEmpty()) throw new Fail("请填写完整");
    for (Rec u : users.values())
      if (phone.equals(s(u, "phone")) && pw.equals(s(u, "password"))) return ok("登录成功", s(u, "id"));
    throw new Fail("手机号或密码错误");
  }

  static Rec memberInfo(Req r) {
    Rec u = r.user(), t = team(u);
    return ok("获取成功", map("avatar", s(u, "avatar"), "name", s(u, "name"), "school", school(u),
        "grade_id", List.of(t == null ? "0" : s(t, "grade_id")), "class_id", List.of(t == null ? "0" : s(t, "class_id")),
        "sf_type", s(u, "sf_type"), "price", fmt(amount(u, "price")), "rt_price", fmt(amount(u, "rt_price")),
        "give_price", String.valueOf(gold(u)),
        "class_team", t == null ? null : map("school", s(t, "school"), "grade_id", s(t, "grade_id"), "class_id", s(t, "class_id"))));
  }

  static Rec message(Req r) {
    if ("1".equals(s(r.user(), "unread"))) return ok("您有未读消息", "");
    throw new Fail("暂无未读消息");
  }

  static Rec memberEdit(Req r) {
    Rec u = r.user();
    u.put("name", r.req("name"));
    if (!r.get("avatar").isEmpty()) u.put("avatar", r.get("avatar"));
    return ok("修改成功", "");
  }

  static Rec signIn(Req r) {
    Set<Integer> days = new HashSet<>();
    for (Object d : arr(r.user(), "sign_days")) days.add(num(d.toString(), 0));
    YearMonth ym = YearMonth.now();
    List<Object> month = new ArrayList<>();
    for (int d = 1; d <= ym.lengthOfMonth(); d++)
      month.add(map("time", ym.atDay(d).toString(), "status", days.contains(d) ? "1" : "0"));
    return ok("获取成功", map("by_dyt", ym.atDay(1).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
        "qd_status", days.contains(LocalDate.now().getDayOfMonth()) ? "1" : "0", "month", month));
  }

  static Rec collection(Req r) {
    String uid = s(r.user(), "id");
    return ok("获取成功", page(favs.stream().filter(f -> uid.equals(s(f, "user_id")))
        .map(f -> pick(f, "id", "task_id", "category_id", "status", "article_name", "author_name")).toList(), r));
  }

  static Rec payment(Req r) {
    Rec u = r.user();
    String type = r.get("type");
    if (!type.equals("1") && !type.equals("2")) throw new Fail("请选择提现方式");
    BigDecimal sum = money(r.get("price")), left = amount(u, "rt_price");
    if (sum == null || sum.signum() <= 0 || sum.stripTrailingZeros().scale() > 2) throw new Fail("请输入正确的提现金额");
    if (type.equals("2") && (r.get("number").isEmpty() || r.get("name").isEmpty())) throw new Fail("请填写支付宝账号和真实姓名");
    if (sum.compareTo(left) > 0) throw new Fail("可提现余额不足");
    u.put("rt_price", fmt(left.subtract(sum)));
    save(r);
    return ok("提现申请已提交", s(u, "rt_price"));
  }

  static Rec exchange(Req r) {
    Rec u = r.user();
    int coins = gold(u);
    if (coins <= 0) throw new Fail("暂无可兑换的金币");
    u.put("price", fmt(amount(u, "price").add(BigDecimal.valueOf(coins).movePointLeft(2))));
    u.put("give_price", "0");
    return ok("兑换成功", s(u, "price"));
  }

  static Rec opinion(Req r) {
    r.need("user_id", "title");
    save(r);
    return ok("提交成功，感谢您的反馈", "");
  }

  // ---- reading ----

  static Rec itemJson(Rec it, String uid) {
    BigDecimal price = money(s(it, "price"));
    boolean paid = price != null && price.signum() > 0;
    boolean needBuy = paid && !bought.getOrDefault(uid, Set.of()).contains(s(it, "article_id"));
    Rec m = pick(it, "article_id", "category_id", "article_name", "article_type", "book_name", "price", "need_buy",
        "knowledgePoint", "create_time", "content");
    m.put("price", paid ? fmt(price) : "0");
    m.put("need_buy", needBuy ? "1" : "0");
    for (String k : List.of("zan", "look", "collection", "give_price")) m.put(k, String.valueOf(num(s(it, k), 0)));
    return m;
  }

  /** The user's class: day (today's item, 0 or 1) and a page of the other items, newest first. */
  static Rec classItems(Req r) {
    Rec u = r.user(), t = team(u);
    String key = t == null ? null : s(t, "school") + "/" + s(t, "grade_id") + "/" + s(t, "class_id");
    String today = LocalDate.now().toString();
    List<Object> day = new ArrayList<>(), rest = new ArrayList<>();
    List<Rec> mine = items.stream().filter(it -> s(it, "class").equals(key)).sorted(newestFirst()).toList();
    for (Rec it : mine) (day.isEmpty() && today.equals(s(it, "create_time")) ? day : rest).add(itemJson(it, s(u, "id")));
    return map("code", "1", "info", key == null ? "暂未加入班级" : "获取成功", "day", day, "data", page(rest, r));
  }

  static Rec buyBook(Req r) {
    Rec u = r.user(), it = find(items, "article_id", r.req("id"), "该章节不存在");
    BigDecimal price = money(s(it, "price")), balance = amount(u, "price");
    if (price == null || price.signum() <= 0) throw new Fail("该章节免费，无需购买");
    Set<String> mine = bought.computeIfAbsent(s(u, "id"), k -> new HashSet<>());
    if (mine.contains(s(it, "article_id"))) throw new Fail("您已购买过该章节");
    if (balance.compareTo(price) < 0) throw new Fail("余额不足");
    u.put("price", fmt(balance.subtract(price)));
    mine.add(s(it, "article_id"));
    return ok("购买成功", s(u, "price"));
  }

  static Rec classRead(Req r) {
    r.need("user_id", "book_name", "article_name", "pn", "date", "time", "content");
    save(r);
    return ok("提交成功", "");
  }

  static Rec question(Req r) {
    r.need("user_id", "grade_id", "article_type", "article_name", "article_question");
    int grade = num(r.get("grade_id"), 0);
    if (grade < 1 || grade > 9) throw new Fail("请选择正确的年级");
    save(r);
    return ok("提交成功", "");
  }

  // ---- stage (posts) ----

  /** The post named by param id, if this user may see it (is_open "2" = its author only). */
  static Rec post(Req r, String uid) {
    Rec p = find(posts, "id", r.req("id"), "该动态不存在");
    if ("2".equals(s(p, "is_open")) && !s(p, "user_id").equals(uid)) throw new Fail("该动态仅作者可见");
    return p;
  }

  static Stream<Rec> commentsOf(String postId) { return comments.stream().filter(c -> postId.equals(s(c, "post_id"))); }

  static Rec postDetail(Req r) {
    String uid = s(r.user(), "id");
    Rec p = post(r, uid), a = users.get(s(p, "user_id")), t = team(a);
    List<Object> likes = arr(p, "likes");
    return ok("获取成功", map("user_avatar", s(a, "avatar"), "user_name", s(a, "name"),
        "grade_id", t == null ? "0" : s(t, "grade_id"), "user_school", school(a),
        "sf", s(a, "sf").isEmpty() ? "0" : s(a, "sf"), "create_time", s(p, "create_time"), "content", s(p, "content"),
        "comment", String.valueOf(commentsOf(s(p, "id")).count()), "zan", String.valueOf(likes.size()),
        "is_zan", likes.contains(uid) ? "1" : "0", "url", s(p, "url"), "img", arr(p, "img")));
  }

  static Rec zan(Req r) {
    String uid = s(r.user(), "id");
    List<Object> likes = arr(post(r, uid), "likes");
    if (likes.remove(uid)) return ok("已取消点赞", String.valueOf(likes.size()));
    likes.add(uid);
    return ok("点赞成功", String.valueOf(likes.size()));
  }

  static Rec comment(Req r) {
    Rec u = r.user(), p = post(r, s(u, "id"));
    String content = r.req("content");
    comments.add(map("id", next(), "post_id", s(p, "id"), "user_id", s(u, "id"), "user_name", s(u, "name"),
        "user_avatar", s(u, "avatar"), "content", content, "create_time", now()));
    return ok("评论成功", "");
  }

  static Rec commentList(Req r) {
    String id = s(find(posts, "id", r.req("id"), "该动态不存在"), "id");
    return ok("获取成功", page(commentsOf(id).sorted(newestFirst().thenComparing((Rec c) -> -num(s(c, "id"), 0)))
        .map(c -> pick(c, "id", "user_avatar", "user_name", "content", "create_time")).toList(), r));
  }

  /** api/stage/release (article, optional img list) and api/stage/recording (audio, url required). */
  static Rec publish(Req r, boolean audio) {
    Rec u = r.user();
    String content = r.req("content"), url = audio ? r.req("url") : "";
    String open = r.get("is_open").isEmpty() ? "1" : r.get("is_open");
    if (!open.equals("1") && !open.equals("2")) throw new Fail("请选择可见范围");
    List<String> img = Stream.of(r.get("img").split(",")).map(String::trim).filter(x -> !audio && !x.isEmpty()).toList();
    String id = next();
    posts.add(0, map("id", id, "user_id", s(u, "id"), "activity_id", r.get("activity_id"), "content", content,
        "img", img, "url", url, "is_open", open, "create_time", now(), "likes", new ArrayList<>()));
    return ok("发布成功", id);
  }

  static Rec myPosts(Req r) {
    Rec u = r.user();
    return ok("获取成功", posts.stream().filter(p -> s(u, "id").equals(s(p, "user_id"))).sorted(newestFirst())
        .map(p -> map("id", s(p, "id"), "user_avatar", s(u, "avatar"), "user_name", s(u, "name"),
            "content", s(p, "content"), "create_time", s(p, "create_time"))).toList());
  }

  // ---- upload ----

  static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))"),
      PART_NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\""),
      FILE_NAME = Pattern.compile("(?i);\\s*filename=\"?([^\";\\r\\n]*)\"?");

  /** Stores the multipart part "file" under a new name (keeping its extension); answers its URL. */
  static Rec upload(Req r) {
    if (!r.method().equals("POST")) throw new Fail("请使用POST上传文件");
    Matcher bm = BOUNDARY.matcher(r.type());
    if (!bm.find()) throw new Fail("请使用multipart/form-data上传");
    byte[] body = r.body(), delim = ("\r\n--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(LATIN1);
    int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);   // the first one has no CRLF
    while (pos >= 0) {
      int start = pos + delim.length - 2;
      if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing "--"
      int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start), end = indexOf(body, delim, headEnd + 4);
      if (headEnd < 0 || end < 0) break;
      String head = new String(body, start, headEnd - start, UTF8);
      Matcher pn = PART_NAME.matcher(head), fn = FILE_NAME.matcher(head);
      if (pn.find() && pn.group(1).equals("file")) {
        byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
        if (data.length == 0) throw new Fail("文件为空");
        String name = "f" + next() + extension(fn.find() ? fn.group(1) : "");
        uploads.put(name, data);
        return ok("上传成功", base + "/uploads/" + name);
      }
      pos = end + 2;
    }
    throw new Fail("未收到文件");
  }

  /** ".ext" of a client file name (letters/digits, lower-cased), or "". */
  static String extension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    String e = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    return e.matches("[a-z0-9]{1,8}") ? "." + e : "";
  }

  static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  // ---- generated seed files ----

  /** A 48x48 PNG, its colour picked by seed. */
  static byte[] png(int seed) {
    var img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
    for (int p = 0; p < 48 * 48; p++) img.setRGB(p % 48, p / 48, (seed & 0x7f7f7f | 0x404040) + p % 48);
    var out = new ByteArrayOutputStream();
    try { javax.imageio.ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
    return out.toByteArray();
  }

  /** One second of a 440 Hz tone: 8 kHz, 8-bit, mono WAV. */
  static byte[] wav() {
    int n = 8000;
    ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
    for (int k = 0; k < n; k++) b.put((byte) (128 + (int) (40 * Math.sin(2 * Math.PI * 440 * k / 8000.0))));
    return b.array();
  }

  // ---- JSON ----

  static String json(Object o) { StringBuilder sb = new StringBuilder(); write(sb, o); return sb.toString(); }

  static void write(StringBuilder sb, Object o) {
    if (o == null || o instanceof Boolean) sb.append(o);
    else if (o instanceof Map<?, ?> m) {
      int n = 0;
      sb.append('{');
      for (Map.Entry<?, ?> e : m.entrySet()) {
        quote(n++ > 0 ? sb.append(',') : sb, e.getKey().toString());
        write(sb.append(':'), e.getValue());
      }
      sb.append('}');
    } else if (o instanceof Collection<?> c) {
      int n = 0;
      sb.append('[');
      for (Object v : c) write(n++ > 0 ? sb.append(',') : sb, v);
      sb.append(']');
    } else quote(sb, o.toString());
  }

  static void quote(StringBuilder sb, String s) {
    sb.append('"');
    for (char c : s.toCharArray()) {
      int k = "\"\\\n\r\t".indexOf(c);
      if (k >= 0) sb.append('\\').append("\"\\nrt".charAt(k));
      else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
      else sb.append(c);
    }
    sb.append('"');
  }

  /** Minimal recursive-descent JSON parser; objects become Rec, numbers stay text. */
  static final class Json {
    final String s;
    int i;

    Json(String s) { this.s = s; }

    Object parse() {
      Object v = value();
      if (skip() < s.length()) throw error("trailing text");
      return v;
    }

    Object value() {
      if (eat('{')) {
        Rec m = new Rec();
        if (!eat('}')) {
          do { String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
          expect('}');
        }
        return m;
      }
      if (eat('[')) {
        List<Object> a = new ArrayList<>();
        if (!eat(']')) {
          do a.add(value()); while (eat(','));
          expect(']');
        }
        return a;
      }
      if (s.startsWith("\"", skip())) return string();
      for (String w : List.of("true", "false", "null"))
        if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
      int start = i;
      while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
      if (start == i) throw error("value expected");
      return s.substring(start, i);
    }

    String string() {
      expect('"');
      StringBuilder sb = new StringBuilder();
      for (char c = next(); c != '"'; c = next()) {
        if (c != '\\') { sb.append(c); continue; }
        char e = next();
        int k = "bfnrt".indexOf(e);
        if (k >= 0) sb.append("\b\f\n\r\t".charAt(k));
        else if (e == 'u' && i + 4 <= s.length()) { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
        else sb.append(e);
      }
      return sb.toString();
    }

    char next() { if (i < s.length()) return s.charAt(i++); throw error("unexpected end"); }

    int skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; return i; }

    /** Skips blanks, then consumes c if it comes next. */
    boolean eat(char c) { if (skip() < s.length() && s.charAt(i) == c) { i++; return true; } return false; }

    void expect(char c) { if (!eat(c)) throw error("'" + c + "' expected"); }

    IllegalStateException error(String what) { return new IllegalStateException("seed JSON: " + what + " at offset " + i); }
  }
}
