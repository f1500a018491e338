package br.com.pelderex.cli;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Runs the built botCLI.jar as a user does, from a folder that holds it beside its conf.bcf,
 * against a server inside the test that records each request and answers from it.
 */
class BotCliIT {

	record Request(String method, String path, Map<String,String> fields) {}

	static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
	static HttpServer server;
	static String serverUrl;
	static Path dir;
	static String output;

	@BeforeAll
	static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			String path = exchange.getRequestURI().getPath();
			Map<String,String> fields = new HashMap<>();
			if (type.startsWith("multipart/form-data")) {
				for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
					Matcher field = Pattern.compile("name=\"(\\w+)\".*?\r\n\r\n(.*)\r\n", Pattern.DOTALL).matcher(part);
					if (field.find()) {
						fields.put(field.group(1), field.group(2));
					}
				}
			} else {
				String form = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery() : body;
				for (String pair : form.split("&")) {
					String[] keyValue = pair.split("=", 2);
					fields.put(URLDecoder.decode(keyValue[0], UTF_8), URLDecoder.decode(keyValue[1], UTF_8));
				}
			}
			requests.add(new Request(exchange.getRequestMethod(), path, fields));
			String answer = "{\"type\": \"success\", \"message\": \"" + exchange.getRequestMethod() + " " + path + "\"}";
			if (path.equals("/app/api/login")) {
				answer = "secret".equals(fields.get("key")) ? "{\"access_token\": \"tok\"}" : "{}";
			} else if (path.endsWith("/download")) {
				answer = "label\n" + fields.get("activityLabel") + "\n";
			}
			int status = "missing".equals(fields.get("activityLabel")) ? 404 : 200;
			exchange.sendResponseHeaders(status, answer.getBytes(UTF_8).length);
			exchange.getResponseBody().write(answer.getBytes(UTF_8));
			exchange.close();
		});
		server.start();
		serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		dir = Files.createTempDirectory("botcli");
		Files.copy(Paths.get("target/botCLI.jar"), dir.resolve("botCLI.jar"));
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@BeforeEach
	void reset() throws IOException {
		requests.clear();
		writeConf(serverUrl, "secret");
	}

	static void writeConf(String url, String key) throws IOException {
		Files.write(dir.resolve("conf.bcf"), ("server=" + url + "\nworkspace=myworkspace\nkey=" + key + "\n").getBytes(UTF_8));
	}

	static void run(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of("java", "-jar", "botCLI.jar"));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		output = new String(process.getInputStream().readAllBytes(), UTF_8);
		process.waitFor();
	}

	// runs the jar, checks that it logged in, then made one call and printed the answer; returns the call's fields
	static Map<String,String> call(String method, String path, String... args) throws Exception {
		run(args);
		assertEquals(2, requests.size(), output);
		assertEquals(Map.of("userLogin", "myworkspace", "key", "secret"), requests.get(0).fields());
		Request call = requests.get(1);
		assertEquals(method + " " + path, call.method() + " " + call.path());
		assertEquals("tok", call.fields().get("access_token"));
		if (!path.endsWith("/download")) {
			assertTrue(output.contains("SUCCESS: " + method + " " + path), output);
		}
		return call.fields();
	}

	static Map<?,?> info(Map<String,String> fields) {
		return new Gson().fromJson(fields.get("info"), Map.class);
	}

	@Test
	void helpAndVersionNeedNoServer() throws Exception {
		for (String[] args : new String[][] {{"help"}, {}, {"bot"}}) {
			run(args);
			assertTrue(output.contains("=== HELP ==="), output);
		}
		run("version");
		assertEquals("BotCLI version " + System.getProperty("botcli.version"), output.trim());
		assertEquals(0, requests.size());
	}

	@ParameterizedTest
	@CsvSource({"deploy, -java, JAVA", "update, -python, PYTHON"})
	void deployAndUpdateSendTheFile(String command, String flag, String technology) throws Exception {
		Files.write(dir.resolve("bot.zip"), "bot bytes".getBytes(UTF_8));
		Map<String,String> fields = call("POST", "/app/api/bot/" + command,
				"bot", command, "-version", "1.2", "-botId", "MyBot", "-file", "bot.zip", flag);
		assertEquals(Map.of("version", "1.2", "botId", "MyBot", "technology", technology, "organization", "myworkspace"), info(fields));
		assertEquals("bot bytes", fields.get("file"));
	}

	@Test
	void release() throws Exception {
		Map<String,String> fields = call("POST", "/app/api/bot/release", "bot", "release", "-version", "1.2", "-botId", "MyBot");
		assertEquals(Map.of("version", "1.2", "botId", "MyBot", "organization", "myworkspace"), info(fields));
	}

	@Test
	void listAllBotsOrOne() throws Exception {
		assertEquals(Map.of("organization", "myworkspace"), info(call("GET", "/app/api/bot/list", "bot", "list")));
		requests.clear();
		assertEquals(Map.of("botId", "MyBot", "organization", "myworkspace"),
				info(call("GET", "/app/api/bot/list", "bot", "list", "-botId", "MyBot")));
	}

	@Test
	void machineNew() throws Exception {
		Map<String,String> fields = call("POST", "/app/api/machine/new", "machine", "new", "-machineId", "M\"1", "-access", "127.0.0.1");
		assertEquals(Map.of("idMachine", "M\"1", "remoteAccess", "127.0.0.1", "organization", "myworkspace", "log", "", "status", "created"),
				info(fields));
	}

	@ParameterizedTest
	@CsvSource({"remove, POST, remove", "status, GET, status", "log, GET, log", "screen, GET, remoteAcess"})
	void machineCalls(String command, String method, String endpoint) throws Exception {
		Map<String,String> fields = call(method, "/app/api/machine/" + endpoint, "machine", command, "-machineId", "M1");
		assertEquals(Map.of("idMachine", "M1", "organization", "myworkspace"), info(fields));
	}

	@Test
	void taskCreateWithParams() throws Exception {
		Map<String,String> fields = call("POST", "/app/api/task/create",
				"task", "create", "-activityLabel", "Act", "-test", "-params", "{\"customer\": \"ACME\", \"count\": 5, \"note\": null}");
		assertEquals(Map.of("activityLabel", "Act", "taskForTest", "true", "customer", "ACME", "count", "5", "note", "", "access_token", "tok"), fields);
	}

	@ParameterizedTest
	@CsvSource({"restart, id", "cancel, taskId"})
	void taskRestartAndCancel(String command, String idField) throws Exception {
		Map<String,String> fields = call("POST", "/app/api/task/" + command, "task", command, "-taskId", "7");
		assertEquals("7", fields.get(idField));
	}

	@Test
	void taskFinishWithOrWithoutOptions() throws Exception {
		Map<String,String> fields = call("POST", "/app/api/task/finish", "task", "finish", "-taskId", "7", "-message", "stopped", "-finishType", "FAILED");
		assertEquals(List.of("7", "FAILED", "stopped"), List.of(fields.get("taskId"), fields.get("finishStatus"), fields.get("finishMessage")));
		requests.clear();
		fields = call("POST", "/app/api/task/finish", "task", "finish", "-taskId", "7");
		assertEquals(List.of("SUCCESS", "Finished manually by BotCLI"), List.of(fields.get("finishStatus"), fields.get("finishMessage")));
	}

	@Test
	void activitySetOrClearCron() throws Exception {
		assertEquals("0 8 * * *", call("POST", "/app/api/activity/setcron", "activity", "set", "-activityLabel", "Act", "-cron", "0 8 * * *").get("cron"));
		requests.clear();
		assertEquals("", call("POST", "/app/api/activity/setcron", "activity", "set", "-activityLabel", "Act").get("cron"));
	}

	@Test
	void logCreate() throws Exception {
		String columns = "[{\"name\": \"id\", \"label\": \"Id\", \"width\": \"10\"}]";
		Map<String,String> fields = call("POST", "/app/api/log/create", "log", "create", "-activityLabel", "Act", "-columns", columns);
		assertEquals(List.of("Act", columns), List.of(fields.get("activityLabel"), fields.get("columns")));
	}

	@ParameterizedTest
	@CsvSource({"delete, POST", "read, GET"})
	void logDeleteAndRead(String command, String method) throws Exception {
		assertEquals("Act", call(method, "/app/api/log/" + command, "log", command, "-activityLabel", "Act").get("activityLabel"));
	}

	@Test
	void logDownloadWritesCsv() throws Exception {
		call("GET", "/app/api/log/download", "log", "download", "-activityLabel", "Act");
		assertTrue(output.contains("OK"), output);
		assertEquals("label\nAct\n", new String(Files.readAllBytes(dir.resolve("Actlog.csv")), UTF_8));
	}

	@Test
	void refusedLoginOrUnreachableServer() throws Exception {
		writeConf(serverUrl, "wrong");
		run("task", "cancel", "-taskId", "7");
		assertTrue(output.contains("Invalid Login. Check your credentials"), output);
		assertEquals(1, requests.size());
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		writeConf("http://127.0.0.1:" + closedPort, "secret");
		run("bot", "list");
		assertTrue(output.contains("Login failed. Check your internet connection"), output);
		assertTrue(output.contains("Invalid Login"), output);
	}

	@Test
	void mistakesStopBeforeTheCall() throws Exception {
		Files.write(dir.resolve("bot.zip"), "bot bytes".getBytes(UTF_8));
		run("bot", "deploy", "-version", "1", "-botId", "B", "-file", "bot.zip");
		assertTrue(output.contains("You must refer the technology with -java or -python"), output);
		run("bot", "update", "-version", "1", "-botId", "B", "-file", "none.zip", "-java");
		assertTrue(output.contains("File path is invalid"), output);
		run("task", "finish", "-taskId", "7", "-finishType", "DONE");
		assertTrue(output.contains("ERROR: parameter -finishType supported values"), output);
		run("task", "cancel");
		assertTrue(output.contains("Missing required option: '-taskId=TASK_ID'"), output);
		assertTrue(requests.stream().allMatch(request -> request.path().equals("/app/api/login")));
	}

	@Test
	void serverErrorAnswersAreReported() throws Exception {
		for (String command : new String[] {"read", "download"}) {
			run("log", command, "-activityLabel", "missing");
			assertTrue(output.contains("ERROR: Post message could not be read"), output);
		}
		assertFalse(Files.exists(dir.resolve("missinglog.csv")));
	}
}
