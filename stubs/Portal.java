// Stand-in for the utility's HTTPS portal, which can't be had here: it answers the app's requests
// to utility.example, electricity-portal.example, billing.example and portal.example from the data
// in stubs/portal-data.txt. Run from the project's root: java stubs/Portal.java KEYSTORE.p12 PASSWORD [PORT]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Portal {
    static final String PAGE = "/eBCMsConsumerPortal/";
    static final List<String[]> rows = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/portal-data.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
        }
        char[] pw = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", Portal::handle);
        server.start();
        System.out.println("READY");
        System.out.flush();
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/servicesapp/images/")) {
                Path image = Path.of("stubs/images", path.substring(path.lastIndexOf('/') + 1));
                send(ex, Files.exists(image) ? 200 : 404, "image/jpeg", Files.exists(image) ? Files.readAllBytes(image) : new byte[0]);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
            String page = path.startsWith(PAGE) ? path.substring(PAGE.length()) : path;
            String body;
            if (page.equals("eBCMsAndNotice.aspx")) body = notices(q.get("Notice_Type"));
            else if (page.equals("eBCMsPaymentHistory.aspx")) body = history(q.get("App_Cons"), q.get("App_Isl"));
            else if (page.equals("eBCMsAndGtwResult.aspx")) body = "<html><body><h3>Payment gateway stand-in: transaction complete</h3></body></html>";
            else if ("Pay".equals(q.get("App_Type"))) body = payPage(q);
            else if (page.equals("eBCMsAndSDBill.aspx")) body = deposit(q.get("App_Cons"), q.get("App_Isl"));
            else if (page.equals("eBCMsAndBill.aspx") && host.equals("billing.example")) body = billsByMobile(q.get("App_Cons"), q.get("App_Isl"));
            else if (page.equals("eBCMsAndBill.aspx")) body = bill(q.get("App_Cons"), q.get("App_Isl"));
            else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static List<String[]> find(String kind, int field, String value, String island) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(kind) && r[field].equals(value) && ("99".equals(island) || r[2].equals(island))) found.add(r);
        }
        return found;
    }

    static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    /** Charges of the month (energy, meter rent, fixed, surcharge) and the total with arrears. */
    static int[] totals(String[] c) {
        int month = num(c[13]) + num(c[14]) + num(c[15]) + num(c[17]);
        return new int[]{month, month + num(c[16])};
    }

    static String notices(String type) {
        StringBuilder sb = new StringBuilder("<html><body>");
        List<String> home = new ArrayList<>();
        for (String[] r : rows) {
            if (!r[0].equals("N") || !r[1].equals(type)) continue;
            if (type.equals("Home")) home.add(r[2]);
            else sb.append("<font size=\"1\">").append(r[2]).append('#').append(r[3]).append("</font><br>");
        }
        if (!home.isEmpty()) sb.append("<span id=\"lbl_Notice\">").append(String.join(" *** ", home)).append("</span>");
        return sb.append("</body></html>").toString();
    }

    static String bill(String consumer, String island) {
        List<String[]> found = find("C", 1, consumer, island);
        if (found.isEmpty()) return "Error_Code#No consumer " + consumer + " on island " + island + "#";
        String[] c = found.get(0);
        int[] t = totals(c);
        // preview's order: number, status, email, mobile, address ... surcharge, month's charges, total
        StringBuilder sb = new StringBuilder("Powerlak_App#");
        for (int i : new int[]{1, 4, 5, 3, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17}) sb.append(c[i]).append('#');
        sb.append(t[0]).append('#');
        return sb.append(t[1]).append('#').toString();
    }

    static String billsByMobile(String mobile, String island) {
        List<String[]> found = find("C", 3, mobile, island);
        if (found.isEmpty()) return "<html><body>Records not Found </body></html>";
        StringBuilder sb = new StringBuilder("<table><tr><td>No</td><td>Consumer No</td><td>Address</td><td>Category</td>"
                + "<td>Units</td><td>Amount</td><td>Island</td><td>Status</td></tr>");
        int n = 0;
        for (String[] c : found) {
            sb.append("<tr><td>").append(++n).append("</td><td>").append(c[1]).append("</td><td>").append(c[6])
                    .append("</td><td>").append(c[8]).append("</td><td>").append(c[12]).append("</td><td>").append(totals(c)[1])
                    .append("</td><td>").append(c[2]).append("</td><td>").append(c[18].equals("yes") ? "Already paid" : "Pay Now")
                    .append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }

    static String deposit(String consumer, String island) {
        List<String[]> found = find("S", 1, consumer, island);
        if (found.isEmpty()) return "Error_Code#No deposit due for " + consumer + " on island " + island + "#";
        String[] s = found.get(0);
        return "Powerlak_App#" + s[1] + "#" + s[3] + "#" + s[4] + "#" + s[5] + "#" + (num(s[5]) - num(s[4])) + "<br>";
    }

    static String history(String consumer, String island) {
        StringBuilder sb = new StringBuilder("<html><body><h3>Payments of " + consumer + "</h3><table border=\"1\">"
                + "<tr><th>Date</th><th>Amount</th><th>Receipt</th></tr>");
        for (String[] p : find("P", 1, consumer, island)) {
            sb.append("<tr><td>").append(p[3]).append("</td><td>").append(p[4]).append("</td><td>").append(p[5]).append("</td></tr>");
        }
        return sb.append("</table></body></html>").toString();
    }

    /** The payment gateway's page is out of reach: a plain page that leads to the result URL. */
    static String payPage(Map<String, String> q) {
        return "<html><body><h3>Payment gateway stand-in</h3><p>Consumer " + q.get("App_Cons") + ", island " + q.get("App_Isl")
                + ", device " + q.get("Device_Id") + "</p><a href=\"https://portal.example" + PAGE + "eBCMsAndGtwResult.aspx\">Pay</a></body></html>";
    }
}
