/*
 * Stand-in for the app's HTTP API server: a small loopback server that keeps members, alerts,
 * feed items, comments, uploads, purchases and preferences in memory and answers every request
 * the client classes in com.cydanex.ubalert.client send (paths, parameters and answer shapes as
 * the client reads them). It also serves uploaded photos and plain placeholder map images.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {
	/** The apiv every client request carries. */
	public static final long CLIENT_API_VERSION = 20130101L;
	private static final String SECRET = "YOUR_API_SECRET";
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final String[] IMPACTS = { "casualties", "evacuated", "injured", "missing" };

	public static class Member {
		public String id, email, login, password, auth, facebookToken, deviceId;
		public int status = 1, groupId = 4;
		public String city = "", country = "";
	}

	public static class Alert {
		public String id, title, description = "", country = "", sourceUrl = "", radiusType = "km", memberId;
		public int severity, category, sourceType, comingFrom = 6, urgency, casualties, evacuated, injured, missing;
		public double latitude, longitude, radius, magnitude, depth;
		public boolean verified;
		public long happened, created, updated;
		public int spamReports;
	}

	public static class Comment {
		public String id, itemId, memberId, text;
		public int itemType;
		public boolean anonymous;
		public long created;
	}

	/** An update, link or content set shown in an alert's live feed; row is what the feed sends. */
	public static class FeedItem {
		public String id, alias, alertId, memberId;
		public long created;
		public JSONObject row;
	}

	/** A photo upload (type 1, bytes served at url) or a posted video URL (type 4). */
	public static class Content {
		public String id, url, description = "", thumbUrl = "", fileName, memberId;
		public int type;
		public byte[] bytes;
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final JSONArray categories, severities;
	private final List<Member> members = new ArrayList<Member>();
	private final Map<String, Alert> alerts = new LinkedHashMap<String, Alert>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<FeedItem> feedItems = new ArrayList<FeedItem>();
	private final Map<String, Content> contents = new LinkedHashMap<String, Content>();
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	private final Map<String, List<Map<String, String>>> purchases = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, String> pushStates = new HashMap<String, String>();
	private final Map<String, Map<String, String>> locations = new HashMap<String, Map<String, String>>();
	private final List<String> passwordResets = new ArrayList<String>();
	private int nextId = 1000, nextMemberId = 1;
	private volatile boolean failing, checkHash;
	private long apiVersion = CLIENT_API_VERSION, updateDueDate;
	private String updateUrl, messageBefore = "A new version of the app is available. Please update.",
			messageAfter = "This version of the app is no longer supported. Please update.";

	private ApiServer(int port) throws IOException {
		JSONObject reference = loadReference();
		categories = reference.optJSONArray("categories");
		severities = reference.optJSONArray("severities");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this);
		server.start();
		updateUrl = url() + "/download";
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public static void main(String[] args) throws Exception {
		ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println(apiServer.url());
		while (true) {
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---- settings, seeding and inspection (for tests and the start) ----

	/** While on, every request gets an answer the client treats as a failure. */
	public void setFailing(boolean failing) {
		this.failing = failing;
	}

	/** When on, requests whose api_hash does not match are refused. Off by default. */
	public void setCheckHash(boolean checkHash) {
		this.checkHash = checkHash;
	}

	/**
	 * Sets the server's API version; a client with an older apiv is told to update by the given due
	 * date (Unix seconds; a past date means the app has expired).
	 */
	public synchronized void setApiVersion(long version, long dueDateSeconds) {
		apiVersion = version;
		updateDueDate = dueDateSeconds;
	}

	public synchronized void setUpdateInfo(String url, String messageBeforeExpiry, String messageAfterExpiry) {
		updateUrl = url;
		messageBefore = messageBeforeExpiry;
		messageAfter = messageAfterExpiry;
	}

	public synchronized Member addMember(String email, String login, String password) {
		Member member = new Member();
		member.id = Integer.toString(nextMemberId++);
		member.email = email;
		member.login = login;
		member.password = password;
		member.auth = member.id + ":" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		members.add(member);
		return member;
	}

	/** Stores an alert as the site's own feeds would and returns its id. */
	public synchronized String addAlert(String title, int severity, int category, String country, double latitude,
			double longitude, boolean verified, int sourceType) {
		Alert alert = new Alert();
		alert.id = Integer.toString(nextId++);
		alert.title = title;
		alert.severity = severity;
		alert.category = category;
		alert.country = country;
		alert.latitude = latitude;
		alert.longitude = longitude;
		alert.verified = verified;
		alert.sourceType = sourceType;
		alert.happened = alert.created = alert.updated = System.currentTimeMillis();
		alerts.put(alert.id, alert);
		return alert.id;
	}

	/** Stores photo bytes as an upload would and returns the content id. */
	public synchronized String addPhoto(byte[] bytes) {
		return addContent(1, null, bytes, "photo.jpg").id;
	}

	/**
	 * Runs one GET request target (e.g. "/links?action=addItemApi&extitemid=1000&lURL=...")
	 * through the same handlers the client reaches and returns the JSON body.
	 */
	public String call(String target) throws Exception {
		URI uri = new URI(target);
		Reply reply;
		synchronized (this) {
			reply = route("GET", uri, null, null);
		}
		return new String(reply.body, StandardCharsets.UTF_8);
	}

	public synchronized List<Member> members() {
		return new ArrayList<Member>(members);
	}

	/** The member with this e-mail or login, or null. */
	public synchronized Member member(String emailOrLogin) {
		for (Member member : members) {
			if (emailOrLogin.equalsIgnoreCase(member.email) || emailOrLogin.equalsIgnoreCase(member.login)) {
				return member;
			}
		}
		return null;
	}

	public synchronized Alert alert(String id) {
		return alerts.get(id);
	}

	public synchronized List<Alert> alerts() {
		return new ArrayList<Alert>(alerts.values());
	}

	public synchronized List<Comment> comments() {
		return new ArrayList<Comment>(comments);
	}

	public synchronized List<FeedItem> feedItems() {
		return new ArrayList<FeedItem>(feedItems);
	}

	public synchronized List<Content> contents() {
		return new ArrayList<Content>(contents.values());
	}

	/** Alert ids on this member's watchlist. */
	public synchronized Set<String> favourites(String memberId) {
		return new LinkedHashSet<String>(watchlist(memberId));
	}

	/** Purchases by owner (member id, or the user_id sent when not signed in). */
	public synchronized Map<String, List<Map<String, String>>> purchases() {
		return new HashMap<String, List<Map<String, String>>>(purchases);
	}

	/** Push state ("1" or "0") by device token. */
	public synchronized Map<String, String> pushStates() {
		return new HashMap<String, String>(pushStates);
	}

	/** Location preferences by user_id. */
	public synchronized Map<String, Map<String, String>> locations() {
		return new HashMap<String, Map<String, String>>(locations);
	}

	public synchronized List<String> passwordResets() {
		return new ArrayList<String>(passwordResets);
	}

	// ---- transport ----

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			byte[] body = readAll(exchange.getRequestBody());
			synchronized (this) {
				reply = route(exchange.getRequestMethod(), exchange.getRequestURI(),
						exchange.getRequestHeaders().getFirst("Content-Type"), body);
			}
		} catch (Exception e) {
			reply = new Reply(500, JSON_TYPE, ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}")
					.getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length);
		exchange.getResponseBody().write(reply.body);
		exchange.close();
	}

	private Reply route(String method, URI uri, String contentType, byte[] body) throws Exception {
		String path = uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		String action = str(q, "action"), m = str(q, "m");
		if (path.equals("/staticmap")) {
			return failing ? failure(503, false, "The service is not available") : map(q);
		}
		if (path.startsWith("/files/")) {
			return failing ? failure(503, false, "The service is not available") : file(path.substring(7));
		}
		// These two read no result flag, so only an answer without a wrapper makes them fail; the
		// Facebook login needs its error inside a wrapper.
		boolean bare = path.equals("/members") && action.equals("view")
				|| path.equals("/comments") && action.equals("continuousSearch");
		boolean wrapped = path.startsWith("/ajax") && m.equals("members") && action.equals("fb");
		if (failing) {
			return failure(503, wrapped || !bare, "The service is not available");
		}
		if (checkHash && !hashMatches(uri)) {
			return failure(403, wrapped || !bare, "Invalid request signature");
		}
		if (path.equals("/")) {
			return alertList(q);
		} else if (path.equals("/members") && action.equals("mobileInit")) {
			return mobileInit(q);
		} else if (path.equals("/members") && action.equals("view")) {
			return accountView(q);
		} else if (path.equals("/register") && str(q, "register").equals("1")) {
			return register(q);
		} else if (path.equals("/register") && q.containsKey("login")) {
			return login(q);
		} else if (path.equals("/ajax") || path.equals("/ajax/")) {
			String call = m + "/" + action;
			if (call.equals("members/forgotPassword")) {
				return forgotPassword(q);
			} else if (call.equals("members/fb")) {
				return facebookLogin(q);
			} else if (call.equals("hazards_categories/getAllApi")) {
				return ok(obj("result", true, "data", categories));
			} else if (call.equals("hazards_severities/getAllApi")) {
				return ok(obj("result", true, "data", severities));
			} else if (call.equals("mobilesubscriptions/getPurchasesByUserId")) {
				return getPurchases(q);
			} else if (call.equals("mobilesubscriptions/purchase")) {
				return purchase(q);
			} else if (call.equals("mobilesubscriptions/deletePurchasesByUserId")) {
				purchases.remove(str(q, "user_id"));
				return ok(obj("result", true));
			} else if (call.equals("mobilesubscriptions/setApnsState")) {
				return setPushState(q);
			} else if (call.equals("mobilesubscriptions/setLocation")) {
				locations.put(str(q, "user_id"),
						pick(q, "lat", "lon", "radius", "radius_type", "min_severity", "token"));
				return ok(obj("result", true));
			} else if (call.equals("content/uploadPictureContentFromUser") && method.equals("POST")) {
				return upload(q, contentType, body);
			}
		} else if (path.equals("/member_favorites") && action.equals("toggle")) {
			return toggleFavourite(q);
		} else if (path.equals("/comments") && action.equals("continuousSearch")) {
			return commentList(q);
		} else if (path.equals("/comments") && action.equals("addItemApi")) {
			return addComment(q);
		} else if (path.equals("/hazards") && action.equals("getHazardAllItems")) {
			return liveFeed(q);
		} else if (path.equals("/hazards") && action.equals("add")) {
			return addReport(q);
		} else if (path.equals("/hazards") && action.equals("spamReport")) {
			Alert alert = alerts.get(str(q, "id"));
			if (alert == null || !str(q, "type").equals("hazards")) {
				return refuse("Unknown alert");
			}
			alert.spamReports++;
			return ok(obj("result", true));
		} else if (path.equals("/updates") && action.equals("addItemApi")) {
			return addUpdate(q);
		} else if (path.equals("/links") && action.equals("addItemApi")) {
			return addLink(q);
		} else if (path.equals("/content") && action.equals("addItemApi")) {
			return addVideo(q);
		} else if (path.equals("/contentsets") && action.equals("autoCreateSetAndAddSetItemById")) {
			return addToContentSet(q);
		} else if (path.startsWith("/a/")) {
			return alertDetails(path.substring(3), q);
		}
		return json(404, obj("response", obj("result", false, "errors", new JSONArray().put("Unknown request"))));
	}

	// ---- members ----

	private Reply mobileInit(Map<String, String> q) throws JSONException {
		long clientVersion = (long) num(q.get("apiv"), 0);
		if (apiVersion <= clientVersion) {
			return json(200, obj("result", true));
		}
		return json(200, obj("result", true, "apifv_duedate", updateDueDate, "apifv_url", updateUrl,
				"apifv_msg_before_exp", messageBefore, "apifv_msg_after_exp", messageAfter));
	}

	private Reply register(Map<String, String> q) throws JSONException {
		String email = str(q, "email").trim(), login = str(q, "login").trim(), password = str(q, "password");
		List<String> errors = new ArrayList<String>();
		if (email.isEmpty()) {
			errors.add("E-mail is required");
		} else if (!email.contains("@")) {
			errors.add("E-mail is not valid");
		} else if (member(email) != null) {
			errors.add("E-mail already in use");
		}
		if (login.isEmpty()) {
			errors.add("Login is required");
		} else if (member(login) != null) {
			errors.add("Login already taken");
		}
		if (password.isEmpty()) {
			errors.add("Password is required");
		} else if (!password.equals(str(q, "password2"))) {
			errors.add("Passwords do not match");
		}
		if (!errors.isEmpty()) {
			return refuse(errors.toArray(new String[0]));
		}
		Member member = addMember(email, login, password);
		member.deviceId = q.get("mobiledeviceid");
		return ok(obj("result", true, "id", Integer.parseInt(member.id)));
	}

	private Reply login(Map<String, String> q) throws JSONException {
		Member member = member(str(q, "login").trim());
		if (member == null || member.password == null || !member.password.equals(str(q, "password"))) {
			return refuse("Wrong login or password");
		}
		return ok(obj("result", true, "_memberAuth", member.auth, "id", Integer.parseInt(member.id)));
	}

	private Reply forgotPassword(Map<String, String> q) throws JSONException {
		String email = str(q, "email").trim();
		if (email.isEmpty()) {
			return refuse("E-mail is required");
		}
		Member member = member(email);
		if (member == null || !email.equalsIgnoreCase(member.email)) {
			return refuse("Unknown e-mail");
		}
		passwordResets.add(member.email);
		return ok(obj("result", true));
	}

	/** The sign-in token is opaque: the member keyed by it is found or created. */
	private Reply facebookLogin(Map<String, String> q) throws JSONException {
		String token = str(q, "session");
		if (token.isEmpty()) {
			return ok(obj("result", false, "error", "Invalid session"));
		}
		Member member = null;
		for (Member each : members) {
			if (token.equals(each.facebookToken)) {
				member = each;
			}
		}
		if (member == null) {
			member = addMember(null, null, null);
			member.login = "facebook" + member.id;
			member.facebookToken = token;
		}
		return ok(obj("result", true, "_memberAuth", member.auth, "id", Integer.parseInt(member.id)));
	}

	private Reply accountView(Map<String, String> q) throws JSONException {
		Member member = auth(str(q, "_memberAuth"));
		if (member == null || !member.id.equals(str(q, "id"))) {
			return refuse("Not signed in");
		}
		return ok(obj("result", true, "data", obj("id", member.id, "status", member.status, "login", member.login,
				"email", member.email)));
	}

	private Member auth(String token) {
		for (Member member : members) {
			if (!token.isEmpty() && token.equals(member.auth)) {
				return member;
			}
		}
		return null;
	}

	private Member memberById(String id) {
		for (Member member : members) {
			if (member.id.equals(id)) {
				return member;
			}
		}
		return null;
	}

	private JSONObject memberJson(Member member) throws JSONException {
		if (member == null) {
			return null;
		}
		return obj("id", member.id, "usergroupid", member.groupId, "login", member.login, "city", member.city,
				"country", member.country);
	}

	// ---- alerts ----

	private Set<String> watchlist(String memberId) {
		Set<String> ids = favourites.get(memberId);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			favourites.put(memberId, ids);
		}
		return ids;
	}

	private Reply alertList(Map<String, String> q) throws JSONException {
		Member viewer = auth(str(q, "_auth"));
		boolean subscribed = str(q, "subscribed").equals("1");
		long since = q.containsKey("updated_seconds_ago")
				? System.currentTimeMillis() - 1000L * (long) num(q.get("updated_seconds_ago"), 0) : Long.MIN_VALUE;
		List<Alert> list = new ArrayList<Alert>();
		for (Alert alert : alerts.values()) {
			boolean watched = viewer != null && watchlist(viewer.id).contains(alert.id);
			if (alert.spamReports == 0 && alert.updated >= since && (!subscribed || watched)) {
				list.add(alert);
			}
		}
		Collections.sort(list, new Comparator<Alert>() {
			@Override
			public int compare(Alert a, Alert b) {
				return a.updated != b.updated ? Long.compare(b.updated, a.updated)
						: Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id));
			}
		});
		JSONArray rows = new JSONArray();
		for (Object alert : page(list, q)) {
			rows.put(alertJson((Alert) alert, viewer));
		}
		return ok(obj("result", true, "rows", rows, "pager", obj("TOTAL", list.size())));
	}

	private JSONObject alertJson(Alert alert, Member viewer) throws JSONException {
		boolean watched = viewer != null && watchlist(viewer.id).contains(alert.id);
		return obj("id", alert.id, "title", alert.title, "description", alert.description, "category",
				reference(categories, alert.category), "categoryid", alert.category, "severity",
				reference(severities, alert.severity), "country", obj("title", alert.country), "latitude",
				alert.latitude, "longitude", alert.longitude, "happendate", date(alert.happened), "updatedate",
				date(alert.updated), "createdate", date(alert.created), "_updated_at2", ago(alert.updated), "_url",
				url() + "/a/" + alert.id, "comingfrom", alert.comingFrom, "sourcetype", alert.sourceType,
				"sourceurl", alert.sourceUrl, "urgency_id", alert.urgency, "comments_count",
				commentsOn(3, alert.id).length(), "verified", alert.verified, "alert_subscribed", watched ? 1 : 0,
				"user_id", alert.memberId, "member", memberJson(memberById(alert.memberId)));
	}

	private Reply alertDetails(String id, Map<String, String> q) throws JSONException {
		Alert alert = alerts.get(id);
		if (alert == null) {
			return refuse("Unknown alert");
		}
		JSONObject data = alertJson(alert, auth(str(q, "_auth")));
		for (String impact : IMPACTS) {
			data.put(impact, impact(alert, impact));
		}
		data.put("radius", alert.radius);
		data.put("radiustype", alert.radiusType);
		data.put("schs", obj("magnitude", alert.magnitude, "depth", alert.depth));
		return ok(obj("result", true, "data", data));
	}

	private Reply addReport(Map<String, String> q) throws JSONException {
		String token = str(q, "_auth");
		Member member = auth(token);
		List<String> errors = new ArrayList<String>();
		if (member == null && !token.isEmpty()) {
			errors.add("Invalid session");
		}
		String title = str(q, "title").trim();
		if (title.isEmpty()) {
			errors.add("Title is required");
		}
		int category = (int) num(q.get("categoryid"), 0), severity = (int) num(q.get("severityid"), 0);
		if (reference(categories, category) == null) {
			errors.add("Please choose a category");
		}
		if (reference(severities, severity) == null) {
			errors.add("Please choose a severity");
		}
		double latitude = num(q.get("latitude"), Double.NaN), longitude = num(q.get("longitude"), Double.NaN);
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			errors.add("Location is required");
		}
		if (!errors.isEmpty()) {
			// Without "result" the client counts the report as not posted.
			return ok(obj("errors", new JSONArray(errors)));
		}
		Alert alert = alerts.get(addAlert(title, severity, category, "", latitude, longitude, false, 3));
		alert.memberId = member == null ? null : member.id;
		alert.description = str(q, "description");
		alert.comingFrom = (int) num(q.get("comingfrom"), 6);
		alert.urgency = (int) num(q.get("urgencyid"), 0);
		alert.sourceUrl = str(q, "sourceurl");
		alert.radius = num(q.get("radius"), 0);
		alert.radiusType = str(q, "radiustype");
		alert.happened = parseHappenDate(str(q, "happendate"));
		for (String impact : IMPACTS) {
			setImpact(alert, impact, (int) num(q.get(impact), 0));
		}
		if (category == 9) {
			alert.magnitude = num(q.get("characteristics[7]"), 0);
			alert.depth = num(q.get("characteristics[8]"), 0);
		}
		return ok(obj("result", alert.id));
	}

	private Reply toggleFavourite(Map<String, String> q) throws JSONException {
		Member member = auth(str(q, "_auth"));
		if (member == null) {
			return refuse("Please sign in");
		}
		String alertId = str(q, "itemid");
		if (!str(q, "type").equals("3") || !alerts.containsKey(alertId)) {
			return refuse("Unknown alert");
		}
		Set<String> ids = watchlist(member.id);
		boolean added = ids.add(alertId);
		if (!added) {
			ids.remove(alertId);
		}
		return ok(obj("result", true, "subscribed", added ? 1 : 0));
	}

	// ---- comments and the live feed ----

	private boolean itemExists(int type, String id) {
		if (type == 3) {
			return alerts.containsKey(id);
		}
		if (type == 5) {
			for (Comment comment : comments) {
				if (comment.id.equals(id)) {
					return true;
				}
			}
			return false;
		}
		FeedItem item = feedItem(id);
		return item != null && type == (item.alias.equals("Links_Links") ? 4
				: item.alias.equals("Contentsets_Contentsets") ? 6 : 7);
	}

	private FeedItem feedItem(String id) {
		for (FeedItem item : feedItems) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** Comments on one item, newest first. */
	private List<Comment> commentList(int type, String itemId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment comment : comments) {
			if (comment.itemType == type && comment.itemId.equals(itemId)) {
				list.add(0, comment);
			}
		}
		return list;
	}

	/** The "_comments" object: one key per comment on the item. */
	private JSONObject commentsOn(int type, String itemId) throws JSONException {
		JSONObject object = new JSONObject();
		for (Comment comment : commentList(type, itemId)) {
			object.put(comment.id, comment.text);
		}
		return object;
	}

	private JSONObject commentJson(Comment comment) throws JSONException {
		Member member = comment.anonymous ? null : memberById(comment.memberId);
		String login = member == null ? "Guest" : member.login;
		return obj("_shortAlias", "Comments_Comments", "id", comment.id, "extitemid", comment.itemId, "extitemtype",
				comment.itemType, "description", comment.text, "_updated_at2", ago(comment.created), "author", login,
				"member", obj("login", login, "city", member == null ? "" : member.city, "country",
						member == null ? "" : member.country), "_comments", commentsOn(5, comment.id));
	}

	private Reply commentList(Map<String, String> q) throws JSONException {
		List<Comment> list = commentList((int) num(q.get("filter[1][data][value]"), 0),
				str(q, "filter[0][data][value]"));
		if (str(q, "dir").equalsIgnoreCase("ASC")) {
			Collections.reverse(list);
		}
		JSONArray rows = new JSONArray();
		for (Object comment : page(list, q)) {
			rows.put(commentJson((Comment) comment));
		}
		return ok(obj("result", true, "rows", rows, "pager", obj("TOTAL", list.size())));
	}

	private Reply addComment(Map<String, String> q) throws JSONException {
		String token = str(q, "_auth"), text = str(q, "description").trim();
		Member member = auth(token);
		int type = (int) num(q.get("extitemtype"), 0);
		if (member == null && !token.isEmpty()) {
			return posted(false, false, "Invalid session");
		} else if (!itemExists(type, str(q, "extitemid"))) {
			return posted(false, false, "Unknown item");
		} else if (text.isEmpty()) {
			return posted(false, false, "Comment is empty");
		}
		Comment comment = new Comment();
		comment.id = Integer.toString(nextId++);
		comment.itemType = type;
		comment.itemId = str(q, "extitemid");
		comment.text = text;
		comment.memberId = member == null ? null : member.id;
		comment.anonymous = member == null;
		comment.created = System.currentTimeMillis();
		comments.add(comment);
		return posted(true, comment.anonymous, comment.id);
	}

	/** Answers a contribution in the "data" wrapper, the only one PostCommentRequest reads "anonymous" from. */
	private Reply posted(boolean result, boolean anonymous, String idOrError) throws JSONException {
		JSONObject answer = obj("result", result, "anonymous", anonymous);
		if (result) {
			answer.put("id", idOrError);
		} else {
			answer.put("errors", new JSONArray().put(idOrError));
		}
		return json(200, obj("data", answer));
	}

	private FeedItem addFeedItem(String alias, String alertId, Member member, JSONObject row) throws JSONException {
		FeedItem item = new FeedItem();
		item.id = Integer.toString(nextId++);
		item.alias = alias;
		item.alertId = alertId;
		item.memberId = member == null ? null : member.id;
		item.created = System.currentTimeMillis();
		item.row = row;
		row.put("_shortAlias", alias);
		row.put("id", item.id);
		feedItems.add(item);
		return item;
	}

	private Reply addUpdate(Map<String, String> q) throws JSONException {
		String token = str(q, "_auth"), title = str(q, "title").trim();
		Member member = auth(token);
		Alert alert = alerts.get(str(q, "hazardid"));
		boolean numbers = false;
		for (String impact : IMPACTS) {
			numbers |= q.containsKey(impact);
		}
		if (member == null && !token.isEmpty()) {
			return posted(false, false, "Invalid session");
		} else if (alert == null) {
			return posted(false, false, "Unknown alert");
		} else if (title.isEmpty() && !numbers) {
			return posted(false, false, "The update is empty");
		}
		JSONObject row = obj("title", title, "hazardid", alert.id);
		for (String impact : IMPACTS) {
			int old = impact(alert, impact), value = (int) num(q.get(impact), old);
			row.put(impact, value);
			row.put("_changed_" + impact, q.containsKey(impact));
			row.put("_changed_qty_" + impact, value - old);
			setImpact(alert, impact, value);
		}
		alert.updated = System.currentTimeMillis();
		return posted(true, member == null, addFeedItem("Hazards_Updates", alert.id, member, row).id);
	}

	private Reply addLink(Map<String, String> q) throws JSONException {
		String token = str(q, "_auth"), link = str(q, "lURL").trim();
		Member member = auth(token);
		Alert alert = alerts.get(str(q, "extitemid"));
		if (member == null && !token.isEmpty()) {
			return posted(false, false, "Invalid session");
		} else if (alert == null || !str(q, "extitemtype").equals("3")) {
			return posted(false, false, "Unknown alert");
		} else if (link.isEmpty()) {
			return posted(false, false, "The link is empty");
		}
		JSONObject row = obj("lTitle", "", "lURL", link, "lDescription", str(q, "lDescription"), "img_url", "");
		return posted(true, member == null, addFeedItem("Links_Links", alert.id, member, row).id);
	}

	private Reply liveFeed(Map<String, String> q) throws JSONException {
		final Alert alert = alerts.get(str(q, "id"));
		if (alert == null) {
			return json(200, obj("error", "Unknown alert"));
		}
		Member viewer = auth(str(q, "_auth"));
		final Map<JSONObject, Long> times = new HashMap<JSONObject, Long>();
		// Related alerts: the other alerts of the same category.
		for (Alert other : alerts.values()) {
			if (other != alert && other.category == alert.category && other.spamReports == 0) {
				JSONObject row = alertJson(other, viewer);
				row.put("_shortAlias", "Hazards_Hazards");
				row.put("_comments", commentsOn(3, other.id));
				times.put(row, other.updated);
			}
		}
		for (FeedItem item : feedItems) {
			if (item.alertId.equals(alert.id)) {
				JSONObject row = new JSONObject(item.row.toString());
				row.put("_updated_at2", ago(item.created));
				row.put("_comments", commentsOn(itemType(item.alias), item.id));
				times.put(row, item.created);
			}
		}
		for (Comment comment : commentList(3, alert.id)) {
			times.put(commentJson(comment), comment.created);
		}
		final boolean ascending = str(q, "dir").equalsIgnoreCase("ASC");
		List<JSONObject> rows = new ArrayList<JSONObject>(times.keySet());
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int order = Long.compare(times.get(a), times.get(b));
				if (order == 0) {
					order = Integer.compare(Integer.parseInt(a.optString("id")), Integer.parseInt(b.optString("id")));
				}
				return ascending ? order : -order;
			}
		});
		return ok(obj("result", true, "rows", new JSONArray(page(rows, q)), "pager", obj("TOTAL", rows.size())));
	}

	private static int itemType(String alias) {
		return alias.equals("Links_Links") ? 4 : alias.equals("Contentsets_Contentsets") ? 6 : 7;
	}

	// ---- content ----

	private Content addContent(int type, Member member, byte[] bytes, String fileName) {
		Content content = new Content();
		content.id = Integer.toString(nextId++);
		content.type = type;
		content.memberId = member == null ? null : member.id;
		content.bytes = bytes;
		content.fileName = fileName;
		content.url = url() + "/files/" + content.id;
		contents.put(content.id, content);
		return content;
	}

	private Reply upload(Map<String, String> q, String contentType, byte[] body) throws JSONException {
		String token = str(q, "_auth");
		Member member = auth(token);
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (member == null && !token.isEmpty()) {
			return json(403, obj("response", obj("result", false, "errors", new JSONArray().put("Invalid session"))));
		}
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (at >= 0) {
			parts = multipart(body, contentType.substring(at + 9).split(";")[0].replace("\"", "").trim());
		}
		byte[] file = parts.get("path");
		if (file == null || file.length == 0) {
			return json(400, obj("response", obj("result", false, "errors", new JSONArray().put("No file uploaded"))));
		}
		byte[] name = parts.get("Filename");
		Content content = addContent(1, member, file, name == null ? "" : new String(name, StandardCharsets.UTF_8));
		return ok(obj("result", true, "data", obj("id", content.id, "_contentPathCdn", content.url)));
	}

	private Reply addVideo(Map<String, String> q) throws JSONException {
		String token = str(q, "_auth"), link = str(q, "url").trim();
		Member member = auth(token);
		if (member == null && !token.isEmpty()) {
			return refuse("Invalid session");
		} else if (!str(q, "contenttype").equals("4") || link.isEmpty()) {
			return refuse("The video URL is empty");
		}
		Content content = addContent(4, member, null, null);
		content.url = link;
		content.description = str(q, "description");
		content.thumbUrl = str(q, "_contentPathWeb");
		// The id travels in "result" as a number, so it passes the result rule and carries the id.
		return ok(obj("result", Integer.parseInt(content.id)));
	}

	private Reply addToContentSet(Map<String, String> q) throws JSONException {
		String token = str(q, "_auth"), title = str(q, "title");
		Member member = auth(token);
		int setType = (int) num(q.get("contenttype"), 0);
		Alert alert = alerts.get(str(q, "extitemid"));
		Content content = contents.get(str(q, "id"));
		if (member == null && !token.isEmpty()) {
			return refuse("Invalid session");
		} else if (alert == null || !str(q, "extitemtype").equals("3")) {
			return refuse("Unknown alert");
		} else if (content == null || !(setType == 1 && content.type == 1 || setType == 2 && content.type == 4)) {
			return refuse("Unknown content");
		}
		FeedItem set = null;
		for (FeedItem item : feedItems) {
			if (item.alertId.equals(alert.id) && item.alias.equals("Contentsets_Contentsets")
					&& item.row.optInt("contenttype") == setType && item.row.optString("title").equals(title)) {
				set = item;
			}
		}
		if (set == null) {
			set = addFeedItem("Contentsets_Contentsets", alert.id, member, obj("title", title, "description", "",
					"contenttype", setType, "_activeContent", new JSONArray()));
		}
		if (!content.description.isEmpty()) {
			set.row.put("description", content.description);
		}
		set.row.getJSONArray("_activeContent").put(obj("id", content.id, "url", content.url, "_contentPathCdn",
				content.type == 1 ? content.url : content.thumbUrl, "_contentPathWeb", content.thumbUrl,
				"description", content.description));
		return ok(obj("result", true, "id", set.id));
	}

	private Reply file(String id) throws JSONException {
		Content content = contents.get(id);
		if (content == null || content.bytes == null) {
			return json(404, obj("response", obj("result", false, "errors", new JSONArray().put("Not found"))));
		}
		byte[] b = content.bytes;
		String type = b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg"
				: b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png" : "application/octet-stream";
		return new Reply(200, type, b);
	}

	/** A plain placeholder of the asked size, coloured by the position; maps are not rendered. */
	private Reply map(Map<String, String> q) throws IOException, JSONException {
		String[] size = str(q, "size").split("x");
		String[] center = str(q, "center").split(",");
		int width = size.length == 2 ? (int) num(size[0], 0) : 0, height = size.length == 2 ? (int) num(size[1], 0) : 0;
		if (width < 1 || height < 1 || width > 2048 || height > 2048) {
			return json(400, obj("response", obj("result", false, "errors", new JSONArray().put("Bad size"))));
		}
		double latitude = num(center[0], 0), longitude = center.length > 1 ? num(center[1], 0) : 0;
		int red = 120 + (int) Math.abs(latitude % 90), blue = 120 + (int) Math.abs(longitude % 180 / 2);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, red << 16 | 190 << 8 | blue);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}

	// ---- purchases and preferences ----

	/** Purchases belong to the signed-in member, else to the user_id sent; null for a bad token. */
	private String owner(Map<String, String> q) {
		String token = str(q, "_auth");
		Member member = auth(token);
		return member != null ? member.id : token.isEmpty() ? str(q, "user_id") : null;
	}

	private Reply getPurchases(Map<String, String> q) throws JSONException {
		JSONArray result = new JSONArray();
		String owner = owner(q);
		List<Map<String, String>> list = owner == null ? null : purchases.get(owner);
		for (Map<String, String> purchase : list == null ? new ArrayList<Map<String, String>>() : list) {
			result.put(obj("product_id", purchase.get("product_id"), "original_transaction_id",
					purchase.get("original_transaction_id"), "expires_date", localDate(purchase.get("expires_date")),
					"udid", purchase.get("udid")));
		}
		return ok(obj("result", result));
	}

	private Reply purchase(Map<String, String> q) throws JSONException {
		String owner = owner(q);
		Map<String, String> purchase = pick(q, "original_transaction_id", "expires_date", "product_id", "receipt",
				"udid", "latitude", "longitude", "radius", "radius_type", "min_severity", "email", "user_id", "ostype");
		if (owner == null) {
			return refuse("Invalid session");
		} else if (str(q, "product_id").isEmpty() || str(q, "original_transaction_id").isEmpty()) {
			return refuse("Purchase data is missing");
		}
		List<Map<String, String>> list = purchases.get(owner);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			purchases.put(owner, list);
		}
		for (Map<String, String> old : new ArrayList<Map<String, String>>(list)) {
			if (old.get("original_transaction_id").equals(purchase.get("original_transaction_id"))) {
				list.remove(old);
			}
		}
		list.add(purchase);
		return ok(obj("result", true));
	}

	private Reply setPushState(Map<String, String> q) throws JSONException {
		String state = str(q, "state");
		if (!state.equals("0") && !state.equals("1")) {
			return refuse("Unknown state");
		}
		pushStates.put(str(q, "udid"), state);
		return ok(obj("result", true));
	}

	/** "yyyy-MM-dd HH:mm:ss[ zone]" as sent, rewritten in this JVM's zone (the client reads it so). */
	private static String localDate(String sent) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String zone = sent.length() > 19 ? sent.substring(19).trim() : "";
			in.setTimeZone(zone.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(in.parse(sent.substring(0, 19)));
		} catch (Exception e) {
			return sent;
		}
	}

	// ---- helpers ----

	/** No "result" at all: PostReportRequest would take any result, even false, as the new id. */
	private Reply failure(int status, boolean wrapped, String message) throws JSONException {
		JSONObject answer = obj("error", message, "errors", new JSONArray().put(message));
		return json(status, wrapped ? obj("data", answer) : answer);
	}

	private Reply ok(JSONObject answer) throws JSONException {
		return json(200, obj("response", answer));
	}

	private Reply refuse(String... errors) throws JSONException {
		return ok(obj("result", false, "errors", new JSONArray(Arrays.asList(errors))));
	}

	private static Reply json(int status, JSONObject body) {
		return new Reply(status, JSON_TYPE, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A JSONObject from key/value pairs; null values are left out. */
	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject object = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			object.put((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	private static JSONObject reference(JSONArray list, int id) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optInt("id") == id) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject loadReference() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("reference.json");
		if (in == null) {
			throw new IOException("apiserver/reference.json is not on the class path");
		}
		try {
			return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	private static int impact(Alert alert, String name) {
		return name.equals("casualties") ? alert.casualties : name.equals("evacuated") ? alert.evacuated
				: name.equals("injured") ? alert.injured : alert.missing;
	}

	private static void setImpact(Alert alert, String name, int value) {
		if (name.equals("casualties")) {
			alert.casualties = value;
		} else if (name.equals("evacuated")) {
			alert.evacuated = value;
		} else if (name.equals("injured")) {
			alert.injured = value;
		} else {
			alert.missing = value;
		}
	}

	private static JSONObject date(long millis) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return obj("date", format.format(new Date(millis)), "timezone", "UTC");
	}

	private static String ago(long millis) {
		long minutes = Math.max(0, System.currentTimeMillis() - millis) / 60000;
		long amount = minutes < 60 ? minutes : minutes < 1440 ? minutes / 60 : minutes / 1440;
		String unit = minutes < 60 ? "minute" : minutes < 1440 ? "hour" : "day";
		return minutes == 0 ? "just now" : amount + " " + unit + (amount == 1 ? "" : "s") + " ago";
	}

	/** The report form sends "MMM dd, yyyy h:mm a" in GMT with the device's month names. */
	private static long parseHappenDate(String text) {
		for (Locale locale : new Locale[] { Locale.getDefault(), Locale.US }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy h:mm a", locale);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				return format.parse(text).getTime();
			} catch (Exception e) {
				// try the next locale
			}
		}
		return System.currentTimeMillis();
	}

	/** One page of a list: "page" counts from 1 (0 is read as 1), "page_size" 0 or missing means all. */
	private static List<?> page(List<?> list, Map<String, String> q) {
		int size = (int) num(q.get("page_size"), 0), page = Math.max(1, (int) num(q.get("page"), 1));
		if (size <= 0) {
			return list;
		}
		int from = Math.min(list.size(), (page - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static Map<String, String> pick(Map<String, String> q, String... keys) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String key : keys) {
			values.put(key, str(q, key));
		}
		return values;
	}

	private static String str(Map<String, String> q, String key) {
		String value = q.get(key);
		return value == null ? "" : value;
	}

	private static double num(String text, double fallback) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int at = pair.indexOf('=');
			String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8");
			if (!key.isEmpty() && !q.containsKey(key)) {
				q.put(key, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		}
		return q;
	}

	/** The hash covers the request target as sent, up to "&api_hash=". */
	private static boolean hashMatches(URI uri) throws Exception {
		String target = uri.getRawPath() + "?" + uri.getRawQuery();
		int at = target.lastIndexOf("&api_hash=");
		return at >= 0 && hex("MD5", hex("SHA-1", target.substring(0, at) + SECRET))
				.equals(URLDecoder.decode(target.substring(at + 10), "UTF-8"));
	}

	private static String hex(String algorithm, String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** Form fields and files of a multipart body by field name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, blankLine, start);
			if (next < 0 || headEnd < 0) {
				break;
			}
			if (headEnd < next) {
				Matcher matcher = name.matcher(new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1));
				if (matcher.find()) {
					parts.put(matcher.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
				}
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
