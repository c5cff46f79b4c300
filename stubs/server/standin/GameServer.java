/*
 * Stand-in for the PK game server (tests and the start only). Every command is an XML body posted
 * under /pkgame/ and is answered by its <cmd> from a small in-memory state that the requests
 * change: the players (one is added at their first request), the friends' feed, the arenas
 * (challenges) and today's flash sale. The flash sale's pictures are served under /pkgame/pic/.
 * Tests may change the state directly; reset() puts the default back.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class GameServer implements HttpHandler {

	public static final String BASE = "http://game.pkgame.example/pkgame/";
	/** What a new challenge and an accepted one cost. */
	public static final int COST = 200;
	public static final String NO_GOLD = "user gold is insufficient!";
	public static final String GAME_ALREADY_OVER = "battle is over!";
	public static final String GAME_MAX = "battle is full!";

	public static final class Player {
		public final String communityid;
		public String nickname, imgurl = "", sex = "0";
		public int age = 20, gold = 1000, score, level, battles, wins;

		public Player(String communityid, String nickname, int score, int level) {
			this.communityid = communityid;
			this.nickname = nickname;
			this.score = score;
			this.level = level;
		}
	}

	public static final class Trace {
		public final String id, time;
		public final Player author;
		public final String content;
		public final List<String> pics = new ArrayList<>();
		public final List<Player> likers = new ArrayList<>();
		/** Each comment as {player, text}. */
		public final List<Object[]> comments = new ArrayList<>();

		public Trace(Player author, String content, long time) {
			this.id = "t" + (++next);
			this.author = author;
			this.content = content;
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		}
	}

	public static final class Battle {
		public final String id = "b" + (++next);
		public final Player owner;
		public final List<Player> members = new ArrayList<>();
		public boolean over;

		public Battle(Player owner) {
			this.owner = owner;
			members.add(owner);
		}
	}

	public static final class Offer {
		public final String id, name, price, primecost, code;
		public int count;
		public final Set<Player> buyers = new HashSet<>();

		public Offer(String id, String name, String price, String primecost, int count, String code) {
			this.id = id;
			this.name = name;
			this.price = price;
			this.primecost = primecost;
			this.count = count;
			this.code = code;
		}
	}

	public static final Map<String, Player> players = new LinkedHashMap<>();
	public static final List<Trace> feed = new ArrayList<>();
	public static final List<Battle> battles = new ArrayList<>();
	public static final Map<String, byte[]> pics = new HashMap<>();
	public static Offer current, more;
	/** A cmd answered with a failure, as by a server that cannot serve it now; reset() clears it. */
	public static volatile String failing;
	private static int next;

	static {
		reset();
	}

	/** The default state: three players, one post, one open challenge, today's two offers. */
	public static synchronized void reset() {
		players.clear();
		feed.clear();
		battles.clear();
		pics.clear();
		failing = null;
		Player ann = add(new Player("c-ann", "Ann", 3200, 12));
		Player bo = add(new Player("c-bo", "Bo", 2500, 9));
		Player cy = add(new Player("c-cy", "Cy", 1800, 6));
		Trace trace = new Trace(ann, "今天过了第12关！", System.currentTimeMillis() - 5 * 60000);
		trace.likers.add(bo);
		trace.comments.add(new Object[] {cy, "厉害"});
		feed.add(trace);
		battles.add(new Battle(bo));
		pics.put("banner.png", png(558, 71, new Color(0xE0, 0x40, 0x30)));
		pics.put("detail.png", png(120, 120, new Color(0x30, 0x80, 0xE0)));
		current = new Offer("fs1", "神秘宝箱", "2", "4", 100, "paycode=00003&gold=500");
		more = new Offer("fsm1", "半价礼包", "5", "10", 50, "paycode=00005&gold=2000");
	}

	public static synchronized Player add(Player player) {
		players.put(player.communityid, player);
		return player;
	}

	private static byte[] png(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		StandInServer.Hit hit = StandInServer.record(ex);
		if (hit.path.startsWith("/pkgame/pic/")) {
			byte[] pic;
			synchronized (GameServer.class) {
				pic = pics.get(hit.path.substring("/pkgame/pic/".length()));
			}
			ex.sendResponseHeaders(pic == null ? 404 : 200, pic == null ? -1 : pic.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (pic != null) {
					out.write(pic);
				}
			}
			return;
		}
		String answer;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(hit.body));
			synchronized (GameServer.class) {
				answer = answer(new Request(doc));
			}
		} catch (Exception e) {
			answer = fail("bad request").toString();
		}
		StandInServer.reply(ex, 200, "text/xml; charset=utf-8", answer);
	}

	/** A request's elements and the player who sent it. */
	private static final class Request {
		final Document doc;
		final Player me;

		Request(Document doc) {
			this.doc = doc;
			String communityid = get("communityid");
			Player player = players.get(communityid);
			me = player != null ? player : add(new Player(communityid, "玩家" + (players.size() + 1), 0, 0));
		}

		String get(String tag) {
			return doc.getElementsByTagName(tag).getLength() == 0 ? ""
					: doc.getElementsByTagName(tag).item(0).getTextContent().trim();
		}

		int number(String tag) {
			return toInt(get(tag));
		}

		/** The entries of page pn (from 1) of size ps. */
		<T> List<T> page(List<T> all) {
			int ps = number("ps") > 0 ? number("ps") : all.size();
			int from = Math.min(all.size(), (Math.max(number("pn"), 1) - 1) * ps);
			return all.subList(from, Math.min(all.size(), from + ps));
		}
	}

	private static String answer(Request r) {
		Player me = r.me;
		if (r.get("cmd").equals(failing)) {
			return fail("busy").end();
		}
		switch (r.get("cmd")) {
			case "getwelcomev07":
				return user(ok().el("uid", "u-" + me.communityid), me).el("goldaward", me.gold).end();
			case "topboardv07":
				return board(r, "周排行榜", Comparator.comparingInt((Player p) -> -p.score));
			case "topboardlevelv07":
				return board(r, "关卡排行榜", Comparator.comparingInt((Player p) -> -p.level));
			case "friendstracev07": {
				Xml xml = ok().open("list");
				for (Trace t : r.page(feed)) {
					xml.open("trace").el("id", t.id).el("nickname", t.author.nickname).el("imgurl", t.author.imgurl)
							.el("content", t.content).el("tracetime", t.time).open("pics");
					for (String pic : t.pics) {
						xml.el("pic", pic);
					}
					xml.close("pics").open("tops");
					for (Player p : t.likers) {
						xml.open("top").el("cid", "u-" + p.communityid).el("name", p.nickname).close("top");
					}
					xml.close("tops").open("comments");
					for (Object[] c : t.comments) {
						Player p = (Player) c[0];
						xml.open("comment").el("cid", "u-" + p.communityid).el("name", p.nickname)
								.el("text", c[1]).close("comment");
					}
					xml.close("comments").close("trace");
				}
				return xml.close("list").end();
			}
			case "friendstraceaddv07": {
				Trace t = new Trace(me, r.get("content"), System.currentTimeMillis());
				for (int k = 1; !r.get("pic" + k).isEmpty(); k++) {
					t.pics.add(BASE + "pic/" + t.id + "_" + k + ".jpg");
				}
				feed.add(0, t);
				return ok().end();
			}
			case "friendstracecommentv07": {
				Trace t = trace(r.get("id"));
				if (t == null) {
					return fail("no such trace").end();
				}
				t.comments.add(new Object[] {me, r.get("comment")});
				return ok().end();
			}
			case "friendstracetopv07": {
				Trace t = trace(r.get("id"));
				if (t == null || t.likers.contains(me)) {
					return fail(t == null ? "no such trace" : "already liked").end();
				}
				t.likers.add(me);
				return ok().end();
			}
			case "friendstracedelv07": {
				Trace t = trace(r.get("traceid"));
				if (t == null || t.author != me) {
					return fail("no such trace of yours").end();
				}
				feed.remove(t);
				return ok().end();
			}
			case "getbattlefriendlistv07": {
				List<Player> friends = new ArrayList<>(players.values());
				friends.remove(me);
				Xml xml = ok().open("list");
				for (Player p : r.page(friends)) {
					xml.open("friend").el("friendcommunityid", p.communityid).el("nickname", p.nickname)
							.el("imgurl", p.imgurl).el("age", p.age).close("friend");
				}
				return xml.close("list").end();
			}
			case "getbattlefriendinfov07": {
				Player p = players.get(r.get("friendcommunityid"));
				return p == null ? fail("no such player").end() : card(ok(), p).end();
			}
			case "getuserinfov07":
				return card(ok(), me).end();
			case "submitscorev0701": {
				// gamelevel is "difficulty.stage.step"; the level board ranks by stage.
				String[] level = r.get("gamelevel").split("\\.");
				me.score = Math.max(me.score, r.number("score"));
				me.level = Math.max(me.level, level.length > 1 ? toInt(level[1]) : 0);
				boolean reward = me.gold < COST;
				if (reward) {
					me.gold = 1000;
				}
				Xml xml = ok().el("isaddgold", reward ? 1 : 0);
				List<Battle> letters = new ArrayList<>();
				for (Battle b : battles) {
					if (!b.over && b.owner != me && !b.members.contains(me)) {
						letters.add(b);
					}
				}
				battles.stream().filter(b -> !b.over && b.owner == me).forEach(letters::add);
				xml.el("ishasbattle", letters.isEmpty() ? 0 : 1).open("letters");
				for (Battle b : letters) {
					letter(xml, "letter", b, me);
				}
				return xml.close("letters").end();
			}
			case "submitbattlev07": {
				if (battles.stream().anyMatch(b -> !b.over && b.owner == me)) {
					return fail("battle already submitted").end();
				}
				if (me.gold < COST) {
					return fail(NO_GOLD).end();
				}
				me.gold -= COST;
				Battle b = new Battle(me);
				battles.add(b);
				me.battles++;
				return ok().el("battleid", b.id).end();
			}
			case "acceptbattlev07": {
				Battle b = battle(r.get("battleid"));
				if (b == null || b.over) {
					return fail(GAME_ALREADY_OVER).end();
				}
				if (!b.members.contains(me)) {
					if (b.members.size() >= 20) {
						return fail(GAME_MAX).end();
					}
					if (me.gold < COST) {
						return fail(NO_GOLD).end();
					}
					me.gold -= COST;
					b.members.add(me);
					me.battles++;
				}
				return members(ok(), b, b.members).end();
			}
			case "getbattledetailv07": {
				Battle b = battle(r.get("battleid"));
				return b == null ? fail(GAME_ALREADY_OVER).end() : members(ok(), b, r.page(b.members)).end();
			}
			case "getbattlelistv07":
			case "addusergoldv07":
			case "addusergoldto1000v07":
			case "updateuserinfov06":
				return ok().end();
			case "checkuserinfov07":
				return ok().el("result", 0).end();
			case "flashsalev07_1":
				return offer(offer(ok().el("gold", me.gold), "current", current), "more", more).end();
			case "flashsaleregv07":
				return ok().el("state", 1).end();
			case "flashsaledov07":
				return ok().el("state", buy(current, me)).end();
			case "flashsalemorev07":
				return ok().el("state", r.get("flashSaleMoreId").equals(more.id) ? buy(more, me) : 0).end();
			default:
				return fail("unknown cmd").end();
		}
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int buy(Offer offer, Player me) {
		if (offer.buyers.contains(me)) {
			return 2;
		}
		if (offer.count == 0) {
			return 0;
		}
		offer.count--;
		offer.buyers.add(me);
		return 1;
	}

	private static Trace trace(String id) {
		return feed.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
	}

	private static Battle battle(String id) {
		return battles.stream().filter(b -> b.id.equals(id)).findFirst().orElse(null);
	}

	private static String board(Request r, String name, Comparator<Player> order) {
		List<Player> ranked = new ArrayList<>(players.values());
		ranked.sort(order);
		Xml xml = ok().el("topname", name).open("list");
		for (Player p : r.page(ranked)) {
			user(xml.open("user"), p).el("score", p.score).el("rank", ranked.indexOf(p) + 1).el("level", p.level)
					.close("user");
		}
		return xml.close("list").end();
	}

	private static Xml user(Xml xml, Player p) {
		return xml.el("nickname", p.nickname).el("imgurl", p.imgurl).el("isphoto", p.imgurl.isEmpty() ? 0 : 1);
	}

	private static Xml card(Xml xml, Player p) {
		List<Player> ranked = new ArrayList<>(players.values());
		ranked.sort(Comparator.comparingInt((Player q) -> -q.score));
		return xml.el("nickname", p.nickname).el("imgurl", p.imgurl).el("sex", p.sex).el("age", p.age)
				.el("historyhightscore", p.score).el("ranknum", ranked.indexOf(p) + 1).el("battlecount", p.battles)
				.el("battlewincount", p.wins)
				.el("winning", p.battles == 0 ? "0%" : 100 * p.wins / p.battles + "%");
	}

	private static void letter(Xml xml, String tag, Battle b, Player me) {
		xml.open(tag).el("battleid", b.id).el("nickname", b.owner.nickname).el("iself", b.owner == me ? 1 : 0)
				.el("number", b.members.size()).close(tag);
	}

	private static Xml members(Xml xml, Battle b, List<Player> members) {
		xml.el("battleid", b.id).open("members");
		for (Player p : members) {
			xml.open("member").el("communityid", p.communityid).el("nickname", p.nickname).el("score", p.score)
					.close("member");
		}
		return xml.close("members");
	}

	private static Xml offer(Xml xml, String tag, Offer o) {
		return xml.open(tag).el("flashsalemoreid", o.id).el("name", o.name).el("imagebanner", BASE + "pic/banner.png")
				.el("imagedetail", BASE + "pic/detail.png").el("price", o.price).el("primecost", o.primecost)
				.el("count", o.count).el("code", o.code).close(tag);
	}

	private static Xml ok() {
		return new Xml().el("st", 0);
	}

	private static Xml fail(String result) {
		return new Xml().el("st", 1).el("result", result);
	}

	/** An answer being written: <xml><st>..</st>...</xml>. */
	private static final class Xml {
		private final StringBuilder sb = new StringBuilder("<xml>");

		Xml el(String tag, Object value) {
			String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('<').append(tag).append('>').append(text).append("</").append(tag).append('>');
			return this;
		}

		Xml open(String tag) {
			sb.append('<').append(tag).append('>');
			return this;
		}

		Xml close(String tag) {
			sb.append("</").append(tag).append('>');
			return this;
		}

		String end() {
			return sb.append("</xml>").toString();
		}

		@Override
		public String toString() {
			return end();
		}
	}
}
