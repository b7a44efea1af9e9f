package com.ralsarex.model;

/**
 * Row type of ProfileActivity's list field; nothing fills it yet.
 */
public class ProfileVo {
}
