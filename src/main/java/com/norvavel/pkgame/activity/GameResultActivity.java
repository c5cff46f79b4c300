/*
 * Shows a panel after a game round and picks one offer from the game result held by the Apis
 * singleton: a bonus reward, creating an arena, accepting pending challenges, a flash-sale banner,
 * or the state of the user's own arena. If no offer applies, it closes at once. onCreate binds the
 * views, initListener reads the shared listener and result, and initData chooses the branch and
 * gives mButton one click listener. Network actions run on AsyncTasks whose onPostExecute shows a
 * dialog or a toast. Each jump to another screen sets the Apis go-home flag, and onResume checks
 * that flag to finish and report back to the game listener.
 */
package com.norvavel.pkgame.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.dialog.MyPageDialogAlert;
import com.norvavel.pkgame.dialog.XiaZhanShuView;
import com.norvavel.pkgame.dialog.YingZhanView;
import com.norvavel.pkgame.network.NetWorkTools;
import com.norvavel.pkgame.seckill.SeckillDetailInfo;
import com.norvavel.pkgame.seckill.SeckillManage;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.CreateAreanBaseInfo;
import com.norvavel.pkgame.service.vo.GameResult;
import com.norvavel.pkgame.service.vo.NewPKquanInfo;
import com.norvavel.pkgame.service.vo.PKMember;
import com.norvavel.pkgame.service.vo.ZhanBaoDetailInfo;
import com.norvavel.pkgame.sqlite.DBHelper;
import com.norvavel.pkgame.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Every outcome ends in close() or goBackGame(). Both finish the activity and tell the shared game
 * listener which way it ended: code 1 for closed and code 2 for back to the game.
 */
public class GameResultActivity extends BaseActivity {

	private RelativeLayout mRelativeClose;
	private Button mButton;
	private TextView mTextViewTitle;
	private TextView mTextViewInfo;
	/**
	 * Holds the dialog shown most recently. Each show method replaces it, and the dialog's button
	 * listeners dismiss whatever this field holds when they are clicked.
	 */
	private Dialog mDialog;

	private ImageView mImageViewSeck;
	private Apis.OnGameResultListener mOnGameResultListener;
	private GameResult mGameResult;

	/**
	 * Set only in the own-arena branch of initData. The detail listeners read its battle id later,
	 * so they rely on that branch having run first.
	 */
	private NewPKquanInfo mNewPKquanInfo;

	private boolean isGetDou;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(Apis.getResId("activity_game_result", "layout"));

