/*
 * Lets the user send a single red packet to one role. The typed amount is checked against the
 * current game's currency config and converted to a price, then an order is created on the server.
 * The payment SDK is launched for that order, and after a successful payment the order id and
 * message are handed back to the caller. onCreate binds the views before loadIntentData fills them
 * from the config. The exchange rate is kept as an integer fraction that both the live preview in
 * moneyWatcher and the price in submitPkgOrder use. orderId and message are set while submitting
 * and read again in returnResult once payment completes.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.RedPacketUtil;
import bili.OpDelegate;
import bili.AnimRes;
import bili.StringIds;
import bili.EventReporter;
import bili.RedPacketConfig;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.MidasPayManager;
import bili.CreateMoneyOrderScene;
import bili.NumberUtil;
import bili.WebViewLauncher;
import bili.NetSceneQueue;
import bili.ViewIds;
import bili.ViewUtil;
import bili.ColorIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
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

public class PkgSingleActivity extends BaseActivity implements View.OnClickListener, IAPMidasPayCallBack
{
    @BindView(ViewIds.pkg_get_ticket)
    TextView mTvTicket;

    @BindView(ViewIds.pkg_condition)
    TextView mTvCurrency;

    @BindView(ViewIds.pkg_to_rmb)
    TextView mTvToRMB; // 对应的人民币提示

    @BindView(ViewIds.pkg_hint)
    TextView mTvMaxTips; // 最大额度提示

    @BindView(ViewIds.pkg_money_tips)
    TextView mTvMoneyTips;

    @BindView(ViewIds.pkg_money)
    EditText mEtPkgMoney; // "红包总额" 输入框

    @BindView(ViewIds.pkg_leave_msg)
    EditText mEtMsg; // 留言输入框

    @BindView(ViewIds.pkg_send_btn)
    Button mBtnSend; // 发送按钮

    @BindView(ViewIds.more)
    ImageView mIvMore; // 更多按钮

    @BindView(ViewIds.pkg_usage)
    TextView mTvAgree; // 选择红包协议文本

    @BindView(ViewIds.pkg_remember_usage)
    CheckBox mCbAgree; // 选择同意红包协议checkbox

    private LoadingDialog loadingDialog;

    private Handler handler = new Handler();

    private long sendRoleId; // 发红包的角色id

    private long receiveRoleId; // 收红包的角色id

    private int gameId;

    private RedPacketConfig currencyConfig; // 当前游戏的货币配置

    private int ticketRateNumerator; // 微卷分数对应人民币的币值（分子）

    private int ticketRateDenominator; // 微卷分数对应人民币的币值（分母）

    /**
     * This is parsed at submit time; moneyWatcher parses its own local value for the preview.
     */
    private int money; // 输入的红包金额

    /**
     * This is set from the create-order response and is used to drop the pending order record once
     * the payment SDK reports back.
     */
    private String orderId; // 订单id

    private String message; // 留言

    /**
     * Closes this screen when a resend-success local broadcast arrives; it is registered in
     * setupViews and unregistered in onDestroy.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver()
    {
        @Override
        public void onResend(Intent intent)
        {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pkg_single);
        // The payment manager is initialised with this activity before any order can be paid.
        MidasPayManager.getInstance().init(PkgSingleActivity.this);
        // setupViews must run first because it binds the views that loadIntentData writes to.
        setupViews();
        loadIntentData();
    }

    // 加载启动activity传过来的intent数据
    private void loadIntentData()
    {
        Intent intent = getIntent();
        // The role ids default to 0 when the caller passes none.
        sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0);
        receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0);
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // 多子游戏  获取当前登陆游戏
        if( GameManager.isNZIP() ){
            currentGame = AccountMgr.getInstance().getCurrentSubGame();
        }
        // -1 stands for no current game; the config lookup below then decides whether the screen
        // can continue.
        gameId = currentGame == null ? -1 : currentGame.f_gameId;
        currencyConfig = RedPacketUtil.loadPackageMoneyConfig(gameId);
        if (currencyConfig == null)
        {
            // Without a currency config there are no limits or rate to work with, so the screen
            // closes at once.
            finish();
            return;
        }
        mTvCurrency.setText(currencyConfig.currencyName);
        mBtnSend.setText(getString(StringIds.pkg_send_single, currencyConfig.currencyName));
        ((TextView)findViewById(ViewIds.pkg_money_label)).setText(getString(StringIds.pkg_money_tips, currencyConfig.currencyName));
        mTvTicket.setText(getString(StringIds.pkg_get_ticket, currencyConfig.currencyName));
        mTvTicket.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvTicket.getPaint().setAntiAlias(true);
        mTvAgree.setText(getString(StringIds.pkg_str_agree_usage, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
        mTvAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvAgree.getPaint().setAntiAlias(true);
        // The float rate is split into an int numerator and denominator, which the preview and
        // price calculations multiply and divide by.
        int[] fraction = NumberUtil.floatToFraction(currencyConfig.exchangeRate);
        ticketRateNumerator = fraction[0];
        ticketRateDenominator = fraction[1];
        EventReporter.reportPkgSingleShow(gameId, sendRoleId);
    }

    private void setupViews()
    {
        getSupportActionBar().setCustomView(LayoutIds.single_pkg_actionbar);
        ButterKnife.bind(this);
        mTvTicket.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mEtPkgMoney.addTextChangedListener(moneyWatcher);
        mIvMore.setVisibility(View.VISIBLE);
        mIvMore.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        mTvCurrency.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        findViewById(ViewIds.back).setOnClickListener(this); // 左上角返回按钮
        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        // This local broadcast registration is paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ViewIds.pkg_get_ticket) // 点击“获取xx”按钮，跳转到对应网页
        {
            String ticketUrl = getString(StringIds.pkg_moneys_url, gameId);
            WebViewLauncher.openUrl(this, ticketUrl);
        }
        else if (v.getId() == ViewIds.pkg_send_btn) // 点击发送按钮
        {
            // Sending is refused until the agreement box is ticked; only after that is the order
            // submitted and the click reported.
            if (!mCbAgree.isChecked())
            {
                showToast(getString(StringIds.pkg_need_agree_usage));
                return;
            }
            submitPkgOrder();
            EventReporter.reportPkgSendClick(gameId, sendRoleId);
        }
        else if (v.getId() == ViewIds.more) // 点击更多按钮
        {
            PkgMoreDialog dialog = new PkgMoreDialog(this);
            dialog.show();
            EventReporter.reportPkgMoreClick(gameId, sendRoleId);
        }
        else if (v.getId() == ViewIds.pkg_usage) // 点击同意红包协议
        {
            String pkgUsage = getString(StringIds.pkg_moneys_usage_url, gameId);
            WebViewLauncher.openUrl(this, pkgUsage);
        }
        else if (v.getId() == ViewIds.pkg_condition) // 点击currency区域，聚焦在输入框
        {
            mEtPkgMoney.requestFocus();
            ViewUtil.showSoftInput(this, true);
        }
        else if (v.getId() == ViewIds.back) // 点击关闭按钮
        {
            finish();
        }
    }

    // 提交红包订单
    @SuppressLint("DefaultLocale")
    private void submitPkgOrder()
    {
        try
        {
            // Integer.valueOf throws NumberFormatException for empty text or a value beyond int
            // range, which leads to the catch below and its input-error toast.
            money = Integer.valueOf(mEtPkgMoney.getText().toString());
            message = mEtMsg.getText().toString(); // 允许为空
            if (TextUtils.isEmpty(message))
            {
                message = getString(StringIds.pkg_msg_hint);
            }
            // Only the minimum is checked here; the maximum is enforced by moneyWatcher disabling
            // the send button.
            if (money < currencyConfig.minAmount)
            {
                mTvMaxTips.setText(getString(StringIds.pkg_type_again, currencyConfig.minAmount, currencyConfig.currencyName));
                mTvMaxTips.setVisibility(View.VISIBLE);
                return;
            }
            loadingDialog.setTips(getString(StringIds.pkg_curr_creating));
            // The user cannot dismiss the dialog; it stays until orderCallback dismisses it or the
            // catch below does.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // Locale.US forces a dot as the separator so Float.valueOf can parse the text. For
            // example, 3 at a 1/10 rate gives 0.3, which is formatted as ".30" and parsed back as
            // 0.3f.
            DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            double ticketValue = money * ticketRateNumerator * 1.0 / ticketRateDenominator;
            String formatted = format.format(ticketValue);
            float ticketPrice = Float.valueOf(formatted);
            // 请求创建红包订单
            LegacyNetScene netScene = new CreateMoneyOrderScene(sendRoleId, 1, receiveRoleId, 1,
                    ticketPrice, money, currencyConfig.currencyId, gameId, message);
            netScene.setCallback(orderCallback);
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            // Dismissing here also covers a failure that happens before the dialog was shown.
            loadingDialog.dismiss();
            showToast(getString(StringIds.pkg_input_error));
        }
    }

    // 创建订单的回调
    private NetEndListener orderCallback = new NetEndListener()
    {
        // Counts consecutive retries for the expired-ticket code; it is capped at three and reset
        // by any other result.
        private volatile int retryCount = 0; // 票据失效时重试请求次数

        @Override
        public void onNetEnd(final int flag, final int errCode, final String msg, final JSONObject response, Object data)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loadingDialog.dismiss();
                    if (flag == 0 && errCode == 0)
                    {
                        if (response != null)
                        {
                            JSONObject jsonObject = response.optJSONObject("data");
                            if (jsonObject != null)
                            {
                                // optString gives an empty string when the key is absent, and
                                // returnResult rejects an empty order id.
                                orderId = jsonObject.optString("orderId");
                                String urlParams = jsonObject.optString("urlParams");
                                // 拉起米大师支付界面
                                MidasPayManager.getInstance().launchGoodsPay(PkgSingleActivity.this, orderId, urlParams, sendRoleId, PkgSingleActivity.this);
                                // 记录订单
                                OrderManager.getInstance().addOrder(orderId, 0, gameId);
                            }
                        }
                    }
                    else if (errCode == -30112 && retryCount < 3) // 票据失效
                    {
                        // The retry reinitialises the delegate and then calls submitPkgOrder
                        // again, which rereads the amount and message fields as they are at that
                        // moment.
                        retryCount++;
                        showProgress("票据失效，重新发起创建订单请求...");
                        // 重新初始化后再次请求
                        OpDelegate.init(getApplicationContext(), new Callback()
                        {
                            @Override
                            public void callback(Object... obj)
                            {
                                submitPkgOrder();
                                hideProgress();
                            }
                        });
                    }
                    else
                    {
                        showToast("" + msg);
                    }
                    // Any other code ends a retry streak, so a later expired ticket gets three
                    // fresh tries.
                    if (errCode != -30112)
                    {
                        retryCount = 0;
                    }
                }
            });
        }
    };

    // 米大师回调
    @Override
    public void MidasPayCallBack(final APMidasResponse midasResponse)
    {
        // The outcome is handled 10 ms later on a handler created with the activity, while the
        // pending order record is removed immediately below.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Only resultCode 0 with payState 0 counts as paid and returns a result; every
                // other combination only shows a toast and leaves the screen open.
                if (midasResponse.resultCode == 0)
                {
                    int state = midasResponse.payState;
                    if (state == 0)
                    { // 支付成功，返回订单结果
                        returnResult();
                    }
                    else if (state == 1)
                    {
                        // 取消支付
                        showToast("取消支付");
                    }
                    else if (state == 2)
                    {
                        // 支付失败
                        showToast("" + midasResponse.resultMsg);
                    }
                    else
                    {
                        // 未知异常
                        showToast("" + midasResponse.resultMsg);
                    }
                }
                else if (midasResponse.resultCode == 2)
                {  // 用户取消
                    showToast("取消支付");
                }
                else
                {
                    showToast("" + midasResponse.resultMsg);
                }
            }
        }, 10);
        OrderManager.getInstance().delOrder(orderId, 0);
    }

    @Override
    public void MidasPayNeedLogin()
    {
        showToast("登陆态失效");
        // This releases the delegate and drops the pending order record, but the screen stays
        // open.
        OpDelegate.release(getApplicationContext());
        APLog.i("MidasPayCallBack", "NeedLogin");
        OrderManager.getInstance().delOrder(orderId, 0);
    }

    // 返回结果 设置回调数据
    private void returnResult()
    {
        // An order id from the create-order response is required; without one nothing is returned
        // and the screen stays open.
        if (TextUtils.isEmpty(orderId))
        {
            showToast("红包订单号有误");
            return;
        }
        Intent intent;
        // A caller that started this screen for a result receives it through setResult; the
        // license entry path instead gets a local broadcast that also carries the receiving role
        // id.
        boolean isFromLicense = getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false);

        if (!isFromLicense)
        {
            intent = new Intent();
            intent.putExtra("PKG_ORDER_ID", orderId);
            intent.putExtra("PKG_MSG", message);
            setResult(RESULT_OK, intent);
        }
        else
        {
            intent = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
            intent.putExtra("PKG_ORDER_ID", orderId);
            intent.putExtra("PKG_MSG", message);
            intent.putExtra("PKG_RECEIVE_ROLE_ID", receiveRoleId);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Every close, including those from resendReceiver and returnResult, plays the same
        // transition.
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before super so a back press reads as cancelled; if super throws,
        // finish still closes the screen.
        setResult(RESULT_CANCELED);
        try
        {
            super.onBackPressed();
        }
        catch (Exception e)
        {
            finish();
        }
    }

    // 输入框金额变化时，自动计算对应的人民币金额
    TextWatcher moneyWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            final String str = mEtPkgMoney.getText().toString();
            // Setting the text re-enters this watcher, so leading zeros are removed one per call:
            // "007" becomes "07" and then "7", and a lone "0" becomes empty.
            if (str.startsWith("0"))
            {
                int strLength = str.length();
                mEtPkgMoney.setText(str.substring(1, strLength));
            }

            // Empty or unparseable text disables sending and shows a zero conversion.
            int value = 0;
            try
            {
                value = Integer.valueOf(mEtPkgMoney.getText().toString());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                mBtnSend.setEnabled(false);
                mTvToRMB.setText(getString(StringIds.pkg_to_rmb, 0 * ticketRateNumerator * 1.0 / ticketRateDenominator));
                return;
            }
            boolean overScope = false;
            int textColor = 0;
            String tips = "";
            // Above the config maximum, the send button is disabled and the tip shows the maximum
            // converted by the float rate; for example, a maximum of 1000 at a rate of 0.1 shows
            // 100.
            if (value > currencyConfig.maxAmount)
            {
                overScope = true;
                textColor = getResources().getColor(ColorIds.pkg_error);
                tips = getString(StringIds.pkg_max_rmb_tips, currencyConfig.maxAmount * currencyConfig.exchangeRate);
            }
            else
            {
                overScope = false;
                textColor = getResources().getColor(ColorIds.pkg_normal);
            }
            if (overScope)
            {
                mBtnSend.setEnabled(false);
                mTvMaxTips.setText(tips);
                mTvMaxTips.setVisibility(View.VISIBLE);
            }
            else
            {
                mBtnSend.setEnabled(true);
                mTvMaxTips.setVisibility(View.GONE);
            }
            mTvMoneyTips.setTextColor(textColor);
            mEtPkgMoney.setTextColor(textColor);
            mTvCurrency.setTextColor(textColor);
            // The preview uses the integer fraction: 50 at a 1/10 rate gives 5.0.
            mTvToRMB.setText(getString(StringIds.pkg_to_rmb, value * ticketRateNumerator * 1.0 / ticketRateDenominator));
        }
    };
}
