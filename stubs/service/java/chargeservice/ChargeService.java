// Stand-in for the charge-station .NET SOAP service (namespace http://tempuri.org/) and the update
// server, which can't be had here: a small HTTP server on loopback that answers from stations.json
// and update.json beside it. start() also points the JVM's http.proxyHost/http.proxyPort at it, so
// the app's own URLs reach it.
package chargeservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ChargeService {
	static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Piles per page in GetPilesByPage2.
	 */
	static final int PAGE_SIZE = 8;
	private static final double EARTH_RADIUS_KM = 6378.137;

	private final HttpServer server;
	/**
	 * Parsed once from stations.json. Each record has an id, x (longitude), y (latitude), name and
	 * addr arrays indexed by language, and a piles array whose entries carry a state.
	 */
	private final JsonArray stations;
	/** The update file as served; "{host}" stands for this service's loopback address and port. */
	public String update;

	public ChargeService(int port) throws IOException {
		stations = JsonParser.parseString(resource("stations.json")).getAsJsonArray();
		update = resource("update.json");
		// Port 0 lets the system pick a free port, and only loopback is bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/charge/Service.asmx", this::soap);
		// HttpServer picks the context with the longest matching path, so this context wins over
		// /app/. The update field is read on every request, so a test may replace it between
		// fetches.
		server.createContext("/app/ChargeStation.json",
				ex -> send(ex, 200, "application/json", utf8(update.replace("{host}", host()))));
		server.createContext("/app/", this::file);
		server.start();
	}

	/** Starts on a free port and points http.proxyHost/http.proxyPort at it. */
	public static ChargeService start() throws IOException {
		ChargeService service = new ChargeService(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// These properties make HttpURLConnection send plain-http requests here, whatever host
		// their URL names.
		System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
		return service;
	}

	public void stop() {
		// The proxy is cleared first, so connections made after stop go direct again. stop(0)
		// waits for no exchange to finish.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The station records of the data file, by language (0 zh-CN, 1 zh-TW, 2 en). */
	public JsonArray stations() {
		return stations;
	}

	private static String resource(String name) throws IOException {
		try (InputStream in = ChargeService.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/app/".length());
		// Only names made of word characters followed by .apk are looked up beside the class. Any
		// other name, or one with no such resource, gets 404; try-with-resources accepts the null.
		try (InputStream in = name.matches("\\w+\\.apk") ? ChargeService.class.getResourceAsStream(name) : null) {
			if (in == null) {
				send(ex, 404, "text/plain", utf8("Not found"));
			} else {
				send(ex, 200, "application/vnd.android.package-archive", in.readAllBytes());
			}
		}
	}

	// ---------------------------------------------------------------- SOAP

	private void soap(HttpExchange ex) throws IOException {
		// Declared outside the try so the fault can name the method. A failure before the method
		// element is read leaves the name empty.
		String method = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			// Walks Envelope, then Body, then its first element, which is the method element; text
			// nodes are skipped.
			Element request = firstChild(firstChild(envelope));
			method = request.getLocalName();
			String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			if (!NAMESPACE.equals(request.getNamespaceURI()) || !action.equals(NAMESPACE + method)) {
				throw new IllegalArgumentException(
						"Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
			}
			Map<String, String> params = new HashMap<>();
			// Keys are local names, so properties written with or without a namespace land the
			// same.
			for (Element p = firstChild(request); p != null; p = nextSibling(p)) {
				params.put(p.getLocalName(), p.getTextContent());
			}
			// The result is JSON text, escaped into the Result element; getTextContent on the
			// client side undoes the escaping.
			String result = call(method, params).toString();
			sendEnvelope(ex, 200, "<soap:Body><" + method + "Response xmlns=\"" + NAMESPACE
					+ "\"><" + method + "Result>" + escape(result) + "</" + method + "Result></" + method
					+ "Response></soap:Body>");
		} catch (Exception e) {
			// Any failure becomes a 500 fault whose faultstring starts with the method name.
			// Examples are a missing or non-numeric language, an unknown station or a bad page.
			sendEnvelope(ex, 500, "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>" + escape(method + ": " + e.getMessage()) + "</faultstring></soap:Fault></soap:Body>");
		}
	}

	private JsonElement call(String method, Map<String, String> params) {
		// Parsed before the switch, so every method needs language, even the pile methods that
		// never use it.
		int language = Integer.parseInt(params.get("language"));
		switch (method) {
		case "GetStations": {
			JsonArray all = new JsonArray();
			for (JsonElement s : stations) {
				all.add(station(s.getAsJsonObject(), language, 0));
			}
			return all;
		}
		case "GetStationByCoord": {
			double x = Double.parseDouble(params.get("x"));
			double y = Double.parseDouble(params.get("y"));
			List<JsonObject> near = new ArrayList<>();
			for (JsonElement s : stations) {
				JsonObject o = s.getAsJsonObject();
				near.add(station(o, language, distance(x, y, o.get("x").getAsDouble(), o.get("y").getAsDouble())));
			}
			// List.sort is stable, so stations at equal distance keep their file order.
			near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
			JsonArray sorted = new JsonArray();
			near.forEach(sorted::add);
			return sorted;
		}
		case "GetPiles":
			return piles(params.get("stationId"));
		case "GetPilesByPage2": {
			JsonArray piles = piles(params.get("stationId"));
			int pageNo = Integer.parseInt(params.get("pageNo"));
			// Ceiling division with at least one page. For example, 10 piles give (10+7)/8 = 2
			// pages, and 0 piles give one empty page.
			int pageCount = Math.max(1, (piles.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			if (pageNo < 1 || pageNo > pageCount) {
				throw new IllegalArgumentException("No page " + pageNo);
			}
			JsonArray page = new JsonArray();
			// Page 2 of 10 piles takes indexes 8 up to min(16, 10) - 1, that is 8 and 9.
			for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(pageNo * PAGE_SIZE, piles.size()); i++) {
				page.add(piles.get(i));
			}
			JsonObject o = new JsonObject();
			o.add("piles", page);
			// free and count describe the whole station, not just this page.
			o.addProperty("free", free(piles));
			o.addProperty("pageCount", pageCount);
			o.addProperty("pageNo", pageNo);
			o.addProperty("pageSize", PAGE_SIZE);
			o.addProperty("count", piles.size());
			return o;
		}
		default:
			throw new IllegalArgumentException("No such method");
		}
	}

	/** A station as the app reads it: state 1 when any pile is free. */
	private static JsonObject station(JsonObject s, int language, double distance) {
		JsonArray piles = s.getAsJsonArray("piles");
		int free = free(piles);
		JsonObject o = new JsonObject();
		o.add("id", s.get("id"));
		// A language index past the end of the name or addr array throws, and soap turns that into
		// a fault.
		o.add("name", s.getAsJsonArray("name").get(language));
		o.add("addr", s.getAsJsonArray("addr").get(language));
		o.addProperty("state", free > 0 ? 1 : 0);
		o.add("x", s.get("x"));
		o.add("y", s.get("y"));
		o.addProperty("pileCount", piles.size());
		o.addProperty("freePileCount", free);
		o.addProperty("distance", distance);
		return o;
	}

	private JsonArray piles(String stationId) {
		for (JsonElement s : stations) {
			// Ids are compared as strings, so stationId must equal the id's text exactly.
			if (s.getAsJsonObject().get("id").getAsString().equals(stationId)) {
				return s.getAsJsonObject().getAsJsonArray("piles");
			}
		}
		throw new IllegalArgumentException("No station " + stationId);
	}

	private static int free(JsonArray piles) {
		int free = 0;
		for (JsonElement p : piles) {
			// Only state 1 counts as free; states such as 0 or 8 do not.
			if (p.getAsJsonObject().get("state").getAsInt() == 1) {
				free++;
			}
		}
		return free;
	}

	/** Great-circle distance in km between two (longitude, latitude) points. */
	static double distance(double x1, double y1, double x2, double y2) {
		double lat1 = Math.toRadians(y1);
		double lat2 = Math.toRadians(y2);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		// Haversine formula; min(1, ...) keeps rounding from pushing asin's argument past 1. For
		// example, one degree of longitude on the equator gives 6378.137 * pi / 180, about 111.32
		// km.
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	// ---------------------------------------------------------------- HTTP and XML

	private static void sendEnvelope(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "text/xml; charset=utf-8", utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" + body + "</soap:Envelope>"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The length is the byte count. An empty body passes 0, which HttpServer takes as chunked;
		// closing the stream ends it.
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static Element firstChild(Node parent) {
		return element(parent.getFirstChild());
	}

	private static Element nextSibling(Node node) {
		return element(node.getNextSibling());
	}

	private static Element element(Node n) {
		// Skips text and other non-element nodes and gives null when none is left. firstChild of a
		// null node throws, which soap answers with a fault.
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
