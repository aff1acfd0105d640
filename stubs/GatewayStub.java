// GatewayStub: a small working stand-in for the chat gateway server that the app polls (init info, the serv_mo
// command channel, info.xml chat transcripts, file upload/download), for tests and tries. It keeps real state
// (accounts, operators, visitors, chats, files) in memory and answers from it. It listens on 127.0.0.1 only.
//
// Run:   java stubs/GatewayStub.java PORT [cid:login:password:name ...]
// Ready: prints "gateway stand-in on http://127.0.0.1:PORT/init" and runs until killed.
// The app reaches it through -Dpelvovel.gateway.dynamic=http://127.0.0.1:PORT/init
//
// Served (what the app sends or reads):
//   GET  /init?cid=ID          JSON {"serv_mo":[.../serv_mo.php],"info.xml":[.../info.xml],"search.xml":[...],
//                              "upload":[.../upload.php],"download":[.../download.php]} (search.xml is not served)
//   GET  /serv_mo.php?start=N[&fstart=1]&data=FRAMES&cid&id=LOGIN&password=md5(Password+N)&spassword=md5(Password+Login)
//                              reply "serv_mo\0" + queued frames, each ended by \0. A bad cid/login/md5 gets
//                              "error\nwrongpassword"; an account state gets "error\ntrialexpire", "error\ncert\nold",
//                              "error\ncert\nnew" or "error\noperatorlimit\nLIMIT". fstart=1 (or a first poll) logs in:
//                              queue cleared, status online if offline, then "set\ntime\nEPOCH", "person\nadd\n..." for
//                              every operator, "set\npersons\nIDS...", and "news\nintro\nURL" if the account has one.
//   GET  /info.xml?...&data=urlenc("tc=T&chat_id=VISITOR") (tc/chat_id also read from the query itself)
//                              <chats><id>VISITOR</id><transcripts><item>id,mes_id,type,to,from_name,from_id,date,text
//                              </item>...</transcripts><surveylist><survey>id,name,time,<qlist><item>q,a</item>...
//   POST /upload.php?...       multipart, part "file1", file name = name: stores it per account, {"ok":"NAME"};
//                              {"error":"wrongpassword"} or {"error":"no file1"} otherwise
//   GET  /download.php?...&name=NAME   the stored bytes; unknown name: 404, empty body; bad login: 403, empty body
// Control (plain GET, answer "ok" or JSON; cid defaults to the first account):
//   /control/operator?cid&login&password&name[&group][&state=trialexpire|certold|certnew|operatorlimit][&limit=N][&intro=URL]
//                              (state "" clears it; state, limit and intro belong to the account)
//   /control/visitor?id&name&ip&url&country&region&group[&cid]  (other parameters, e.g. email, refer, uid, host,
//                              agent, gi_city, are kept as visitor keys as given); answers the id
//   /control/say?id&text       visitor writes     /control/request?id&question   visitor asks for a chat
//   /control/leave?id          visitor leaves (ct becomes 120+)
//   /control/mp?from&to&text   operator "from" writes to operator "to"
//   /control/invite?from&to&visitor&reason   operator "from" invites operator "to" to the visitor's chat
//   /control/state             JSON of everything held: operators (status, loggedIn, pending frames, received
//                              frames), visitors (keys, pid, cht, ct, request, engaged, le3, messages), files, mp, le2
// Frames sent (fields joined by \n): user add id=V key=value... (name, ip, url, gi_ccode, gi_region, division,
// track_cube, tl, pid, cht, ct, ...), set monitor users IDS, set status V:3:CHT:CT..., m3 with s/f/mi/to/si/t/m/n/ti
// lines (key \t value), person add ID NAME GROUP STATUS(0-4), set persons IDS, user request_mo V id=V q=... keys,
// user invite V id\tV special\tTEXT name\t.. from\t.. reason\t.. (values RNTZ-encoded), mp FROM TEXT,
// set le2 list ID\tNAME..., set time EPOCH, news intro URL, error ...
// A visitor's text goes out as typed. A pull sends the sys message youchat:LOGIN, a leave opleft:LOGIN (the app words both).
// pid is "operator:status,..." with status 0 for pull/pull nochat and 1 for pull sv. A chat request goes to the first
// logged-in operator with status online or free; cmd cd passes it to the next one not yet asked, user decline ends it,
// pull accepts it. Visitor messages go to the chat's operators, or to every logged-in operator while nobody is in the
// chat; an m3 from an operator not in the chat is refused with "error\nmessage\n...". Operator status: 0 offline,
// 1 online, 2 free, 3 busy, 4 away. The Live Engage list of a new account is {"1": "Greeting"}.
// A visitor value with "=" arrives empty at the app (its parser keeps only a two-part split).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

