// Stand-in for the feedback server that FeedbackActivity and FeedbackManager post their form to
// (/feedbackserver/feedback.jsp). Not part of the app: run it with
//   java stubs/FeedbackServer.java <port> <file>
// and point the app at it with -Dfeedback.url=http://127.0.0.1:<port>/feedbackserver/feedback.jsp.
// Each submission (the url-encoded form) is appended to <file> as one line and printed; the answer is 200.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class FeedbackServer {

    public static void main(String[] args) throws IOException {
        final Path file = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/feedbackserver/feedback.jsp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                String line = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                System.out.println(line);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("Feedback server on port " + args[0] + ", writing to " + file);
    }
}
