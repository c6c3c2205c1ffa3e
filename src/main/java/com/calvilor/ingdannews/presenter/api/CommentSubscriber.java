package com.calvilor.ingdannews.presenter.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calvilor.ingdannews.model.net.ErrorStatusBean;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * Base subscriber that shows failures as toasts on the given Activity. onAfter runs after
 * onCompleted or any error, so subclasses put their cleanup there.
 */
public abstract class CommentSubscriber<T> extends Subscriber<T>{
    
    private Activity activity;
    private int requestCode=1;

    public CommentSubscriber(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
       onAfter();
    }

    @Override
    public void onError(Throwable e) {
        try{
            if (e instanceof SocketTimeoutException||e instanceof ConnectException||e instanceof UnknownHostException
                    ||e instanceof HttpException) {
                //连接失败
                Toast.makeText(activity, "网络异常，请检查您的网络状态", Toast.LENGTH_SHORT)
                        .show();
            } else{
                String response = e.toString();
                LogUtils.print(response);
                int startIndex = response.indexOf("{");
                // The text from the first "{" to the last "}" of e.toString() is parsed as JSON.
                // For "Exception: {"a":1}" that is indices 11 to 18. With no "{", substring
                // throws; the catch prints it and shows a general message.
                int endIndex = response.lastIndexOf("}")+1;
                response = response.substring(startIndex,endIndex);
                ErrorStatusBean errorBean = new Gson().fromJson(response, ErrorStatusBean
                        .class);
                // Status "login" posts "RELOGIN" on EventBus and opens LoginActivity with request
                // code 1. The server message toast is still shown afterwards.
                if (TextUtils.equals(errorBean.getStatus(),"login")) {
                    EventBus.getDefault().post("RELOGIN");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent,requestCode);
                }
                Toast.makeText(activity, errorBean.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e1){
            e1.printStackTrace();
            Toast.makeText(activity, "请求接口出错", Toast.LENGTH_SHORT).show();
        }
        onAfter();
    }


    public  void onAfter(){

    }
}