public class GatewayStub {

    static class Account {
        String cid, state, intro;
        int limit = 1;
        Map<String, Op> ops = new LinkedHashMap<>();
        Map<String, Vis> visitors = new LinkedHashMap<>(); // a visitor's id is also its chat's id (chat_id)
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> le2 = new LinkedHashMap<>(Map.of("1", "Greeting"));
        List<Map<String, Object>> mp = new ArrayList<>();
    }

    static class Op {
        String login, password, name, group = "General";
        int status;
        boolean loggedIn;
        List<String> pending = new ArrayList<>();
        LinkedList<String> received = new LinkedList<>();
    }

    static class Vis {
        String id, question, requestTo;
        Map<String, String> keys = new LinkedHashMap<>(), pid = new LinkedHashMap<>();
        List<Map<String, String>> messages = new ArrayList<>();
        long arrived = now(), lastChat = -1, left = -1, requestTime;
        boolean requesting;
        Set<String> asked = new HashSet<>();
        List<String> engaged = new ArrayList<>(), le3 = new ArrayList<>();
        int mesId = 1;
    }

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static int port, nextServerId = 1, nextTrack = 1000, nextVisitor = 1;

    public static void main(String[] args) throws IOException {
        port = Integer.parseInt(args[0]);
        for (int i = 1; i < args.length; i++) {
            String[] p = args[i].split(":", 4);
            addOperator(p[0], p[1], p[2], p.length > 3 ? p[3] : null, null);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GatewayStub::serve);
        server.start();
        System.out.println("gateway stand-in on http://127.0.0.1:" + port + "/init");
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/init")) {
                String base = "http://127.0.0.1:" + port + "/";
                reply(ex, 200, "{\"serv_mo\":[\"" + base + "serv_mo.php\"],\"info.xml\":[\"" + base + "info.xml\"],"
                        + "\"search.xml\":[\"" + base + "search.xml\"],\"upload\":[\"" + base + "upload.php\"],"
                        + "\"download\":[\"" + base + "download.php\"]}");
            } else if (path.equals("/serv_mo.php")) {
                poll(ex, q);
            } else if (path.equals("/info.xml")) {
                infoXml(ex, q);
            } else if (path.equals("/upload.php")) {
                upload(ex, q);
            } else if (path.equals("/download.php")) {
                boolean ok = check(q) == null;
                byte[] data = ok ? accounts.get(q.get("cid")).files.get(q.get("name")) : null;
                ex.sendResponseHeaders(data != null ? 200 : ok ? 404 : 403, data != null ? data.length : -1);
                if (data != null) ex.getResponseBody().write(data);
            } else if (path.startsWith("/control/")) {
                control(ex, path.substring(9), q);
            } else {
                reply(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "error: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(dec(p.substring(0, i)), dec(p.substring(i + 1)));
            }
        }
        return q;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String md5(String s) {
        try {
            byte[] b = new byte[s.length()];
            for (int i = 0; i < b.length; i++) b[i] = (byte) s.charAt(i); // as LCNTools.String2ByteA
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The error frame the real server would answer for these credentials, or null when they pass. */
    static String check(Map<String, String> q) {
        Account a = accounts.get(q.get("cid"));
        Op o = a == null ? null : a.ops.get(q.get("id"));
        if (o == null || !md5(o.password + q.get("start")).equals(q.get("password"))
                || !md5(o.password + o.login).equals(q.get("spassword"))) return "error\nwrongpassword";
        if ("trialexpire".equals(a.state)) return "error\ntrialexpire";
        if ("certold".equals(a.state)) return "error\ncert\nold";
        if ("certnew".equals(a.state)) return "error\ncert\nnew";
        if ("operatorlimit".equals(a.state)) return "error\noperatorlimit\n" + a.limit;
        return null;
    }

    // ---- serv_mo channel ----

    static void poll(HttpExchange ex, Map<String, String> q) throws IOException {
        String err = check(q);
        if (err != null) {
            reply(ex, 200, "serv_mo\0" + err + "\0");
            return;
        }
        Account a = accounts.get(q.get("cid"));
        Op o = a.ops.get(q.get("id"));
        if (q.containsKey("fstart") || !o.loggedIn) login(a, o);
        for (String frame : q.getOrDefault("data", "").split("\0")) {
            if (frame.isEmpty()) continue;
            o.received.add(frame);
            if (o.received.size() > 200) o.received.removeFirst();
            handle(a, o, frame.split("\n", -1));
        }
        StringBuilder sb = new StringBuilder("serv_mo\0");
        for (String f : o.pending) sb.append(f).append('\0');
        o.pending.clear();
        reply(ex, 200, sb.toString());
    }

    static void login(Account a, Op o) {
        o.loggedIn = true;
        o.pending.clear();
        if (o.status == 0) o.status = 1;
        send(o, "set\ntime\n" + now());
        sendPersons(a, o);
        if (a.intro != null) send(o, "news\nintro\n" + a.intro);
        for (Op other : a.ops.values()) if (other != o && other.loggedIn) send(other, personAdd(o));
    }

    static void sendPersons(Account a, Op to) {
        for (Op p : a.ops.values()) send(to, personAdd(p));
        send(to, "set\npersons\n" + String.join("\n", a.ops.keySet()));
    }

    static void send(Op o, String frame) { o.pending.add(frame); }

    static void toLoggedIn(Account a, String frame) { for (Op o : a.ops.values()) if (o.loggedIn) send(o, frame); }

    static String f(String s) { // a value inside a frame: no field, record or tab breaks
        return s == null ? "" : s.replace('\n', ' ').replace('\0', ' ').replace('\t', ' ');
    }

    static String personAdd(Op p) {
        return "person\nadd\n" + p.login + "\n" + f(p.name) + "\n" + f(p.group) + "\n" + p.status;
    }

    static String pid(Vis v) {
        StringJoiner j = new StringJoiner(",");
        v.pid.forEach((k, s) -> j.add(k + ":" + s));
        return j.toString();
    }

    static long cht(Vis v) { return v.lastChat < 0 ? 999999 : now() - v.lastChat; }

    static long ct(Vis v) { return v.left < 0 ? 0 : 120 + now() - v.left; }

    static String userAdd(Vis v) {
        StringBuilder sb = new StringBuilder("user\nadd\nid=" + v.id);
        v.keys.forEach((k, s) -> sb.append('\n').append(k).append('=').append(f(s)));
        sb.append("\npid=").append(pid(v)).append("\ntl=").append(now() - v.arrived);
        return sb.append("\ncht=").append(cht(v)).append("\nct=").append(ct(v)).toString();
    }

    static void handle(Account a, Op o, String[] c) {
        String s1 = c.length > 1 ? c[1] : "", s2 = c.length > 2 ? c[2] : "";
        Vis v = a.visitors.get(s1), v2 = a.visitors.get(s2);
        switch (c[0]) {
            case "get" -> {
                if (s1.equals("list")) {
                    StringBuilder ids = new StringBuilder("set\nmonitor\nusers"), st = new StringBuilder("set\nstatus");
                    for (Vis x : a.visitors.values()) {
                        send(o, userAdd(x));
                        ids.append('\n').append(x.id);
                        st.append('\n').append(x.id).append(":3:").append(cht(x)).append(':').append(ct(x));
                    }
                    send(o, ids.toString());
                    send(o, st.toString());
                } else if (s1.equals("le2")) {
                    StringBuilder sb = new StringBuilder("set\nle2\nlist");
                    a.le2.forEach((k, n) -> sb.append('\n').append(k).append('\t').append(f(n)));
                    send(o, sb.toString());
                } else if (s1.equals("user") && v2 != null) {
                    send(o, userAdd(v2));
                } else if (s1.equals("person") && a.ops.containsKey(s2)) {
                    send(o, personAdd(a.ops.get(s2)));
                }
            }
            case "set" -> {
                if (s1.equals("os") && statusOf(s2) >= 0) {
                    o.status = statusOf(s2);
                    for (Op other : a.ops.values()) if (other != o && other.loggedIn) send(other, personAdd(o));
                } else if (s1.equals("le3")) { // set le3 with key \r value lines (RNTZ), "id" the visitor
                    for (int i = 2; i < c.length; i++)
                        if (c[i].startsWith("id\r") && a.visitors.containsKey(c[i].substring(3)))
                            a.visitors.get(c[i].substring(3)).le3.add(String.join("\n", c));
                }
            }
            case "m3" -> { // m3 type visitor mes_id name to text
                if (v2 == null || !v2.pid.containsKey(o.login)) send(o, "error\nmessage\nYou are not in the chat with " + s2);
                else if (c.length >= 7) message(a, v2, o.login, c[4], c[5], s1, String.join("\n", Arrays.copyOfRange(c, 6, c.length)), c[3]);
            }
            case "pull" -> {
                if (v != null) {
                    v.pid.put(o.login, s2.equals("sv") ? "1" : "0");
                    v.requesting = false;
                    v.requestTo = null;
                    chatChanged(a, v, o, "youchat:" + o.login);
                }
            }
            case "leave" -> {
                if (v != null && v.pid.remove(o.login) != null) chatChanged(a, v, o, "opleft:" + o.login);
            }
            case "cmd" -> {
                if (s1.equals("cd") && v2 != null && v2.requesting && o.login.equals(v2.requestTo)) route(a, v2);
            }
            case "user" -> {
                if (s1.equals("decline") && v2 != null && v2.requesting && o.login.equals(v2.requestTo)) {
                    v2.requesting = false;
                    v2.requestTo = null;
                    message(a, v2, o.login, o.name, "ops", "sys", "Chat request declined by " + o.name, "0");
                }
            }
            case "mp" -> mp(a, o, a.ops.get(s1), c.length > 2 ? String.join("\n", Arrays.copyOfRange(c, 2, c.length)) : "");
            case "js_command" -> { // js_command visitor 8 name
                if (v != null && s2.equals("8") && c.length > 3) {
                    v.engaged.add(c[3]);
                    message(a, v, o.login, o.name, "ops", "sys", "Live engage " + a.le2.getOrDefault(c[3], c[3]) + " sent by " + o.name, "0");
                }
            }
            case "invite" -> invite(a, o, s1, s2, c.length > 3 ? c[3] : "", false); // invite visitor operator reason
            case "transfer" -> invite(a, o, s1, s2, "", true); // transfer visitor operator
            default -> { }
        }
    }

    static int statusOf(String s) { // LCNTools.String2OnlineStatus
        return List.of("offline", "online", "free", "busy", "away").indexOf(s);
    }

    static String rntzEncode(String s) {
        return s.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t").replace("\0", "\\0");
    }

    /** Stores a chat message and sends it as m3 to the operators in the chat (all logged in when none is). */
    static void message(Account a, Vis v, String si, String name, String to, String type, String text, String mi) {
        String[] kv = {"s", v.id, "f", "" + nextServerId++, "mi", mi, "to", to, "si", si, "t", type, "m", text, "n", name, "ti", "" + now()};
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        v.messages.add(m);
        v.lastChat = now();
        StringBuilder sb = new StringBuilder("m3");
        m.forEach((k, s) -> sb.append('\n').append(k).append('\t').append(f(s)));
        for (Op o : a.ops.values())
            if (o.loggedIn && (v.pid.containsKey(o.login) || v.pid.isEmpty() && si.equals("0"))) send(o, sb.toString());
    }

    /** A pid change: every operator gets the visitor again, with the chat's new time, the chat's operators a sys message. */
    static void chatChanged(Account a, Vis v, Op by, String sys) {
        v.lastChat = now();
        toLoggedIn(a, userAdd(v));
        message(a, v, by.login, by.name, "all", "sys", sys, "0");
    }

    /** Offers a waiting chat request to the next logged-in operator (online or free) not yet asked. */
    static void route(Account a, Vis v) {
        v.requestTo = null;
        for (Op o : a.ops.values()) {
            if (o.loggedIn && (o.status == 1 || o.status == 2) && !v.asked.contains(o.login)) {
                v.requestTo = o.login;
                v.asked.add(o.login);
                send(o, userAdd(v));
                StringBuilder sb = new StringBuilder("user\nrequest_mo\n" + v.id + "\nid=" + v.id + "\nq=" + f(v.question));
                v.keys.forEach((k, s) -> sb.append('\n').append(k).append('=').append(f(s)));
                send(o, sb.toString());
                return;
            }
        }
    }

    static void mp(Account a, Op from, Op to, String text) {
        if (to == null) return;
        send(to, "mp\n" + from.login + "\n" + f(text));
        a.mp.add(map("from", from.login, "to", to.login, "text", text, "ti", now()));
    }

    static String invite(Account a, Op from, String vid, String toLogin, String reason, boolean transfer) {
        Vis v = a.visitors.get(vid);
        Op to = a.ops.get(toLogin);
        if (v == null || to == null) {
            send(from, "error\nmessage\n" + (v == null ? "No visitor " + vid : "No operator " + toLogin));
            return "error: no such visitor or operator";
        }
        String vname = v.keys.getOrDefault("name", vid);
        String special = from.name + (transfer ? " transfers the chat with " : " invites you to the chat with ") + vname
                + (reason.isEmpty() ? "" : ": " + reason);
        send(to, userAdd(v));
        send(to, "user\ninvite\n" + vid + "\nid\t" + rntzEncode(vid) + "\nspecial\t" + rntzEncode(special)
                + "\nname\t" + rntzEncode(vname) + "\nfrom\t" + rntzEncode(from.name) + "\nreason\t" + rntzEncode(reason));
        if (transfer && v.pid.containsKey(from.login)) {
            v.pid.remove(from.login);
            chatChanged(a, v, from, from.name + " transferred the chat to " + to.name);
        }
        return "ok";
    }

    // ---- info.xml, upload ----

    static String x(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void infoXml(HttpExchange ex, Map<String, String> q) throws IOException {
        if (check(q) != null) {
            reply(ex, 403, "<error>" + check(q).substring(6).replace('\n', ' ') + "</error>");
            return;
        }
        Map<String, String> p = new LinkedHashMap<>(q);
        p.putAll(query(q.get("data")));
        Vis v = accounts.get(q.get("cid")).visitors.get(p.get("chat_id"));
        String tc = p.getOrDefault("tc", "");
        if (v == null || !tc.isEmpty() && !tc.equals(v.keys.get("track_cube"))) {
            reply(ex, 404, "<error>nochat</error>");
            return;
        }
        StringBuilder sb = new StringBuilder("<chats><id>" + x(v.id) + "</id><transcripts>");
        String[] tags = {"id", "f", "mes_id", "mi", "type", "t", "to", "to", "from_name", "n", "from_id", "si", "date", "ti", "text", "m"};
        for (Map<String, String> m : v.messages) {
            sb.append("<item>");
            for (int i = 0; i < tags.length; i += 2) sb.append('<').append(tags[i]).append('>').append(x(m.get(tags[i + 1])))
                    .append("</").append(tags[i]).append('>');
            sb.append("</item>");
        }
        sb.append("</transcripts><surveylist>");
        if (v.question != null)
            sb.append("<survey><id>prechat</id><name>Pre-chat survey</name><time>").append(v.requestTime)
                    .append("</time><qlist><item><q>Name</q><a>").append(x(v.keys.get("name")))
                    .append("</a></item><item><q>Question</q><a>").append(x(v.question)).append("</a></item></qlist></survey>");
        reply(ex, 200, sb.append("</surveylist></chats>").toString());
    }

    static void upload(HttpExchange ex, Map<String, String> q) throws IOException {
        if (check(q) != null) {
            reply(ex, 403, "{\"error\":\"" + check(q).substring(6).replace('\n', ' ') + "\"}");
            return;
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int b = ct.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (head.contains("name=\"file1\"") && fn.find()) {
                    String content = part.substring(end + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                    String name = new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    accounts.get(q.get("cid")).files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    reply(ex, 200, "{\"ok\":" + json(name) + "}");
                    return;
                }
            }
        }
        reply(ex, 400, "{\"error\":\"no file1\"}");
    }

    // ---- control ----

    static Account account(Map<String, String> q) {
        Account a = q.containsKey("cid") ? accounts.get(q.get("cid")) : accounts.values().stream().findFirst().orElse(null);
        if (a == null) throw new IllegalArgumentException("no account");
        return a;
    }

    static void addOperator(String cid, String login, String password, String name, String group) {
        if (cid == null || login == null || password == null && !(accounts.containsKey(cid) && accounts.get(cid).ops.containsKey(login)))
            throw new IllegalArgumentException("cid, login and password needed");
        Account a = accounts.computeIfAbsent(cid, k -> new Account());
        a.cid = cid;
        Op o = a.ops.computeIfAbsent(login, k -> new Op());
        String before = o.login == null ? "" : personAdd(o);
        o.login = login;
        if (password != null) o.password = password;
        o.name = name != null ? name : o.name != null ? o.name : login;
        if (group != null) o.group = group;
        if (!before.equals(personAdd(o))) for (Op other : a.ops.values()) if (other.loggedIn) sendPersons(a, other);
    }

    static void control(HttpExchange ex, String what, Map<String, String> q) throws IOException {
        String out = "ok";
        if (what.equals("operator")) {
            addOperator(q.get("cid"), q.get("login"), q.get("password"), q.get("name"), q.get("group"));
            Account a = accounts.get(q.get("cid"));
            if (q.containsKey("state")) a.state = q.get("state").isEmpty() ? null : q.get("state");
            if (q.containsKey("limit")) a.limit = Integer.parseInt(q.get("limit"));
            if (q.containsKey("intro")) a.intro = q.get("intro");
        } else if (what.equals("state")) {
            out = json(state());
        } else {
            Account a = account(q);
            Vis v = a.visitors.get(q.getOrDefault("id", q.getOrDefault("visitor", "")));
            switch (what) {
                case "visitor" -> {
                    if (v == null) {
                        v = new Vis();
                        v.id = q.get("id");
                        while (v.id == null || a.visitors.containsKey(v.id)) v.id = "v" + nextVisitor++;
                        v.keys.put("track_cube", String.valueOf(nextTrack++));
                        a.visitors.put(v.id, v);
                    }
                    v.left = -1;
                    for (Map.Entry<String, String> e : q.entrySet()) {
                        String k = Map.of("country", "gi_ccode", "region", "gi_region", "group", "division")
                                .getOrDefault(e.getKey(), e.getKey());
                        if (!k.equals("id") && !k.equals("cid")) v.keys.put(k, e.getValue());
                    }
                    toLoggedIn(a, userAdd(v));
                    out = v.id;
                }
                case "say" -> message(a, need(v), "0", v.keys.getOrDefault("name", v.id), "all", "html", q.get("text"),
                        String.valueOf(v.mesId++));
                case "request" -> {
                    need(v).question = q.getOrDefault("question", "");
                    v.requestTime = v.lastChat = now();
                    v.requesting = true;
                    v.asked.clear();
                    route(a, v);
                }
                case "leave" -> {
                    need(v).left = now();
                    v.requesting = false;
                    v.requestTo = null;
                    if (!v.pid.isEmpty()) message(a, v, "0", v.keys.getOrDefault("name", v.id), "all", "sys", "Visitor left", "0");
                    toLoggedIn(a, userAdd(v));
                }
                case "mp" -> mp(a, needOp(a, q.get("from")), needOp(a, q.get("to")), q.getOrDefault("text", ""));
                case "invite" -> out = invite(a, needOp(a, q.get("from")), q.get("visitor"), q.get("to"),
                        q.getOrDefault("reason", ""), false);
                default -> out = "error: no such control";
            }
        }
        reply(ex, out.startsWith("error") ? 400 : 200, out);
    }

    static Vis need(Vis v) {
        if (v == null) throw new IllegalArgumentException("no such visitor");
        return v;
    }

    static Op needOp(Account a, String login) {
        Op o = a.ops.get(login);
        if (o == null) throw new IllegalArgumentException("no such operator " + login);
        return o;
    }

    static Map<String, Object> state() {
        Map<String, Object> all = new LinkedHashMap<>();
        for (Account a : accounts.values()) {
            Map<String, Object> ops = new LinkedHashMap<>(), vis = new LinkedHashMap<>(), files = new LinkedHashMap<>();
            for (Op o : a.ops.values())
                ops.put(o.login, map("name", o.name, "group", o.group, "status", o.status, "loggedIn", o.loggedIn,
                        "pending", o.pending, "received", o.received));
            for (Vis v : a.visitors.values())
                vis.put(v.id, map("keys", v.keys, "pid", pid(v), "cht", cht(v), "ct", ct(v), "request", v.question == null
                        ? null : map("question", v.question, "pending", v.requesting, "to", v.requestTo, "asked", v.asked),
                        "engaged", v.engaged, "le3", v.le3, "messages", v.messages));
            a.files.forEach((n, b) -> files.put(n, new String(b, StandardCharsets.UTF_8)));
            all.put(a.cid, map("state", a.state, "limit", a.limit, "intro", a.intro, "operators", ops, "visitors", vis,
                    "files", files, "mp", a.mp, "le2", a.le2));
        }
        return all;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
