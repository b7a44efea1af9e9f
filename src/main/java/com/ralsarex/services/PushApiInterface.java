package com.ralsarex.services;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Both calls send a map body to v1/push/token. They differ only in the POST and PUT annotations.
 */
public interface PushApiInterface {

    @POST("v1/push/token")
    Call<JsonObject> sendDeviceToken(@Body Map<String, String> body);


    @PUT("v1/push/token")
    Call<JsonObject> sendDeviceTokenWithUserKey(@Body Map<String, String> body);

}
