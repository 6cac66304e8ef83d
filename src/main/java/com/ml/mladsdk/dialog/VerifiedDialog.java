/*
 * Shows a modal real-name form that collects a name and an ID card number, posts them to the
 * server on a background thread and reports the outcome to an UploadListener. The constructor
 * inflates the layout, fills the notice text and sizes the window, and onCreate then wires the
 * back and submit clicks. A submit trims both fields, rejects an empty one with a toast, builds
 * the request through ApiUtils and hands it to getData. The worker thread in getData posts a
 * Message back to handler. The handler decrypts the reply's enc field and parses it; on result 200
 * it toasts, notifies success and dismisses, and other outcomes go to onFail.
 */
package com.ml.mladsdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mladsdk.MLADSDK;
import com.ml.mladsdk.R;
import com.ml.mladsdk.config.Constant;
import com.ml.mladsdk.listener.UploadListener;
import com.ml.utils.ApiUtils;
import com.ml.utils.DisplayUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证对话框
 */

public class VerifiedDialog extends Dialog {

    /**
     * 是否能关闭
     */
    private boolean mCanClose = false;

    /**
     * 主布局
     */
    private View rootView;

    /**
     * Stored as a Context although the constructor accepts only an Activity; it is used for
     * inflation, dp conversion and toasts.
     */
    private Context mActivity;
    /**
     * 实名认证组件
     */
    private ImageView iv_back;     //返回
    private TextView tv_desc;       //描述
    private EditText et_name;           //姓名
    private EditText et_id_card;        //身份证
    private Button btn_submit;          //提交实名信息


    /**
     * Both values are overwritten on each submit click before validation, so after a rejected
     * click they can hold empty input.
     */
    private String mFullName;   //用户姓名
    private String mCardId;     //用户身份证

    /**
     * May stay null; each callback site checks it before calling.
     */
    private UploadListener mUploadListener; //实名回调

    /**
     * canClose only decides whether the back icon is shown. setCancelable(false) after init blocks
     * the system back key and outside taps, which leaves the back icon and a successful submit as
     * the dialog's own ways to close.
     */
    public VerifiedDialog(@NonNull Activity mActivity, boolean canClose) {
        super(mActivity, R.style.ChooseImageDialogTheme);
        this.mActivity = mActivity;
        this.mCanClose = canClose;
        init();
        setCancelable(false);
    }

    /**
     * 初始化
     */
    private void init() {
        //加载布局
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_verified, null);
        setContentView(rootView);
        //初始化组件
        iv_back = rootView.findViewById(R.id.iv_back);      //返回
        tv_desc = rootView.findViewById(R.id.tv_desc);      //描述
        et_name = rootView.findViewById(R.id.et_name);      //姓名
        et_id_card = rootView.findViewById(R.id.et_id_card);//身份证
        btn_submit = rootView.findViewById(R.id.btn_submit);    //提交按钮
        //判断是否可以关闭弹窗
        iv_back.setVisibility(mCanClose ? View.VISIBLE : View.GONE);

        // The app name from the SDK singleton is wrapped in book-title marks inside the
        // anti-addiction notice shown above the form.
        String appName = MLADSDK.getInstance().getAppName();
        String descText = "《" + appName + "》接入未成年人防沉迷系统，在您认证通过前，您将无法登陆游戏，请尽快完善信息";

        tv_desc.setText(descText);

