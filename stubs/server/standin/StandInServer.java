/*
 * Stand-in for the app's backend, which cannot be had here: the JSON services at
 * http://phone.store.example/*.ashx and http://m.store.example/tongdao*.ashx (every call of
 * tools/InterfaceTool), the update files http://downloads.example/apps/app.xml and app.apk, and the
 * pictures (plain PNGs) and documents (PDFs) that its data names. It runs on 127.0.0.1 as the HTTP
 * proxy of the app (http.proxyHost/http.proxyPort) and answers the absolute URLs by host, path and
 * query. Every answer is computed from stubs/data.json. Not part of the app.
 * Standalone: java -cp <test classpath> standin.StandInServer  (prints the port).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String PHONE_HOST = "phone.store.example", TONGDAO_HOST = "m.store.example",
			DOWNLOADS_HOST = "downloads.example";

	private final HttpServer http;
	private final ExecutorService pool;
	private final JSONObject data;
	private final int pageSize;
	/** every picture/document URL the data names (hosts and paths) */
	private final Set<String> files = new HashSet<String>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer(JSONObject data) throws IOException, JSONException {
		this.data = data;
		this.pageSize = data.getInt("pagesize");
		collectFiles(data);
		JSONArray albums = data.getJSONArray("albums");
		for (int i = 0; i < albums.length(); i++) {
			JSONObject a = albums.getJSONObject(i);
			files.add(strip(albumImage(a, 0)));
			for (int p = 1; p <= a.getInt("pages"); p++) {
				files.add(strip(albumImage(a, p)));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StandInServer start() throws IOException {
		try {
			String text = new String(Files.readAllBytes(Paths.get("stubs", "data.json")), UTF8);
			return new StandInServer(new JSONObject(text));
		} catch (JSONException e) {
			throw new IOException("stubs/data.json: " + e.getMessage(), e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void clearRequests() {
		requests.clear();
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start();
		System.out.println("StandInServer on 127.0.0.1:" + s.port()
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
	}

	// ---- dispatch ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') > 0) {
				host = host.substring(0, host.indexOf(':'));
			}
			String path = uri.getPath();
			requests.add(ex.getRequestMethod() + " "
					+ (uri.isAbsolute() ? uri.toString() : "http://" + host + uri.toString()));
			Map<String, String> q = query(uri.getRawQuery());
			String hp = host + path;
			if (files.contains(hp)) {
				if (path.endsWith(".pdf")) {
					send(ex, 200, "application/pdf", pdf(hp));
				} else {
					send(ex, 200, "image/png", png(hp));
				}
				return;
			}
			Object answer = null;
			if (PHONE_HOST.equals(host)) {
				answer = phone(path, q);
			} else if (TONGDAO_HOST.equals(host)) {
				answer = tongdao(path, q);
			} else if (DOWNLOADS_HOST.equals(host) && path.equals("/apps/app.xml")) {
				JSONObject r = data.getJSONObject("release");
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><versionCode>" + r.getInt("versionCode")
						+ "</versionCode><versionName>" + r.getString("versionName") + "</versionName><msg>"
						+ r.getString("msg") + "</msg></update>";
				send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(UTF8));
				return;
			} else if (DOWNLOADS_HOST.equals(host) && path.equals("/apps/app.apk")) {
				// a download over a slow line: the package arrives in eight parts over two seconds
				byte[] apk = apk();
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, apk.length);
				OutputStream os = ex.getResponseBody();
				for (int i = 0; i < 8; i++) {
					os.write(apk, apk.length * i / 8, apk.length * (i + 1) / 8 - apk.length * i / 8);
					os.flush();
					Thread.sleep(250);
				}
				os.close();
				return;
			}
			if (answer == null) {
				send(ex, 404, "text/plain", ("not found: " + hp).getBytes(UTF8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		}
	}

	private JSONObject phone(String path, Map<String, String> q) throws JSONException {
		switch (path) {
		case "/homeload.ashx":
			return new JSONObject().put("imageurl", data.getString("splash"));
		case "/banner.ashx":
			return ok().put("data", data.getJSONArray("banner"));
		case "/storehome.ashx": {
			int open = 0, cjz = 0;
			Set<String> qu = new HashSet<String>();
			JSONArray st = data.getJSONArray("stores");
			for (int i = 0; i < st.length(); i++) {
				JSONObject s = st.getJSONObject(i);
				if ("1".equals(s.optString("iscjz"))) {
					cjz++;
				} else {
					open++;
					qu.add(s.getString("shop_sheng") + s.getString("shop_qu"));
				}
			}
			return ok().put("imageurl", data.getString("storeimage")).put("ykycount", "" + open)
					.put("cjzcount", "" + cjz).put("number", "" + qu.size());
		}
		case "/sheng.ashx": {
			JSONArray out = new JSONArray();
			JSONObject regions = data.getJSONObject("regions");
			for (String region : names(regions)) {
				if (q.get("keyname") == null || region.equals(q.get("keyname"))) {
					JSONArray ps = regions.getJSONArray(region);
					for (int i = 0; i < ps.length(); i++) {
						out.put(new JSONObject().put("shop_sheng", ps.getString(i)));
					}
				}
			}
			return ok().put("data", out);
		}
		case "/storelist.ashx":
			return "1".equals(q.get("xdkz")) ? page(where(data.getJSONArray("xdkz"), null, null), q,
					new String[] {"id", "shop_sheng", "shop_qu", "shop_name", "shop_add", "shop_tel", "shop_img", "shop_jhky"}, false) : stores(q);
		case "/newslist12.ashx": {
			List<JSONObject> hits = where(data.getJSONArray("news"), "type", q.get("type"));
			return page(hits, q, new String[] {"id", "title", "date", "source", "text"}, true);
		}
		case "/newsview.ashx": {
			JSONObject n = byId(data.getJSONArray("news"), q.get("newid"));
			if (n == null) {
				return fail("没有找到该新闻").put("url", "").put("title", "").put("date", "").put("source", "").put("text", "");
			}
			return ok().put("url", n.getString("url")).put("title", n.getString("title"))
					.put("date", n.getString("date")).put("source", n.getString("source")).put("text", n.getString("text"));
		}
		case "/zbgglist.ashx":
			return page(where(data.getJSONArray("zbgg"), null, null), q,
					new String[] {"id", "title", "url", "infotime", "infolanmu"}, false);
		case "/tzzgxlist12.ashx":
			return page(where(data.getJSONArray("tzzgx"), "type", q.get("type")), q,
					new String[] {"id", "title", "url", "infotime"}, false);
		case "/cxhdlist.ashx":
			return page(where(data.getJSONArray("cxhd"), "infotype", q.containsKey("infotype") ? q.get("infotype") : ""),
					q, new String[] {"id", "title", "text", "img", "begintime", "endtime", "url", "shareurl"}, false);
		case "/cxhdview.ashx": {
			JSONObject c = byId(data.getJSONArray("cxhd"), q.get("cxhdid"));
			return c == null ? fail("没有找到该活动") : ok().put("data", new JSONArray().put(c));
		}
		case "/company.ashx":
			return text(data.getJSONObject("company"), q.get("type"), "content");
		case "/member.ashx":
			return text(data.getJSONObject("member"), q.containsKey("type") ? q.get("type") : "", "text");
		case "/tdbjb.ashx":
			return new JSONObject().put("success", "true").put("text", data.getString("tdbjb"));
		case "/jfcx.ashx": {
			String number = q.get("number");
			JSONArray cards = data.getJSONArray("cards");
			for (int i = 0; i < cards.length(); i++) {
				if (cards.getJSONObject(i).getString("cardid").equals(number)) {
					return new JSONObject().put("result", "1").put("msg", "")
							.put("data", new JSONArray().put(cards.getJSONObject(i)));
				}
			}
			return new JSONObject().put("result", "0").put("msg", "卡号不存在").put("data", new JSONArray());
		}
		default:
			return null;
		}
	}

	private JSONObject tongdao(String path, Map<String, String> q) throws JSONException {
		JSONArray albums = data.getJSONArray("albums");
		if (path.equals("/tongdaolist.ashx")) {
			String type = q.containsKey("albumtypeid") ? q.get("albumtypeid") : "";
			JSONArray out = new JSONArray();
			for (JSONObject a : where(albums, "albumtypeid", type)) {
				out.put(new JSONObject().put("id", a.getString("id")).put("Periods", a.getString("Periods"))
						.put("PublishDate", a.getString("PublishDate")).put("attachurl", albumImage(a, 0))
						.put("CreatedDate", a.getString("CreatedDate")));
			}
			return ok().put("data", out);
		}
		if (path.equals("/tongdaoview.ashx")) {
			JSONObject a = byId(albums, q.get("id"));
			if (a == null) {
				return fail("没有找到该期").put("data", new JSONArray());
			}
			JSONArray out = new JSONArray();
			for (int p = 1; p <= a.getInt("pages"); p++) {
				out.put(new JSONObject().put("attachlocation", albumImage(a, p)));
			}
			return ok().put("data", out);
		}
		return null;
	}

	// ---- answers computed from the data ----

	/** storelist.ashx: shengname (province), quname (region), keyname (name/address/place), iscjz ("1" = in preparation) */
	private JSONObject stores(Map<String, String> q) throws JSONException {
		JSONObject regions = data.getJSONObject("regions");
		String sheng = empty(q.get("shengname")), qu = empty(q.get("quname")), key = empty(q.get("keyname"));
		boolean cjz = "1".equals(q.get("iscjz"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		JSONArray st = data.getJSONArray("stores");
		for (int i = 0; i < st.length(); i++) {
			JSONObject s = st.getJSONObject(i);
			String p = s.getString("shop_sheng");
			if (cjz != "1".equals(s.optString("iscjz")) || (sheng != null && !sheng.equals(p))
					|| (qu != null && !contains(regions.optJSONArray(qu), p))) {
				continue;
			}
			if (key != null && !(s.getString("shop_name") + " " + s.getString("shop_add") + " " + p + " "
					+ s.getString("shop_qu")).contains(key)) {
				continue;
			}
			hits.add(s);
		}
		return page(hits, q, new String[] {"id", "shop_sheng", "shop_qu", "shop_name", "shop_add", "shop_tel", "shop_img",
				"shop_open"}, false);
	}

	/** one page of the hits; pageindex is 1-based; summary: "text" is the HTML body's plain start */
	private JSONObject page(List<JSONObject> hits, Map<String, String> q, String[] keys, boolean summary)
			throws JSONException {
		int index;
		try {
			index = q.containsKey("pageindex") ? Integer.parseInt(q.get("pageindex")) : 1;
		} catch (NumberFormatException e) {
			return fail("页码有误").put("totalcount", "0").put("pagesize", "" + pageSize).put("data", new JSONArray());
		}
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (index - 1) * pageSize); i < hits.size() && i < index * pageSize; i++) {
			JSONObject rec = hits.get(i), row = new JSONObject();
			for (String k : keys) {
				Object v = rec.opt(k);
				if (summary && k.equals("text")) {
					String plain = rec.getString(k).replaceAll("<[^>]*>", "").trim();
					v = plain.length() > 40 ? plain.substring(0, 40) : plain;
				}
				row.put(k, v == null ? "" : v);
			}
			out.put(row);
		}
		return ok().put("totalcount", "" + hits.size()).put("pagesize", "" + pageSize).put("data", out);
	}

	private static JSONObject text(JSONObject texts, String type, String key) throws JSONException {
		if (type == null || !texts.has(type)) {
			return new JSONObject().put("success", "false").put(key, "");
		}
		return new JSONObject().put("success", "true").put(key, texts.getString(type));
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", "true").put("msg", "");
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("success", "false").put("msg", msg);
	}

	/** records whose key equals value (a missing field counts as ""); key null: all */
	private static List<JSONObject> where(JSONArray all, String key, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (key == null || r.optString(key).equals(value)) {
				out.add(r);
			}
		}
		return out;
	}

	private static JSONObject byId(JSONArray all, String id) throws JSONException {
		List<JSONObject> hit = where(all, "id", id);
		return hit.isEmpty() ? null : hit.get(0);
	}

	private static List<String> names(JSONObject o) {
		List<String> out = new ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			out.add(it.next());
		}
		return out;
	}

	private static boolean contains(JSONArray a, String s) throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.getString(i).equals(s)) {
				return true;
			}
		}
		return false;
	}

	private static String empty(String s) {
		return s == null || s.isEmpty() ? null : s;
	}

	/** page 0 is the cover */
	private static String albumImage(JSONObject a, int page) throws JSONException {
		return "http://" + TONGDAO_HOST + "/upload/album/" + a.getString("id") + "/" + page + ".png";
	}

	private static String strip(String url) {
		return url.substring("http://".length());
	}

	private static final Pattern FILE_URL = Pattern.compile("http://([^/\"' ]+/[^\"' ]+\\.(png|pdf))");

	private void collectFiles(Object o) throws JSONException {
		if (o instanceof JSONObject) {
			for (String k : names((JSONObject) o)) {
				collectFiles(((JSONObject) o).get(k));
			}
		} else if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++) {
				collectFiles(((JSONArray) o).get(i));
			}
		} else if (o instanceof String) {
			Matcher m = FILE_URL.matcher((String) o);
			while (m.find()) {
				files.add(m.group(1));
			}
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// ---- generated files ----

	/** a 64x40 PNG in one solid colour, its own for each picture the data names (hue by its place in the sorted names) */
	private byte[] png(String name) throws IOException {
		List<String> all = new ArrayList<String>(files);
		Collections.sort(all);
		float hue = (all.indexOf(name) * 0.618034f) % 1f;
		int sector = (int) (hue * 6), f = (int) ((hue * 6 - sector) * 170), hi = 215, lo = 45;
		int[][] rgb = {{hi, lo + f, lo}, {hi - f, hi, lo}, {lo, hi, lo + f}, {lo, hi - f, hi}, {lo + f, lo, hi}, {hi, lo, hi - f}};
		int w = 64, h = 40, r = rgb[sector][0], g = rgb[sector][1], b = rgb[sector][2];
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater());
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(r);
				z.write(g);
				z.write(b);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt((int) crc.getValue());
	}

	/** a three-page PDF whose pages name the document and their number */
	private static byte[] pdf(String name) {
		int pages = 3, fontObj = 3 + 2 * pages;
		List<String> objs = new ArrayList<String>();
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(3 + 2 * i).append(" 0 R ");
		}
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		for (int i = 0; i < pages; i++) {
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 " + fontObj
					+ " 0 R >> >> /Contents " + (4 + 2 * i) + " 0 R >>");
			String text = "BT /F1 12 Tf 20 100 Td (" + name.replaceAll("[()\\\\]", "") + " - page " + (i + 1) + ") Tj ET";
			objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objs.size(); i++) {
			offsets.add(sb.length());
			sb.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			sb.append(String.format("%010d 00000 n \n", off));
		}
		sb.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return sb.toString().getBytes(Charset.forName("US-ASCII"));
	}

	/** the update package: an unsigned archive, so the app's signature check refuses it */
	private byte[] apk() throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("release.txt"));
		JSONObject r = data.getJSONObject("release");
		zip.write(("versionCode=" + r.getInt("versionCode") + "\nversionName=" + r.getString("versionName") + "\n")
				.getBytes(UTF8));
		zip.close();
		return out.toByteArray();
	}
}
