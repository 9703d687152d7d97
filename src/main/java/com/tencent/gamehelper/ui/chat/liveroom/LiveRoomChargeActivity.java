/*
 * Recharge screen that reads the gift context from its intent and shows the balance plus up to six
 * preset point options and a free amount field with a live price. Balance and charge config are
 * fetched in parallel in the background, and content appears only once the config arrives. Paying
 * charges the typed amount, or the selected option if nothing positive is typed. A successful
 * payment starts balance polling through checkChargeResult and ChargeResultCallback. Balance
 * changes go out as local GIFTBROADCASTACTION broadcasts so other views can update.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AppIdProvider;
import bili.BalanceQueryNetScene;
import bili.ChargeConfigNetScene;
import bili.ConfigHolder;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MidasPayManager;
import bili.NetEndListener;
import bili.OpDelegate;
import bili.ResourceIds4;
import bili.SceneCenter;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomChargeActivity extends BaseActivity {

	/**
	 * Option view currently chosen, or null; its tag holds the ChargeOption whose points are
	 * charged when the input is empty.
	 */
	private View selectedItemView;
	private String offerId;
	private String pf;
	/**
	 * Points per currency unit used for the price label; the default of 100 turns 500 points into
	 * ¥ 5.00.
	 */
	private int rate;
	/**
	 * Points still needed for the gift; when positive, it is prefilled into the amount field.
	 */
	private int difference;
	/**
	 * The next three fields are package-private because ChargeResultCallback reads them to decide
	 * whether to send the gift after charging.
	 */
	int selectCount;
	LiveroomGiftView.Gift gift;
	/**
	 * Latest known balance; it starts from the intent value and is overwritten by queries.
	 */
	int balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceIds4.activityLiveroomCharge);
		
		setTitle("我的账户");
		
		difference = getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", 0);
		balance = getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_BALANCE", 0);
		gift = (LiveroomGiftView.Gift)getIntent().getSerializableExtra("LIVEROOMCHARGEACTIVITY_GIFT");
		selectCount = getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_SELECTCOUNT", 0);
		rate = getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_RATE", 100);
		offerId = getIntent().getStringExtra("LIVEROOMCHARGEACTIVITY_OFFERID");
		pf = getIntent().getStringExtra("LIVEROOMCHARGEACTIVITY_PF");
		
		// The loading view stays up until the config request succeeds; a failure closes the screen
		// instead.
		findViewById(IdRes4.loadingView).setVisibility(View.VISIBLE);
		findViewById(IdRes4.contentView).setVisibility(View.GONE);
		
		GameItem gameitem = AccountMgr.getInstance().getCurrentGameInfo();
		// Without a current game no game id is available, so neither request is sent.
		if(null == gameitem) {
			finish();
			return;
		}
		
		BalanceQueryNetScene balanceQueryNetScene = new BalanceQueryNetScene(gameitem.f_gameId);
		balanceQueryNetScene.setCallback(new NetEndListener() {
			
			@Override
			public void onNetEnd(int errorType, int errCode, String errMsg,
					JSONObject responseJson, Object userData) {
				if(0 == errorType && 0 == errCode) {
					if(null != responseJson) {
						if(null != responseJson.optJSONObject("data")) {
							int value = responseJson.optJSONObject("data").optInt("balance");
							// Only a changed value triggers the broadcast and label update, which
							// avoids a redundant broadcast.
							if(value != balance) {
								balance = value;
								broadcastBalance();
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										((TextView)LiveRoomChargeActivity.this.findViewById(IdRes4.balanceText)).setText(balance + "");
									}
								});
							}
						}
					}
				}
			}
		});
		// Both requests run in parallel; whichever returns first, the label ends up with the
		// latest balance because both paths write it.
		SceneCenter.getInstance().sendInBackground(balanceQueryNetScene);
		
		ChargeConfigNetScene chargeConfigNetScene = new ChargeConfigNetScene(gameitem.f_gameId);
		chargeConfigNetScene.setCallback(new NetEndListener() {
			
			@Override
			public void onNetEnd(final int errorType, final int errCode, final String errMsg,
					final JSONObject responseJson, Object userData) {
				// All config handling is posted to the UI thread because it builds listeners and
				// edits views.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Only a success with a data object shows the content; every other case
						// skips the return below and ends in the error toast and finish.
						if(0 == errorType && 0 == errCode) {
							if(null != responseJson) {
								if(null != responseJson.optJSONObject("data")) {
									findViewById(IdRes4.loadingView).setVisibility(View.GONE);
									findViewById(IdRes4.contentView).setVisibility(View.VISIBLE);
									
									((TextView)findViewById(IdRes4.balanceText)).setText(balance + "");
									JSONArray array = responseJson.optJSONObject("data").optJSONArray("list");
									List<ChargeOption> options = new ArrayList<>();
									for(int i = 0; i < array.length(); i++) {
										// Options keep server order, which maps onto the six slots
										// in bindGiftOptions.
										options.add(ChargeOption.parse(array.optJSONObject(i)));
									}
									bindGiftOptions(options);
									
									// The field stays empty when the difference is zero or
									// negative, so the user must type an amount or pick an option.
									if(difference > 0) {
										((EditText)LiveRoomChargeActivity.this.findViewById(IdRes4.inputCount)).setText(difference + "");
									}
									LiveRoomChargeActivity.this.findViewById(IdRes4.inputCount).requestFocus();
									
									// Tapping the input only hides the highlight; selectedItemView
									// keeps its reference, so an empty input still pays for that
									// option.
									findViewById(IdRes4.inputCount).setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(null != selectedItemView) {
												selectedItemView.findViewById(IdRes4.optionSelectedMark).setVisibility(View.GONE);
												selectedItemView.findViewById(IdRes4.optionSelectedIcon).setVisibility(View.GONE);
												selectedItemView.findViewById(IdRes4.optionHighlightTop).setVisibility(View.GONE);
												selectedItemView.findViewById(IdRes4.optionHighlightBottom).setVisibility(View.GONE);
												selectedItemView.findViewById(IdRes4.optionHighlightSide).setVisibility(View.GONE);
											}
										}
									});
																	
									((EditText)findViewById(IdRes4.inputCount)).addTextChangedListener(new TextWatcher() {
										
										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count) {
										}
										
										@Override
										public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										}
										
										@Override
										public void afterTextChanged(Editable s) {
											// Unparseable or empty text counts as 0 points, giving
											// a price of ¥ 0.00.
											int curPoints = 0;
											try {
												curPoints = Integer.valueOf(s.toString());
											} catch (Exception e) {
												
											}
											// Over the limit only a warning is shown here; the pay
											// button enforces it.
											if(curPoints > 2000000) {
												TGTToast.showToast("最大不能超过2000000点券");
											}
											// Example: 1500 points at rate 100 gives 15.0, shown
											// as "¥ 15.00".
											double price = curPoints * 1.0d / rate;
											((TextView)findViewById(IdRes4.priceText)).setText("¥ " + new Formatter().format("%.2f", price).toString());
									    }
									});
									
									findViewById(IdRes4.payButton).setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											EditText editText = (EditText)findViewById(IdRes4.inputCount);
											int curPoints = 0;
											try {
												curPoints = Integer.valueOf(editText.getText().toString());
											} catch (Exception e) {
												
											}
											// A positive typed amount takes precedence over the
											// selected option.
											if(curPoints > 0) {
												if(curPoints > 2000000) {
													TGTToast.showToast("最大不能超过2000000点券");
													return;
												}
												// Amounts must be whole hundreds, e.g. 250 is
												// rejected and 300 is accepted.
												if(curPoints % 100 != 0) {
													TGTToast.showToast("请输入100的整数倍");
													return;
												}
												// The pay manager is initialised with the offer and
												// pf from the intent before every launch.
												MidasPayManager.getInstance().initWithOffer(LiveRoomChargeActivity.this, offerId, pf);
												MidasPayManager.getInstance().launchGamePay(LiveRoomChargeActivity.this, curPoints, AppIdProvider.getAppId(), offerId, pf, new IAPMidasPayCallBack() {
													
													@Override
													public void MidasPayCallBack(APMidasResponse response) {
														// Result 0 starts polling; -1, 2 and 3 each show
														// their own toast, and any other code shows nothing.
														if (0 == response.resultCode) {
															TGTToast.showToast("支付成功");
															showProgress("正在获取充值结果，请耐心等待");
															// The current balance is the pre-payment baseline
															// the callback compares against, and 5 is the number
															// of retries.
															checkChargeResult(balance, 5);
														} else if(-1 == response.resultCode) {
															TGTToast.showToast("支付流程失败");
														} else if(2 == response.resultCode) {
															TGTToast.showToast("用户取消支付");
														} else if(3 == response.resultCode) {
															TGTToast.showToast("支付参数错误参数错误");
														}		
													}
													
													@Override
													public void MidasPayNeedLogin() {																								
														showToast("登陆态失效，支付失败");
														OpDelegate.release(getApplicationContext());
													}
												});
											} else {
												// Hidden slots have a null tag, so this check also
												// rejects a stale selection.
												if(null != selectedItemView && selectedItemView.getTag() instanceof ChargeOption) {
													final ChargeOption option = (ChargeOption)selectedItemView.getTag();
													MidasPayManager.getInstance().initWithOffer(LiveRoomChargeActivity.this, offerId, pf);
													MidasPayManager.getInstance().launchGamePay(LiveRoomChargeActivity.this, option.points, AppIdProvider.getAppId(), offerId, pf, new IAPMidasPayCallBack() {
														
														@Override
														public void MidasPayCallBack(APMidasResponse response) {
															if (0 == response.resultCode) {
																TGTToast.showToast("支付成功");
																showProgress("正在获取充值结果，请耐心等待");
																checkChargeResult(balance, 5);
															} else if(-1 == response.resultCode) {
																TGTToast.showToast("支付流程失败");
															} else if(2 == response.resultCode) {
																TGTToast.showToast("用户取消支付");
															} else if(3 == response.resultCode) {
																TGTToast.showToast("支付参数错误参数错误");
															}		
														}
														
														@Override
														public void MidasPayNeedLogin() {																								
															showToast("登陆态失效，支付失败");
															OpDelegate.release(getApplicationContext());
														}
													});
												} else {
													TGTToast.showToast("请选择需要充值的点券");
												}
											}
										}
									});
									return;
								}
							}
						}
						// A non-empty server error message replaces the default hint before the
						// screen closes.
						String hintText = "拉取数据失败";
						if(!TextUtils.isEmpty(errMsg)) {
							hintText = errMsg;
						}
						TGTToast.showToast(hintText);
						finish();	
					}
				});
			}
		});
		SceneCenter.getInstance().sendInBackground(chargeConfigNetScene);
	}
	
	/**
	 * Sends one balance query whose result ChargeResultCallback judges; that callback calls back
	 * here through RetryChargeRunnable with one fewer retry.
	 */
	final void checkChargeResult(final int balanceBefore, final int retriesLeft) {
		BalanceQueryNetScene balanceQueryNetScene = new BalanceQueryNetScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
		balanceQueryNetScene.setCallback(new ChargeResultCallback(this, balanceBefore, retriesLeft));
		SceneCenter.getInstance().sendInBackground(balanceQueryNetScene);
	}
	
	/**
	 * Fills six fixed slots in order; options past the sixth are ignored, so with four options
	 * slots five and six are hidden.
	 */
	private void bindGiftOptions(List<ChargeOption> options) {
		
		final List<View> optionViews = new ArrayList<>();
		optionViews.add(findViewById(IdRes4.chargeOption1));
		optionViews.add(findViewById(IdRes4.chargeOption2));
		optionViews.add(findViewById(IdRes4.chargeOption3));
		optionViews.add(findViewById(IdRes4.chargeOption4));
		optionViews.add(findViewById(IdRes4.chargeOption5));
		optionViews.add(findViewById(IdRes4.chargeOption6));
		
		for(int i = 0; i < optionViews.size(); i++) {
			final View optionView = optionViews.get(i);
			// This is the same as i >= options.size(); INVISIBLE keeps the slot's space in the
			// layout, and clearing the tag and listener stops the slot from being selected.
			if(i > options.size() - 1) {
				optionView.setTag(null);
				optionView.setVisibility(View.INVISIBLE);
				optionView.setOnClickListener(null);
			} else {
				final ChargeOption option = options.get(i);
				optionView.setVisibility(View.VISIBLE);
				optionView.setTag(option);
				// Moves the highlight from the previous selection to the tapped slot and copies
				// its points into the input, which updates the price through the text watcher.
				optionView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(null != selectedItemView) {
							selectedItemView.findViewById(IdRes4.optionSelectedMark).setVisibility(View.GONE);
							selectedItemView.findViewById(IdRes4.optionSelectedIcon).setVisibility(View.GONE);
							selectedItemView.findViewById(IdRes4.optionHighlightTop).setVisibility(View.GONE);
							selectedItemView.findViewById(IdRes4.optionHighlightBottom).setVisibility(View.GONE);
							selectedItemView.findViewById(IdRes4.optionHighlightSide).setVisibility(View.GONE);
						}
						selectedItemView = v;
						selectedItemView.findViewById(IdRes4.optionSelectedMark).setVisibility(View.VISIBLE);
						selectedItemView.findViewById(IdRes4.optionSelectedIcon).setVisibility(View.VISIBLE);
						selectedItemView.findViewById(IdRes4.optionHighlightTop).setVisibility(View.VISIBLE);
						selectedItemView.findViewById(IdRes4.optionHighlightBottom).setVisibility(View.VISIBLE);
						selectedItemView.findViewById(IdRes4.optionHighlightSide).setVisibility(View.VISIBLE);
						
						if(null != selectedItemView && null != selectedItemView.getTag() && selectedItemView.getTag() instanceof ChargeOption) {
							ChargeOption option = (ChargeOption)selectedItemView.getTag();
							((EditText)findViewById(IdRes4.inputCount)).setText(option.points + "");
						}						
					}
				});				
				// 设置界面值
				final ImageView thumb = (ImageView)optionView.findViewById(IdRes4.optionImage);
				View markView = optionView.findViewById(IdRes4.optionSelectedMark);
				View thumpView = optionView.findViewById(IdRes4.optionSelectedIcon);
				View highlightTopView = optionView.findViewById(IdRes4.optionHighlightTop);
				View highlightBottomView = optionView.findViewById(IdRes4.optionHighlightBottom);
				View hidehighlightTopView = optionView.findViewById(IdRes4.optionHighlightSide);
				// Every bound slot starts unselected, whatever selection it showed before.
				markView.setVisibility(View.GONE);
				thumpView.setVisibility(View.GONE);			
				highlightTopView.setVisibility(View.GONE);
				highlightBottomView.setVisibility(View.GONE);
				hidehighlightTopView.setVisibility(View.GONE);
				ImageViewLoader.loadWithOptions(option.imageUrl, thumb, ConfigHolder.secondaryConfig);
			}
		}
	}	
	
	/**
	 * One preset amount from the config list: the points to charge and its image address.
	 */
	public static class ChargeOption {
		public int points;
		public String imageUrl;
		
		public static ChargeOption parse(JSONObject jsonObject) {
			// A null entry yields a null option; a missing "number" gives 0 and a missing "url"
			// gives an empty string.
			if(null == jsonObject) {
				return null;
			}
			
			ChargeOption ret = new ChargeOption();
            ret.points = jsonObject.optInt("number");
            ret.imageUrl = jsonObject.optString("url");
			return ret;
		}
	}
	
	/**
	 * Runs on the UI thread and reads balance when it runs, not when it is called, so it always
	 * sends the latest value along with the label update.
	 */
	final void broadcastBalance() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("GIFTBROADCASTACTION");
				intent.putExtra("ACTION_KEY", "ACTION_UPDATEBALANCE");
				intent.putExtra("BALANCE_KEY", balance);
				LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
				((TextView)LiveRoomChargeActivity.this.findViewById(IdRes4.balanceText)).setText(balance + "");
			}			
		});
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
}
