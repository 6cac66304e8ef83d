/*
 * Shows the logged-in user's nickname and code, the coin and cash balances from the
 * MLWithdrawalParams extra, and one radio choice per cash-out entry. The withdraw button then
 * sends the chosen entry's amount and cash id to MLADSDK.withdrawCash. The chosen DataBean is
 * found again through the RadioButton's tag, so no separate list is kept. The result comes back
 * through WithdrawalCallBackListener and is shown as a toast.
 */
package com.ml.mladsdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mladsdk.config.DataBean;
import com.ml.mladsdk.listener.WithdrawalCallBackListener;

/**
 * 用户中心：用户信息、金币和现金、提现档位
 */
public class UserInfoActivity extends AppCompatActivity {

    private ImageView iv_back;          //返回
    private TextView tv_nick_name;      //昵称
    private TextView tv_user_code;      //用户编号
    private TextView tv_coin;           //金币
    private TextView tv_money;          //现金
    private RadioGroup rg_cashout;      //提现档位
    private Button btn_withdraw;        //提现

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        iv_back = findViewById(R.id.iv_back);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_user_code = findViewById(R.id.tv_user_code);
        tv_coin = findViewById(R.id.tv_coin);
        tv_money = findViewById(R.id.tv_money);
        rg_cashout = findViewById(R.id.rg_cashout);
        btn_withdraw = findViewById(R.id.btn_withdraw);

        // MLADSDK opens this screen only for a logged-in user.
        MLUserParams.UserInfo userInfo = MLADSDK.getInstance().getUserParams().getData();
        tv_nick_name.setText("昵称：" + userInfo.getNickName());
        tv_user_code.setText("ID：" + userInfo.getUserCode());

        // The caller must put an MLWithdrawalParams under "data" with both dictionaries and the
        // cash-out list set, because all three are read at once.
        MLWithdrawalParams params = (MLWithdrawalParams) getIntent().getSerializableExtra("data");
        tv_coin.setText(params.getCurrentCoinDict().getCoinName() + "：" + params.getCurrentCoinDict().getCoinAmount());
        tv_money.setText(params.getCurrentMoneyDict().getMoneyName() + "：" + params.getCurrentMoneyDict().getMoneyAmount());
        // One choice a cash-out entry; the entry travels in the button's tag.
        for (DataBean dataBean : params.getCashoutList()) {
            RadioButton radioButton = new RadioButton(this);
            // RadioGroup tracks the choice by view id, so each button needs a unique generated id
            // before check() can select it.
            radioButton.setId(View.generateViewId());
            radioButton.setText(dataBean.getName() + "  " + dataBean.getDesc() + "  " + dataBean.getAmount());
            radioButton.setTag(dataBean);
            rg_cashout.addView(radioButton);
            // If several entries are marked, each check() moves the choice, so the last marked one
            // stays selected; with none marked, nothing is selected.
            if (dataBean.isCheck()) {
                rg_cashout.check(radioButton.getId());
            }
        }
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId gives -1 when nothing is chosen, and the lookup then
                // finds no view, which leads to the toast below.
                View checked = rg_cashout.findViewById(rg_cashout.getCheckedRadioButtonId());
                if (checked == null) {
                    Toast.makeText(UserInfoActivity.this, "请选择提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tag is the DataBean stored while the choices were built, so its amount and
                // cash id match the text the user picked.
                DataBean dataBean = (DataBean) checked.getTag();
                // The not-bound tip and the result tips are MLADSDK's own.
                MLADSDK.getInstance().withdrawCash(UserInfoActivity.this, dataBean.getAmount(), dataBean.getCashId(), "WeChat", "", new WithdrawalCallBackListener() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(UserInfoActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String msg) {
                        Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
