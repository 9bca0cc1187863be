// Stand-in for the quiz's web service (RamWS.asmx), which can't be had here. It answers what the app sends:
// GET Login, GetScore and GetQue with JSON, and SOAP 1.1 POSTs of Register and InsertAnswer. Users and
// answers live in memory; the questions come from questions.txt beside this file. JDK only:
//   java stubs/ramws/RamWS.java PORT [QUESTIONS_FILE]   (base link: http://127.0.0.1:PORT/RamWS.asmx)
package ramws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RamWS {
    private static final String NAMESPACE = "http://tempuri.org/";
    /** QID, Qno, Year, Question, Date (yyyy-MM-dd), cho1 to cho4, the number of the right choice. */
    private static final List<String[]> questions = new ArrayList<>();
    /** Tel to UserID, Name, Pass, FacebookName, Tel. */
    private static final Map<String, String[]> users = new LinkedHashMap<>();
    /** UserID to QID to the choice's number. */
    private static final Map<String, Map<String, String>> answers = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/ramws/questions.txt"))) {
            if (!line.trim().isEmpty()) {
                questions.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/RamWS.asmx", RamWS::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        String type = "application/json; charset=utf-8";
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                answer = soap(exchange);
                type = "text/xml; charset=utf-8";
            } else {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
                }
                String path = exchange.getRequestURI().getPath();
                answer = get(path.substring(path.lastIndexOf('/') + 1), query);
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : type);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String get(String method, Map<String, String> query) {
        String uid = query.get("UID");
        switch (method) {
            case "Login":
                String[] user = users.get(query.get("Tel"));
                return list("usersList", user == null ? new String[0][] : new String[][]{user},
                        "UserID", "Name", "Pass", "FacebookName", "Tel");
            case "GetScore":
                Map<String, String> chosen = answers.getOrDefault(uid, new HashMap<>());
                int correct = 0;
                for (String[] question : questions) {
                    if (question[9].equals(chosen.get(question[0]))) {
                        correct++;
                    }
                }
                String[] yesterday = today(1);
                String score = String.valueOf(correct);
                return list("scoresList", new String[][]{{String.valueOf(chosen.size()), score,
                                String.valueOf(chosen.size() - correct), score,
                                yesterday == null ? "" : yesterday[4 + Integer.parseInt(yesterday[9])]}},
                        "TotalAnswered", "CorrectAnswers", "InCorrect", "TotalScore", "CorrectAnswer");
            case "GetQue":
                String[] today = today(0);
                boolean open = today != null && !answers.getOrDefault(uid, new HashMap<>()).containsKey(today[0]);
                return list("questionsList", open ? new String[][]{today} : new String[0][],
                        "QID", "Qno", "Year", "Question", "Date", "cho1", "cho2", "cho3", "cho4");
            default:
                return null;
        }
    }

    /** The newest question whose date has come (back 0), or the one before it (back 1); null when none. */
    private static String[] today(int back) {
        List<String[]> asked = new ArrayList<>();
        for (String[] question : questions) {
            if (question[4].compareTo(LocalDate.now().toString()) <= 0) {
                asked.add(question);
            }
        }
        asked.sort((a, b) -> b[4].compareTo(a[4]));
        return back < asked.size() ? asked.get(back) : null;
    }

    private static String soap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()
                .getElementsByTagNameNS("*", "Body").item(0);
        Element request = first(body);
        Map<String, String> params = new HashMap<>();
        for (Element param = first(request); param != null; param = next(param)) {
            params.put(param.getLocalName(), param.getTextContent().trim());
        }
        String method = request.getLocalName();
        int errorId = 0;
        String message;
        if ("Register".equals(method)) {
            String tel = params.getOrDefault("Tel", "");
            if (params.getOrDefault("Name", "").isEmpty() || params.getOrDefault("Pass", "").isEmpty() || tel.isEmpty()) {
                errorId = 1;
                message = "من فضلك أكمل البيانات: الاسم وكلمة المرور ورقم الهاتف";
            } else {
                String[] known = users.get(tel);
                String id = known == null ? String.valueOf(users.size() + 1) : known[0];
                users.put(tel, new String[]{id, params.get("Name"), params.get("Pass"), params.getOrDefault("FacebookName", ""), tel});
                message = known == null ? "تم التسجيل بنجاح، يمكنك الآن تسجيل الدخول" : "تم تحديث بياناتك وكلمة المرور بنجاح";
            }
        } else if ("InsertAnswer".equals(method)) {
            String qid = params.get("QID");
            String uid = params.get("UID");
            boolean knownQuestion = questions.stream().anyMatch(question -> question[0].equals(qid));
            boolean knownUser = users.values().stream().anyMatch(user -> user[0].equals(uid));
            if (!knownQuestion || !knownUser) {
                errorId = 1;
                message = "السؤال أو المتسابق غير موجود";
            } else if (answers.computeIfAbsent(uid, k -> new HashMap<>()).putIfAbsent(qid, params.get("ChoNumber")) != null) {
                errorId = 2;
                message = "لقد أجبت على هذا السؤال من قبل";
            } else {
                message = "تم تسجيل إجابتك، شكرًا لك";
            }
        } else {
            return null;
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result><ErrorID>" + errorId
                + "</ErrorID><ErrorMessage>" + message + "</ErrorMessage></" + method + "Result></" + method
                + "Response></soap:Body></soap:Envelope>";
    }

    private static Element first(Node node) {
        Node child = node.getFirstChild();
        return child == null || child instanceof Element ? (Element) child : next(child);
    }

    private static Element next(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && !(sibling instanceof Element)) {
            sibling = sibling.getNextSibling();
        }
        return (Element) sibling;
    }

    private static String list(String name, String[][] rows, String... keys) {
        StringBuilder json = new StringBuilder("{\"" + name + "\":[");
        for (int r = 0; r < rows.length; r++) {
            json.append(r == 0 ? "{" : ",{");
            for (int k = 0; k < keys.length; k++) {
                String value = rows[r][k].replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(k == 0 ? "" : ",").append('"').append(keys[k]).append("\":\"").append(value).append('"');
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }
}
