/*
 * Builds the Retrofit instances used to reach the services. All of them share one OkHttpClient
 * with 60-second read and connect timeouts and full-body logging. The lazy retrofit points at
 * BASE_URL and parses JSON with the shared gson. The two factory methods point at BASE_URL_JSON
 * and return either raw-text bodies or Gson-parsed models.
 */
package com.mivovel.counter.counterservice.helper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mivovel.counter.counterservice.BaseUrl
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {

    val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.S")
        .create()

    /**
     * This is lazy because object properties initialize in declaration order, and okHttpClient is
     * declared below; an eager builder here would read it before it was set.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder().baseUrl(BaseUrl.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    // Staff and system tokens are kept out of the logged headers
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply {
            redactHeader("X-QueQCounter-StaffToken")
            redactHeader("X-QueqPortal-SystemToken")
        }.setLevel(HttpLoggingInterceptor.Level.BODY))
        .build()

    /**
     * Each call builds a new Retrofit, and the scalars converter hands bodies back as plain
     * strings rather than parsing them.
     */
    fun getRetrofitJsonFile(): Retrofit {
        return Retrofit.Builder().baseUrl(BaseUrl.BASE_URL_JSON)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient).build()
    }

    fun getRetrofitJsonModel(): Retrofit {
        return Retrofit.Builder().baseUrl(BaseUrl.BASE_URL_JSON)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient).build()
    }
}
