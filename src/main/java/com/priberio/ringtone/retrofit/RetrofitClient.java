/*
 * Builds one shared Retrofit instance on the first call, with a Gson converter and main-thread
 * callbacks, and returns that same instance to every later caller.
 */
package com.priberio.ringtone.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.priberio.ringtone.manager.Const;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * Answers arrive on the main thread, as the screens that handle them expect.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Const.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Every callback is posted to the main looper, so onResponse and
                            // onFailure can update views directly.
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
