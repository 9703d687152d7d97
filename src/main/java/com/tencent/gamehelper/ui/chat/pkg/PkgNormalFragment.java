/*
 * Runs the screen for sending a group red packet: the user enters a packet count, an amount per
 * packet in a game currency and an optional message, and the input is re-checked against a
 * per-game config after every edit. onViewCreated must bind views before reading the intent and
 * config, because initIntentData writes into the bound views. Sending checks the minimums, creates
 * an order through a background net scene, and hands the returned order id to Midas payment. A
 * successful payment returns the order id and message to the caller, either as the activity result
 * or as a local broadcast.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.ColorIds;
import bili.ChatEventReporter;
import bili.IdRes4;
import bili.MidasPayManager;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.OpDelegate;
import bili.RedPacketConfig;
import bili.RedPacketUtil;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.CreateMoneyOrderScene;
import bili.ViewUtil;
import bili.WebViewLauncher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.OrderManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.comm.APLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Listens for clicks on the ticket, send, agreement, unit and currency views, and implements the
 * Midas pay callback so payment results come back here.
 */
public class PkgNormalFragment extends BaseFragment implements View.OnClickListener, IAPMidasPayCallBack {

    @BindView(IdRes4.et_pkg_amount)
    EditText mEtPkgAmount;
    @BindView(IdRes4.tv_member_amount)
    TextView mTvMemberAmount;
    @BindView(IdRes4.tv_money_tips)
    TextView mTvMoneyTips;
    @BindView(IdRes4.et_pkg_money)
    EditText mEtPkgMoney;
    @BindView(IdRes4.tv_currency)
    TextView mTvCurrency;
    @BindView(IdRes4.et_msg)
    EditText mEtMsg;
    @BindView(IdRes4.tv_to_rmb)
    TextView mTvToRMB; //合计约等于人民币的那个textView
    @BindView(IdRes4.btn_send)
    Button mBtnSend;
    @BindView(IdRes4.tv_ticket)
    TextView mTvTicket;
    @BindView(IdRes4.tv_money_unit)
    TextView mTvMoneyUnit;
    @BindView(IdRes4.tv_amount_tips)
    TextView mTvAmountTips;
    @BindView(IdRes4.tv_agree)
    TextView mTvAgree;
    @BindView(IdRes4.cb_agree)
    CheckBox mCbAgree; //我已阅读协议
    /**
     * Looked up in the host activity's layout, not the fragment's. Both live validation and the
     * send-time minimum checks use it as the one shared error line.
     */
    private TextView tipsView;

    private long sendRoleId; //发包人的roleId
    private long receiveRoleId; //收到红包的人的roleId
    private int gameId; //游戏id
    /**
     * Despite the name, this holds the amount per packet as typed; the order total is this times
     * pkgCount.
     */
    private int totalMoney;
    private int pkgCount;  //总个数

    private String pkgMsg;
    /**
     * Set from the create-order response. finishWithResult and both Midas callbacks read it, the
     * callbacks to drop the order from OrderManager.
     */
    private String orderId;
    private Activity activity;
    private Context appContext;
    /**
     * Loaded per game in initIntentData; if it is null the activity is finished and dataReady
     * stays false.
     */
    private RedPacketConfig pkgConfig;

    /**
     * Together with dataReady, this lets setUserVisibleHint re-validate only once views are bound
     * and the config has loaded.
     */
    private boolean viewsBound;
    private boolean dataReady;

    /**
     * The exchange rate split into a fraction so that currency-to-money conversions multiply and
     * divide integers instead of a float.
     */
    private int rateNumerator;
    private int rateDenominator;

    private int normalColor;
    private int errorColor;
    private LoadingDialog loadingDialog;

