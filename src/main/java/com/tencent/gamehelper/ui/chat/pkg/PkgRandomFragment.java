/*
 * Runs a form for sending a red packet with a total and a packet count. Every edit of either field
 * reruns a validator that checks both values against a per-game RedPacketConfig, colours the
 * fields, shows an error line and turns the send button on or off. Sending checks the minimums
 * again, converts the total through the config's exchange rate and queues a CreateMoneyOrderScene.
 * Its callback starts a Midas goods payment with the returned order id. The payment callback then
 * hands the order id and message back, as the activity result or as a local broadcast, and closes
 * the activity.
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
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.NetEndListener;
import bili.CreateMoneyOrderScene;
import bili.ChatEventReporter;
import bili.MidasPayManager;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.OpDelegate;
import bili.RedPacketConfig;
import bili.RedPacketUtil;
import bili.ResColor;
import bili.ResId;
import bili.ResLayout;
import bili.UiStringIds;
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
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.comm.APLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 拼手气红包
 */
public class PkgRandomFragment extends BaseFragment implements View.OnClickListener, IAPMidasPayCallBack {

    @BindView(ResId.btn_send)
    Button mBtnSend;

    @BindView(ResId.cb_agree)
    CheckBox mCbAgree;

    @BindView(ResId.et_msg)
    EditText mEtMsg;

    @BindView(ResId.et_pkg_amount)
    EditText mEtPkgAmount;

    @BindView(ResId.et_pkg_money)
    EditText mEtPkgMoney;

    @BindView(ResId.tv_agree)
    TextView mTvAgree;

    @BindView(ResId.tv_amount_tips)
    TextView mTvAmountTips;

    @BindView(ResId.tv_currency)
    TextView mTvCurrency;

    @BindView(ResId.tv_member_amount)
    TextView mTvMemberAmount;

    @BindView(ResId.tv_money_tips)
    TextView mTvMoneyTips;

    @BindView(ResId.tv_money_unit)
    TextView mTvMoneyUnit;

    @BindView(ResId.tv_ticket)
    TextView mTvTicket;

    @BindView(ResId.tv_to_rmb)
    TextView mTvToRMB;

    /**
     * Non-cancelable progress dialog shown while the order request is in flight; the network
     * callback dismisses it on every outcome, and submitRedPacket dismisses it on a parse failure.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Found through the activity, so it lives in the activity's view tree rather than the
     * fragment's, and ButterKnife does not bind it.
     */
    private TextView mTvError;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; it is used
     * only to delay the handling of the payment result.
     */
    private Handler mHandler = new Handler();

    /**
     * Game id from the intent, else the current game's id, else -1; it selects the packet config
     * and fills the ticket and agreement URLs.
     */
    private int mGameId;

    private long mReceiveRoleId;

    private long mSendRoleId;

    private int mMoneyAmount;

    private int mPkgCount;

    /**
     * Message sent with the order and returned with the order id once payment finishes.
     */
    private String mPkgMsg;

    /**
     * Per-game limits (min/max count, total and per-packet amount), currency name and id, and
     * exchange rate; loadIntentData closes the activity when none loads.
     */
    private RedPacketConfig mPkgConfig;

    /**
     * Taken from the create-order response and used for the payment, the order bookkeeping and the
     * final result; finishWithResult refuses an empty value.
     */
    private String mOrderId;

    private Activity mActivity;

    private Context mContext;

    /**
     * Both flags must be true before setUserVisibleHint runs the validators, because those touch
     * bound views and mPkgConfig; mDataReady stays false when no config loads.
     */
    private boolean mViewReady;

    private boolean mDataReady;

    private int mNormalColor;

    private int mErrorColor;

    /**
     * Exchange rate kept as a fraction, so converted amounts are computed as total * numerator /
     * denominator instead of with the float rate.
     */
    private int mRateNumerator;

    private int mRateDenominator;

