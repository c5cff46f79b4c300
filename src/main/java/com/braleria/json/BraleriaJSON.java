/*
 * Builds the JSON body of one push notice with Gson, through a shared instance created on first
 * use.
 */
package com.braleria.json;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BraleriaJSON {

	private static BraleriaJSON instance;

	public static BraleriaJSON getInstance(){

		if(instance==null){
			instance = new BraleriaJSON(); 
		}

		return instance;
	}


	/**
	 * Puts one Notice into a list under the key notice, giving {"notice":[{...}]}. Gson skips null
	 * fields, so unset action values are left out.
	 */
	public String publishNoticeJson(int type, String msgid, String msgtitle,
			String msgvicetitle, String msgtext, String actioninfo, String actionparam)
	{
		Gson gson = new Gson(); 
		Map<String,List<Notice>> map = new HashMap<String,List<Notice>>();
		List<Notice> noticelist = new ArrayList<Notice>(); 
		Notice notice = new Notice();
		notice.setType(type);
		Message msg = new Message();
		msg.setMsgtext(msgtext);
		msg.setMsgid(msgid);
		msg.setMsgtitle(msgtitle);
		msg.setMsgvicetitle(msgvicetitle);
		notice.setMessage(msg);
		// Type 0 gets no action. For any other type both strings must be non-null, because isEmpty
		// is called on them, and an empty string leaves that field unset.
		if(type!=0){
			Action action = new Action();
			if(!actioninfo.isEmpty()){
				action.setInfo(actioninfo);
			}
			if(!actionparam.isEmpty()){
				action.setParam(actionparam);
			}
			notice.setAction(action);
		}
		noticelist.add(notice);
		map.put("notice", noticelist);
		return gson.toJson(map);

	}



}
