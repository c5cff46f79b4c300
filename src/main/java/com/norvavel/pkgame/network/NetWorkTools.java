/*
 * Wraps the game server's request-and-response actions behind one lazily created instance. Each
 * public method builds or fetches a request, opens an HTTP stream, and hands that stream to a
 * matching NetWorkToolsXmlParsers method to get a value object. A request reaches the server by
 * one of three paths. Some methods get a RequestInfo from RequestManage and send it through the
 * caching path. Others send RequestManage's URL and body directly. The rest build the XML body
 * themselves and post it to a URL from Apis. Every method closes the stream in a finally block,
 * and all but doLogin catch every exception, so failures show up as a null or default result
 * rather than a throw.
 */
package com.norvavel.pkgame.network;

import android.os.Build;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.seckill.SeckillDetailInfo;
import com.norvavel.pkgame.service.info.HttpGetPush;
import com.norvavel.pkgame.service.net.UrlUtil;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.CreateAreanBaseInfo;
import com.norvavel.pkgame.service.vo.FirstLoginBaseInfo;
import com.norvavel.pkgame.service.vo.GameResult;
import com.norvavel.pkgame.service.vo.HallInfo;
import com.norvavel.pkgame.service.vo.NewBaseInfo;
import com.norvavel.pkgame.service.vo.NewLoginInfo;
import com.norvavel.pkgame.service.vo.PKZhanYouInfo;
import com.norvavel.pkgame.service.vo.PkgroupUserInfo;
import com.norvavel.pkgame.service.vo.SocialGroupInfo;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.ZhanBaoDetailInfo;
import com.norvavel.pkgame.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NetWorkTools {

	/**
	 * Single shared instance, created on the first getInstance call and kept for the life of the
	 * class.
	 */
	private static NetWorkTools mNetWorkTools;
	/**
	 * Login command name set by the constructor; doLogin writes it into both the a and cmd
	 * elements.
	 */
	private String TAG_LOGIN;
	private String TAG_GUANKA;
	/**
	 * XML fragment holding imei, imsi and sdkvsn, captured once in the constructor. Because the
	 * object is a singleton, these values stay as they were when the instance was created;
	 * acceptChallenge appends this fragment.
	 */
	public String config;
	/**
	 * Runs on the first getInstance call and reads IMEI and IMSI from Apis right then, so Apis
	 * must already be able to report them.
	 */
	private NetWorkTools(){
		String imei = Apis.getInstance().getIMEI();
		String imsi = Apis.getInstance().getIMSI();
		String sdkvsn = Apis.PKGAME_VERSION;
		config = "<imei>" + imei + "</imei>" +
				"<imsi>"+imsi+"</imsi><sdkvsn>"+sdkvsn+"</sdkvsn>";
		TAG_GUANKA = "topboardlevelv07";
		TAG_LOGIN = "getwelcomev07";
	}
	/**
	 * Synchronized so that two threads making the first call cannot each construct an instance and
	 * overwrite mNetWorkTools.
	 */
	public static synchronized NetWorkTools getInstance(){
		if (mNetWorkTools==null)
			mNetWorkTools = new NetWorkTools();
		return mNetWorkTools;
	}
	/**
	 * Creates a new HttpGetPush per request and sends params as the body without the caching path;
	 * doLogin treats a null return as failure.
	 */
	private InputStream getHttpInputStream(String url,String params){
		return new HttpGetPush().GetRequest(url, params);
	}
	/**
	 * Caching counterpart of getHttpInputStream; the URL and body travel inside the RequestInfo.
	 */
	private InputStream getRequestAndCache(RequestInfo mRequest){
		return new HttpGetPush().getRequestAndCache(mRequest);
	}
	/**
	 * Reads Apis configStr on every call, unlike the config field, so later changes to it reach
	 * createAreanPKQuan and getGameResult.
	 */
	private String getConfig() {
		return Apis.getInstance().configStr;
	}


	/**
	 * Returns an empty buffer, so each caller writes the whole XML body itself, starting with the
	 * xml root.
	 */
	private StringBuffer handleCommonParams(){
		return new StringBuffer("");
	}

	/**
	 * Turns a sub-path into a full request URL via Apis; the hand-built requests pass an empty
	 * sub-path, except doLogin, which passes LOGIN_ACTION.
	 */
	private String getRequestHttp(String suburl){
		return Apis.getInstance().getRequestUrl(suburl);
	}

	/**
	 * Level leaderboard: RequestManage builds the request, it goes through the cache, and
	 * getGuanKaInfo parses it; null is returned if any step throws.
	 */
	public TopBoardListInfo getGuanKaTopBoard() {
		InputStream inStream = null;
		TopBoardListInfo info = null;
		try{	
			RequestInfo mRequest = RequestManage.getGuanKaTopBoard();
			inStream = getRequestAndCache(mRequest);
			info = NetWorkToolsXmlParsers.getGuanKaInfo(inStream);
		}catch(Exception e){
			e.printStackTrace();	
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}


	/**
	 * Posts a comment with its id through the cache and parses the generic BaseInfo reply; null on
	 * any exception.
	 */
	public BaseInfo addComment(String comment,String commentId) {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getAddComment(comment,commentId);
			inStream = getRequestAndCache(mRequest);
			info = NetWorkToolsXmlParsers.getBaseInfo(inStream);
		}catch(Exception e){
			System.out.println("parse eoror:"+e);
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Same cached path as getGuanKaTopBoard, but with the general board request and the
	 * getTopBoard parser.
	 */
	public TopBoardListInfo queryTopBoard() {
		InputStream inStream = null;
		TopBoardListInfo info = null;
		try{	
			RequestInfo mRequest = RequestManage.getTopBoard();
			inStream = getRequestAndCache(mRequest);			
			info = NetWorkToolsXmlParsers.getTopBoard(inStream);
		}catch(Exception e){			
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * The list starts empty, so a failure before the parser assigns it returns an empty list
	 * instead of null; pn and ps are passed unchanged to RequestManage.
	 */
	public List<SocialGroupInfo> getDondtaiListInfo(int pn,int ps){
		List<SocialGroupInfo> list = new ArrayList<SocialGroupInfo>();
		InputStream inStream = null;
		try{	
			RequestInfo mRequest = RequestManage.getDongtaiListInfo(pn,ps);
			inStream = getRequestAndCache(mRequest);			
			list = NetWorkToolsXmlParsers.getDongtaiListInfo(inStream);
			LogUtil.Info("list.count:", "" + list.size());
		}catch(Exception e){			
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;		
	}

	//登录接口
	public NewLoginInfo doLogin(){
		// Sets the Apis logging-in flag before anything is sent; this method does not clear it on
		// any path.
		Apis.getInstance().setLogining(true);
		StringBuffer params = handleCommonParams();		
		InputStream inStream = null;
		// Starts as an empty object, so a caught parse or IO error returns this empty
		// NewLoginInfo, while a null stream returns null; callers see two different failure
		// shapes.
		NewLoginInfo info = new NewLoginInfo();
		try {
			// The body's elements are split across appends: the line ending in sdkvsn opens a from
			// element that the next line closes, and the same happens after imei. Edit these
			// pieces together or the XML will not nest.
			params.append("<xml><a>");
			params.append(TAG_LOGIN);
			params.append("</a><cmd>");
			params.append(TAG_LOGIN).append("</cmd>");

			params.append("<uid>").append(Apis.Uid).append("</uid>");
			params.append("<sdkvsn>").append(Apis.PKGAME_VERSION).append("</sdkvsn><from>");
			params.append("</from><cpid>").append(Apis.cpid).append("</cpid><gid>").append(Apis.gid).append("</gid><qid>").append(Apis.qid).append("</qid><imei>").append(Apis.getInstance().getIMEI());
			params.append("</imei><from>");
			params.append("</from><imsi>").append(Apis.getInstance().getIMSI()).
			append("</imsi><mobtype>01</mobtype><mobileSeries>").append(Build.MODEL).append("</mobileSeries>");
			params.append("<communityid>");
			params.append(Apis.deviceId);
			params.append("</communityid></xml>");

			String paramsStr = params.toString();
			LogUtil.Verbose("-----requestBody is", paramsStr);
			// Unlike the other hand-built requests, login targets LOGIN_ACTION, and the resulting
			// URL goes through UrlUtil.encodeUrl before sending.
			String requestHttp =  UrlUtil.encodeUrl(getRequestHttp(Apis.LOGIN_ACTION));
			inStream = getHttpInputStream(requestHttp,paramsStr);				
			// A null stream ends the call with null at once; the finally block still runs but has
			// nothing to close.
			if(inStream!=null){
				info = NetWorkToolsXmlParsers.getLoginInfo(inStream);
			}else{
				return null;
			}
		} catch (IOException e){
			e.printStackTrace();
		}catch (ParserConfigurationException e) {
			e.printStackTrace();
		}catch (SAXException e) {
			e.printStackTrace();
		}
		finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;

	}


	/**
	 * Builds the accept-battle body with the battle id, a fixed cost of 200, and a first page of
	 * up to 99 entries (pn 1, ps 99), then posts it to the base request URL. Device fields come
	 * from the config field captured at construction.
	 */
	public ZhanBaoDetailInfo acceptChallenge(String battleId){
		StringBuffer params = new StringBuffer();
		InputStream inStream = null;
		ZhanBaoDetailInfo info = null;
		try {
			params.append("<xml><a>acceptbattlev07</a><cmd>acceptbattlev07</cmd><uid>").append(Apis.Uid).append("</uid>");
			params.append("<communityid>").append(Apis.deviceId).append("</communityid>");
			params.append(config);
			params.append("<from>").append("</from>");
			params.append("<battleid>").append(battleId).append("</battleid>");
			params.append("<cost>").append("200").append("</cost>");
			params.append("<pn>1</pn><ps>99</ps></xml>");
			
			String paramsStr = params.toString();
			LogUtil.Verbose("acceptChallenge",paramsStr);
			LogUtil.Error("ACCEPT",paramsStr);
			String requestHttp =  UrlUtil.encodeUrl(getRequestHttp(""));
			inStream = getHttpInputStream(requestHttp,paramsStr);
			// No null check on the stream: whatever the parser does with it, any exception is
			// caught and the method returns null.
			info = NetWorkToolsXmlParsers.getZhanBaoDetailInfo(inStream);
		}catch(Exception e){
			System.out.println("parse eoror:"+e);
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;

	}

	/**
	 * Fetches battle report details for one id, paged by page and size, through the cache; it
	 * reuses the getZhanBaoDetailInfo parser that acceptChallenge uses.
	 */
	public ZhanBaoDetailInfo queryZhanbaoDetails(String zhanbaoId,int page,int size){
		InputStream inStream = null;
		ZhanBaoDetailInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getLeiTaiDetail(zhanbaoId,page,size);
			inStream = getRequestAndCache(mRequest);
			info = NetWorkToolsXmlParsers.getZhanBaoDetailInfo(inStream);
		}catch(Exception e){
			System.out.println("parse eoror:"+e);
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}
	/**
	 * Requests another player's profile. friendUid is inserted as-is into friendcommunityid, while
	 * imei, imsi and the version are read afresh from Apis, not from config. The size element
	 * carries Apis.size.
	 */
	public PkgroupUserInfo getPlayerInfo(String friendUid){		
		StringBuffer params = handleCommonParams();
		InputStream inStream = null;
		PkgroupUserInfo info = null;
		try {
			params.append("<xml><a>getbattlefriendinfov07</a><cmd>getbattlefriendinfov07</cmd><uid>").append(Apis.Uid).append("</uid>");
			params.append("<communityid>").append(Apis.deviceId).append("</communityid>");
			params.append("<friendcommunityid>"+friendUid+"</friendcommunityid>");
			params.append("<imei>"+Apis.getInstance().getIMEI()+"</imei>");
			params.append("<imsi>"+Apis.getInstance().getIMSI()+"</imsi>");
			params.append("<sdkvsn>"+Apis.PKGAME_VERSION+"</sdkvsn><from></from>");
			params.append("<size>"+ Apis.size+"</size></xml>");
			String paramsStr = params.toString();			
			String requestHttp =  UrlUtil.encodeUrl(getRequestHttp(""));
			inStream = getHttpInputStream(requestHttp,paramsStr);
			info = NetWorkToolsXmlParsers.getPkgroupUserInfo(inStream);
		}catch(Exception e){
			System.out.println("parse eoror:"+e);
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Starts with a new PKZhanYouInfo, so a failure before parsing returns an empty object instead
	 * of null.
	 */
	public PKZhanYouInfo getFriendsListInfo(int pn,int ps){
		PKZhanYouInfo info = new PKZhanYouInfo();
		InputStream inStream = null;
		try{
			RequestInfo mRequest = RequestManage.getFriendsListInfo(pn,ps);
			inStream = getRequestAndCache(mRequest);
			info = NetWorkToolsXmlParsers.getPKZhanYouInfo(inStream);
		}catch(Exception e){
			System.out.println("parse eoror:"+e);
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}
	/**
	 * Cached, paged request; pn and ps go unchanged to RequestManage, and null is returned on
	 * failure.
	 */
	public NewBaseInfo getPkQuanInfo(int pn,int ps){
		InputStream inStream = null;
		NewBaseInfo info = null;
		try{	
			RequestInfo mRequest = RequestManage.getPkQuanInfo(pn,ps);
			inStream = getRequestAndCache(mRequest);		
			info = NetWorkToolsXmlParsers.getPkQuanInfo(inStream);
		}catch(Exception e){			
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;		
	}
	/**
	 * Fetches the current user's hall data, paged by pn and ps, through the cache.
	 */
	public HallInfo queryMe(int pn,int ps) {
		InputStream inStream = null;
		HallInfo info = null;
		try{	
			RequestInfo mRequest = RequestManage.getQueryMe(pn,ps);
			inStream = getRequestAndCache(mRequest);
			info = NetWorkToolsXmlParsers.getMe(inStream);
		}catch(Exception e){			
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		return info;
	}

	/**
	 * Posts a create-arena request with fixed values: size h, num 20 and cost 200. It appends the
	 * live getConfig string after uid and communityid.
	 */
	public CreateAreanBaseInfo createAreanPKQuan() {
		InputStream inStream = null;
		CreateAreanBaseInfo info = null;
		try{			
			StringBuffer params = handleCommonParams();
			params.append("<xml><a>submitbattlev07</a><cmd>submitbattlev07</cmd>");
			params.append("<uid>").append(Apis.Uid).append("</uid>");
			params.append("<communityid>").append(Apis.deviceId).append("</communityid>");
			params.append(getConfig());
			params.append("<size>").append("h").append("</size>");
			params.append("<num>").append(20).append("</num>");
			params.append("<cost>").append(200).append("</cost></xml>");
			String paramsStr = params.toString();
			String requestHttp =  UrlUtil.encodeUrl(getRequestHttp(""));
			System.out.println("params=="+paramsStr);
			System.out.println("requestUrl=="+requestHttp);
			inStream = getHttpInputStream(requestHttp, paramsStr);
			info = NetWorkToolsXmlParsers.getCreateAreanBaseInfo(inStream);
		}catch(Exception e){			
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		return info;
	}

	/**
	 * Submits a score for a level. The caller's gamelevel and gameleveldesc are inserted as given,
	 * and the live config and size h follow the battleid element.
	 */
	public GameResult getGameResult(String gamelevel, String gameleveldesc, int score) {
		InputStream inStream = null;
		GameResult info = null;
		try{
			StringBuffer params = handleCommonParams();
			params.append("<xml><a>submitscorev0701</a><cmd>submitscorev0701</cmd>");
			params.append("<uid>").append(Apis.Uid).append("</uid>");
			params.append("<communityid>").append(Apis.deviceId).append("</communityid>");
			// battleid goes out empty, and gamecategory is always "adventure".
			params.append("<score>").append(score).append("</score><gamecategory>adventure</gamecategory>");
			params.append("<gamelevel>").append(gamelevel).append("</gamelevel><gameleveldesc>").append(gameleveldesc).append("</gameleveldesc>");
			params.append("<battleid></battleid >");
			params.append(getConfig());
			params.append("<size>").append("h").append("</size></xml>");
			String paramsStr = params.toString();
			String requestHttp =  UrlUtil.encodeUrl(getRequestHttp(""));
			System.out.println("params=="+paramsStr);
			System.out.println("requestUrl=="+requestHttp);
			inStream = getHttpInputStream(requestHttp, paramsStr);
			info = NetWorkToolsXmlParsers.getGameResult(inStream);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Sends the add-gold command with empty imei and imsi, a literal sdkvsn of 7.0 and an empty
	 * from element, rather than using config or getConfig.
	 */
	public FirstLoginBaseInfo getDou() {
		InputStream inStream = null;
		FirstLoginBaseInfo info = null;
		try{
			StringBuffer params = handleCommonParams();
			params.append("<xml><a>addusergoldv07</a><cmd>addusergoldv07</cmd>");
			params.append("<uid>").append(Apis.Uid).append("</uid>");
			params.append("<communityid>").append(Apis.deviceId).append("</communityid>");
			params.append("<imei></imei><imsi></imsi><sdkvsn>7.0</sdkvsn><from></from></xml>");
			String paramsStr = params.toString();
			String requestHttp =  UrlUtil.encodeUrl(getRequestHttp(""));
			System.out.println("params=="+paramsStr);
			System.out.println("requestUrl=="+requestHttp);
			inStream = getHttpInputStream(requestHttp, paramsStr);
			info = NetWorkToolsXmlParsers.getDou(inStream);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * The seckill methods take their URL and body from RequestManage but send them directly, not
	 * through the caching path used by the RequestInfo methods above.
	 */
	public SeckillDetailInfo getSeckillDeatil() {
		InputStream inStream = null;
		SeckillDetailInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getSeckill();
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getSeckill(inStream);			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Registers for the flash sale with the given id; the reply is parsed by getSeckillReg.
	 */
	public BaseInfo getSeckillReg(String flashSaleId) {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getSeckillReg(flashSaleId);
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getSeckillReg(inStream);			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Asks for the flash sale outcome, but parses the reply with getSeckillReg, the same parser as
	 * registration, so both come back as BaseInfo.
	 */
	public BaseInfo getSeckillResult(String flashSaleId) {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getSeckillResult(flashSaleId);
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getSeckillReg(inStream);			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Same as getSeckillResult with a second id; also parsed by getSeckillReg.
	 */
	public BaseInfo getSeckillMoreResult(String flashSaleId, String flashSaleMoreId) {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getSeckillMoreResult(flashSaleId,flashSaleMoreId);
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getSeckillReg(inStream);			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Uncached check request from RequestManage, parsed by getCheckModifyUser; null on any
	 * exception.
	 */
	public BaseInfo getCheckModify() {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getCheckModifyUser();
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getCheckModifyUser(inStream); 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Passes the new name and sex to RequestManage to build the body, then sends it uncached and
	 * parses the reply with getModifyUserName.
	 */
	public BaseInfo getModifyUserName(String name,String sex) {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getModifyUserName(name,sex);
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getModifyUserName(inStream); 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Uncached request built by RequestManage.getAdd1000Gold, with its reply parsed by the parser
	 * of the same name.
	 */
	public BaseInfo getAdd1000Gold() {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getAdd1000Gold();
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getAdd1000Gold(inStream); 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * Deletes by comment id; the URL and body are printed only after the request has been opened,
	 * then the reply is parsed as BaseInfo.
	 */
	public BaseInfo deletComment(String commentId) {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getDelet(commentId);
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			System.out.println(mRequest.getRequestUrl());
			System.out.println(mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getBaseInfo(inStream);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}
	
	/**
	 * Mirrors deletComment, but the request comes from RequestManage.getZan, and the reply is
	 * parsed as a generic BaseInfo.
	 */
	public BaseInfo zanComment(String commentId) {
		InputStream inStream = null;
		BaseInfo info = null;
		try{
			RequestInfo mRequest = RequestManage.getZan(commentId);
			inStream = getHttpInputStream(mRequest.getRequestUrl(), mRequest.getRequestBody());
			System.out.println(mRequest.getRequestUrl());
			System.out.println(mRequest.getRequestBody());
			info = NetWorkToolsXmlParsers.getBaseInfo(inStream);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

}
