package com.norvavel.pkgame.seckill;

import com.norvavel.pkgame.network.NetWorkTools;

/** Keeps today's flash sale as the game server last gave it. */
public class SeckillManage {

	private static SeckillManage mSeckillManage;
	private SeckillDetailInfo mSeckillDetailInfo;

	public static synchronized SeckillManage getInstence() {
		if (mSeckillManage == null)
			mSeckillManage = new SeckillManage();
		return mSeckillManage;
	}

	/** null until a flash sale has been fetched, and after a failed fetch. */
	public SeckillDetailInfo getSeckillDetailInfo() {
		return mSeckillDetailInfo;
	}

	/** Fetches today's flash sale and keeps it; blocks, so it runs off the main thread. */
	public SeckillDetailInfo loadSeckillDetailInfo() {
		mSeckillDetailInfo = NetWorkTools.getInstance().getSeckillDeatil();
		return mSeckillDetailInfo;
	}
}