		// Order matters: initData reads the views bound by initView and the listener and result
		// loaded by initListener.
		initView();
		initListener();
		initData();
	}

	private void initView() {

		mRelativeClose = (RelativeLayout) findViewById(Apis.getResId("rl_close", "id"));
		mButton = (Button) findViewById(Apis.getResId("button", "id"));
		mTextViewTitle = (TextView) findViewById(Apis.getResId("tv_title", "id"));
		mTextViewInfo = (TextView) findViewById(Apis.getResId("tv_info", "id"));
		mImageViewSeck = (ImageView) findViewById(Apis.getResId("iv_bg", "id"));
	}

	private void initListener() {

		// Both values come from the Apis singleton, so the caller must store them there before
		// starting this activity. A null listener makes initData close at once.
		mOnGameResultListener = Apis.getInstance().getGameLisener();
		mGameResult = Apis.getInstance().getGameResult();

		// The close button is wired here for every branch. Only the reward branch hides it, which
		// forces the user to take the reward through mButton.
		mRelativeClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				close();
				statisticEvent("smzj", "colseGameResultClick", "", "游戏结束关闭banner");
				eventTrackingListeners("smzj", "colseGameResultClick", "",
						"游戏结束关闭banner");
			}
		});
	}

	private void initData() {

		// Picks exactly one offer. Without a listener, or without a result whose status is "0",
		// the panel closes. After that the checks run in priority order: reward, no battle yet,
		// challenges from others, flash-sale banner, own arena.
		if (mOnGameResultListener != null) {

			if (mGameResult != null && mGameResult.getSt() != null
					&& mGameResult.getSt().equals("0")) {

				if (mGameResult.isAddGold()) {
					// Clearing the flag on the shared result object keeps the reward panel from
					// showing again for the same result.
					mGameResult.setAddGold(false);
					mTextViewTitle.setText("恭喜您获得了补齐“1000PK豆”的奖励");
					mTextViewInfo.setText("PK豆的作用：1.可以换道具 2.与他人PK！");
					mButton.setText("领取奖励");
					mRelativeClose.setVisibility(View.GONE);
					mButton.setOnClickListener(onDaLeiListener);
					statisticEvent("smzj", "GameResultClick1000", "", "游戏结束-显示补齐1000");
					eventTrackingListeners("smzj", "GameResultClick1000", "",
							"游戏结束-显示补齐1000");
				}
			 else if (mGameResult.getIshasbattle().equals("0")) { // 没有战报
				
					mTextViewTitle.setText("下战书后可与其他玩家pk");
					mTextViewInfo.setText("下战书就有机会赢取丰厚奖励");
					mButton.setText("下战书");
					
					mButton.setOnClickListener(onXiaZhanShuListener);
					statisticEvent("smzj", "GameResultClickXiaZhanShu", "",
							"游戏结束-显示下战书");
					eventTrackingListeners("smzj", "GameResultClickXiaZhanShu", "",
							"游戏结束-显示下战书");
				
			} else {

				// Takes the challenge branch when the list is not empty and is not exactly one
				// entry that is the user's own arena.
				if (mGameResult.getLetters() != null
						&& mGameResult.getLetters().size() > 0) {

					if (mGameResult.getLetters().size() != 1
							|| !mGameResult.getLetters().get(0).getIself()
									.equals("1")) {
					
						String nickName = null;
						// Builds a label from at most two names of entries that are not the
						// user's. The first such name is stored; the second is appended after a
						// comma and the loop stops. Example: entries A, B and C, none the user's,
						// give "A,B".
						for (NewPKquanInfo info : mGameResult.getLetters()) {
							if (TextUtils.isEmpty(nickName)
									&& info.getIself().equals("0")) {
								nickName = info.getNickname();
							} else if (info.getIself().equals("0")) {
								nickName = new StringBuilder(String.valueOf(nickName))
										.append(",").append(info.getNickname())
										.toString();
								break;
							}
						}

						// For one challenger the label is used alone. Otherwise the total list
						// size is appended; with the example above and three entries the title
						// reads "A,B等3人向您发起了挑战".
						if (mGameResult.getLetters().size() == 1) {
							mTextViewTitle.setText(new StringBuilder(String.valueOf(nickName))
									.append("向您发起了挑战").toString());
						} else {
							mTextViewTitle
									.setText(new StringBuilder(String.valueOf(nickName))
											.append("等")
											.append(mGameResult.getLetters()
													.size()).append("人向您发起了挑战")
											.toString());

						}
						mTextViewInfo
								.setText("应战擂台越多赢取冠军奖励的机会越大");
						mButton.setText("应战");
						mButton.setOnClickListener(onYingZhanListener);
						statisticEvent("smzj", "GameResultClickYingZhanMore",
								"", "游戏结束-显示同时应战多个");
						eventTrackingListeners("smzj", "GameResultClickYingZhanMore",
								"", "游戏结束-显示同时应战多个");

						// Returning here skips the banner and own-arena checks below, so pending
						// challenges outrank both.
						return;
					}

				} 
					// Reached when the list is empty or holds only the user's own arena. A banner
					// shown here leaves the panel open with its own click target.
					if (isShowSeckill()) {

						LogUtil.Verbose("tag", "xianshi秒杀");
						statisticEvent("smzj", "GameResultClickSeck", "",
								"游戏结束-显示秒杀Banner");
						eventTrackingListeners("smzj", "GameResultClickSeck", "",
								"游戏结束-显示秒杀Banner");

					} else {
						
						// The own-arena status appears only when the single entry is the user's
						// own. Every other case closes the panel.
						if (mGameResult.getLetters() != null
								&& mGameResult.getLetters().size() == 1
								&& mGameResult.getLetters().get(0).getIself()
										.equals("1")) {
							

							mTextViewTitle.setText("暂时没有玩家接受您的挑战");
							mTextViewInfo.setText("点查看详细了解对方的实力");
							try {
								mNewPKquanInfo = mGameResult.getLetters().get(0);
								String battleId = mNewPKquanInfo.getBattleid();

								// The panel shows only when this battle id differs from the last
								// one stored and its number is not "1". Storing the id right away
								// means the same arena is reported once. Example: number "3" gives
								// "有2个玩家接受您的挑战", because the count includes the user's own entry.
								if (!getHistoryBattleId().equals(battleId)
										&& !mNewPKquanInfo.getNumber().equals(
												"1")) {
									setBattleId(battleId);
									mTextViewTitle
											.setText("有"
													+ (Integer
															.valueOf(mNewPKquanInfo
																	.getNumber()) - 1)
													+ "个玩家接受您的挑战");
									mTextViewInfo.setText("");
									mButton.setText("查看详细");

									mButton.setOnClickListener(onLeiTaiListener);
									statisticEvent("smzj", "GameResultClickChaKan",
											"", "游戏结束-显示查看自己擂台");
									eventTrackingListeners("smzj", "GameResultClickChaKan",
											"", "游戏结束-显示查看自己擂台");
								} else {
									close();
								}
							} catch (Exception e) {
								e.printStackTrace();
								close();
							}

						} else {
							close();
						}
					}
				
			} 
			} else {
				close();
			}
		} else {
			
			close();
		}
	}

	private View.OnClickListener onLeiTaiListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			statisticEvent("smzj", "leiTaiDeatilGameResultClick", "",
					"游戏结束点击--擂台详细");
			eventTrackingListeners("smzj", "leiTaiDeatilGameResultClick", "",
					"游戏结束点击--擂台详细");
			// Setting the go-home flag before leaving makes onResume finish this panel and return
			// to the game when the user comes back.
			Apis.getInstance().setGoGameHome(true);
			// Passes the battle id of the user's own arena, saved by initData, to the report
			// screen.
			Apis.getInstance().setGameResultBattleID(mNewPKquanInfo.getBattleid());
			Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
			
		}
	};

	private View.OnClickListener onDaLeiListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			statisticEvent("smzj", "daLeiGameResultClick", "", "游戏结束，补齐1000PK豆，我要打擂");
			eventTrackingListeners("smzj", "daLeiGameResultClick", "",
					"游戏结束，补齐1000PK豆，我要打擂");
			Apis.getInstance().setGoGameHome(true);
			Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
			
		}
	};

	private View.OnClickListener onXiaZhanShuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			isGetDou = true;
			statisticEvent("smzj", "xiaZhanShuGameResultClick", "", "游戏结束点击--下战书");
			eventTrackingListeners("smzj", "xiaZhanShuGameResultClick", "",
					"游戏结束点击--下战书");
			// Each click creates a new cached thread pool for the task. Results return through
			// onPostExecute on the UI thread.
			new CreateAreanTask().executeOnExecutor(
					Executors.newCachedThreadPool(), new Void[] {});
		}
	};

	private View.OnClickListener onSeckClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Navigation happens first. The tracking below then tries to read the current
			// flash-sale id and falls back to an empty label if any part of that chain throws.
			Apis.getInstance().setGoGameHome(true);
			Apis.getInstance().setGoSeck(true);
			Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
			
			try {
				
				String flashId = SeckillManage.getInstence()
						.getSeckillDetailInfo().getCurrentSeckillInfo()
						.getFlashsaleMoreId();
				statisticEvent("smzj", "seckGameResultClick",
						"flashID=" + flashId, "游戏结束点击--秒杀banner");
				eventTrackingListeners("smzj", "seckGameResultClick",
						flashId, "游戏结束点击--秒杀banner");
				
			} catch (Exception e) {
				statisticEvent("smzj", "seckGameResultClick", "",
						"游戏结束点击--秒杀banner");
				eventTrackingListeners("smzj", "seckGameResultClick", "",
						"游戏结束点击--秒杀banner");
			}
		}

	};

	private View.OnClickListener onYingZhanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			statisticEvent("smzj", "yingZhanGameResultClick", "", "游戏结束点击--应战");
			eventTrackingListeners("smzj", "yingZhanGameResultClick", "",
					"游戏结束点击--应战");
			// YingZhanTask accepts every challenge in the result's letter list and then shows one
			// summary dialog.
			new YingZhanTask().executeOnExecutor(
					Executors.newCachedThreadPool(), new Void[] {});
		}
	};

	/**
	 * Returns true only after it has started loading a banner. It has a side effect: isHistoryID
	 * records the day-and-sale key, so the banner is offered at most once per sale per day, even
	 * when its URL turns out to be empty.
	 */
	private boolean isShowSeckill() {

		// 秒杀--------------

		if (SeckillManage.getInstence().getSeckillDetailInfo() != null) { // 秒杀不为空

			SeckillDetailInfo mSeckillDetailInfo = SeckillManage.getInstence()
					.getSeckillDetailInfo();

			if (mSeckillDetailInfo != null
					&& mSeckillDetailInfo.getSt().equals("0")) {

				// The key joins today's date with the sale id. For example, today's date followed
				// by "flashid=" and then the id, so a new day gives a new key for the same sale.
				String seckIDtoday = getToadySeckId(mSeckillDetailInfo
						.getCurrentSeckillInfo().getFlashsaleMoreId());
				LogUtil.Verbose("tag", "code=" + seckIDtoday);

				if (!isHistoryID(seckIDtoday)) {

					String bannerUrl = mSeckillDetailInfo
							.getCurrentSeckillInfo().getImageBanner();

					if (!TextUtils.isEmpty(bannerUrl)) {

						// The button and title are hidden while the image loads. Failure and
						// cancel only log, so the loading text stays in place.
						mButton.setVisibility(View.INVISIBLE);
						mTextViewTitle.setVisibility(View.INVISIBLE);
						mTextViewInfo.setText("正在加载秒杀信息...");
						imageLoader.loadImage(bannerUrl,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

										LogUtil.Verbose("tag",
												"onLoadingStarted");
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {

										LogUtil.Verbose("tag",
												"onLoadingFailed");
									}

									@SuppressLint("NewApi")
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

										if (loadedImage != null) {

											Drawable drawable = new BitmapDrawable(
													loadedImage);
											int mWidth = Apis.getScreenWidth();
											// Scales the banner to the full screen width with a
											// height ratio of 142 to 1116. The multiply comes
											// first so integer division keeps precision. Example:
											// a width of 1080 gives 153360 / 1116 = 137.
											int mHeight = mWidth * 142
													/ (279 * 4);

											ViewGroup.LayoutParams params = mImageViewSeck
													.getLayoutParams();
											params.height = mHeight;
											params.width = mWidth;
											mImageViewSeck
													.setLayoutParams(params);

											// setBackground exists only from API 16; older devices
											// use the deprecated setBackgroundDrawable.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
												mImageViewSeck
														.setBackground(drawable);
											} else {
												mImageViewSeck
														.setBackgroundDrawable(drawable);
											}

											// The banner becomes clickable only after the image
											// has loaded.
											mImageViewSeck
													.setOnClickListener(onSeckClickListener);
										}
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

										LogUtil.Verbose("tag",
												"onLoadingCancelled");
									}
								});

						return true;
					}
				}

			}
		}
		return false;
	}

	private String getToadySeckId(String seckId) {

		return new StringBuilder(getToday()).append("flashid=").append(seckId)
				.toString();
	}

	private String getToday() {

		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");

		return sFormat.format(new Date());
	}

	/**
	 * Checks the id against the ids already stored through DBHelper. A miss inserts the id before
	 * returning false, so a second call with the same id returns true.
	 */
	private boolean isHistoryID(String id) {

		DBHelper dbHelper = DBHelper.getInstance(this);

		List<String> list = dbHelper.queryWinBattleID();

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {

				if (id.equals(list.get(i))) {

					return true;
				}
			}
		}

		insertId(id);
		return false;
	}

	private void insertId(String id) {

		DBHelper dbHelper = DBHelper.getInstance(this);
		dbHelper.insertWinBattleID(id);
	}

	/**
	 * Stored under a private preferences file. The default is an empty string, so the first arena
	 * id seen always counts as new.
	 */
	private String getHistoryBattleId() {
		return getSharedPreferences("pkgame6.1_yingzhan", MODE_PRIVATE)
				.getString("gr_battle_id", "");
	}

	private void setBattleId(String battleId) {
		// commit() writes synchronously, so the id is saved before initData goes on.
		getSharedPreferences("pkgame6.1_yingzhan", MODE_PRIVATE).edit()
				.putString("gr_battle_id", battleId).commit();
	}

	private void close() {

		// The listener is told before finish() with code 1, meaning the panel was closed.
		if (mOnGameResultListener != null) {

			mOnGameResultListener.onClose(1);
		}
		finish();
	}

	/**
	 * Calls finish() first and then reports code 2, meaning back to the game. onResume and the
	 * dialog game buttons use this path.
	 */
	private void goBackGame() {

		LogUtil.Verbose("onR", "go back game");
		finish();

		if (mOnGameResultListener != null) {
			mOnGameResultListener.onClose(2);
			LogUtil.Verbose("onR", "mOnGameResultListener back");
		}
	}

	/**
	 * Handles only the accept-challenge reply with request key "901174" and ignores every other
	 * key. Status "0" shows the success dialog. Status "1" with a known message shows a matching
	 * toast, and an unknown message under status "1" shows nothing. Any other status, or a null
	 * reply, gets the generic retry toast.
	 */
	@Override
	public void handlerDisplay(BaseInfo mBaseInfo) {

		if (mBaseInfo != null) {

			if (mBaseInfo.getRequestKey().equals("901174")) { // 应战响应

				if (mBaseInfo.getSt() != null && mBaseInfo.getSt().equals("0")) { // 应战成功

					// A successful reply to this request is expected to be a ZhanBaoDetailInfo.
					// The cast throws if it is not.
					showYingZhan((ZhanBaoDetailInfo) mBaseInfo);

				} else if (mBaseInfo.getSt() != null
						&& mBaseInfo.getSt().equals("1")
						&& !TextUtils.isEmpty(mBaseInfo.getResult())) { // 应战失败

					if (mBaseInfo.getResult().equals(
							"user gold is insufficient!")) {
						Toast.makeText(this, "pk豆不足，在pk社区，应战可领豆3次哦",
								Toast.LENGTH_SHORT).show();
					} else if (mBaseInfo.getResult().equals(
							ActivityArena.GAME_ALREADY_OVER)) {

						Toast.makeText(this, "应战失败，游戏已经结束！",
								Toast.LENGTH_SHORT).show();
					} else if (mBaseInfo.getResult().equals(
							ActivityArena.GAME_MAX)) {

						Toast.makeText(this, "应战失败，超过了最大的应战数",
								Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(this, "应战失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {

			Toast.makeText(this, "应战失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the accept dialog with a score of "0". Its detail button needs mNewPKquanInfo, which
	 * only the own-arena branch of initData sets.
	 */
	private void showYingZhan() {

		try {
			YingZhanView mYingZhanView = new YingZhanView(this, "0");

			mYingZhanView.setGameBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LogUtil.Verbose("tag", "TestTask2");
					// The dialog is dismissed before goBackGame finishes the activity, so no
					// dialog is left attached to a finished window.
					mDialog.dismiss();
					goBackGame();
				}
			});

			mYingZhanView.setDetailBtnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Apis.getInstance().setGoGameHome(true);
					Apis.getInstance().setGameResultBattleID(mNewPKquanInfo.getBattleid());
					Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
					mDialog.dismiss();
					LogUtil.Verbose("mDialog", "dismiss an goPK");
				}
			});

			// Passes false, so tapping outside does not dismiss the dialog; the user leaves
			// through one of its two buttons.
			mDialog = getViewDialog(mYingZhanView, false, false);

			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showXiaZhanShu() {

		try {

			XiaZhanShuView mXiaZhanShuView = new XiaZhanShuView(this);

			mXiaZhanShuView
					.setDeatilBtnOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Apis.getInstance().setGoGameHome(true);
							Apis.getInstance().setGameResultBattleID("6650");
							Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
							LogUtil.Verbose("mDialog", "dismiss an goPK");
							mDialog.dismiss();
						}
					});

			mXiaZhanShuView.setGameBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();
					LogUtil.Verbose("tag", "TestTask1");
					goBackGame();
				}
			});

			mDialog = getViewDialog(mXiaZhanShuView, false, false);

			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the user's own score in the reply by matching communityID to Apis.deviceId. Without
	 * a match the score stays "0".
	 */
	private void showYingZhan(ZhanBaoDetailInfo mZhanBaoDetailInfo) {

		try {
			String scoreString = "0";
			for (PKMember member : mZhanBaoDetailInfo.getMembers()) {

				if (member.getCommunityID().equals(Apis.deviceId)) {
					scoreString = member.getScore();
					break;
				}
			}

			// Exceptions anywhere in this method, such as a null member list, are caught, so no
			// dialog appears in that case.
			YingZhanView mYingZhanView = new YingZhanView(this, scoreString);

			mYingZhanView.setGameBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();
					statisticEvent("smzj", "GameResultClickXZSToG", "",
							"游戏结束--下战书成功，继续游戏");
					eventTrackingListeners("smzj", "GameResultClickXZSToG", "",
							"游戏结束--下战书成功，继续游戏");
					goBackGame();
				}
			});

			mYingZhanView.setDetailBtnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Apis.getInstance().setGoGameHome(true);
					Apis.getInstance().setGameResultBattleID(mNewPKquanInfo.getBattleid());
					Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
					mDialog.dismiss();
					statisticEvent("smzj", "GameResultClickXZSToPK", "",
							"游戏结束--下战书成功，跳pk社区");
					eventTrackingListeners("smzj", "GameResultClickXZSToPK", "",
							"游戏结束--下战书成功，跳pk社区");
					LogUtil.Verbose("mDialog", "dismiss an goPK");
				}
			});

			mDialog = getViewDialog(mYingZhanView, false, false);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Summary after accepting several challenges. number is the success count from YingZhanTask
	 * and titles the dialog. The detail button opens the report screen without setting a battle
	 * id.
	 */
	private void showYingZhan(String score, int number) {

		try {
			YingZhanView mYingZhanView = new YingZhanView(this, score);

			mYingZhanView.setTitle("已应战" + number + "个擂台");

			mYingZhanView.setGameBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();
					statisticEvent("smzj", "GameResultClickYZClose", "",
							"应战多个后，点击继续游戏");
					eventTrackingListeners("smzj", "GameResultClickYZClose", "",
							"应战多个后，点击继续游戏");
					goBackGame();
				}
			});

			mYingZhanView.setDetailBtnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Apis.getInstance().setGoGameHome(true);
					Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
					mDialog.dismiss();
					statisticEvent("smzj", "GameResultClickYZToPK", "",
							"应战多个后，点击继续应战回到社区");
					eventTrackingListeners("smzj", "GameResultClickYZToPK", "",
							"应战多个后，点击继续应战回到社区");
					LogUtil.Verbose("mDialog", "dismiss an goPK");
				}
			});

			mDialog = getViewDialog(mYingZhanView, false, false);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The success dialog after an arena is created. Its detail button passes the new arena's
	 * battle id from the server reply to the report screen.
	 */
	private void showXiaZhanShu(
			final CreateAreanBaseInfo mCreateAreanBaseInfo) {

		try {

			XiaZhanShuView mXiaZhanShuView = new XiaZhanShuView(this);

			mXiaZhanShuView
					.setDeatilBtnOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Apis.getInstance().setGoGameHome(true);
							Apis.getInstance().setGameResultBattleID(mCreateAreanBaseInfo.getBattleid());
							Apis.getInstance().goJieShuBattlefieldReport(GameResultActivity.this);
							LogUtil.Verbose("mDialog", "dismiss an goPK");
							mDialog.dismiss();
						}
					});

			mXiaZhanShuView.setGameBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();

					goBackGame();
				}
			});

			mDialog = getViewDialog(mXiaZhanShuView, false, false);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before super.onResume(). When another screen of this flow set the go-home flag,
	 * returning here finishes the panel and reports code 2 to the game.
	 */
	@Override
	protected void onResume() {

		LogUtil.Verbose("onR", "onResume--------");
		if (Apis.getInstance().isGoGameHome()) {

			goBackGame();
		}
		super.onResume();
		statisticStartPage("smzj", "GameResultActivity", "", "游戏结束弹出栏");
		pageTrackViewListeners("smzj", "GameResultActivity", "", "游戏结束弹出栏");
	}

	@Override
	protected void onStop() {

		// Clears the shared showing flag whenever the panel is no longer visible.
		Apis.getInstance().setShowGameResult(false);
		super.onStop();
	}

	/**
	 * Waits 500 ms on a background thread, then returns to the game on the UI thread.
	 */
	class TestTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(500);
				LogUtil.Verbose("tag", "sleep");
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			goBackGame();

			super.onPostExecute(result);
		}
	}

	private void closeActivity() {

		finish();

	}

	class YingZhanTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Filled from the first successful reply that lists the user as a member. It stays "0" if
		 * none does.
		 */
		String scoreString = "0";

		@Override
		protected void onPreExecute() {

			loadingDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Accepts the challenges one by one in list order, stops at the first status other
			// than "0", and returns how many succeeded. Example: three letters with the second one
			// failing give 1. An exception ends the loop and returns the count reached so far.
			int successNumber = 0;

			try {
				// 逐个应战，遇到第一个失败即停止
				for (NewPKquanInfo info : mGameResult.getLetters()) {
					ZhanBaoDetailInfo mZhanBaoDetailInfo = NetWorkTools
							.getInstance().acceptChallenge(info.getBattleid());
					if (mZhanBaoDetailInfo.getSt().equals("0")) {

						// Only while no score has been found yet, so later replies do not
						// overwrite the first score found.
						if (scoreString.equals("0")) {

							for (PKMember member : mZhanBaoDetailInfo
									.getMembers()) {

								if (member.getCommunityID().equals(
										Apis.deviceId)) {
									scoreString = member.getScore();
									break;
								}
							}
						}
						successNumber++;
					} else {

						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return successNumber;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// The summary dialog shows even when the count is 0. The loading dialog is hidden
			// after that.
			showYingZhan(scoreString, result);
			loadingDialog.hide();

			super.onPostExecute(result);
		}

	}

	class CreateAreanTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Result codes: 0 created, 1 not enough gold, 2 another server message, 3 no usable reply.
		 * It starts at 3 so a null reply, an empty status, or a failing status without a message
		 * all fall through to the generic toast.
		 */
		private int resultCode = 0;

		private CreateAreanBaseInfo mCreateAreanBaseInfo;

		@Override
		protected void onPreExecute() {

			// loadingDialog is checked for null here and in onPostExecute, while YingZhanTask
			// calls it without that check.
			if (loadingDialog != null) {

				loadingDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			resultCode = 3;

			mCreateAreanBaseInfo = NetWorkTools.getInstance()
					.createAreanPKQuan();
			if (mCreateAreanBaseInfo != null
					&& !TextUtils.isEmpty(mCreateAreanBaseInfo.getSt())) {

				if (mCreateAreanBaseInfo.getSt().equals("0")) {

					resultCode = 0;
				} else {

					if (!TextUtils.isEmpty(mCreateAreanBaseInfo.getResult())) {

						if (mCreateAreanBaseInfo.getResult().equals(
								"user gold is insufficient!")) {
							resultCode = 1;
						} else {
							resultCode = 2;
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Only code 0 opens a dialog. The other codes show a toast and leave the panel as it
			// is.
			if (resultCode == 0) { // 下战书成功

				showXiaZhanShu(mCreateAreanBaseInfo);

			} else if (resultCode == 1) { // PK豆不足

				Toast.makeText(GameResultActivity.this,
						"pk豆不足，在pk社区下战书可免费领豆3次哦", Toast.LENGTH_SHORT)
						.show();

			} else if (resultCode == 2) { // 创建失败，是否已经下过战书
				Toast.makeText(GameResultActivity.this, "创建失败！您是否已经下过战书",
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(GameResultActivity.this, "创建失败,请重试",
						Toast.LENGTH_SHORT).show();
			}

			if (loadingDialog != null) {
				LogUtil.Verbose("tag", "close");
				loadingDialog.hide();
			}
		}
	}

	/**
	 * Builds a MyPageDialogAlert around the given view. A view still attached from an earlier
	 * dialog is detached by clearing its parent, which is assumed to be a LinearLayout. The dialog
	 * is always cancelable by the back key, and dialogCancelable only controls touches outside.
	 * The view's tag points back to its dialog.
	 */
	private Dialog getViewDialog(View view, boolean dialogCancelable, boolean flag) {

		if (view.getParent() != null) {

			((LinearLayout) view.getParent()).removeAllViews();
		}

		MyPageDialogAlert dialog = new MyPageDialogAlert(this, dialogCancelable);

		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(dialogCancelable);

		view.setTag(dialog);

		return dialog;
	}

}