    /**
     * Handles the create-order response. On success it starts payment. On code -30112 it re-inits
     * OpDelegate and resubmits, at most three times in a row. Other failures show the server
     * message.
     */
    private NetEndListener mNetCallback = new NetEndListener() {
        // 票据失效的重试次数
        private volatile int retryCount = 0;

        @Override
        public void onNetEnd(final int reqType, final int errCode, final String msg, final JSONObject jObj, final Object reqData) {
            // Dialog and toast work is moved onto the UI thread before it runs.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                    // Only type 0 with code 0 carries an order; a response without a data object
                    // ends here with just the dialog closed.
                    if (reqType == 0 && errCode == 0) {
                        if (jObj != null) {
                            JSONObject data = jObj.optJSONObject("data");
                            if (data != null) {
                                mOrderId = data.optString("orderId");
                                // The fragment itself is the pay callback, so the result arrives
                                // in MidasPayCallBack or MidasPayNeedLogin.
                                MidasPayManager.getInstance().launchGoodsPay(
                                        mActivity,
                                        mOrderId, data.optString("urlParams"),
                                        mSendRoleId,
                                        PkgRandomFragment.this
                                );
                                // Recorded after the pay screen is launched; both pay callbacks
                                // remove it again.
                                OrderManager.getInstance().addOrder(mOrderId, 0, mGameId);
                            }
                        }
                    } else if (errCode == -30112 && retryCount < 3) {
                        // The counter lives in the listener, so it counts consecutive -30112
                        // replies across resubmissions; the fourth in a row falls through to the
                        // plain toast.
                        retryCount++;
                        if (mActivity instanceof BaseActivity) {
                            ((BaseActivity) mActivity).showProgress("票据失效，重新发起创建订单请求...");
                        } else {
                            showToast("票据失效，重新发起创建订单请求...");
                        }
                        // The resubmit runs only once OpDelegate.init calls back, and
                        // submitRedPacket re-reads the input fields rather than reusing the
                        // earlier request.
                        OpDelegate.init(mContext, new Callback() {
                            @Override
                            public void callback(Object... objects) {
                                submitRedPacket();
                                if (mActivity instanceof BaseActivity) {
                                    ((BaseActivity) mActivity).hideProgress();
                                }
                            }
                        });
                    } else {
                        // Concatenation turns a null msg into the text null.
                        showToast(msg + "");
                    }
                    // Any other code restores the full retry budget, so a later -30112 can again
                    // be retried three times.
                    if (errCode != -30112) {
                        retryCount = 0;
                    }
                }
            });
        }
    };

    /**
     * With PKG_ENTER_FROM_LICENSE set, the order goes out as a local broadcast that also carries
     * the receiver role id. Otherwise it is set as the RESULT_OK data. In both cases the activity
     * then finishes.
     */
    private void finishWithResult() {
        if (!TextUtils.isEmpty(mOrderId)) {
            if (!mActivity.getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("PKG_ORDER_ID", mOrderId);
                resultIntent.putExtra("PKG_MSG", mPkgMsg);
                mActivity.setResult(Activity.RESULT_OK, resultIntent);
            } else {
                Intent broadcast = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
                broadcast.putExtra("PKG_ORDER_ID", mOrderId);
                broadcast.putExtra("PKG_MSG", mPkgMsg);
                broadcast.putExtra("PKG_RECEIVE_ROLE_ID", mReceiveRoleId);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadcast);
            }
            mActivity.finish();
        } else {
            showToast("订单号有误");
        }
    }

    /**
     * Handling is posted with a 10 ms delay while the order is removed at once; mOrderId is not
     * cleared, so finishWithResult can still read it. Only result code 0 with pay state 0 finishes
     * the activity; code 2 or pay state 1 shows a cancel toast, and anything else shows the SDK
     * message.
     */
    @Override
    public void MidasPayCallBack(final APMidasResponse midasResponse) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (midasResponse.resultCode) {
                    case 0:
                        switch (midasResponse.payState) {
                            case 0:
                                finishWithResult();
                                break;
                            case 1:
                                showToast("取消支付");
                                break;
                            case 2:
                                showToast(midasResponse.resultMsg + "");
                                break;
                            default:
                                showToast(midasResponse.resultMsg + "");
                                break;
                        }
                        break;
                    case 2:
                        showToast("取消支付");
                        break;
                    default:
                        showToast(midasResponse.resultMsg + "");
                        break;
                }
            }
        }, 10);
        OrderManager.getInstance().delOrder(mOrderId, 0);
    }

    @Override
    public void MidasPayNeedLogin() {
        // Releases OpDelegate and drops the pending order; the user stays on the form.
        OpDelegate.release(mContext);
        TGTToast.showToast(mContext, "登陆态失效", Toast.LENGTH_LONG);
        APLog.i("MidasPayCallBack", "NeedLogin");
        OrderManager.getInstance().delOrder(mOrderId, 0);
    }

    /**
     * 输入发包金额监听器
     */
    TextWatcher mMoneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also runs for the edit made by the validator's own leading-zero strip, which
            // re-enters it.
            validateMoneyInput();
        }
    };

    /**
     * 输入红包个数监听器
     */
    TextWatcher mAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-entered when the validator strips a leading zero from the count.
            validateAmountInput();
        }
    };

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(ResLayout.fragment_pkg_random, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because it sets mActivity, mContext and the bound views that
        // loadIntentData writes to.
        initViews(view);
        loadIntentData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onViewCreated, and the flags keep the validators away from
        // unbound views and a null config. Becoming visible refreshes colours, errors and the send
        // button.
        if (isVisibleToUser && mViewReady && mDataReady) {
            validateAmountInput();
            validateMoneyInput();
        }
    }

    /**
     * 从上一个页面获取数据
     */
    private void loadIntentData() {
        Intent data = mActivity.getIntent();
        // Both role ids default to 0 when the extras are absent.
        mSendRoleId = data.getLongExtra("PKG_SEND_ROLE_ID", 0);
        mReceiveRoleId = data.getLongExtra("PKG_RECEIVE_ROLE_ID", 0);
        mGameId = data.getIntExtra("PKG_SEND_GAME_ID", -1);
        if (mGameId == -1) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            mGameId = gameItem != null ? gameItem.f_gameId : -1;
        }

        mNormalColor = getResources().getColor(ResColor.pkg_text_normal);
        mErrorColor = getResources().getColor(ResColor.pkg_text_error);

        // With a null config the activity is closed and mDataReady stays false, so the validators
        // never run.
        mPkgConfig = RedPacketUtil.loadPackageMoneyConfig(mGameId);
        if (mPkgConfig == null) {
            mActivity.finish();
            return;
        }
        mTvCurrency.setText(mPkgConfig.currencyName);
        mBtnSend.setText(getString(UiStringIds.pkg_send_button, mPkgConfig.currencyName));
        mTvTicket.setText(getString(UiStringIds.pkg_ticket, mPkgConfig.currencyName));
        mTvTicket.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvTicket.getPaint().setAntiAlias(true);// 抗锯齿
        mTvAmountTips.setText(getString(UiStringIds.pkg_amount_tips, mPkgConfig.currencyName));
        mTvAgree.setText(getString(UiStringIds.pkg_agree, RedPacketUtil.getPackageMoneyName(mGameId)));
        mTvAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvAgree.getPaint().setAntiAlias(true);

        mDataReady = true;

        //兑换比率
        int[] arr = NumberUtil.floatToFraction(mPkgConfig.exchangeRate);
        // Example: a rate returned as 1/10 makes a total of 25 convert to 25 * 1 / 10 = 2.5.
        mRateNumerator = arr[0];
        mRateDenominator = arr[1];

        //打点
        ChatEventReporter.reportRoleEvent21805(mGameId, mSendRoleId);
    }

    /**
     * 初始化view
     */
    private void initViews(View view) {
        mActivity = getActivity();
        // Application context, used for the OpDelegate calls and the login-lost toast.
        mContext = mActivity.getApplicationContext();
        // Fills the @BindView fields; every bound view used below depends on this call.
        ButterKnife.bind(this, view);
        mTvError = mActivity.findViewById(ResId.tv_pkg_error);

        mTvTicket.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mEtPkgMoney.addTextChangedListener(mMoneyWatcher);
        mEtPkgAmount.addTextChangedListener(mAmountWatcher);
        mTvAgree.setOnClickListener(this);
        mTvMoneyUnit.setOnClickListener(this);
        mTvCurrency.setOnClickListener(this);

        String memberAmount = mActivity.getIntent().getStringExtra("PKG_GROUP_MEMBER");
        // The member count arrives as a string extra and goes into the format unchanged.
        mTvMemberAmount.setText(getString(UiStringIds.pkg_group_member_count, memberAmount));

        mLoadingDialog = new LoadingDialog(mActivity);

        mViewReady = true;
    }

    @SuppressLint("DefaultLocale")
    private void submitRedPacket() {
        // Also reached from the retry callback, which may fire after the fragment has lost its
        // activity or view.
        if (getActivity() == null || getView() == null) {
            return;
        }
        try {
            // An empty or non-numeric field throws NumberFormatException, which is caught below
            // and shows the invalid-input toast.
            mMoneyAmount = Integer.valueOf(mEtPkgMoney.getText().toString());
            mPkgCount = Integer.valueOf(mEtPkgAmount.getText().toString());
            // An empty message is replaced by the default message, and that value is what is sent
            // and returned.
            mPkgMsg = TextUtils.isEmpty(mPkgMsg = mEtMsg.getText().toString()) ? getString(UiStringIds.pkg_default_msg) : mPkgMsg;
            if (mPkgCount < mPkgConfig.minCount) {
                mTvError.setText(getString(UiStringIds.pkg_count_too_small, mPkgConfig.minCount));
                mTvError.setVisibility(View.VISIBLE);
                return;
            } else if (mMoneyAmount < mPkgConfig.minTotal) {
                mTvError.setText(getString(UiStringIds.pkg_total_too_small, mPkgConfig.minTotal, mPkgConfig.currencyName));
                mTvError.setVisibility(View.VISIBLE);
                return;
            } else if (mMoneyAmount / mPkgCount < mPkgConfig.minAmount) {
                mTvError.setText(getString(UiStringIds.pkg_single_too_small, mPkgConfig.minAmount, mPkgConfig.currencyName));
                mTvError.setVisibility(View.VISIBLE);
                return;
            }
            mLoadingDialog.setTips(getString(UiStringIds.pkg_creating_order));
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            // Locale.US keeps the decimal separator a dot so Float.valueOf can parse the result,
            // and the pattern rounds to two places; with rate 1/3 and total 7 the value 2.333...
            // becomes 2.33.
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            float money = Float.valueOf(df.format(mRateNumerator * mMoneyAmount * 1.0 / mRateDenominator));
            // The order carries the converted money and the raw total in packet currency, together
            // with the config's currency id.
            final LegacyNetScene scene = new CreateMoneyOrderScene(mSendRoleId, 3,
                    mReceiveRoleId, mPkgCount, money, mMoneyAmount, mPkgConfig.currencyId, mGameId, mPkgMsg);
            scene.setCallback(mNetCallback);
            // The reply goes to mNetCallback, which closes the dialog.
            NetSceneQueue.getInstance().sendInBackground(scene);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
            showToast(getString(UiStringIds.pkg_input_invalid));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResId.tv_ticket) {
            // The ticket and agreement pages are URL formats filled with the game id.
            WebViewLauncher.openUrl(mActivity, getString(UiStringIds.pkg_ticket_url, mGameId));
        } else if (viewId == ResId.btn_send) {
            // The agreement checkbox is checked only here; the validators never look at it.
            if (!mCbAgree.isChecked()) {
                showToast(getString(UiStringIds.pkg_agree_required));
                return;
            }
            submitRedPacket();
            // Reported after submitRedPacket returns, whether or not validation let an order
            // request go out.
            ChatEventReporter.reportRoleEvent21806(mGameId, mSendRoleId);
        } else if (viewId == ResId.tv_agree) {
            WebViewLauncher.openUrl(mActivity, getString(UiStringIds.pkg_agree_url, mGameId));
        } else if (viewId == ResId.tv_money_unit) {
            // The label next to each field focuses that field and opens the keyboard.
            mEtPkgAmount.requestFocus();
            ViewUtil.setSoftInputShown(mActivity, true);
        } else if (viewId == ResId.tv_currency) {
            mEtPkgMoney.requestFocus();
            ViewUtil.setSoftInputShown(mActivity, true);
        }
    }

    /**
     * @synchronized 同步方法
     * 验证"个数"输入框的内容是否合法
     */
    public synchronized void validateAmountInput() {
        // A count above maxCount turns the count row red, resets the money row and stops early.
        // Otherwise the average per packet, or the total alone when there is no count, is checked
        // against maxAmount, and the total against maxTotal. Send is enabled only when both values
        // are positive and no error was found.
        boolean isError = false;
        String error = "";
        String amountText = mEtPkgAmount.getText().toString();
        // Removes one leading zero, and setText fires mAmountWatcher again, so nested calls go 005
        // to 05 to 5; a lone 0 becomes empty.
        if (amountText.startsWith("0")) {
            mEtPkgAmount.setText(amountText.substring(1, amountText.length()));
        }
        int color = mNormalColor;
        int amount = 0;
        int money = 0;
        try {
            // Parsed again after the strip; an empty field leaves amount at 0 and disables send.
            amount = Integer.valueOf(mEtPkgAmount.getText().toString());
            if (amount > mPkgConfig.maxCount) {
                color = mErrorColor;
                mBtnSend.setEnabled(false);
                mTvAmountTips.setTextColor(color);
                mEtPkgAmount.setTextColor(color);

                mTvMoneyUnit.setTextColor(color);

                mTvMoneyTips.setTextColor(mNormalColor);
                mEtPkgMoney.setTextColor(mNormalColor);
                mTvCurrency.setTextColor(mNormalColor);
                mTvError.setText(getString(UiStringIds.pkg_count_too_large, mPkgConfig.maxCount));
                mTvError.setVisibility(View.VISIBLE);
                return;
            }
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }
        try {
            money = Integer.valueOf(mEtPkgMoney.getText().toString());
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }
        if (amount > 0 && money > 0) {
            double mayAverage = 1.0 * money / amount;
            // The tolerance guards against float rounding. Example: a total of 100 over 3 packets
            // averages 33.33, which fails a maxAmount of 30 but passes 34.
            if (mayAverage - mPkgConfig.maxAmount > 0.000001d) {
                color = mErrorColor;
                // The limits are in packet currency, and the message multiplies by the float rate
                // so it shows the converted amount.
                error = getString(UiStringIds.pkg_single_too_large, mPkgConfig.maxAmount * mPkgConfig.exchangeRate);
                isError = true;
            }
        } else if (money > mPkgConfig.maxAmount && amount == 0) {
            // With no count yet, a total above maxAmount already exceeds the single-packet limit.
            color = mErrorColor;
            error = getString(UiStringIds.pkg_single_too_large, mPkgConfig.maxAmount * mPkgConfig.exchangeRate);
            isError = true;
        }
        // Checked last, so its message replaces the per-packet one when both apply.
        if (money > mPkgConfig.maxTotal) {
            error = getString(UiStringIds.pkg_total_too_large, (int) (mPkgConfig.maxTotal * mPkgConfig.exchangeRate));
            isError = true;
            color = mErrorColor;
        }
        if (isError) {
            mTvError.setText(error);
            mTvError.setVisibility(View.VISIBLE);
            mBtnSend.setEnabled(false);
        } else if (money > 0 && amount > 0) {
            mBtnSend.setEnabled(true);
            mTvError.setVisibility(View.GONE);
        } else {
            mBtnSend.setEnabled(false);
            mTvError.setVisibility(View.GONE);
        }
        // Unlike validateMoneyInput, this resets the count row to normal, clearing red left by an
        // earlier over-maxCount count.
        mTvAmountTips.setTextColor(mNormalColor);
        mEtPkgAmount.setTextColor(mNormalColor);

        mTvMoneyUnit.setTextColor(mNormalColor);

        mTvMoneyTips.setTextColor(color);
        mEtPkgMoney.setTextColor(color);
        mTvCurrency.setTextColor(color);
        // 1L makes the product a long so large totals don't overflow int before the division; with
        // rate 1/10, a total of 25 shows 2.5.
        mTvToRMB.setText(getString(UiStringIds.pkg_to_rmb, (1L * money * mRateNumerator) * 1.0 / mRateDenominator));
    }

    /**
     * @synchronized 同步方法
     * 验证“红包总金额“输入框的内容是否合法
     */
    public synchronized void validateMoneyInput() {
        // Same checks as validateAmountInput, run after a total edit; the count row keeps its
        // colours.
        boolean isError = false;
        String error = "";
        String moneyText = mEtPkgMoney.getText().toString();
        // 去掉开头的一个0
        if (moneyText.startsWith("0")) {
            // setText re-enters through mMoneyWatcher, so repeated leading zeros are removed one
            // call at a time.
            mEtPkgMoney.setText(moneyText.substring(1, moneyText.length()));
        }
        int amount = 0;
        int color = mNormalColor;
        try {
            amount = Integer.valueOf(mEtPkgAmount.getText().toString());
            if (amount > mPkgConfig.maxCount) {
                color = mErrorColor;
                mBtnSend.setEnabled(false);
                mTvAmountTips.setTextColor(color);
                mEtPkgAmount.setTextColor(color);

                mTvMoneyUnit.setTextColor(color);

                mTvMoneyTips.setTextColor(mNormalColor);
                mEtPkgMoney.setTextColor(mNormalColor);
                mTvCurrency.setTextColor(mNormalColor);
                mTvError.setText(getString(UiStringIds.pkg_count_too_large, mPkgConfig.maxCount));
                mTvError.setVisibility(View.VISIBLE);
                return;
            }
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }
        int money = 0;
        try {
            money = Integer.valueOf(mEtPkgMoney.getText().toString());
        } catch (NumberFormatException e) {
            mBtnSend.setEnabled(false);
            e.printStackTrace();
        }
        if (amount > 0 && money > 0) {
            double mayAverage = 1.0 * money / amount;
            if (mayAverage - mPkgConfig.maxAmount > 0.000001d) {
                color = mErrorColor;
                error = getString(UiStringIds.pkg_single_too_large, mPkgConfig.maxAmount * mPkgConfig.exchangeRate);
                isError = true;
            }
        } else if (money > mPkgConfig.maxAmount && amount == 0) {
            color = mErrorColor;
            error = getString(UiStringIds.pkg_single_too_large, mPkgConfig.maxAmount * mPkgConfig.exchangeRate);
            isError = true;
        }
        if (money > mPkgConfig.maxTotal) {
            error = getString(UiStringIds.pkg_total_too_large, (int) (mPkgConfig.maxTotal * mPkgConfig.exchangeRate));
            isError = true;
            color = mErrorColor;
        }
        if (isError) {
            mTvError.setText(error);
            mTvError.setVisibility(View.VISIBLE);
            mBtnSend.setEnabled(false);
        } else if (money > 0 && amount > 0) {
            mBtnSend.setEnabled(true);
            mTvError.setVisibility(View.GONE);
        } else {
            mBtnSend.setEnabled(false);
            mTvError.setVisibility(View.GONE);
        }
        mTvMoneyTips.setTextColor(color);
        mEtPkgMoney.setTextColor(color);
        mTvCurrency.setTextColor(color);

        // Converted value shown beside the total, computed as in validateAmountInput.
        mTvToRMB.setText(getString(UiStringIds.pkg_to_rmb, (1L * money * mRateNumerator) * 1.0 / mRateDenominator));
    }
}
