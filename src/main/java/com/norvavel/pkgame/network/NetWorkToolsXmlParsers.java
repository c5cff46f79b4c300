/*
 * Turns each XML answer of the game server into one of the app's value objects, through static
 * methods with no shared state. Every public reader parses the whole stream into a DOM tree and
 * lets fill copy the common status fields from the root. It then reads its own fields with child,
 * text, number and items, which look only at the direct children of the element they are given.
 * Record builders such as user, card, offer and battles are shared by readers whose answers have
 * the same shape. Malformed XML or a failed read leaves a reader as an exception, except in
 * isUpLoadSucc, which turns any failure into false.
 */
package com.norvavel.pkgame.network;

import com.norvavel.pkgame.seckill.SeckillDetailInfo;
import com.norvavel.pkgame.seckill.SeckillInfo;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.CreateAreanBaseInfo;
import com.norvavel.pkgame.service.vo.FirstLoginBaseInfo;
import com.norvavel.pkgame.service.vo.GameResult;
import com.norvavel.pkgame.service.vo.HallInfo;
import com.norvavel.pkgame.service.vo.NewBaseInfo;
import com.norvavel.pkgame.service.vo.NewLoginInfo;
import com.norvavel.pkgame.service.vo.NewPKquanInfo;
import com.norvavel.pkgame.service.vo.PKMember;
import com.norvavel.pkgame.service.vo.PKZhanYouInfo;
import com.norvavel.pkgame.service.vo.PKZhanYouItemInfo;
import com.norvavel.pkgame.service.vo.PkgroupUserInfo;
import com.norvavel.pkgame.service.vo.SocialChildInfo;
import com.norvavel.pkgame.service.vo.SocialGroupInfo;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import com.norvavel.pkgame.service.vo.ZhanBaoDetailInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads the game server's answers. Each is one XML document under a root element: st ("0" is
 * success), result (why not), then the call's own elements; a list is one element holding one
 * child per entry, e.g. list/user. A missing element reads as "".
 */
public class NetWorkToolsXmlParsers {

