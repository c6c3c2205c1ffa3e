/*
 * Builds a Retrofit whose only added converter factory is ResponseConvertFactory and asks it for
 * the converter of getUserIdentity's return type. The tests feed JSON straight into that
 * converter, so they need no server. The cache-header test makes a real OkHttp call through
 * BasePresenter's client to the server AppTestCase starts. The error-path test pushes a null
 * ResponseBean through HttpResultFunc into a CommentSubscriber on a bare activity.
 */
package com.calvilor.ingdannews;

import android.app.Activity;

import com.calvilor.ingdannews.model.net.ErrorStatusBean;
import com.calvilor.ingdannews.model.net.IdentityBean;
import com.calvilor.ingdannews.model.net.ResponseBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.presenter.api.ResponseAPI;
import com.calvilor.ingdannews.presenter.api.ResponseConvertFactory;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The reply path: the client's cache headers; the converter ("ok" gives the parsed ResponseBean, any other
 * status throws the raw JSON); a missing body reaches CommentSubscriber's onError, which shows it and runs onAfter.
 */
public class ResponseConvertFactoryTest extends AppTestCase {

    /**
     * A new Retrofit is built on each call. Its base URL is required by the builder but is never
     * requested, because only a converter is taken from it.
     */
    private Object convert(String json) throws Exception {
        // the type Retrofit hands over for ResponseAPI.getUserIdentity: ResponseBean<IdentityBean>
        Type type = ((ParameterizedType) ResponseAPI.class.getMethod("getUserIdentity", Map.class)
                .getGenericReturnType()).getActualTypeArguments()[0];
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://api.example/")
                .addConverterFactory(ResponseConvertFactory.create()).build();
        // Retrofit's built-in converters do not accept ResponseBean, so this returns
        // ResponseConvertFactory's converter for ResponseBean<IdentityBean>.
        Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void okGivesData() throws Exception {
        // data is read as IdentityBean because the Type passed to convert carries that type
        // argument.
        ResponseBean<?> bean = (ResponseBean<?>) convert("{\"status\":\"ok\",\"msg\":\"\",\"data\":{\"identity\":4}}");
        assertEquals("ok", bean.status);
        assertEquals(4, ((IdentityBean) bean.data).getIdentity());
    }

    @Test
    public void otherStatusThrowsRawJson() throws Exception {
        String json = "{\"status\":\"login\",\"msg\":\"请先登录\",\"data\":[]}";
        try {
            convert(json);
            fail("no exception");
        } catch (Exception e) {
            // not one of the exceptions CommentSubscriber shows as a network failure
            assertFalse(e instanceof IOException || e instanceof HttpException);
            // The message must be the reply JSON byte for byte, since CommentSubscriber parses it
            // back.
            assertEquals(json, e.getMessage());
            // CommentSubscriber's rule: from the first "{" to the last "}" of e.toString()
            String s = e.toString();
            // e.toString() is the exception class, ": ", then the JSON. Cutting from the first "{"
            // to the last "}" leaves exactly the JSON, as long as the class name contains no
            // braces.
            s = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
            ErrorStatusBean error = new Gson().fromJson(s, ErrorStatusBean.class);
            assertEquals("login", error.getStatus());
            assertEquals("请先登录", error.getMsg());
        }
    }

    @Test
    public void clientGivesCacheHeaders() throws Exception {
        // An empty POST is enough, because only the Cache-Control header of the reply is checked.
        okhttp3.Response response = new BasePresenter().genericClient().newCall(new Request.Builder()
                .url(server.url() + "/toutiao/v1/article/getArticleClass")
                .post(RequestBody.create(null, "")).build()).execute();
        assertEquals("public, max-age=3600", response.header("Cache-Control"));
    }

    @Test
    public void missingBodyReachesOnErrorAndOnAfter() {
        // CommentSubscriber takes an activity to show its toast; a plain Activity is enough.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] after = {false};
        // Observable.just emits synchronously on this thread. The failing map, onError and onAfter
        // therefore all run before subscribe returns, so after[0] can be checked without idling
        // the looper.
        Observable.just((ResponseBean<Object>) null).map(new BasePresenter().new HttpResultFunc<Object>())
                .subscribe(new CommentSubscriber<Object>(activity) {
                    @Override
                    public void onNext(Object data) {
                        fail("onNext " + data);
                    }

                    @Override
                    public void onAfter() {
                        after[0] = true;
                    }
                });
        assertTrue(after[0]);
        // The latest toast is the generic request-failure text that onError shows for this case.
        assertEquals("请求接口出错", ShadowToast.getTextOfLatestToast());
    }
}