        // Window attributes are applied after setContentView. The 335dp width is converted for the
        // screen density, so at density 3.0 it becomes 1005px.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置弹窗显示位置
        params.gravity = Gravity.CENTER;
        //设置弹窗的宽
        params.width = DisplayUtil.dp2px(mActivity,335);
        //设置弹窗的高
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached here, not in the constructor, so clicks respond only once the
        // dialog has been created, which happens on its first show.
        initListener();
    }


    /**
     * Public and also settable through setOnCloseListener; it fires only from the back icon and
     * not after a successful submit.
     */
    public OnCloseListener mOnCloseListener;

    /**
     * 设置关闭的点击监听
     *
     * @param closeListener
     */
    public void setOnCloseListener(OnCloseListener closeListener) {
        mOnCloseListener = closeListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed first and the listener notified afterwards.
                dismiss();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so the checks below reject
                // it.
                mFullName = et_name.getText().toString().trim();
                mCardId = et_id_card.getText().toString().trim();
                //非空校验
                if(TextUtils.isEmpty(mFullName)){
                    Toast.makeText(mActivity, "请填写你的姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mCardId)){
                    Toast.makeText(mActivity, "请填写你身份信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                //开始进行实名注册
                HashMap<String,String> param = new HashMap<String, String>();
                param.put("fullname",mFullName);
                param.put("idCard",mCardId);
                //调用接口
                getData(Constant.BASE_SERVER_URL,
                        ApiUtils.buildRequest(param,Constant.USER_REALNAME),
                        Constant.REALNAME);
            }
        });

    }

    /**
     * 获取数据
     *
     * @param url
     */
    private void getData(final String url, final String param, final int requestCode) {

        // The network call runs off the calling thread, and its result returns through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                try {
                    // On success, what is the caller's requestCode and obj is the raw reply. Any
                    // exception instead yields what 400 with a fixed retry text, which the
                    // handler's 400 case forwards to onFail.
                    String json = ApiUtils.post(url,param);
                    msg.what = requestCode;
                    msg.obj = json;

                } catch (Exception e) {
                    msg.what = 400;
                    msg.obj = "实名失败，请重试";
                }
                handler.sendMessage(msg);

            }
        }).start();

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so the
     * toasts and dismiss below run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final String result = (String) msg.obj;

            switch (msg.what) {
                case Constant.REALNAME: //实名认证结果
                    try {

                        // The reply is an outer JSON object whose enc string is decrypted into a
                        // second JSON object holding result and msg.
                        JSONObject jsonObject = new JSONObject(result);

                        String enc = "";

                        if (jsonObject.has("enc")) {
                            enc = ApiUtils.decrypt(jsonObject.getString("enc"));
                            Log.i("TAG_AD",enc);
                        }


                        JSONObject resultObject = new JSONObject(enc);
                        // Any result other than 200 is a failure. The server msg is toasted, and
                        // onFail receives the code followed by the msg, so result 500 with msg
                        // busy gives 错误码：500busy.
                        if (resultObject.getInt("result") != 200) {
                            Toast.makeText(mActivity, resultObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (mUploadListener != null) {
                                mUploadListener.onFail("错误码："
                                        + resultObject.getInt("result")
                                        + resultObject.getString("msg"));
                            }
                            return;
                        } else {
                            Toast.makeText(mActivity, "实名成功", Toast.LENGTH_SHORT).show();
                            if (mUploadListener != null) {
                                mUploadListener.onSuccess("实名成功");
                            }
                            //关闭弹窗
                            dismiss();
                            return;
                        }
                    } catch (JSONException e) {
                        // A malformed response, or one without enc, reports a generic failure to the
                        // listener only. No toast is shown.
                        e.printStackTrace();
                        if (mUploadListener != null) {
                            mUploadListener.onFail("实名失败，请重试");
                        }
                        return;
                    }
                // Handles the message getData builds when the post throws, where result is the
                // fixed retry text; other what values are ignored.
                case 400:
                    if (null != mUploadListener) {
                        mUploadListener.onFail(result);
                    }
                    return;
            }
        }
    };

    /**
     * 设置实名认证监听器
     *
     * @param listener
     */
    public void setOnVerifiedListener(UploadListener listener) {
        // Can be set before or after show, because it is read each time a reply arrives.
        mUploadListener = listener;
    }

    /**
     * 设置返回按钮是否可见
     */
    public void setBackVis(boolean visible) {
        // Overrides the canClose choice made in the constructor. It can be called before show
        // because the views are created in the constructor.
        this.iv_back.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


}