	/**
	 * A new factory and builder are made on each call, and only the root element is returned to
	 * the caller.
	 */
	private static Element parse(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream).getDocumentElement();
	}

	private static Element child(Element parent, String tag) {
		// Siblings are walked in document order and the first match wins, so for a repeated tag
		// only its first occurrence is found, and a deeper descendant with that tag is never
		// found.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// The instanceof test skips the text, whitespace and comment nodes that lie between
			// elements.
			if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String text(Element parent, String tag) {
		Element element = child(parent, tag);
		// getTextContent gathers the text of nested elements as well, and trim strips the
		// whitespace that indented XML puts around values.
		return element == null ? "" : element.getTextContent().trim();
	}

	private static int number(Element parent, String tag) {
		try {
			// "12" gives 12; a missing element gives "", and "", "1.5", "abc" or a number beyond
			// int range all end in the catch.
			return Integer.parseInt(text(parent, tag));
		} catch (NumberFormatException e) {
			// Zero therefore stands for both a real 0 and an absent or unreadable value.
			return 0;
		}
	}

	/** The entries named item inside parent's element list, in order. */
	private static List<Element> items(Element parent, String list, String item) {
		List<Element> found = new ArrayList<Element>();
		// A missing holder leaves the list empty rather than null, so callers can loop over the
		// result at once.
		Element holder = child(parent, list);
		if (holder != null) {
			for (Node node = holder.getFirstChild(); node != null; node = node.getNextSibling()) {
				// Only children named item are kept; any other child of the holder is skipped.
				if (node instanceof Element && ((Element) node).getTagName().equals(item)) {
					found.add((Element) node);
				}
			}
		}
		return found;
	}

	/**
	 * Status fields the answer lacks become "", so a check of st against "0" is false when st is
	 * absent. The same object is returned, typed as given, so readers can chain.
	 */
	private static <T extends BaseInfo> T fill(T info, Element root) {
		info.setSt(text(root, "st"));
		info.setResult(text(root, "result"));
		info.setState(text(root, "state"));
		return info;
	}

	/**
	 * Reads whichever of these fields the element has; those missing from a given answer become
	 * "", for example rank and level in the login answer.
	 */
	private static UserInfo user(Element element) {
		UserInfo user = new UserInfo();
		user.setNickName(text(element, "nickname"));
		user.setImgUrl(text(element, "imgurl"));
		user.setIsphoto(text(element, "isphoto"));
		user.setGoldaward(text(element, "goldaward"));
		user.setScore(text(element, "score"));
		user.setRank(text(element, "rank"));
		user.setLevel(text(element, "level"));
		return user;
	}

	/**
	 * Builds one battle entry per item element, in document order; a missing list gives an empty
	 * list.
	 */
	private static List<NewPKquanInfo> battles(Element parent, String list, String item) {
		List<NewPKquanInfo> battles = new ArrayList<NewPKquanInfo>();
		for (Element element : items(parent, list, item)) {
			NewPKquanInfo battle = new NewPKquanInfo();
			battle.setBattleid(text(element, "battleid"));
			battle.setNickname(text(element, "nickname"));
			battle.setIself(text(element, "iself"));
			battle.setNumber(text(element, "number"));
			battles.add(battle);
		}
		return battles;
	}

	/**
	 * Serves both a friend's card and the player's own card. Counts and age go through number, so
	 * a missing or non-numeric value becomes 0, while ranknum and winning stay as text.
	 */
	private static <T extends PkgroupUserInfo> T card(T info, Element root) {
		fill(info, root);
		info.setNickname(text(root, "nickname"));
		info.setImgurl(text(root, "imgurl"));
		info.setSex(text(root, "sex"));
		info.setAgenum(number(root, "age"));
		info.setHistoryhightscore(number(root, "historyhightscore"));
		info.setRanknum(text(root, "ranknum"));
		info.setBattlecount(number(root, "battlecount"));
		info.setBattlewincount(number(root, "battlewincount"));
		info.setWinning(text(root, "winning"));
		return info;
	}

	private static SeckillInfo offer(Element element) {
		SeckillInfo offer = new SeckillInfo();
		// When the answer has no such element, the offer keeps its field defaults rather than
		// being null, so callers can read it directly.
		if (element != null) {
			offer.setFlashsaleMoreId(text(element, "flashsalemoreid"));
			offer.setName(text(element, "name"));
			offer.setImageBanner(text(element, "imagebanner"));
			offer.setImageDetail(text(element, "imagedetail"));
			offer.setPrice(text(element, "price"));
			offer.setPrimeCost(text(element, "primecost"));
			offer.setCount(text(element, "count"));
			offer.setCode(text(element, "code"));
		}
		return offer;
	}

	/** getwelcomev07: uid, nickname, imgurl, isphoto, goldaward. */
	public static NewLoginInfo getLoginInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element root = parse(inStream);
		NewLoginInfo info = fill(new NewLoginInfo(), root);
		info.setUid(text(root, "uid"));
		// In this answer the profile fields sit directly under the root, so user reads the root
		// itself and not a child.
		info.setUserInfo(user(root));
		return info;
	}

	/** topboardv07: topname, list/user (nickname, imgurl, isphoto, score, rank, level). */
	public static TopBoardListInfo getTopBoard(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element root = parse(inStream);
		TopBoardListInfo info = fill(new TopBoardListInfo(), root);
		info.setTopName(text(root, "topname"));
		// Entries are appended to the list the info object already holds, in document order, so
		// the rows follow the order the server sent.
		for (Element element : items(root, "list", "user")) {
			info.getTopBoardlist().add(user(element));
		}
		return info;
	}

	/** topboardlevelv07: as the score board, ranked by level. */
	public static TopBoardListInfo getGuanKaInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		// The level board answer has the same shape as the score board, so the same reader serves
		// both.
		return getTopBoard(inStream);
	}

	/**
	 * friendstracev07: list/trace (id, nickname, imgurl, content, tracetime, pics/pic,
	 * tops/top (cid, name), comments/comment (cid, name, text)). The likes become the first row
	 * under the post, then one row per comment. Empty when st is not "0".
	 */
	public static List<SocialGroupInfo> getDongtaiListInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element root = parse(inStream);
		List<SocialGroupInfo> list = new ArrayList<SocialGroupInfo>();
		// The status is checked before any entry is read, so both a failed answer and one with no
		// posts give an empty list.
		if (!text(root, "st").equals("0")) {
			return list;
		}
		for (Element element : items(root, "list", "trace")) {
			SocialGroupInfo post = new SocialGroupInfo();
			post.setId(text(element, "id"));
			post.setNickname(text(element, "nickname"));
			post.setImgurl(text(element, "imgurl"));
			post.setContent(text(element, "content"));
			post.setTracetime(text(element, "tracetime"));
			// Each pic holds a bare image URL as its text, with no sub-elements.
			for (Element pic : items(element, "pics", "pic")) {
				post.getImageUrls().add(pic.getTextContent().trim());
			}
			// One holder row collects all likers for the post.
			SocialChildInfo likes = new SocialChildInfo();
			for (Element top : items(element, "tops", "top")) {
				SocialChildInfo liker = new SocialChildInfo();
				liker.setCid(text(top, "cid"));
				liker.setName(text(top, "name"));
				likes.getTopsList().add(liker);
				// The liker names are joined with commas: likers A, B and C give "A", then "A,B",
				// then "A,B,C".
				likes.setZanName(likes.getZanName().length() == 0 ? liker.getName() : likes.getZanName() + "," + liker.getName());
			}
			// The likes row is added only when there is at least one liker, and before the
			// comments, so when present it is always the first child row.
			if (!likes.getTopsList().isEmpty()) {
				post.getChildList().add(likes);
			}
			// Each comment becomes its own row after the likes row, in document order.
			for (Element comment : items(element, "comments", "comment")) {
				SocialChildInfo row = new SocialChildInfo();
				row.setCid(text(comment, "cid"));
				row.setName(text(comment, "name"));
				row.setComment(text(comment, "text"));
				post.getChildList().add(row);
			}
			list.add(post);
		}
		return list;
	}

	/** friendstraceaddv07: true when the answer has st "0"; false for no answer or another one. */
	public static boolean isUpLoadSucc(String answer) {
		try {
			// Unlike the stream readers, this one takes the answer as text. It checks for null
			// before getBytes, and a parse failure or a missing st also gives false.
			return answer != null && text(parse(new ByteArrayInputStream(answer.getBytes("UTF-8"))), "st").equals("0");
		} catch (Exception e) {
			return false;
		}
	}

	/** friendstracecommentv07, friendstracetopv07, friendstracedelv07: st, result. */
	public static BaseInfo getBaseInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		// The common reader for answers that carry only the status fields.
		return fill(new BaseInfo(), parse(inStream));
	}

	/** getbattlefriendlistv07: list/friend (friendcommunityid, nickname, imgurl, age). */
	public static PKZhanYouInfo getPKZhanYouInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element root = parse(inStream);
		PKZhanYouInfo info = fill(new PKZhanYouInfo(), root);
		// Friends are kept in document order; an answer without a list gives an empty friend list.
		for (Element element : items(root, "list", "friend")) {
			PKZhanYouItemInfo friend = new PKZhanYouItemInfo();
			friend.setFriendcommunityid(text(element, "friendcommunityid"));
			friend.setNickname(text(element, "nickname"));
			friend.setImgurl(text(element, "imgurl"));
			friend.setAge(text(element, "age"));
			info.getPkZhanYouItemInfo().add(friend);
		}
		return info;
	}

	/**
	 * getbattlefriendinfov07: nickname, imgurl, sex ("0" male), age, historyhightscore, ranknum,
	 * battlecount, battlewincount, winning.
	 */
	public static PkgroupUserInfo getPkgroupUserInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		// The card builder fills both the status fields and the profile fields of the friend.
		return card(new PkgroupUserInfo(), parse(inStream));
	}

	/** acceptbattlev07, getbattledetailv07: battleid, members/member (communityid, nickname, score). */
	public static ZhanBaoDetailInfo getZhanBaoDetailInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element root = parse(inStream);
		ZhanBaoDetailInfo info = fill(new ZhanBaoDetailInfo(), root);
		info.setBattleid(text(root, "battleid"));
		// Members keep their document order, and each score stays as text.
		for (Element element : items(root, "members", "member")) {
			PKMember member = new PKMember();
			member.setCommunityID(text(element, "communityid"));
			member.setNickname(text(element, "nickname"));
			member.setScore(text(element, "score"));
			info.getMembers().add(member);
		}
		return info;
	}

	/** submitbattlev07: battleid. */
	public static CreateAreanBaseInfo getCreateAreanBaseInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element root = parse(inStream);
		CreateAreanBaseInfo info = fill(new CreateAreanBaseInfo(), root);
		// The id of the newly created battle, or "" when the answer has none.
		info.setBattleid(text(root, "battleid"));
		return info;
	}

	/** submitscorev0701: isaddgold ("1" rewarded), ishasbattle ("0" none), letters/letter. */
	public static GameResult getGameResult(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element root = parse(inStream);
		GameResult info = fill(new GameResult(), root);
		// Only an exact "1" gives true; a missing element or any other value gives false.
		info.setAddGold(text(root, "isaddgold").equals("1"));
		info.setIshasbattle(text(root, "ishasbattle"));
		// A missing letters element gives an empty list, not null.
		info.setLetters(battles(root, "letters", "letter"));
		return info;
	}

	/** getbattlelistv07: st, result. */
	public static NewBaseInfo getPkQuanInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		return fill(new NewBaseInfo(), parse(inStream));
	}

	/** getuserinfov07: the player's card as getbattlefriendinfov07. */
	public static HallInfo getMe(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		// The same card builder fills a HallInfo, so the player's own card has the same fields as
		// a friend's.
		return card(new HallInfo(), parse(inStream));
	}

	/** addusergoldv07: st, result. */
	public static FirstLoginBaseInfo getDou(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		return fill(new FirstLoginBaseInfo(), parse(inStream));
	}

	/**
	 * flashsalev07_1: gold, current and more, each with flashsalemoreid, name, imagebanner,
	 * imagedetail, price, primecost, count, code.
	 */
	public static SeckillDetailInfo getSeckill(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		// The gold value and both offers are read from direct children of the root.
		Element root = parse(inStream);
		SeckillDetailInfo info = fill(new SeckillDetailInfo(), root);
		info.setGold(text(root, "gold"));
		// child may return null here; offer turns that into an offer with default fields.
		info.setCurrentSeckillInfo(offer(child(root, "current")));
		info.setMoreSeckillInfo(offer(child(root, "more")));
		return info;
	}

	/** flashsaleregv07, flashsaledov07, flashsalemorev07: state 0 failed, 1 done, 2 repeated, 3 gold insufficient. */
	public static BaseInfo getSeckillReg(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		// The state value the caller needs has already been copied by fill inside getBaseInfo.
		return getBaseInfo(inStream);
	}

	/** checkuserinfov07: result "1" when the player has already set their name. */
	public static BaseInfo getCheckModifyUser(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		// The answer has no fields of its own, so the caller reads result from the status fields.
		return getBaseInfo(inStream);
	}

	/** updateuserinfov06: st, result. */
	public static BaseInfo getModifyUserName(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		return getBaseInfo(inStream);
	}

	/** addusergoldto1000v07: st, result. */
	public static BaseInfo getAdd1000Gold(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		return getBaseInfo(inStream);
	}
}