    /**
     * Runs the delayed handling of payment results on the looper of the thread that built the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * Without an order id, only a toast is shown and the activity stays open. Otherwise the result
     * goes out by one of two paths, and the activity finishes in both.
     */
    private void finishWithResult() {
        if (!TextUtils.isEmpty(orderId)) {
            // A missing extra counts as false, so the normal path sets an activity result for the
            // caller.
            if (!activity.getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false)) {
                Intent intent = new Intent();
                intent.putExtra("PKG_ORDER_ID", orderId);
                intent.putExtra("PKG_MSG", pkgMsg);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                // When opened from the license flow there is no waiting caller, so the result,
                // including the receiver's role id, is sent as a local broadcast.
                Intent intent = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
                intent.putExtra("PKG_ORDER_ID", orderId);
                intent.putExtra("PKG_MSG", pkgMsg);
                intent.putExtra("PKG_RECEIVE_ROLE_ID", receiveRoleId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            activity.finish();
        } else {
            showToast("订单号有误");
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means any layout params on the root element are not applied; the lint
        // warning about this is suppressed.
        return inflater.inflate(ResourceIds4.fragment_pkg_normal, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: initIntentData writes text into views that initViews binds.
        initViews(view);
        initIntentData();
    }

    private void initIntentData() {
        Intent intent = activity.getIntent();
        sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0);
        receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0);
        // -1 marks a missing extra. It is replaced by the current game's id, and stays -1 if there
        // is no current game.
        gameId = intent.getIntExtra("PKG_SEND_GAME_ID", -1);
        //如果gameId==-1,那就取当前选区的gameid
        if (gameId == -1) {
            GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            gameId = currentGameInfo != null ? currentGameInfo.f_gameId : -1;
        }
        normalColor = getResources().getColor(ColorIds.pkg_text_normal);
        errorColor = getResources().getColor(ColorIds.pkg_text_error);
        // If no config exists for this game, the screen cannot validate anything, so it closes
        // before the views are filled in.
        pkgConfig = RedPacketUtil.loadPackageMoneyConfig(gameId);
        if (pkgConfig == null) {
            activity.finish();
            return;
        }
        mTvCurrency.setText(pkgConfig.currencyName);
        mBtnSend.setText(getString(ResourceIds2.pkg_send_btn, pkgConfig.currencyName));
        mTvTicket.setText(getString(ResourceIds2.pkg_ticket, pkgConfig.currencyName));
        mTvTicket.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvTicket.getPaint().setAntiAlias(true);
        mTvAmountTips.setText(getString(ResourceIds2.pkg_amount_tips, pkgConfig.currencyName));
        // The name is looked up by gameId.
        String pkgMoneyName = RedPacketUtil.getPackageMoneyName(gameId);
        mTvAgree.setText(getString(ResourceIds2.pkg_agree, pkgMoneyName));
        mTvAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvAgree.getPaint().setAntiAlias(true);
        // Set before the rate is split, but nothing reads the rate between here and the next two
        // assignments.
        dataReady = true;
        // fraction[0] / fraction[1] stands for pkgConfig.exchangeRate in all later conversions.
        int[] fraction = MiscUtils.floatToFraction(pkgConfig.exchangeRate);
        // For example, a fraction of 1/10 turns 250 units into 25.0 of money in every later
        // conversion.
        rateNumerator = fraction[0];
        rateDenominator = fraction[1];
        //上报红包界面展示事件
        ChatEventReporter.reportPkgPageShown(gameId, sendRoleId);
    }

    private void initViews(View view) {
        activity = getActivity();
        appContext = activity.getApplicationContext();
        ButterKnife.bind(this, view);
        // Taken from the activity, so it works only if the host layout contains this view.
        tipsView = activity.findViewById(IdRes4.tv_pkg_tips);
        mTvTicket.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        // Each watcher re-runs its own check after every edit, so the send button state always
        // follows the current input.
        mEtPkgMoney.addTextChangedListener(moneyWatcher);
        mEtPkgAmount.addTextChangedListener(amountWatcher);
        mTvAgree.setOnClickListener(this);
        mTvMoneyUnit.setOnClickListener(this);
        mTvCurrency.setOnClickListener(this);
        String memberCount = activity.getIntent().getStringExtra("PKG_GROUP_MEMBER");
        // The member count comes from the intent as a string and is inserted into the label
        // unchanged.
        mTvMemberAmount.setText(getString(ResourceIds2.pkg_member_amount, memberCount));
        loadingDialog = new LoadingDialog(activity);
        viewsBound = true;
    }

    /**
     * One listener serves every create-order request, so retryCount carries over across requests
     * and retries.
     */
    private NetEndListener netCallback = new NetEndListener() {

        private volatile int retryCount = 0;

        @Override
        public void onNetEnd(final int netType, final int errCode, final String msg,
                             final JSONObject jsonObject, Object extra) {
            // The net layer may call back off the UI thread, so all view work is moved to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    // Only when both codes are zero and the response has a data object is the
                    // order id taken and payment started; other success shapes only close the
                    // dialog.
                    if (netType == 0 && errCode == 0) {
                        if (jsonObject != null) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                orderId = data.optString("orderId");
                                MidasPayManager.getInstance().launchGoodsPay(
                                        activity, orderId, data.optString("urlParams"), sendRoleId, PkgNormalFragment.this);
                                // The order is recorded after payment is launched and is removed
                                // again in MidasPayCallBack or MidasPayNeedLogin.
                                OrderManager.getInstance().addOrder(orderId, 0, gameId);
                            }
                        }
                    } else if (errCode == -30112 && retryCount < 3) { //票据失效，重新登录后再次请求订单号
                        retryCount++;
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).showProgress("票据失效，重新发起创建订单请求...");
                        } else {
                            showToast("票据失效，重新发起创建订单请求...");
                        }
                        OpDelegate.init(appContext, new Callback() {
                            @Override
                            public void callback(Object... objects) {
                                requestSendPkg();
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).hideProgress();
                                }
                            }
                        });
                    } else {
                        showToast("" + msg);
                    }
                    // The counter resets on any other code. After three straight failures with
                    // this code, each further one only shows the message until some other code
                    // arrives.
                    if (errCode != -30112) {
                        retryCount = 0;
                    }
                }
            });
        }
    };

    @SuppressLint("DefaultLocale")
    private void requestSendPkg() {
        try {
            totalMoney = Integer.valueOf(mEtPkgMoney.getText().toString());
            pkgCount = Integer.valueOf(mEtPkgAmount.getText().toString());  //总人数
            // An empty message is replaced by the default text, and pkgMsg keeps whichever value
            // is used for the order and the result.
            pkgMsg = TextUtils.isEmpty(pkgMsg = mEtMsg.getText().toString()) ? getString(ResourceIds2.pkg_default_msg) : pkgMsg;
            // For example, 5 packets of 20 gives allMoney 100, which is checked against minTotal.
            int allMoney = pkgCount * totalMoney;  //总金额
            if (pkgCount < pkgConfig.minCount) {
                tipsView.setText(getString(ResourceIds2.pkg_min_count, pkgConfig.minCount));
                tipsView.setVisibility(View.VISIBLE);
                return;
            }
            if (allMoney < pkgConfig.minTotal) {
                tipsView.setText(getString(ResourceIds2.pkg_min_total, pkgConfig.minTotal, pkgConfig.currencyName));
                tipsView.setVisibility(View.VISIBLE);
                return;
            }
            if (totalMoney < pkgConfig.minAmount) {
                tipsView.setText(getString(ResourceIds2.pkg_min_money, pkgConfig.minAmount, pkgConfig.currencyName));
                tipsView.setVisibility(View.VISIBLE);
                return;
            }
            loadingDialog.setTips(getString(ResourceIds2.pkg_creating_order));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // US symbols keep the decimal separator a dot so Float.valueOf can parse it. For
            // example, 100 units at 1/10 gives 10.0, formatted as "10.00", giving price 10.0.
            // Values below one format as ".50", which still parses.
            String rmb = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(allMoney * rateNumerator * 1.0 / rateDenominator);
            float price =  Float.valueOf(rmb);
            LegacyNetScene netScene = new CreateMoneyOrderScene(sendRoleId, 2, receiveRoleId, pkgCount, price, allMoney, pkgConfig.currencyId, gameId, pkgMsg);
            netScene.setCallback(netCallback);
            SceneCenter.getInstance().sendInBackground(netScene);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            showToast(getString(ResourceIds2.pkg_input_error));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes4.tv_ticket) {
            WebViewLauncher.openUrl(activity, getString(ResourceIds2.pkg_ticket_url, gameId));
        } else if (id == IdRes4.btn_send) {
            // The agreement box must be checked before any request is attempted.
            if (!mCbAgree.isChecked()) {
                showToast(getString(ResourceIds2.pkg_agree_unchecked));
                return;
            }
            requestSendPkg();
            //上报点击发送事件
            ChatEventReporter.reportPkgSendClick(gameId, sendRoleId);
        } else if (id == IdRes4.tv_agree) { //红包协议
            WebViewLauncher.openUrl(activity, getString(ResourceIds2.pkg_agree_url, gameId));
        } else if (id == IdRes4.tv_money_unit) {
            // Tapping a unit label focuses the field next to it and opens the keyboard.
            mEtPkgAmount.requestFocus();
            ViewUtil.setSoftInputShown(activity, true);
        } else if (id == IdRes4.tv_currency) { //金额输入
            mEtPkgMoney.requestFocus();
            ViewUtil.setSoftInputShown(activity, true);
        }
    }

    /**
     * Re-checks the money input after each edit to that field.
     */
    TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkMoneyInput();
        }
    };

    @Override
    public void MidasPayCallBack(final APMidasResponse resp) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int result = resp.resultCode;
                switch (result) {
                    case 0:
                        switch (resp.payState) {
                            case 0:
                                finishWithResult();
                                break;
                            case 1:
                                showToast("取消支付");
                                break;
                            case 2:
                            default:
                                showToast("" + resp.resultMsg);
                                break;
                        }
                        break;
                    case 2:
                        showToast("取消支付");
                        break;
                    default:
                        showToast("" + resp.resultMsg);
                        break;
                }
            }
        }, 10);
        OrderManager.getInstance().delOrder(orderId, 0);
    }

    @Override
    public void MidasPayNeedLogin() {
        // Login is no longer valid, so the OpDelegate state is released and the pending order
        // record is dropped.
        OpDelegate.release(appContext);
        showToast("登陆态失效");
        APLog.i("MidasPayCallBack", "NeedLogin");
        OrderManager.getInstance().delOrder(orderId, 0);
    }

    /**
     * Re-validates after a change to the count. setText on a leading zero fires amountWatcher
     * again, and the nested call runs through the reentrant lock. For example, "007" becomes "07",
     * then "7" in the nested call, and the outer call then reads "7".
     */
    public synchronized void checkAmountInput() {
        String stringInput = mEtPkgAmount.getText().toString();
        if (stringInput.startsWith("0")) {
            mEtPkgAmount.setText(stringInput.substring(1, stringInput.length()));
        }
        int pkgAmount = 0;
        int amountHintColor = normalColor;
        int pkgMoneyColor = normalColor;
        try {
            // A count above maxCount colors only the count views as errors, disables sending and
            // returns before the money checks.
            pkgAmount = Integer.valueOf(mEtPkgAmount.getText().toString());
            if (pkgAmount > pkgConfig.maxCount) {
                amountHintColor = errorColor;
                mBtnSend.setEnabled(false);
                mTvAmountTips.setTextColor(amountHintColor);
                mEtPkgAmount.setTextColor(amountHintColor);
                mTvMoneyUnit.setTextColor(amountHintColor);
                mTvMoneyTips.setTextColor(pkgMoneyColor);
                mEtPkgMoney.setTextColor(pkgMoneyColor);
                mTvCurrency.setTextColor(pkgMoneyColor);
                tipsView.setText(getString(ResourceIds2.pkg_max_count, pkgConfig.maxCount));
                tipsView.setVisibility(View.VISIBLE);
                return;
            }
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }

        boolean isAllInputValid = true;
        String error = "";

        int money = 0;
        try {
            money = Integer.valueOf(mEtPkgMoney.getText().toString());
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }

        // The per-packet limit is shown converted at the float rate, not the fraction.
        if (money > pkgConfig.maxAmount) {
            isAllInputValid = false;
            pkgMoneyColor = errorColor;
            error = getString(ResourceIds2.pkg_max_money, pkgConfig.maxAmount * pkgConfig.exchangeRate);
        }
        // When both limits fail, this message replaces the per-packet one, so only the total limit
        // is shown.
        if (money * pkgAmount > pkgConfig.maxTotal) {
            isAllInputValid = false;
            pkgMoneyColor = errorColor;
            error = getString(ResourceIds2.pkg_max_total, (int) (pkgConfig.maxTotal * pkgConfig.exchangeRate));
        }
        if (!isAllInputValid) {
            mBtnSend.setEnabled(false);
            tipsView.setText(error);
            tipsView.setVisibility(View.VISIBLE);
        } else if (money > 0 && pkgAmount > 0) {
            mBtnSend.setEnabled(true);
            tipsView.setVisibility(View.GONE);
        } else {
            mBtnSend.setEnabled(false);
            tipsView.setVisibility(View.GONE);
        }
        mTvAmountTips.setTextColor(amountHintColor);
        mEtPkgAmount.setTextColor(amountHintColor);
        mTvMoneyUnit.setTextColor(amountHintColor);
        mTvMoneyTips.setTextColor(pkgMoneyColor);
        mEtPkgMoney.setTextColor(pkgMoneyColor);
        mTvCurrency.setTextColor(pkgMoneyColor);
        // The long cast widens the product before the rate is applied. For example, 10 packets of
        // 20 at 1/10 shows 20.0.
        mTvToRMB.setText(getString(ResourceIds2.pkg_to_rmb, (long) money * pkgAmount * rateNumerator * 1.0 / rateDenominator));
    }

    /**
     * Same checks as checkAmountInput, triggered by the money field. On the normal path it
     * recolors only the money views and leaves the count views' colors as they were last set.
     */
    public synchronized void checkMoneyInput() {
        String stringInput = mEtPkgMoney.getText().toString();
        if (stringInput.startsWith("0")) {
            mEtPkgMoney.setText(stringInput.substring(1, stringInput.length()));
        }
        int pkgAmount = 0;
        int pkgMoneyColor = normalColor;

        try {
            pkgAmount = Integer.valueOf(mEtPkgAmount.getText().toString());
            if (pkgAmount > pkgConfig.maxCount) {
                mBtnSend.setEnabled(false);
                // A local copy with the same value as the field, used for the three count views.
                int errorColor = this.errorColor;
                mTvAmountTips.setTextColor(errorColor);
                mEtPkgAmount.setTextColor(errorColor);
                mTvMoneyUnit.setTextColor(errorColor);
                mTvMoneyTips.setTextColor(pkgMoneyColor);
                mEtPkgMoney.setTextColor(pkgMoneyColor);
                mTvCurrency.setTextColor(pkgMoneyColor);
                tipsView.setText(getString(ResourceIds2.pkg_max_count, pkgConfig.maxCount));
                tipsView.setVisibility(View.VISIBLE);
                return;
            }
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }

        boolean isAllInputValid = true;
        String error = "";

        int money = 0;
        try {
            money = Integer.valueOf(mEtPkgMoney.getText().toString());
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }

        if (money > pkgConfig.maxAmount) {
            isAllInputValid = false;
            pkgMoneyColor = errorColor;
            error = getString(ResourceIds2.pkg_max_money, pkgConfig.maxAmount * pkgConfig.exchangeRate);
        }
        if (money * pkgAmount > pkgConfig.maxTotal) {
            isAllInputValid = false;
            pkgMoneyColor = errorColor;
            error = getString(ResourceIds2.pkg_max_total, (int) (pkgConfig.maxTotal * pkgConfig.exchangeRate));
        }
        if (!isAllInputValid) {
            mBtnSend.setEnabled(false);
            tipsView.setText(error);
            tipsView.setVisibility(View.VISIBLE);
        } else if (money > 0 && pkgAmount > 0) {
            mBtnSend.setEnabled(true);
            tipsView.setVisibility(View.GONE);
        } else {
            mBtnSend.setEnabled(false);
            tipsView.setVisibility(View.GONE);
        }
        mTvMoneyTips.setTextColor(pkgMoneyColor);
        mEtPkgMoney.setTextColor(pkgMoneyColor);
        mTvCurrency.setTextColor(pkgMoneyColor);
        mTvToRMB.setText(getString(ResourceIds2.pkg_to_rmb, (long) money * pkgAmount * rateNumerator * 1.0 / rateDenominator));
    }

    /**
     * Re-checks the count after each edit to that field.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkAmountInput();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called when a pager shows or hides this page, possibly before views or config exist;
        // both flags guard against that. Running both checks refreshes all colors and the total.
        if (isVisibleToUser && viewsBound && dataReady) {
            checkAmountInput();
            checkMoneyInput();
        }
    }
}
