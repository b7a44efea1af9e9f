package com.ralsarex.services;

import ag.b_2;

import cg.a_2;
import cg.o_2;
import cg.p_2;

import java.util.Map;

import ya.s_2;

/**
 * Both calls send a map body to v1/push/token. They differ only in the o_2 and p_2 annotations.
 */
public interface PushApiInterface {

    @o_2("v1/push/token")
    b_2<s_2> sendDeviceToken(@a_2 Map<String, String> body);


    @p_2("v1/push/token")
    b_2<s_2> sendDeviceTokenWithUserKey(@a_2 Map<String, String> body);

}
