// Stand-in for the app's web service (ConfigUrl), which can't be had here. It answers
// GetWEAPasterList_SecWise on localhost:8090 with the beneficiaries of the posted SecCode, read from
// stubs/beneficiaries.txt (secretariat code, Aadhaar number, name, one a line).
// Start it from the project root: java stubs/BeneficiaryService.java
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeneficiaryService {

    static final int PORT = 8090;
    static final Pattern SEC_CODE = Pattern.compile("\"SecCode\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Beneficiary service stand-in on http://localhost:" + PORT + "/");
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/GetWEAPasterList_SecWise", exchange -> {
            Matcher secCode = SEC_CODE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            StringBuilder data = new StringBuilder();
            String msg = "SecCode is missing";
            if (secCode.find()) {
                msg = "No beneficiaries in secretariat " + secCode.group(1);
                for (String line : Files.readAllLines(Path.of("stubs", "beneficiaries.txt"))) {
                    String[] fields = line.split(",", 3);
                    if (fields.length == 3 && fields[0].equals(secCode.group(1))) {
                        data.append(data.length() > 0 ? "," : "").append("{\"Uida\":").append(quote(fields[1]))
                                .append(",\"Member_Name\":").append(quote(fields[2])).append('}');
                    }
                }
            }
            String reply = data.length() > 0 ? "{\"status\":\"true\",\"Data\":[" + data + "]}"
                    : "{\"status\":\"false\",\"Msg\":" + quote(msg) + "}";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
